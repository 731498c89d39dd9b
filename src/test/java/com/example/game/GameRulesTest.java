/*
 * Plain JUnit checks of game logic, with no Robolectric runner. They cover PathFinder over a map
 * swapped into the static Level.rows, and the markup text that ItemData.buildText and
 * RewardInfo.describe produce from Game's tables.
 */
package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules that the game screens rest on: path finding, the meridian text and the achievement text.
 */
public class GameRulesTest {

	@Test
	public void pathFinderFindsAShortestPathRoundWallsAndNoneWhenWalledIn() {
		// Level.rows is static and shared, so the test swaps in its own map and restores the
		// original in finally, even when an assertion fails.
		String[] kept = Level.rows;
		Level.rows = new String[] {
			"############",
			"#.........##",
			"##..#......#",
			"#.#.#....#.#",
			"#.#..#.##..#",
			"#...#.....##",
			"##.....#.#.#",
			"############"
		};
		try {
			Level level = new Level();
			PathFinder finder = new PathFinder(level, new Player());
			// Ten steps round the walls; the (byte) costs once gave sixteen.
			int[][] path = finder.findPath(1, 1, 7, 5);
			assertEquals(10, path.length);
			// The path runs backwards from the goal: path[0] is (7,5) and the start (1,1) is left
			// out, so the loop appends it to check that every step moves one tile onto floor.
			assertEquals(7, path[0][0]);
			assertEquals(5, path[0][1]);
			int[] prev = { 7, 5 };
			for (int i = 1; i <= path.length; i++) {
				int[] cell = i < path.length ? path[i] : new int[] { 1, 1 };
				assertEquals(1, Math.abs(cell[0] - prev[0]) + Math.abs(cell[1] - prev[1]));
				assertEquals('.', level.tileAt(cell[0], cell[1]));
				prev = cell;
			}
			// A start equal to the goal gives an empty array, while null means no path.
			assertEquals(0, finder.findPath(1, 1, 1, 1).length);
			// (10,6) has walls on every side.
			assertNull(finder.findPath(1, 1, 10, 6));
		} finally {
			Level.rows = kept;
		}
	}

	@Test
	public void meridianTextShowsCostsBonusesAndTenths() {
		Game.makeTables();
		ItemData d = Game.meridian("冲脉", 1000, 0, 30, new short[] { 100, 0, 0, 0, -20, -25, 0, 2 },
				new int[][] { { 13, 5 }, { 0, 9 } }, "以防御换取攻击。");
		d.expBonus = 40;
		String text = ItemData.buildText(d, null);
		assertTrue(text, text.startsWith("#冲脉/&#打通条件:/&消耗*1000/银两&等级达到*30/&/*效果:/&经验:*40/*必杀丹/#X5/*/&/&"));
		assertFalse(text, text.contains("灵石"));
		// Attribute 5 shows in tenths, so -25 becomes -2.5, while attribute 7 shows whole, so 2
		// becomes +2; zero attributes get no entry.
		assertTrue(text, text.contains("气血/$+100/&防御/$-20/&内防/$-2.5/&暴击率/$+2/&&#以防御换取攻击。"));
		assertFalse(text, text.contains("真气"));
		d.attributeBonus[5] = 7;
		// Tenths keep their sign: 7 gives +0.7 and -7 gives -0.7.
		assertTrue(ItemData.buildText(d, null).contains("内防/$+0.7/&"));
		d.attributeBonus[5] = -7;
		assertTrue(ItemData.buildText(d, null).contains("内防/$-0.7/&"));
	}

	@Test
	public void achievementTextShowsLockedClaimableAndClaimed() {
		Game.makeTables();
		RewardInfo r = Game.reward("一代宗师", "队伍首位成员等级达到50。", 50, 20000, 50, new int[][] { { 13, 10 } });
		assertEquals("#一代宗师（未获得）/&队伍首位成员等级达到50。&$奖励:/&银两:*20000/&灵石:*50/&*必杀丹/#X10/*/",
				RewardInfo.describe(r, null));
		r.canClaim = true;
		// canClaim and claimed switch the title's state text, and claimed takes precedence.
		assertTrue(RewardInfo.describe(r, null).startsWith("#一代宗师（可领取）/&"));
		r.claimed = true;
		assertTrue(RewardInfo.describe(r, null).startsWith("#一代宗师（已领取）/&"));
		r.silver = 0;
		r.spirit = 0;
		r.rewards = null;
		// Zero silver, zero spirit stones and null rewards leave only the title, the condition and
		// the reward header.
		assertEquals("#一代宗师（已领取）/&队伍首位成员等级达到50。&$奖励:/&", RewardInfo.describe(r, null));
	}
}
