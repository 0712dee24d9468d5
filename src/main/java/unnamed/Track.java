package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import evdeNix.PoliceGameCanvas;

/**
 * The stage track. Its image holds three frames side by side; the canvas builds trackSprite
 * from it and slides it one stage (25 px) on every hit.
 */
public class Track {

    public static Sprite trackSprite;
    public Image trackImage;
    private PoliceGameCanvas canvas;

    public Track(PoliceGameCanvas canvas) {
        this.canvas = canvas;
    }

    public void load() throws IOException {
        trackImage = Image.createImage("/res/track.png");
    }

    public void reset() {
        trackSprite.setPosition(0, canvas.screenHeight / 2);
        trackSprite.setFrame(0);
    }

    public void draw(Graphics g) {
        trackSprite.paint(g);
        trackSprite.nextFrame();
    }
}
