/*
 * Robolectric checks of JYZJ's start-up and top-level input through the Start host. They cover the
 * full-screen landscape window, the SDK's init toast, the exit confirmation and pausing. They also
 * cover key and tap delivery on the title, and opening and closing the shop from the map.
 */
package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import mm.purchasesdk.ResultMessages;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {
	final Start host = new Start();

	@Test
	public void startShowsTheGameFullScreenAndInitsTheSdk() throws Exception {
		JYZJ game = host.launch();
		assertTrue(ShadowToast.showedToast("   示例组丶示例用户\n示例论坛出品  （ forum.example ）"));
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		// One settle lets the SDK's init finish and show the toast for code 100.
		host.settle();
		assertTrue(ShadowToast.showedToast(ResultMessages.describeCode(100)));
		Bitmap shot = host.shot();
		// The pixels at two points differ, so the title has been drawn and the screen is not
		// blank.
		assertNotEquals(shot.getPixel(10, 10), shot.getPixel(240, 164));
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		JYZJ game = host.launch();
		host.settle();
		host.send("BACK");
		// BACK opens a confirmation whose second text is the question; cancelling keeps the
		// activity, and confirming finishes it.
		assertEquals("确认退出吗？", host.texts().get(1));
		host.send("@取消");
		assertFalse(game.isFinishing());
		host.send("BACK");
		host.send("@确认");
		assertTrue(game.isFinishing());
		host.front().pause().stop().destroy();
		// Destroying the finished activity marks gameView finished.
		assertTrue(game.gameView.finished);
	}

	@Test
	public void pauseHoldsTheGameUntilTheNextInput() throws Exception {
		JYZJ game = host.launch();
		host.settle();
		host.front().pause();
		assertTrue(game.gameView.paused);
		host.front().resume();
		host.send("DPAD_CENTER");
		// The first key after resume only unpauses gameView and leaves the title; the second key
		// starts the game.
		assertFalse(game.gameView.paused);
		assertEquals(MainView.TITLE, MainView.state);
		host.send("DPAD_CENTER");
		assertEquals(MainView.MAP, MainView.state);
	}

	@Test
	public void keysAndTapsReachTheGame() throws Exception {
		JYZJ game = host.launch();
		host.settle();
		host.send("DPAD_DOWN");
		assertEquals(1, game.gameView.mainView.cursor);
		// A tap at 240:164 on the title enters the map, as the centre key would.
		host.send("240:164");
		assertEquals(MainView.MAP, MainView.state);
	}

	@Test
	public void theShopOpensMovesAndCloses() throws Exception {
		JYZJ game = host.launch();
		host.settle();
		host.send("DPAD_CENTER");
		host.send("MENU");
		assertTrue(Game.dialogOpen);
		host.shot();
		// MENU on the map opens the shop, setting Game.dialogOpen and MainView.state 19;
		// SOFT_RIGHT closes the shop back to the map.
		assertEquals(19, MainView.state);
		host.send("DPAD_DOWN");
		assertEquals(1, game.gameView.mainView.game.menuCursor);
		host.send("SOFT_RIGHT");
		assertFalse(Game.dialogOpen);
		assertEquals(MainView.MAP, MainView.state);
	}
}
