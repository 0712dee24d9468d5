/*
 * Starts the game once in a headless MicroEmulator at 320x240, then plays scripted scenes against
 * the live canvas. Each scene first resets the high-score store, the exit request, the state and
 * the game. It then drives frames by calling paint directly into an offscreen image. Checks read
 * sprite positions and frames, private canvas fields through reflection, the stored high score and
 * pixel colours of the drawn frame. State is static because the MIDlet and its sprites are shared
 * by every test.
 */
package evdeNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Backdrop;
import unnamed.Dacoit;
import unnamed.Enemy;
import unnamed.PolicemanSprites;
import unnamed.Track;

/**
 * Plays the game as MicroEmulator starts it. Each scene runs on the host's event thread, so the
 * canvas's own timer paints no frame in the middle of one.
 */
public class PoliceGameCanvasTest {

    /**
     * The colours the tests expect at sampled pixels; FOCUS is the same yellow (246, 234, 46) that
     * MenuScreen uses for its selection frame.
     */
    private static final int READY = 0x14963C;
    private static final int GAME_OVER = 0x961414;
    private static final int SCORE_SCREEN = 0x28286E;
    private static final int FOCUS = 0xF6EA2E;
    private static EvdeNix midlet;
    private static PoliceGameCanvas canvas;
    private static Image frame;

    interface Scene {
        void run() throws Exception;
    }

