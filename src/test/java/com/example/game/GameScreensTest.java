/*
 * Robolectric tests of the game screens, driven through the Start host. newGame launches JYZJ,
 * fixes Level.random so that encounters are certain or impossible, and enters the map. Tests then
 * send keys or x:y taps and read the game's statics, Player cells, MainView pages and screenshots.
 * Paid actions stop at the SDK pay dialog, which refusePay checks for the given pay code and
 * confirms unpaid. Records written through Tools.saveRecord under MainView.savePrefix survive
 * restart, which destroys the activity and launches a fresh host.
 */
package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game screens as JYZJ starts them: map, weather, battle, story gate, 不遇敌 button, menu and saves.
 * Paying itself is the purchase tests' part: here a paid path opens the SDK's pay dialog with its pay code, and
 * the player who does not pay stays where he was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreensTest {
	/**
	 * Not final, because restart replaces it with a new Start.
	 */
	Start host = new Start();

	/** A generator that always gives r (or n - 1): 0 meets a monster at every step, 9 never. */
	static Random fixed(final int r) {
		return new Random() {
			@Override
			public int nextInt(int n) {
				// Math.min keeps the answer inside [0, n): fixed(9).nextInt(4) gives 3, and
				// fixed(0) gives 0 for any n.
				return Math.min(r, n - 1);
			}
		};
	}

	/** Starts JYZJ on its title. */
	JYZJ launch() throws Exception {
		JYZJ g = host.launch();
		host.settle();
		return g;
	}

	/** Starts JYZJ and a new game on the map. */
	Game newGame(int random) throws Exception {
		JYZJ g = launch();
		// Set after launch and before the key that starts the new game, so the new game's steps
		// draw from it.
		Level.random = fixed(random);
		host.send("DPAD_CENTER");
		assertEquals(MainView.MAP, MainView.state);
		return g.gameView.mainView.game;
	}

	/** Ends JYZJ and starts it again, as a phone would after the player left. */
	JYZJ restart() throws Exception {
		// Runs the old activity through to destroy before the new host launches, as a phone would
		// end it.
		host.front().pause().stop().destroy();
		host = new Start();
		return launch();
	}

	/** Checks that the pay dialog asks for code, then confirms it unpaid; the next key only resumes the game. */
	void refusePay(String code) {
		assertTrue(host.texts().contains(code));
		host.send("@确认支付");
		host.send("@确定");
		// Once the result dialog closes, JYZJ is the front activity again.
		assertTrue(host.front().get() instanceof JYZJ);
	}

	static void assertCell(Player p, int col, int row) {
		assertEquals(col + "," + row, p.col + "," + p.row);
	}

	static String page(MainView v) {
		return (String) v.pages.elementAt(v.page);
	}

	/** Top left corner of the Scroller's orange lantern in a shot. */
	static int[] lantern(Bitmap shot) {
		for (int y = 0; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				int c = shot.getPixel(x, y);
				// A pixel counts as lantern orange when red exceeds 240, blue is under 16 and
				// green lies between 60 and 220. The first such pixel in row order is returned, or
				// null if none is found.
				if (Color.red(c) > 240 && Color.blue(c) < 16 && Color.green(c) > 60 && Color.green(c) < 220) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	@Test
	public void arrowsStepOneTileAndATapWalksThere() throws Exception {
		Player p = newGame(9).player;
		host.send("DPAD_RIGHT");
		assertCell(p, 2, 1);
		host.send("DPAD_UP");
		// Up from (2,1) is blocked, so the player stays put.
		assertCell(p, 2, 1);
		// (5,5) is 15 steps round the walls.
		host.send("176:176");
		// The tap sets a 15-step path, and settle walks it to the end.
		assertEquals(15, p.path.length);
		host.settle();
		assertCell(p, 5, 5);
		// (1,7) lies behind the shut gate.
		host.send("48:240");
		// A target behind the shut gate yields a null path, and the player does not move.
		assertNull(p.path);
		assertCell(p, 5, 5);
	}

	@Test
	public void weatherFallsAndTheLanternRises() throws Exception {
		newGame(9);
		MainView v = JYZJ.instance.gameView.mainView;
		Sprite first = (Sprite) v.particles.elementAt(0);
		int[] before = { first.posX, first.posY };
		int[] lit = lantern(host.shot());
		host.settle();
		// One settle moves the first particle and raises the lantern while shifting it sideways.
		assertTrue(first.posX != before[0] || first.posY != before[1]);
		int[] later = lantern(host.shot());
		assertTrue(later[1] < lit[1]);
		assertNotEquals(lit[0], later[0]);
		Set<Integer> shapes = new HashSet<>();
		// Settles up to 20 times until the first particle is gone, collecting every shape seen:
		// three shapes appear, and the list ends with at most 30 particles.
		for (int i = 0; i < 20 && v.particles.contains(first); i++) {
			for (Object s : v.particles) {
				shapes.add(((Sprite) s).shape);
			}
			host.settle();
		}
		assertFalse(v.particles.contains(first));
		assertEquals(3, shapes.size());
		assertTrue(v.particles.size() <= 30);
	}

	@Test
	public void aStepMeetsAMonsterAndTheWinPaysTimesTheMultipliers() throws Exception {
		Game game = newGame(0);
		// Multipliers of 2 double the win's rewards to the 40 experience and 60 silver checked
		// below.
		Game.expMultiplier = Game.silverMultiplier = 2;
		host.send("DPAD_RIGHT");
		assertEquals(MainView.BATTLE, MainView.state);
		assertEquals("山贼", game.getBattle().monster.label);
		host.shot();
		// 39 damage a strike against 60.
		host.send("DPAD_CENTER");
		// The first strike of 39 leaves the monster standing; the second, 78 in all, wins.
		assertEquals(MainView.BATTLE, MainView.state);
		host.send("DPAD_CENTER");
		assertEquals(MainView.MAP, MainView.state);
		assertEquals("战斗胜利！获得经验40，银两60。", Game.message);
		assertEquals(60, Game.silver);
		assertEquals(40, ((Hero) game.team.elementAt(0)).exp);
		host.send("DPAD_CENTER");
		// The next step right meets another monster, and the tap there opens the pay dialog with
		// thirdDecoded's code. Refusing keeps the battle going, shows the failure message and
		// leaves silver at 60.
		host.send("DPAD_RIGHT");
		host.send("240:238");
		refusePay(JYZJ.thirdDecoded);
		assertEquals("信息发送失败，请重新发送。", Game.message);
		assertEquals(MainView.BATTLE, MainView.state);
		assertEquals(60, Game.silver);
	}

	@Test
	public void aGateAsksToPayAndOnePaidBeforeOpensAgain() throws Exception {
		JYZJ g = launch();
		// Gate 0 was paid in an earlier game; gate 1 was not.
		Tools.saveRecord(MainView.savePrefix + "jqid0", "true");
		Level.random = fixed(9);
		host.send("DPAD_CENTER");
		Player p = g.gameView.mainView.game.player;
		host.send("176:176");
		host.settle();
		host.send("DPAD_DOWN");
		// Stepping down after the walk to (5,5) meets gate 0, already paid, so the story
		// continues.
		assertEquals("关卡已开启，剧情继续！", Game.message);
		host.send("DPAD_CENTER");
		host.send("DPAD_DOWN");
		host.send("DPAD_DOWN");
		host.send("DPAD_DOWN");
		assertCell(p, 5, 8);
		host.send("DPAD_RIGHT");
		// Gate 1 asks for firstDecoded's code; refusing leaves the player at (5,8) and storyStep
		// at 1.
		refusePay(JYZJ.firstDecoded);
		assertEquals("未开启剧情关卡，无法通过。", Game.message);
		assertCell(p, 5, 8);
		assertEquals(1, Game.storyStep);
	}

	@Test
	public void theNoEncounterButtonAsksToBuyAndOnceBoughtTurnsEncountersOnAndOff() throws Exception {
		newGame(0);
		// The tap at 40:12 hits the button; without a purchase it opens the pay dialog, and
		// refusing leaves avoidEncounters false.
		host.send("40:12");
		refusePay(JYZJ.secondDecoded);
		assertFalse(Game.avoidEncounters);
		// The record a purchase leaves.
		Tools.saveRecord(MainView.savePrefix + "jynt", "开启");
		// The record is read at restart, so the first step right stays on the map even with
		// encounters certain; a tap then sets encounterCheck, and the next step meets a monster.
		restart();
		Level.random = fixed(0);
		host.send("DPAD_CENTER");
		host.send("DPAD_RIGHT");
		assertEquals(MainView.MAP, MainView.state);
		host.send("40:12");
		assertTrue(Game.encounterCheck);
		host.send("DPAD_RIGHT");
		assertEquals(MainView.BATTLE, MainView.state);
	}

	@Test
	public void theMenuShowsStatusMeridiansAchievementsItemsAndTheForum() throws Exception {
		newGame(9);
		MainView v = JYZJ.instance.gameView.mainView;
		host.send("SOFT_RIGHT");
		host.send("DPAD_CENTER");
		// The status view holds three pages, and DPAD_DOWN moves to the next one.
		assertEquals(3, v.pages.size());
		assertTrue(page(v), page(v).startsWith("#云飞/ 剑客&等级:*1/ 经验:*0/&气血:*120/ 真气:*60/&攻击:*13/"));
		host.send("DPAD_DOWN");
		assertTrue(page(v).startsWith("#青竹/ 侠女&"));
		host.shot();
		host.send("SOFT_RIGHT");
		host.send("DPAD_DOWN");
		host.send("DPAD_CENTER");
		host.send("DPAD_UP");
		// The meridian page equals buildText of ItemRegistry.items[2], tenths included.
		assertEquals(ItemData.buildText(ItemRegistry.items[2], null), page(v));
		assertTrue(page(v).contains("内防/$-2.5/"));
		host.send("SOFT_RIGHT");
		host.send("DPAD_DOWN");
		host.send("DPAD_CENTER");
		assertTrue(page(v).startsWith("#初入江湖（可领取）/&"));
		// Claiming the first achievement adds its 500 silver; the locked one below adds nothing.
		host.send("DPAD_CENTER");
		assertEquals(500, Game.silver);
		host.send("DPAD_CENTER");
		assertTrue(page(v).startsWith("#初入江湖（已领取）/&"));
		host.send("DPAD_DOWN");
		assertTrue(page(v).startsWith("#小有名气（未获得）/&"));
		host.send("DPAD_CENTER");
		assertEquals(500, Game.silver);
		host.send("SOFT_RIGHT");
		host.send("DPAD_DOWN");
		host.send("DPAD_CENTER");
		assertEquals("#金疮药/&数量:*3/&价值:*50/银两&恢复气血200点。", page(v));
		host.send("SOFT_RIGHT");
		host.tap(240, 224);
		// Tapping the forum entry starts an ACTION_VIEW intent for the forum's address.
		Intent forum = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, forum.getAction());
		assertEquals("http://forum.example/", forum.getDataString());
	}

	@Test
	public void aNewGameLoadsTheSettingsAndASavedOneComesBack() throws Exception {
		launch();
		// The record that the bought reward multiplier leaves.
		Tools.saveRecord(MainView.savePrefix + "jyfb", "3");
		host.send("DPAD_CENTER");
		Game game = JYZJ.instance.gameView.mainView.game;
		// The multiplier record sets both multipliers to 3 when the new game starts.
		assertEquals(3, Game.expMultiplier);
		assertEquals(3, Game.silverMultiplier);
		Game.silver = 1234;
		Game.spiritStones = 56;
		Game.avoidEncounters = true;
		game.levelUpTeam();
		game.addItem(new Item(game, 13, 100), 100);
		host.send("SOFT_RIGHT");
		host.send("240:190");
		assertEquals("保存完毕", Game.message);
		JYZJ g = restart();
		// After restart, DPAD_DOWN moves the title cursor to its second entry. That entry loads
		// the save, restoring silver, stones, multipliers, the encounter switch, levels and item
		// counts.
		host.send("DPAD_DOWN");
		host.send("DPAD_CENTER");
		game = g.gameView.mainView.game;
		assertEquals(MainView.MAP, MainView.state);
		assertEquals(1234, Game.silver);
		assertEquals(56, Game.spiritStones);
		assertEquals(3, Game.expMultiplier);
		assertTrue(Game.avoidEncounters);
		assertEquals(2, ((Hero) game.team.elementAt(2)).level);
		assertEquals(100, ((Item) game.items.elementAt(1)).count);
	}
}
