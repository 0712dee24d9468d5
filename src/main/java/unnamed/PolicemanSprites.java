package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import evdeNix.PoliceGameCanvas;

/**
 * The policeman and his hook. The body has 15 frames: 0-4 run, 5-9 shoot, 10-14 jump.
 * Its image lays them out in a square grid (4x4): the host's pixel-level collision finds a
 * frame's pixels by the grid's row count, which is right only where rows and columns match.
 */
public class PolicemanSprites {

    public static Sprite body;
    public static Sprite hook;
    private PoliceGameCanvas canvas;
    private Image bodyImage;
    private Image hookImage;
    private int jumpStep;

    public PolicemanSprites(PoliceGameCanvas canvas) {
        this.canvas = canvas;
    }

    public void load() throws IOException {
        bodyImage = Image.createImage("/res/policeman.png");
        hookImage = Image.createImage("/res/hook.png");
    }

    public void create() {
        body = new Sprite(bodyImage, 24, 40);
        hook = new Sprite(hookImage);
    }

    public void reset() {
        body.setPosition(canvas.screenWidth / 8, canvas.screenHeight * 3 / 4 - body.getHeight());
        hook.setVisible(false);
    }

    /** Visible, running, on the ground line (a hit may end while he is in the air). */
    public void stand() {
        body.setVisible(true);
        body.setFrame(0);
        body.setPosition(body.getX(), canvas.screenHeight * 3 / 4 - body.getHeight());
    }

    /** The next run or shoot frame; a shot ends on the run frames. The jump frames are updateJump's. */
    public void update() {
        if (body.getFrame() == 4 || body.getFrame() == 9) {
            body.setFrame(0);
        } else if (body.getFrame() < 9) {
            body.nextFrame();
        }
    }

    public void shoot() {
        body.setFrame(5);
    }

    /** The hook starts at the body's right edge, half-way up. */
    public static void resetHook() {
        hook.setPosition(body.getX() + body.getWidth(), body.getY() + body.getHeight() / 2);
    }

    /** Called after the hook moved: past the right edge, the shot is over. */
    public void extendHook() {
        if (hook.getX() > canvas.screenWidth) {
            canvas.shooting = false;
        }
    }

    public void jump() {
        body.setFrame(10);
        jumpStep = 0;
    }

    /**
     * The canvas calls this every frame once a jump has happened, so it acts only while a jump
     * frame shows: ten game frames, rising 8 px a frame for five and falling for five, the image
     * frame moving on every second one, then back on the run frames.
     */
    public void updateJump() {
        if (body.getFrame() >= 10) {
            if (jumpStep < 5) {
                body.move(0, -8);
            } else {
                body.move(0, 8);
            }
            jumpStep++;
            if (jumpStep == 10) {
                body.setFrame(0);
            } else if (jumpStep % 2 == 0) {
                body.nextFrame();
            }
        }
    }

    public void flash() {
        body.setVisible(!body.isVisible());
    }
}
