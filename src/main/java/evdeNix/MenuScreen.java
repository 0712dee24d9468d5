/*
 * Lays out and draws a two-item menu centred on the screen and turns keys and taps into a choice.
 * Up (-1) and down (-2) move the selection with wrap-around, and fire (-5) activates it. A release
 * inside the item band activates the item under it. Play clears exitRequested, resets the canvas's
 * game and switches the state back to the game. Exit destroys the MIDlet. layout must run before
 * draw or pointerReleased, since width, height and top start at zero.
 */
package evdeNix;

import javax.microedition.lcdui.Graphics;

/**
 * The menu shown after an exit request: Play starts a new game, Exit quits.
 */
public class MenuScreen {

    /** Null until EvdeNix.exitApp sets it; Play clears it. */
    public static Object exitRequested;
    private String[] items = {"Play", "Exit"};
    private int selected;
    private int itemHeight = 30;
    private int width;
    private int height;
    private int top;
    private EvdeNix midlet;

    MenuScreen(EvdeNix midlet) {
        this.midlet = midlet;
    }

    public void layout(int w, int h) {
        width = w;
        height = h;
        // Centres the two 30 px items: with h = 240, top is 90 and the band runs from 90 to 149.
        top = h / 2 - itemHeight;
    }

    public void draw(Graphics g) {
        g.setColor(25, 25, 25);
        g.fillRect(0, 0, width, height);
        int index = 0;
        while (index < items.length) {
            if (index == selected) {
                g.setColor(246, 234, 46);
                g.drawRect(width / 4, top + index * itemHeight, width / 2, itemHeight - 1);
            }
            g.setColor(255, 255, 255);
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each label is centred on width / 2,
            // 8 px below the top of its row.
            g.drawString(items[index], width / 2, top + index * itemHeight + 8, 17);
            index++;
        }
    }

    public void keyPressed(int keyCode) {
        if (keyCode == -1) {
            // Adding items.length before subtracting keeps the value non-negative: from 0 it gives
            // (0 + 2 - 1) % 2 = 1, which wraps to Exit.
            selected = (selected + items.length - 1) % items.length;
        } else if (keyCode == -2) {
            selected = (selected + 1) % items.length;
        } else if (keyCode == -5) {
            activate(selected);
        }
    }

    public void pointerReleased(int x, int y) {
        if (y >= top && y < top + items.length * itemHeight) {
            // For example, y = 125 gives (125 - 90) / 30 = 1, which is Exit.
            activate((y - top) / itemHeight);
        }
    }

    private void activate(int index) {
        if (index == 0) {
            exitRequested = null;
            midlet.canvas.resetGame();
            PoliceGameCanvas.state = PoliceGameCanvas.STATE_GAME;
        } else {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }
}
