package evdeNix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts. It shows the one game canvas.
 */
public class EvdeNix extends MIDlet {

    PoliceGameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new PoliceGameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * The canvas keeps drawing after this call, so the exit is only requested: the canvas shows
     * its game-over image and then the menu.
     */
    public void exitApp() {
        MenuScreen.exitRequested = this;
        canvas.gameOver = true;
    }
}
