package evdeNix;

import javax.microedition.lcdui.Image;

/**
 * The top and bottom HUD strips and the addresses they open. Both addresses are on this machine.
 */
public class Assets {

    public static final Image MENU_ICON = ImageUtil.load("/res/menu.png");
    public static final Image BOTTOM_BAR = ImageUtil.load("/res/bottom.png");
    public static final String RATE_URL = "http://localhost/rate";
    public static final String MORE_URL = "http://localhost/more";
}
