package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import evdeNix.ImageUtil;
import evdeNix.PoliceGameCanvas;

/**
 * The background, scaled to the screen and drawn twice side by side so that it wraps as it
 * scrolls left.
 */
public class Backdrop {

    public int scrollSpeed;
    private PoliceGameCanvas canvas;
    private Image image;
    private int offset;

    public Backdrop(PoliceGameCanvas canvas) {
        this.canvas = canvas;
    }

    public void load() throws IOException {
        image = ImageUtil.scale(Image.createImage("/res/background.png"), canvas.screenWidth, canvas.screenHeight);
    }

    public void reset() {
        offset = 0;
        scrollSpeed = canvas.screenWidth / 40;
    }

    public void draw(Graphics g) {
        g.drawImage(image, offset, 0, 20);
        g.drawImage(image, offset + image.getWidth(), 0, 20);
    }

    public void scroll() {
        offset -= scrollSpeed;
        if (offset <= -image.getWidth()) {
            offset += image.getWidth();
        }
    }
}
