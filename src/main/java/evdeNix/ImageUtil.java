package evdeNix;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageUtil {

    public static final Image EXIT_ICON = load("/res/exit.png");

    /**
     * Loads an image once, for the static images; a failure is printed and gives null.
     */
    static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("Exception load--ImageUtil " + e);
            return null;
        }
    }

    /**
     * Nearest-neighbour scaling; the alpha of every pixel is kept.
     */
    public static Image scale(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        int y = 0;
        while (y < height) {
            int x = 0;
            while (x < width) {
                pixels[y * width + x] = source[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
                x++;
            }
            y++;
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
