package evdeNix;

import java.util.TimerTask;

/**
 * Repaints the canvas on every tick; all game logic runs in its paint.
 */
public class FrameTask extends TimerTask {

    private PoliceGameCanvas canvas;

    public FrameTask(PoliceGameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        canvas.repaint();
    }
}
