package evdeNix;

/**
 * The one screen size the game is laid out for: landscape, with soft keys, so the arrows are
 * drawn.
 */
public final class ScreenConfig {

    public static final int WIDTH = 320;
    public static final int HEIGHT = 240;
    public static final boolean HAS_SOFT_KEYS = true;
}
