/*
 * Connects Android to the game. run ticks MainView and re-posts itself every TICK ms. The input
 * callbacks translate keys and taps for MainView, and onDraw stretches JYZJ.renderBitmap over the
 * view. render is a separate painter: it clears a canvas, paints MainView and overlays the pause
 * panel. pause, resume and release stop or restart the loop by removing or posting the same
 * Runnable.
 */
package com.example.game;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the game's 480 x 320 frame stretched over the view and feeds it keys and taps. The game
 * ticks on the UI thread every TICK ms while the view is attached and not paused.
 */
public class GameView extends View implements Runnable {
	static final int TICK = 100;
	static int frameWidth = 480;
	static int frameHeight = 320;
	static float scaleX = 1f;
	static float scaleY = 1f;
	boolean finished;
	boolean paused;
	MainView mainView;

	public GameView(JYZJ activity) {
		super(activity);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mainView == null) {
			mainView = new MainView();
		}
		// One post starts the loop, because run posts itself again. Detaching removes the pending
		// run so it cannot outlive the window.
		post(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(this);
	}

	public void run() {
		// Returning without re-posting ends the loop; resume's post restarts it.
		if (finished || paused) {
			return;
		}
		mainView.tick();
		invalidate();
		postDelayed(this, TICK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(JYZJ.renderBitmap(), null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
	}

	void render(Canvas canvas) {
		Graphics g = new Graphics(canvas);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, MainView.screenWidth, MainView.screenHeight);
		mainView.paint(g);
		if (paused) {
			Game.drawShade(g);
			Game.drawPanel(g, 130, 136, 220, 44);
			g.setColor(255, 255, 255);
			g.drawString("游戏暂停，按任意键继续", 150, 148);
		}
	}

	void release() {
		finished = true;
		removeCallbacks(this);
	}

	void pause() {
		paused = true;
		removeCallbacks(this);
		invalidate();
	}

	// A key or tap while paused only resumes.
	boolean resume() {
		if (!paused) {
			return false;
		}
		paused = false;
		post(this);
		return true;
	}

	/**
	 * 0 marks a key the game ignores, which onKeyDown then leaves to the system.
	 */
	static int gameKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		}
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = gameKey(keyCode);
		if (key == 0 || mainView == null) {
			return false;
		}
		// The press that ends a pause is used up by resuming.
		if (!resume()) {
			mainView.keyPressed(key);
		}
		invalidate();
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return gameKey(keyCode) != 0;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean handled = false;
		// Each repeat counts as a full press, so a repeat count of 3 moves three times.
		for (int i = 0; i < repeatCount; i++) {
			handled = onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && mainView != null && !resume()) {
			// View pixels are scaled into the 480 x 320 frame: on a 960-wide view, a tap at x 480
			// becomes x 240.
			mainView.pointerPressed((int) (event.getX() * frameWidth / getWidth()),
					(int) (event.getY() * frameHeight / getHeight()));
		}
		invalidate();
		return true;
	}
}
