package com.example.game;

public class Scroller {
    private Sprite sprite;
    private int x;
    private int y;
    private int frame;
    private int dx = 1;
    private int dy = -1;

    /**
     * Advances one animation frame, wrapping to 0, then moves by (dx, dy). dy starts negative, so
     * the sprite rises.
     */
    public void update() {
        this.frame++;
        if (this.frame >= Sprite.getFrameCount(this.sprite, 0)) {
            this.frame = 0;
        }
        this.x += this.dx;
        this.y += this.dy;
        // On reaching y 10 or less it restarts at 140 plus a random offset, with a new upward
        // speed, and turns horizontally.
        if (this.y <= 10) {
            this.y = Rng.nextInt(Level.random, 30) + 140;
            this.dy = (Rng.nextInt(Level.random, 3) + 1) * -1;
            this.dx *= -1;
        }
        // Keeps x within a 130-pixel band centred on the view, e.g. 175..305 for a width of 480.
        if (this.x <= (MainView.screenWidth - 130) / 2 || this.x >= (MainView.screenWidth + 130) / 2) {
            this.dx *= -1;
        }
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public void draw(Graphics g) {
        Sprite.draw(this.sprite, g, this.x, this.y, 0, this.frame, false);
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
