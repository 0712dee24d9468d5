package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import evdeNix.PoliceGameCanvas;

/**
 * One kind of enemy. It waits hidden just off the right edge, on the ground line, until the
 * canvas spawns it and moves it left.
 */
public class Enemy {

    private PoliceGameCanvas canvas;
    private Image image;
    private Sprite sprite;

    public Enemy(PoliceGameCanvas canvas) {
        this.canvas = canvas;
    }

    /** Loads the image of kind index: 0 or 1. */
    public void setIndex(int index) throws IOException {
        image = Image.createImage("/res/enemy" + index + ".png");
    }

    public void reset() {
        sprite = new Sprite(image);
        sprite.setVisible(false);
        spawn(0);
    }

    public Sprite getSprite() {
        return sprite;
    }

    /** Puts the enemy back just off the right edge; its kind was set by setIndex. */
    public void spawn(int index) {
        sprite.setPosition(canvas.screenWidth, canvas.screenHeight * 3 / 4 - sprite.getHeight());
    }

    public void move(int dx, int dy) {
        sprite.move(dx, dy);
    }

    public void draw(Graphics g) {
        sprite.paint(g);
    }
}
