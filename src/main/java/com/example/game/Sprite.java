/*
 * Moves screen effects in three shapes. Shape 0 travels down-left as a white diagonal line, shape
 * 1 sways while falling as a white rounded box, and shape 2 slides left as a one-pixel yellow
 * dash. update advances the sprite one tick and returns true once it has left the screen, and
 * drawShape renders it. The static helpers draw a four-frame bar whose color and height grow with
 * the frame.
 */
package com.example.game;

public class Sprite {
	int originX;
	int originY;
	int posX;
	int posY;
	int size = 0;
	int shape;
	MainView owner;
	int speed;

	/**
	 * Sway for shape 1. The step changes by 2 each tick in direction swayDir, and the direction
	 * flips at plus or minus swayRange.
	 */
	int swayStep = 0;
	int swayDir = 1;
	int swayRange = 3;

	public Sprite(MainView owner, int shape) {
		this.owner = owner;
		this.shape = shape;
	}

	/**
	 * Ignores the origin arguments and draws from the position to size pixels left and down.
	 */
	void drawDiagonal(Graphics canvas, int originX, int originY) {
		int saved = canvas.getColor();
		canvas.setColor(255, 255, 255);
		canvas.drawLine(this.posX, this.posY, this.posX - this.size, this.posY
				+ this.size);
		canvas.restoreColor(saved);
	}

	void drawBox(Graphics canvas, int originX, int originY) {
		int saved = canvas.getColor();
		canvas.setColor(255, 255, 255);
		// Shifts the box by how far the given origin has moved from the sprite's own. For example,
		// origin 110 against a stored 100 draws it 10 pixels further left.
		canvas.drawRoundRect(this.posX - (originX - this.originX), this.posY
				- (originY - this.originY), this.size, this.size, 5, 5);
		canvas.restoreColor(saved);
	}

	void drawDash(Graphics canvas) {
		int saved = canvas.getColor();
		canvas.setColor(255, 255, 0);
		canvas.fillRect(this.posX, this.posY, this.size, 1);
		canvas.restoreColor(saved);
	}

	void drawShape(Graphics canvas, int originX, int originY) {
		switch (this.shape) {
		case 0:
			drawDiagonal(canvas, originX, originY);
			break;
		case 1:
			drawBox(canvas, originX, originY);
			break;
		case 2:
			drawDash(canvas);
			break;
		}
	}

	boolean update(int w, int h) {
		boolean removed = false;
		switch (this.shape) {
		case 0:
			removed = moveDiagonal(w, h);
			break;
		case 1:
			removed = swayAndFall(w, h);
			break;
		case 2:
			removed = moveLeft();
			break;
		}
		return removed;
	}

	boolean moveDiagonal(int w, int h) {
		this.posX -= this.speed;
		this.posY += this.speed;
		// Both tests must hold: the sprite counts as gone only when it is past the left edge and
		// also below the screen.
		if ((this.posX < 0) && (this.posY > MainView.screenHeight)) {
			return true;
		}
		return false;
	}

	boolean swayAndFall(int w, int h) {
		this.posX += this.swayStep;
		// With range 3, the step runs 0, 2, 4, flips, then runs 2, 0, -2, -4 and back, so the
		// drift reaches 4, just past the range.
		this.swayStep += 2 * this.swayDir;
		if (this.swayStep >= this.swayRange) {
			this.swayDir = -1;
		} else if (this.swayStep <= -1 * this.swayRange) {
			this.swayDir = 1;
		}
		this.posY += this.speed;
		// The sprite is kept while its y, less h minus originY, stays within the screen height.
		if (this.posY - (h - this.originY) <= MainView.screenHeight) {
			return false;
		}
		return true;
	}

	boolean moveLeft() {
		this.posX -= this.speed;
		// Removed only once it is fully past the left edge, that is, when x falls below minus its
		// length.
		if (this.posX < -1 * this.size) {
			return true;
		}
		return false;
	}

	/**
	 * A decoration sprite, e.g. the Scroller's lantern: four frames a little longer each.
	 */
	static int getFrameCount(Sprite sprite, int action) {
		return 4;
	}

	/**
	 * The green channel starts at 80 and rises by 40 per frame, and the bar grows one pixel taller
	 * per frame. With flip set, the bar is drawn to the left of x.
	 */
	static void draw(Sprite sprite, Graphics canvas, int x, int y, int action, int frame, boolean flip) {
		int saved = canvas.getColor();
		canvas.setColor(255, 80 + frame * 40, 0);
		canvas.fillRect(flip ? x - 8 : x, y, 8, 10 + frame);
		canvas.restoreColor(saved);
	}

	/**
	 * offsets holds each action's first frame index, so action 2, frame 1 with offsets[2] equal to
	 * 6 reads frames[7].
	 */
	static Rect getCollisionRect(SpriteData data, int action, int frame) {
		return data.frames[data.offsets[action] + frame];
	}
}
