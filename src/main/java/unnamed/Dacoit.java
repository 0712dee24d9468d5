package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import evdeNix.PoliceGameCanvas;

/**
 * The thief: he runs in from the right and fires at the policeman; once hooked, his caught
 * figure (top and bottom halves) is led off to the left. The thief's three frames stand in a
 * 2x2 grid, for the host's pixel-level collision (see PolicemanSprites).
 */
public class Dacoit {

    public static Sprite dacoitSprite;
    public static Sprite bullet;
    public static Sprite caughtTop;
    public static Sprite caughtBottom;
    private static int startX;
    private static int startY;
    private PoliceGameCanvas canvas;
    private Image thiefImage;
    private Image bulletImage;
    private Image caughtTopImage;
    private Image caughtBottomImage;

    public Dacoit(PoliceGameCanvas canvas) {
        this.canvas = canvas;
    }

    public void load() throws IOException {
        thiefImage = Image.createImage("/res/thief.png");
        bulletImage = Image.createImage("/res/bullet.png");
        caughtTopImage = Image.createImage("/res/caughttop.png");
        caughtBottomImage = Image.createImage("/res/caughtbottom.png");
    }

    public void create() {
        dacoitSprite = new Sprite(thiefImage, 24, 40);
        bullet = new Sprite(bulletImage);
        caughtTop = new Sprite(caughtTopImage, 24, 20);
        caughtBottom = new Sprite(caughtBottomImage, 24, 20);
        startX = canvas.screenWidth;
        startY = canvas.screenHeight * 3 / 4 - dacoitSprite.getHeight();
    }

    public void startThief() {
        dacoitSprite.setPosition(startX, startY);
    }

    public void moveThief() {
        dacoitSprite.move(-canvas.screenWidth / 40, 0);
        dacoitSprite.setFrame((dacoitSprite.getFrame() + 1) % 3);
    }

    /**
     * The thief fires: the bullet starts one thief-width left of him, a third of the way down,
     * and he goes back to his start.
     */
    public static void resetPosition() {
        bullet.setPosition(dacoitSprite.getX() - dacoitSprite.getWidth(), dacoitSprite.getY() + dacoitSprite.getHeight() / 3);
        dacoitSprite.setPosition(startX, startY);
    }

    public void animateCaught() {
        caughtTop.move(-canvas.screenWidth / 40, 0);
        caughtBottom.move(-canvas.screenWidth / 40, 0);
        if (caughtBottom.getFrame() < 3) {
            caughtBottom.nextFrame();
        }
    }

    public void animateFlee() {
        caughtTop.nextFrame();
    }
}