    @Before
    public void launch() throws Exception {
        // The first test starts the game, and so does the one after the menu's Exit.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof EvdeNix)) {
            // The system class loader lets the MIDlet share these classes, so the casts below and
            // the static sprite fields refer to the running game; the in-memory record store keeps
            // scores from outliving the run.
            Headless.main(new String[] {"--resizableDevice", "320", "240", "--rms", "memory", "--appclassloader", "system", "evdeNix.EvdeNix"});
            // Waits, with no time limit, until startApp has made the canvas current.
            while (!(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof PoliceGameCanvas)) {
                Thread.sleep(10);
            }
        }
        midlet = (EvdeNix) MIDletBridge.getCurrentMIDlet();
        canvas = (PoliceGameCanvas) Display.getDisplay(midlet).getCurrent();
        // The offscreen frame that step paints into and pixel reads back.
        frame = Image.createImage(320, 240);
    }

    /** Runs a scene from a new game at the ready screen, with no high score kept. */
    private static void scene(final Scene scene) throws Throwable {
        // The scene runs on the event thread, so a failure is carried back in this array and the
        // latch holds the test thread until the scene is over.
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                // listRecordStores gives null when no store exists, and the delete is skipped in
                // that case.
                if (RecordStore.listRecordStores() != null) {
                    RecordStore.deleteRecordStore("HighScore");
                }
                MenuScreen.exitRequested = null;
                // Set before resetGame, so a scene begins in the game even when an earlier one
                // left the menu showing.
                PoliceGameCanvas.state = PoliceGameCanvas.STATE_GAME;
                canvas.resetGame();
                scene.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
            // Counted down after the catch, so a failing scene still releases await instead of
            // hanging it.
            done.countDown();
        });
        done.await();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private static void step(int frames) {
        while (frames-- > 0) {
            // One call is one game frame, because all game logic runs in paint.
            canvas.paint(frame.getGraphics());
        }
    }

    private static void stepUntil(BooleanSupplier condition) {
        int frames = 0;
        while (!condition.getAsBoolean()) {
            // A cap of 400 frames turns a state that is never reached into a failure instead of an
            // endless loop.
            if (++frames > 400) {
                fail("the game never got there");
            }
            step(1);
        }
    }

    private static int pixel(int x, int y) {
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so that colours compare as plain RGB.
        return rgb[0] & 0xFFFFFF;
    }

    private static Object field(String name) throws Exception {
        // Reflection reaches private canvas fields such as lives, stage, enemies and soundButton.
        Field field = PoliceGameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    private static String score() {
        return Storage.read("HighScore");
    }

    /** Fire, then the hook as soon as the thief shows: he is caught. */
    private static void catchThief() {
        // -5 is fire and KEY_NUM4 throws the hook; the hook is thrown only once the thief is
        // visible, so it can reach him.
        canvas.keyPressed(-5);
        stepUntil(() -> Dacoit.dacoitSprite.isVisible());
        canvas.keyPressed(Canvas.KEY_NUM4);
        stepUntil(() -> Dacoit.caughtTop.isVisible());
    }

    /** After a caught thief, the first enemy runs in; this stops it just short of the policeman. */
    private static Sprite enemyClose() throws Exception {
        // Whichever of the two enemies shows first is followed. The policeman stands at x = 320 /
        // 8 = 40 and is 24 px wide, so an x below 80 puts the enemy just short of his right edge
        // at 64.
        Object[] enemies = (Object[]) field("enemies");
        Sprite[] sprites = {((Enemy) enemies[0]).getSprite(), ((Enemy) enemies[1]).getSprite()};
        stepUntil(() -> sprites[0].isVisible() || sprites[1].isVisible());
        Sprite enemy = sprites[0].isVisible() ? sprites[0] : sprites[1];
        stepUntil(() -> enemy.getX() < 80);
        return enemy;
    }

    @Test
    public void launchShowsTheReadyImageAndNothingMovesBeforeFire() throws Throwable {
        scene(() -> {
            // Twenty frames with no input leave the ready image, run frame 0 and a hidden thief.
            step(20);
            assertEquals(READY, pixel(160, 120));
            assertFalse(PoliceGameCanvas.playing);
            assertEquals(0, PolicemanSprites.body.getFrame());
            assertFalse(Dacoit.dacoitSprite.isVisible());
        });
    }

    @Test
    public void fireOrATapOnTheReadyImageStartsPlay() throws Throwable {
        scene(() -> {
            canvas.keyPressed(-5);
            step(2);
            assertTrue(PoliceGameCanvas.playing);
            // Fire starts play, and two frames advance the run frames 0 → 1 → 2.
            assertEquals(2, PolicemanSprites.body.getFrame());
            canvas.resetGame();
            canvas.pointerReleased(160, 100);
            assertFalse(canvas.showReady);
            assertTrue(PoliceGameCanvas.playing);
        });
    }

    @Test
    public void pauseKeyAndPauseButtonPauseAndResume() throws Throwable {
        scene(() -> {
            canvas.keyPressed(-5);
            // -6 pauses, so three frames leave frame 0; after a second -6, one frame reaches frame
            // 1. A press at (5, 230) toggles pause in the same way.
            canvas.keyPressed(-6);
            step(3);
            assertTrue(canvas.paused);
            assertEquals(0, PolicemanSprites.body.getFrame());
            canvas.keyPressed(-6);
            step(1);
            assertEquals(1, PolicemanSprites.body.getFrame());
            canvas.pointerPressed(5, 230);
            assertTrue(canvas.paused);
            canvas.pointerPressed(5, 230);
            assertFalse(canvas.paused);
            assertTrue(PoliceGameCanvas.playing);
        });
    }

    @Test
    public void starTogglesTheSound() throws Throwable {
        scene(() -> {
            Sprite soundButton = (Sprite) field("soundButton");
            // Star flips the sound button between frames 1 and 0.
            canvas.keyPressed(Canvas.KEY_STAR);
            assertEquals(1, soundButton.getFrame());
            canvas.keyPressed(Canvas.KEY_STAR);
            assertEquals(0, soundButton.getFrame());
        });
    }

    @Test
    public void anEnemyJumpedOverPassesBeneathAndScoresTen() throws Throwable {
        scene(() -> {
            catchThief();
            Sprite enemy = enemyClose();
            // The ground line is 240 * 3 / 4 - 40 = 140; after five rising frames of 8 px the body
            // is at 100, and it is back at 140 on a run frame once the enemy has passed.
            canvas.keyPressed(Canvas.KEY_NUM6);
            canvas.keyReleased(Canvas.KEY_NUM6);
            step(5);
            assertEquals(100, PolicemanSprites.body.getY());
            stepUntil(() -> !enemy.isVisible());
            assertEquals(140, PolicemanSprites.body.getY());
            assertTrue(PolicemanSprites.body.getFrame() < 10);
            assertEquals(5, field("lives"));
            // 50 for the caught thief plus 10 for the jump.
            assertEquals("60.0", score());
        });
    }

    @Test
    public void anEnemyHitCostsALifeAndMovesTheTrackAStage() throws Throwable {
        scene(() -> {
            catchThief();
            enemyClose();
            // The hit shows first as the track leaving x = 0. Forty frames later it rests one 25
            // px stage on, with lives down from 5 to 4 and the score still at the 50 from the
            // catch.
            stepUntil(() -> Track.trackSprite.getX() > 0);
            assertEquals(4, field("lives"));
            step(40);
            assertEquals(25, Track.trackSprite.getX());
            assertEquals(2, field("stage"));
            assertEquals("50.0", score());
        });
    }

    @Test
    public void theHookCatchesTheThiefAndHisShotEndsTheGame() throws Throwable {
        scene(() -> {
            catchThief();
            assertEquals("50.0", score());
            assertFalse(Dacoit.dacoitSprite.isVisible());
            // A fresh game in which the thief is never hooked: his shots run the lives down to 0
            // and set gameOver.
            canvas.resetGame();
            canvas.keyPressed(-5);
            stepUntil(() -> canvas.gameOver);
            assertEquals(0, field("lives"));
        });
    }

    @Test
    public void gameOverLeadsToTheScoreScreenAndKeepsTheHighScore() throws Throwable {
        scene(() -> {
            // A stored 500.0 is above the 50 a catch earns, so it must stay unchanged through the
            // score screen.
            Storage.write("HighScore", "500.0");
            catchThief();
            stepUntil(() -> canvas.gameOver);
            step(1);
            assertEquals(GAME_OVER, pixel(160, 120));
            stepUntil(() -> !canvas.gameOver);
            assertEquals(SCORE_SCREEN, pixel(160, 120));
            assertEquals("500.0", score());
        });
    }

    @Test
    public void upAndDownMoveTheFocusBetweenTheStripsAndWrap() throws Throwable {
        scene(() -> {
            canvas.keyPressed(-5);
            // -2 moves the focus to the bottom strip (y 203), a second -2 wraps it to the top
            // strip (y 35) and -1 brings it back. Fire on the bottom strip then pauses instead of
            // shooting.
            canvas.keyPressed(-2);
            step(1);
            assertEquals(FOCUS, pixel(160, 203));
            canvas.keyPressed(-2);
            step(1);
            assertEquals(FOCUS, pixel(160, 35));
            canvas.keyPressed(-1);
            canvas.keyPressed(-5);
            step(1);
            assertEquals(FOCUS, pixel(160, 203));
            assertTrue(canvas.paused);
            assertFalse(PoliceGameCanvas.playing);
        });
    }

    @Test
    public void anExitRequestShowsGameOverThenTheMenu() throws Throwable {
        scene(() -> {
            canvas.keyPressed(-5);
            step(10);
            // -7 requests the exit: the game-over image shows, then the menu, whose background at
            // (5, 5) is 0x191919, the (25, 25, 25) of MenuScreen.draw.
            canvas.keyPressed(-7);
            step(1);
            assertEquals(GAME_OVER, pixel(160, 120));
            stepUntil(() -> PoliceGameCanvas.state == PoliceGameCanvas.STATE_MENU);
            step(1);
            assertEquals(0x191919, pixel(5, 5));
        });
    }

    @Test
    public void theMenuPlaysANewGameOrExits() throws Throwable {
        scene(() -> {
            // Here -7 comes before play has started. A tap on the top strip then leaves the game
            // unpaused, and -5 picks Play, the default, which returns to the ready image. The
            // second -7 followed by -2 and -5 picks Exit.
            canvas.keyPressed(-7);
            step(1);
            canvas.pointerPressed(160, 5);
            assertFalse(canvas.paused);
            canvas.keyPressed(-5);
            assertEquals(PoliceGameCanvas.STATE_GAME, PoliceGameCanvas.state);
            assertTrue(canvas.showReady);
            canvas.keyPressed(-7);
            step(1);
            canvas.keyPressed(-2);
            canvas.keyPressed(-5);
        });
        // Exit ends the MIDlet, so the current MIDlet changes within five seconds; launch then
        // starts the game again for the next test.
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void anotherScreenSizeStopsPlay() throws Throwable {
        scene(() -> {
            canvas.keyPressed(-5);
            // A portrait size stops play. Pause and a top-strip tap made while the size is wrong
            // leave the game unpaused once 320x240 returns.
            canvas.sizeChanged(240, 320);
            step(1);
            assertFalse(PoliceGameCanvas.playing);
            canvas.keyPressed(-6);
            canvas.pointerPressed(160, 5);
            canvas.sizeChanged(320, 240);
            assertFalse(canvas.paused);
        });
    }

    @Test
    public void theHighScoreStartsAtZeroAndSurvivesAnUnparsableRecord() throws Throwable {
        scene(() -> {
            canvas.keyPressed(-5);
            step(1);
            // The first frame of play stores 0.0. A record that does not parse, "abc", is still
            // there unchanged one frame later.
            assertEquals("0.0", score());
            Storage.write("HighScore", "120.0");
            step(1);
            Storage.write("HighScore", "abc");
            step(1);
            assertEquals("abc", score());
        });
    }

    @Test
    public void scaleGivesTheSizeAskedForAndKeepsAlpha() throws Throwable {
        scene(() -> {
            Image image = ImageUtil.scale(Image.createRGBImage(new int[] {0x80FF0000, 0xFF00FF00}, 2, 1, true), 4, 3);
            assertEquals(4, image.getWidth());
            assertEquals(3, image.getHeight());
            int[] rgb = new int[12];
            image.getRGB(rgb, 0, 4, 0, 0, 4, 3);
            // Index 9 is row 2, x = 1, which maps to source x = 1 * 2 / 4 = 0, so the
            // half-transparent red keeps its alpha. Index 11 is x = 3, which maps to 3 * 2 / 4 =
            // 1, the green.
            assertEquals(0x80FF0000, rgb[9]);
            assertEquals(0xFF00FF00, rgb[11]);
        });
    }

    @Test
    public void theBackdropWrapsAsItScrolls() throws Throwable {
        scene(() -> {
            Backdrop backdrop = new Backdrop(canvas);
            backdrop.load();
            backdrop.reset();
            int scrolls = 0;
            // At 320 / 40 = 8 px a scroll, the offset reaches -320 after 40 scrolls and wraps to
            // 0, so it ends at -80. Pixel 319 then falls at x = 79 of the second copy.
            while (scrolls < 50) {
                backdrop.scroll();
                scrolls++;
            }
            Image screen = Image.createImage(320, 240);
            backdrop.draw(screen.getGraphics());
            int[] rgb = new int[1];
            screen.getRGB(rgb, 0, 1, 319, 0, 1, 1);
            assertEquals(0x5A8CC8, rgb[0] & 0xFFFFFF);
        });
    }
}
