/*
 * Drives each paid item of the game end to end: start launches JYZJ through the shared Start host
 * and waits out the splash, a shop row, a tap or a menu choice opens PurchaseActivity, and pay
 * answers its dialogs with BillingStandIn set to refuse or accept. Each test pays unpaid first and
 * checks that nothing was granted, then pays and checks the grant, then restarts from the save to
 * show it was kept. Game and MainView keep their state in static fields, so tests read and set it
 * directly. The @After hook switches paying off so one test's setting never reaches the next.
 */
package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import billing.BillingStandIn;

/**
 * Each purchase from its place in the game, through Purchase, the SDK's dialogs and the billing
 * stand-in: unpaid first (the stand-in's answer), then paid (a test's own switch), then kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {
	/**
	 * The message that ends an unpaid purchase, and also a pay dialog closed with its back button.
	 */
	static final String FAILED = "信息发送失败，请重新发送。";
	/**
	 * One host for the whole test: launch appends to its activity stack, so after a second start,
	 * front() is the newest JYZJ.
	 */
	final Start host = new Start();
	/**
	 * The Game of the most recent start; after a restart it is a new object, so tests read it
	 * again.
	 */
	Game game;

	@After
	public void unpaid() {
		// Runs after every test, so a test that switched paying on leaves BillingStandIn refusing
		// for the next one.
		BillingStandIn.setPaid(false);
	}

	/** Starts JYZJ and a new game (or the saved one) where steps meet a monster only when asked to. */
	void start(boolean saved, boolean monsters) throws Exception {
		// The toast count before launch; the loop below waits until two more have shown.
		int toasts = ShadowToast.shownToastCount();
		JYZJ activity = host.launch();
		// Until the splash has closed and the init result has shown.
		for (int i = 0; i < 20 && (host.frontDialog() != null || ShadowToast.shownToastCount() < toasts + 2); i++) {
			// At most 20 settles of 30 rounds of 50 ms looper time each, so a stuck splash ends
			// the wait instead of hanging the test.
			host.settle();
		}
		// Set before the menu choice, so the new run already steps with it: nextInt(n) gives 0
		// with monsters and n - 1 without, e.g. 9 for nextInt(10).
		Level.random = new Random() {
			@Override
			public int nextInt(int n) {
				return monsters ? 0 : n - 1;
			}
		};
		if (saved) {
			host.send("DPAD_DOWN");
		}
		host.send("DPAD_CENTER");
		// Taken from the newly launched activity, so after a restart it is not the Game of the
		// earlier run.
		game = activity.gameView.mainView.game;
	}

	/**
	 * Opens the menu and moves down row times before choosing, so row is the item's place in the
	 * list, 0 to 4 in these tests.
	 */
	void shop(int row) {
		host.send("MENU");
		for (int i = 0; i < row; i++) {
			host.send("DPAD_DOWN");
		}
		host.send("DPAD_CENTER");
	}

	/** Confirms the pay dialog and the result dialog; returns what the game then says. */
	String pay(boolean paid) {
		// Fails at once if no purchase was started.
		assertEquals("PurchaseActivity", host.front().get().getClass().getSimpleName());
		// Set just before confirming, so BillingStandIn answers this one payment as paid or
		// unpaid.
		BillingStandIn.setPaid(paid);
		host.send("@确认支付");
		host.send("@确定");
		// Once both dialogs close, settle pops the finished PurchaseActivity and resumes the game.
		assertTrue(host.front().get() instanceof JYZJ);
		// Read before the keys below, which may change what the game shows.
		String said = Game.message;
		host.send("DPAD_UP");
		host.send("DPAD_UP");
		return said;
	}

	@Test
	public void spiritStones() throws Exception {
		start(false, false);
		shop(0);
		assertEquals(FAILED, pay(false));
		assertEquals(0, Game.spiritStones);
		// Chooses again from where the failed purchase left the menu, and pay then expects a
		// second pay dialog.
		host.send("DPAD_CENTER");
		assertEquals("增加100灵石！自动保存完毕", pay(true));
		// A restart from the save, so the check reads what was kept rather than what was left in
		// memory.
		start(true, false);
		assertEquals(100, Game.spiritStones);
	}

	@Test
	public void teamLevels() throws Exception {
		start(false, false);
		Hero hero = (Hero) game.team.elementAt(0);
		int level = hero.level;
		shop(1);
		assertEquals(FAILED, pay(false));
		assertEquals(level, hero.level);
		host.send("DPAD_CENTER");
		pay(true);
		assertEquals(level + 5, hero.level);
		// Lowered in memory first, so the level checked after the restart can only come from the
		// save.
		hero.level = 1;
		start(true, false);
		assertEquals(level + 5, ((Hero) game.team.elementAt(0)).level);
	}

	/** Types on the keypad into the empty field that shows the hint. */
	void type(String hint, String digits) {
		host.send("@" + hint);
		for (char c : digits.toCharArray()) {
			host.send("@" + c);
		}
		host.send("@关闭");
	}

	/** This item's order asks for the captcha, a pay password and the SMS code it sent. */
	void answerTheOrder() {
		// BillingStandIn.last gives the captcha and SMS code it sent for this order, so they are
		// answered without reading the dialog.
		type("验证码答案", BillingStandIn.last("Captcha"));
		type("请输入支付密码", "1");
		type("验证码答案", BillingStandIn.last("SmsCode"));
	}

	@Test
	public void silver() throws Exception {
		start(false, false);
		shop(2);
		answerTheOrder();
		assertEquals(FAILED, pay(false));
		host.send("DPAD_CENTER");
		// The second order is answered again with the codes BillingStandIn recorded last.
		answerTheOrder();
		assertEquals("增加10000银两！自动保存完毕", pay(true));
		start(true, false);
		assertEquals(10000L, Game.silver);
	}

	@Test
	public void doubleRewards() throws Exception {
		start(false, false);
		shop(3);
		assertEquals(FAILED, pay(false));
		// An unpaid purchase leaves the multiplier at 1.
		assertEquals(1, Game.expMultiplier);
		host.send("DPAD_CENTER");
		pay(true);
		start(true, false);
		assertEquals(2, Game.expMultiplier);
		assertEquals(2, Game.silverMultiplier);
	}

	@Test
	public void killPills() throws Exception {
		start(false, false);
		shop(4);
		assertEquals(FAILED, pay(false));
		host.send("DPAD_CENTER");
		assertEquals("获得必杀丹！自动保存完毕", pay(true));
		start(true, false);
		int pills = 0;
		for (int i = 0; i < game.items.size(); i++) {
			Item item = (Item) game.items.elementAt(i);
			// Counts of every entry with id 13 are summed, so the check holds whether the pills
			// sit in one stack or several.
			pills += item.id == 13 ? item.count : 0;
		}
		assertEquals(100, pills);
	}

	@Test
	public void storyGate() throws Exception {
		start(false, false);
		host.send("176:176");
		host.settle();
		host.send("DPAD_DOWN");
		// Here the unpaid reply is the gate's own message, not FAILED.
		assertEquals("未开启剧情关卡，无法通过。", pay(false));
		host.send("DPAD_DOWN");
		assertEquals("关卡已开启，剧情继续！", pay(true));
		// A new game, not the saved one; the paid gate then passes with no pay dialog, and JYZJ
		// stays in front.
		start(false, false);
		host.send("176:176");
		host.settle();
		host.send("DPAD_DOWN");
		assertTrue(host.front().get() instanceof JYZJ);
		assertEquals("关卡已开启，剧情继续！", Game.message);
	}

	@Test
	public void paidBattleWin() throws Exception {
		// With monsters on, the first step right meets one, so the state is BATTLE.
		start(false, true);
		host.send("DPAD_RIGHT");
		assertEquals(MainView.BATTLE, MainView.state);
		// Down then center picks the battle menu's second entry, which opens the pay dialog.
		host.send("DPAD_DOWN");
		host.send("DPAD_CENTER");
		assertEquals(FAILED, pay(false));
		assertEquals(MainView.BATTLE, MainView.state);
		host.send("DPAD_CENTER");
		pay(true);
		assertEquals(MainView.MAP, MainView.state);
		// At least 2000 rather than exactly, so silver gained otherwise does not break the check.
		assertTrue(Game.silver >= 2000L);
	}

	@Test
	public void noEncounters() throws Exception {
		start(false, false);
		// A tap on the game view at 40,12 opens this item's pay dialog without the menu.
		host.send("40:12");
		assertEquals(FAILED, pay(false));
		assertEquals(false, Game.avoidEncounters);
		host.send("40:12");
		pay(true);
		start(true, false);
		assertTrue(Game.avoidEncounters);
	}

	@Test
	public void whatIsOwnedAlreadyIsNotPaidFor() throws Exception {
		start(false, false);
		for (int i = 0; i < game.team.size(); i++) {
			((Hero) game.team.elementAt(i)).level = Hero.maxLevel;
		}
		shop(1);
		// The game refuses before any pay dialog is opened.
		assertEquals("队伍中所有成员等级达到" + Hero.maxLevel, Game.message);
		// Set directly, so the double-rewards row counts as already bought.
		Game.rewardMultiplier = 2;
		host.send("DPAD_UP");
		host.send("DPAD_DOWN");
		host.send("DPAD_DOWN");
		host.send("DPAD_CENTER");
		assertEquals("已开通过双倍奖励，无需开通", Game.message);
		Game.avoidEncounters = true;
		// Mode 7 and dispatch run the no-encounters action without locating it on screen.
		GameActions.mode = 7;
		GameActions.dispatch(game);
		assertEquals("已开通过不遇敌功能，无需开通", Game.message);
		host.settle();
		// None of the three refusals started a PurchaseActivity.
		assertTrue(host.front().get() instanceof JYZJ);
	}

	@Test
	public void closingThePayDialogGrantsNothing() throws Exception {
		start(false, false);
		shop(0);
		// Paying is switched on, yet leaving through the back button still ends in FAILED and
		// grants nothing.
		BillingStandIn.setPaid(true);
		host.send("@返回");
		assertTrue(host.front().get() instanceof JYZJ);
		assertEquals(FAILED, Game.message);
		assertEquals(0, Game.spiritStones);
	}
}

