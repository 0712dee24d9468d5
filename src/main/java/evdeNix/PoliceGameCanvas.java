/*
 * Runs a full-screen side-scrolling chase game on a MIDP canvas, in which a policeman jumps over
 * enemies and fires a hook at a thief while a score and a high score are kept. The constructor
 * loads images and game objects, builds sprites, resets the round and then schedules a FrameTask
 * on a Timer (100 ms delay, 50 ms period). Within each paint call the frame is drawn and, while
 * play is active, the game state is advanced, so all movement, spawning, collisions and scoring
 * happen inside paint. Key and pointer handlers only flip shared flags such as playing, paused,
 * showReady, shooting and focusIndex, which the next paint reads. The static state and playing
 * fields are public, so classes outside this one can read or change them too.
 */
package evdeNix;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Backdrop;
import unnamed.Dacoit;
import unnamed.Enemy;
import unnamed.PolicemanSprites;
import unnamed.SoundPlayer;
import unnamed.Track;

public final class PoliceGameCanvas extends Canvas {

    private Timer timer;
    /**
     * Focus value of the normal play position; focus 0 is the top strip and bottomIndex + 1 is the
     * bottom strip, so focus runs from 0 to 2.
     */
    private int bottomIndex = 1;
    public int screenHeight = ScreenConfig.HEIGHT;
    public int screenWidth = ScreenConfig.WIDTH;
    private int hudMargin = 0;
    private int focusIndex = 1;
    private int minFocusIndex;
    private int maxFocusIndex;
    /**
     * Both flags true make loadResources set the focus range to 0..2, so focus moves past either
     * end and wraps to the other.
     */
    private static boolean[] wrapFlags = {true, true};
    private boolean orientationOk = true;
    public static boolean playing = true;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static int STATE_GAME = 1;
    private static int STATE_INTRO = 2;
    public static int STATE_MENU = 3;
    public static int state = STATE_GAME;
    private EvdeNix midlet;
    private Backdrop backdrop;
    /**
     * Declared before enemies, so the array initializer below sees 2 and creates two slots.
     */
    private int enemyCount = 2;
    /**
     * Shared loop counter reused by every loop in this class instead of a local variable.
     */
    private int loopIndex;
    private Enemy[] enemies = new Enemy[enemyCount];
    private PolicemanSprites policeman;
    private Dacoit dacoit;
    private Track track;
    private SoundPlayer sound;
    private MenuScreen menu;
    /**
     * Counts played frames and wraps to 0 after 10000; the game-over display also uses it to time
     * the switch to the score screen.
     */
    private int frameCount;
    public int elapsed;
    private double score;
    private double highScore = 0.0;
    /**
     * Starts at 50 and is increased twice per played frame, which staggers enemy and thief spawns
     * (see paint).
     */
    private int tick;
    private int enemyIndex;
    /**
     * Starts at 5; each enemy collision takes one, while a bullet hit sets it straight to 0.
     */
    private int lives;
    private int speedTimer;
    private int flashTimer;
    public boolean gameOver;
    public boolean paused;
    public boolean showReady;
    private boolean exiting;
    private boolean wasHit;
    private boolean enemyPassed;
    private boolean enemyActive;
    private boolean jumped;
    private boolean hit;
    private boolean fastScroll;
    private boolean thiefActive;
    private Image scoreTitle;
    private Image soundIcon;
    private Image pauseIcon;
    private Image scoreBackground;
    private Image gameOverImage;
    private Image readyImage;
    private Image pausedImage;
    private Sprite pauseButton;
    private Sprite soundButton;
    private boolean dacoitMoving;
    public boolean shooting;
    /**
     * Goes up by one each time the track sprite reaches stage * 25 px; reaching 6 ends the game.
     */
    private int stage;
    private Image upArrowImage;
    private Image downArrowImage;
    private Sprite upSprite;
    private Sprite downSprite;
    private boolean trackMoving;
    /**
     * Frame delay counter shared by the game-over wait (15 frames) and the caught-thief wait (5
     * frames).
     */
    private int counter;
    private boolean thiefCaught;
    private boolean caughtDone;

    PoliceGameCanvas(EvdeNix midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        // Taller screens get a wider top and bottom HUD band: 35 px up to a height of 320,
        // otherwise 50 px.
        if (screenHeight <= 320) {
            hudMargin = 35;
        } else {
            hudMargin = 50;
        }
        // Must exist before loadResources, which calls menu.layout.
        menu = new MenuScreen(this.midlet);
        loadResources();
    }

    /**
     * The order is required: objects are built, images are loaded, then createSprites cuts them
     * into sprites, resetGame positions those sprites, and only then does the timer start.
     */
    private void loadResources() {
        backdrop = new Backdrop(this);
        loopIndex = 0;
        while (loopIndex < enemyCount) {
            enemies[loopIndex] = new Enemy(this);
            loopIndex++;
        }
        dacoit = new Dacoit(this);
        policeman = new PolicemanSprites(this);
        track = new Track(this);
        sound = new SoundPlayer();
        // With both wrap flags true the result is minFocusIndex 0 and maxFocusIndex bottomIndex +
        // 1, which is 2.
        if (wrapFlags[0]) {
            minFocusIndex = 0;
        } else {
            minFocusIndex = 1;
        }
        if (wrapFlags[1]) {
            maxFocusIndex = bottomIndex + 1;
        } else {
            maxFocusIndex = bottomIndex;
        }

        try {
            // The scaled result is not stored, so this image is loaded and dropped.
            ImageUtil.scale(Image.createImage("/res/add.png"), screenWidth, 50);
            gameOverImage = ImageUtil.scale(Image.createImage("/res/items/score/gameover.png"), screenWidth, screenHeight);
            // Pause and ready banners are sized relative to the screen, for example 147 by 69 px
            // on a 240 by 320 screen.
            pausedImage = ImageUtil.scale(Image.createImage("/res/items/score/pause.png"), (int) (screenWidth * 0.6125), (int) (screenHeight * 0.21666666666666667));
            readyImage = ImageUtil.scale(Image.createImage("/res/items/score/ready.png"), (int) (screenWidth * 0.6125), (int) (screenHeight * 0.21666666666666667));
            scoreTitle = ImageUtil.scale(Image.createImage("/res/items/score/score.png"), (int) (screenWidth * 0.21875), (int) (screenHeight * 0.1625));
            // Width is twice one button frame because createSprites splits the image into two
            // frames; at a width of 240 each frame is 19 px wide.
            soundIcon = ImageUtil.scale(Image.createImage("/res/sound.png"), 2 * (int) (screenWidth * 0.08125), (int) (screenHeight * 0.10416666666666669));
            pauseIcon = ImageUtil.scale(Image.createImage("/res/pause.png"), 2 * (int) (screenWidth * 0.08125), (int) (screenHeight * 0.10416666666666669));
            scoreBackground = ImageUtil.scale(Image.createImage("/res/item/decorator/score.png"), screenWidth, screenHeight);
            upArrowImage = Image.createImage("/res/item/decorator/up.png");
            downArrowImage = Image.createImage("/res/item/decorator/down.png");
            menu.layout(screenWidth, screenHeight);
            backdrop.load();
            loopIndex = 0;
            while (loopIndex < enemyCount) {
                enemies[loopIndex].setIndex(loopIndex);
                loopIndex++;
            }
            policeman.load();
            dacoit.load();
            track.load();
        } catch (IOException e) {
            System.out.println("Exception loadImage--MyGameCanvas " + e);
        }
        createSprites();
        resetGame();
        // Guards against a second Timer if this method is called again.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new FrameTask(this), 100L, 50L);
        }
    }

    /**
     * Puts the round back into the ready state: playing is false and showReady is true, so paint
     * draws frames without advancing them until fire or a tap on the ready banner starts play.
     * Lives return to 5, tick to 50 and stage to 1, while counter, flashTimer, speedTimer and
     * fastScroll keep their current values.
     */
    public final void resetGame() {
        showReady = true;
        paused = false;
        gameOver = false;
        wasHit = false;
        jumped = false;
        playing = false;
        enemyActive = false;
        thiefActive = false;
        thiefCaught = false;
        caughtDone = false;
        exiting = false;
        enemyPassed = false;
        hit = false;
        dacoitMoving = false;
        shooting = false;
        trackMoving = false;
        focusIndex = 1;
        elapsed = 0;
        // The down arrow sits at the left edge and the up arrow at the right edge, both at one
        // third of the height; the up arrow's x uses the down arrow's width.
        downSprite.setPosition(0, screenHeight / 3);
        upSprite.setPosition(screenWidth - downSprite.getWidth(), screenHeight / 3);
        backdrop.reset();
        pauseButton.setPosition(0, screenHeight - pauseButton.getHeight());
        pauseButton.setFrame(1);
        soundButton.setFrame(0);
        Dacoit.caughtTop.setVisible(false);
        Dacoit.caughtBottom.setVisible(false);
        // Puts the sound button directly under the menu icon, matching the tap rectangle in
        // pointerPressed.
        soundButton.setPosition(0, Assets.MENU_ICON.getHeight());
        loopIndex = 0;
        while (loopIndex < enemyCount) {
            enemies[loopIndex].getSprite().setVisible(false);
            loopIndex++;
        }
        Dacoit.dacoitSprite.setVisible(false);
        Dacoit.bullet.setVisible(false);
        PolicemanSprites.hook.setVisible(false);
        track.reset();
        policeman.reset();
        policeman.stand();
        frameCount = 0;
        score = 0;
        tick = 50;
        lives = 5;
        stage = 1;
    }

    /**
     * Only the configured width and height are accepted. At any other size, paint shows a message
     * and stops play, and the key and pointer handlers do nothing.
     */
    protected final void sizeChanged(int w, int h) {
        if (w == ScreenConfig.WIDTH && h == ScreenConfig.HEIGHT) {
            orientationOk = true;
        } else {
            orientationOk = false;
        }
    }

    /**
     * Draws the frame and, while play is active, advances one game step, so each call is one frame
     * of the game.
     */
    protected final void paint(Graphics graphics) {
        if (!orientationOk) {
            // Clearing playing means play stays stopped after the orientation is restored, until a
            // key or tap resumes it.
            playing = false;
            int w = getWidth();
            int h = getHeight();
            graphics.setColor(25, 25, 25);
            graphics.fillRect(0, 0, w, h);
            graphics.setColor(255, 255, 255);
            // Anchor 17 is Graphics.TOP | Graphics.HCENTER, so each line is centred on x.
            graphics.drawString("screen orientation change", w / 2, 55, 17);
            graphics.drawString("is not supported", w / 2, 75, 17);
            graphics.drawString("Please switch back to", w / 2, 95, 17);
            graphics.drawString("previous screen orientation", w / 2, 115, 17);
            return;
        }
        graphics.setColor(25, 25, 25);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);

        // Draw order sets layering: backdrop, enemies, track, policeman, hook, thief, caught
        // sprites and bullet, then arrows and score text on top.
        if (state == STATE_GAME) {
            backdrop.draw(graphics);
            graphics.drawImage(scoreTitle, getWidth() / 2 - scoreTitle.getWidth() / 2, hudMargin, 0);
            loopIndex = 0;
            while (loopIndex < enemyCount) {
                enemies[loopIndex].draw(graphics);
                loopIndex++;
            }
            track.draw(graphics);
            PolicemanSprites.body.paint(graphics);
            PolicemanSprites.hook.paint(graphics);
            Dacoit.dacoitSprite.paint(graphics);
            Dacoit.caughtTop.paint(graphics);
            Dacoit.caughtBottom.paint(graphics);
            Dacoit.bullet.paint(graphics);
            if (ScreenConfig.HAS_SOFT_KEYS) {
                downSprite.paint(graphics);
                upSprite.paint(graphics);
            }
            graphics.setColor(255, 255, 255);
            graphics.drawString("Score", screenWidth / 2, hudMargin + 2, 17);
            graphics.setColor(255, 255, 255);
            graphics.drawString(((int) score) + " ", screenWidth / 2, hudMargin + 18, 17);
            if (showReady) {
                graphics.drawImage(readyImage, screenWidth / 2, screenHeight / 2, 3);
            }
            if (paused) {
                graphics.drawImage(pausedImage, screenWidth / 2 - pausedImage.getWidth() / 2, screenHeight / 2 - pausedImage.getHeight() / 2, 0);
                // Runs on every paused frame, keeping the music stopped and the pause button on
                // its paused frame.
                sound.stop(1);
                pauseButton.setFrame(0);
            } else {
                pauseButton.setFrame(1);
            }
            // The whole simulation below runs only when play is on and no pause, ready banner or
            // game over is showing.
            if (playing && !gameOver && !paused && !showReady) {
                backdrop.scroll();
                if (soundButton.getFrame() == 1) {
                    sound.stop(1);
                } else {
                    sound.playOnce(1);
                }
                if (jumped) {
                    policeman.updateJump();
                }
                // speedTimer is set back to 0 right after the increment, so it never reaches 15
                // and scrollSpeed is set to screenWidth / 35 on every frame while fastScroll is
                // true, for example 6 px at a width of 240.
                if (fastScroll) {
                    if (speedTimer < 15) {
                        speedTimer++;
                        backdrop.scrollSpeed = screenWidth / 35;
                    }
                    speedTimer = 0;
                }
                checkEnemyHit();
                // tick is even here (50, 52, ...), so an enemy can spawn every 50 frames, first at
                // tick 100, and only when neither an enemy nor a thief is on screen.
                if (!thiefActive && !enemyActive && tick % 100 == 0) {
                    // Picks enemy slot 0 or 1.
                    enemyIndex = new Random().nextInt(enemyCount);
                    enemyActive = true;
                    enemyPassed = false;
                    enemies[enemyIndex].spawn(enemyIndex);
                }
                tick++;
                if (enemyActive) {
                    enemies[enemyIndex].getSprite().setVisible(true);
                    // While the policeman is flashing from a hit the enemy stands still; otherwise
                    // it moves left by screenWidth / 40 per frame, 6 px at a width of 240.
                    if (!hit) {
                        enemies[enemyIndex].move(-screenWidth / 40, 0);
                    } else {
                        enemies[enemyIndex].move(0, 0);
                    }
                    // Once the enemy's right edge is past x 0 it is retired; 10 points are awarded
                    // only if it never touched the policeman.
                    if (enemies[enemyIndex].getSprite().getX() + enemies[enemyIndex].getSprite().getWidth() < 0) {
                        enemyActive = false;
                        enemies[enemyIndex].getSprite().setVisible(false);
                        if (!enemyPassed) {
                            score += 10;
                        }
                    }
                }
                if (!playing) {
                    sound.stop(1);
                }
                if (frameCount > 10000) {
                    frameCount = 0;
                } else {
                    frameCount++;
                }
                // tick is odd here (51, 53, ...), so the thief appears at odd multiples of 75:
                // after 12 frames (tick 75) and then every 75 frames, unless a thief is active or
                // still in its caught animation.
                if (!thiefCaught && !thiefActive && tick % 75 == 0) {
                    thiefActive = true;
                    enemyPassed = false;
                    dacoit.startThief();
                }
                tick++;
                if (thiefActive) {
                    Dacoit.dacoitSprite.setVisible(true);
                    dacoit.moveThief();
                }
                // A hit freezes the backdrop and flashes the policeman for 15 frames, then
                // restores normal scroll speed screenWidth / 40.
                if (hit) {
                    if (flashTimer < 15) {
                        flashTimer++;
                        policeman.flash();
                        backdrop.scrollSpeed = 0;
                    } else {
                        flashTimer = 0;
                        hit = false;
                        policeman.stand();
                        backdrop.scrollSpeed = screenWidth / 40;
                    }
                }
                // A catch counts when the hook overlaps the thief pixel by pixel or has passed the
                // thief's horizontal midpoint; caughtDone keeps the 50 points from being added
                // again while the catch is in progress.
                if (shooting && (PolicemanSprites.hook.collidesWith(Dacoit.dacoitSprite, true) || PolicemanSprites.hook.getX() > Dacoit.dacoitSprite.getX() + Dacoit.dacoitSprite.getWidth() / 2)) {
                    if (!caughtDone) {
                        caughtDone = true;
                        score += 50;
                        Dacoit.caughtTop.setPosition(Dacoit.dacoitSprite.getX(), Dacoit.dacoitSprite.getY());
                        Dacoit.caughtBottom.setPosition(Dacoit.dacoitSprite.getX(), Dacoit.dacoitSprite.getY());
                        thiefActive = false;
                        Dacoit.dacoitSprite.setVisible(false);
                        Dacoit.caughtTop.setVisible(true);
                        Dacoit.caughtBottom.setVisible(true);
                        Dacoit.caughtBottom.setFrame(0);
                        thiefCaught = true;
                    }
                } else if (PolicemanSprites.body.collidesWith(Dacoit.bullet, true)) {
                    // A bullet hit ends the round by setting lives to 0, which starts the 15-frame
                    // game-over delay below.
                    lives = 0;
                }
                policeman.update();
                if (dacoitMoving) {
                    // The bullet travels left by a quarter of the screen width per frame, 60 px at
                    // a width of 240.
                    Dacoit.bullet.move(-screenWidth / 4, 0);
                }
                if (shooting) {
                    PolicemanSprites.hook.setVisible(true);
                    PolicemanSprites.hook.move(screenWidth / 6, 0);
                    policeman.extendHook();
                }
                // When the thief comes within 10 px of the policeman's right edge, its position is
                // reset and the bullet is fired.
                if (thiefActive && Dacoit.dacoitSprite.getX() < PolicemanSprites.body.getX() + PolicemanSprites.body.getWidth() + 10) {
                    Dacoit.resetPosition();
                    Dacoit.bullet.setVisible(true);
                    dacoitMoving = true;
                    if (soundButton.getFrame() == 0 && !gameOver) {
                        sound.playOnce(2);
                    }
                }
                // A hook that leaves the right edge is hidden and parked at 0,0.
                if (PolicemanSprites.hook.getX() > screenWidth) {
                    PolicemanSprites.hook.setVisible(false);
                    PolicemanSprites.hook.setPosition(0, 0);
                }
                if (Dacoit.dacoitSprite.getX() + Dacoit.dacoitSprite.getWidth() < 0) {
                    dacoitMoving = false;
                    Dacoit.bullet.setVisible(false);
                    Dacoit.resetPosition();
                }
                // Waits 15 further frames after lives reach 0 before setting gameOver, so the last
                // frame stays on screen briefly.
                if (lives == 0) {
                    Dacoit.bullet.setVisible(false);
                    if (counter < 15) {
                        counter++;
                    } else {
                        counter = 0;
                        gameOver = true;
                    }
                }
                if (stage == 6) {
                    if (counter < 15) {
                        counter++;
                    } else {
                        counter = 0;
                        gameOver = true;
                    }
                }
                // Runs every frame, so the stored high score is read and possibly rewritten on
                // each frame.
                updateHighScore();
                // After each hit the track sprite moves 1 px per frame until its x equals stage *
                // 25; for example, at stage 2 it stops at x 50 and stage becomes 3.
                if (trackMoving) {
                    Track.trackSprite.move(1, 0);
                }
                if (Track.trackSprite.getX() == stage * 25) {
                    trackMoving = false;
                    stage++;
                }
                // Caught thief: once the bottom part reaches frame 3 it is hidden after 5 more
                // frames; before that the flee animation runs. When the top part leaves the left
                // edge the flags clear, allowing the next thief to spawn.
                if (thiefCaught) {
                    dacoit.animateCaught();
                    if (Dacoit.caughtBottom.getFrame() >= 3) {
                        if (counter < 5) {
                            counter++;
                        } else {
                            counter = 0;
                            Dacoit.caughtBottom.setVisible(false);
                        }
                    } else if (caughtDone) {
                        dacoit.animateFlee();
                    }
                    if (Dacoit.caughtTop.getX() + Dacoit.caughtTop.getWidth() < 0) {
                        caughtDone = false;
                        thiefCaught = false;
                    }
                }
            }
            if (gameOver) {
                sound.stop(1);
                // The game-over image shows until frameCount reaches a multiple of 150; for
                // example, from 1000 it shows for 50 frames until 1050. Then it either switches to
                // the menu state or sets exiting to show the score screen.
                if (frameCount % 150 == 0) {
                    if (MenuScreen.exitRequested != null) {
                        playing = false;
                        state = STATE_MENU;
                    } else {
                        frameCount = 0;
                        gameOver = false;
                        playing = false;
                        exiting = true;
                        System.out.println("Now Game Exit True : ");
                    }
                    if (exiting) {
                        drawScore(graphics);
                    }
                } else {
                    graphics.drawImage(gameOverImage, ((getWidth() / 2) - (gameOverImage.getWidth() / 2)), ((getHeight() / 2) - (gameOverImage.getHeight() / 2)), 0);
                    frameCount++;
                }
            }
            if (exiting) {
                drawScore(graphics);
            }
            drawOverlay(graphics);
            // The pause and sound buttons are hidden on the game-over and score screens.
            if (!exiting && !gameOver) {
                pauseButton.paint(graphics);
                soundButton.paint(graphics);
            }
            // Anchor 20 is TOP | LEFT, placing the exit icon flush in the bottom-right corner.
            graphics.drawImage(ImageUtil.EXIT_ICON, screenWidth - ImageUtil.EXIT_ICON.getWidth(), screenHeight - ImageUtil.EXIT_ICON.getHeight(), 20);
        } else if (state == STATE_MENU) {
            menu.draw(graphics);
        }
    }

    /**
     * An empty record gives a high score of 0; a record that fails to parse leaves the previous
     * highScore in place.
     */
    private void updateHighScore() {
        String rec = Storage.read("HighScore");
        if (rec.length() == 0) {
            highScore = 0.0;
        } else {
            try {
                // the score is stored as a double string such as "120.0"
                highScore = Double.parseDouble(rec);
            } catch (NumberFormatException e) {
            }
        }
        // Also writes when the scores are equal or the stored value is 0, so a fresh game with
        // score 0 stores "0.0".
        if (highScore <= score || highScore == 0.0) {
            highScore = score;
            Storage.write("HighScore", "" + highScore);
        }
    }

    /**
     * Checks only until the current enemy has hit once (enemyPassed) and while lives remain; a
     * contact counts only while the body sprite's frame index is 9 or lower.
     */
    private void checkEnemyHit() {
        if (!enemyPassed && lives > 0) {
            loopIndex = 0;
            while (loopIndex < enemyCount) {
                if (enemies[loopIndex].getSprite().collidesWith(PolicemanSprites.body, true) && PolicemanSprites.body.getFrame() <= 9) {
                    lives--;
                    // Starts the track advance that drives stage progression in paint.
                    trackMoving = true;
                    enemyPassed = true;
                    hit = true;
                    if (soundButton.getFrame() == 0) {
                        sound.playOnce(4);
                    }
                }
                loopIndex++;
            }
        }
    }

    /**
     * Needs the images loaded in loadResources; if any of them failed to load, creating these
     * sprites fails.
     */
    private void createSprites() {
        loopIndex = 0;
        while (loopIndex < enemyCount) {
            enemies[loopIndex].reset();
            loopIndex++;
        }
        policeman.create();
        dacoit.create();
        // the track image holds three frames side by side
        Track.trackSprite = new Sprite(track.trackImage, track.trackImage.getWidth() / 3, track.trackImage.getHeight());
        // Pause frame 0 means paused and frame 1 means running. Sound frame 1 selects stop(1),
        // while frame 0 selects playOnce(1) and enables the effect sounds 2, 3 and 4.
        pauseButton = new Sprite(pauseIcon, pauseIcon.getWidth() / 2, pauseIcon.getHeight());
        soundButton = new Sprite(Image.createImage(soundIcon), soundIcon.getWidth() / 2, soundIcon.getHeight());
        upSprite = new Sprite(upArrowImage);
        downSprite = new Sprite(downArrowImage);
    }

    /**
     * Ignored entirely while the orientation is wrong; any handled key ends with a repaint.
     */
    protected final void keyPressed(int keyCode) {
        if (orientationOk) {
            if (state == STATE_GAME) {
                // The negative codes are device key codes.
                switch (keyCode) {
                    // Exit key: leaves the app and stops the music.
                    case -7:
                        midlet.exitApp();
                        sound.stop(1);
                        break;
                    case -6:
                        // The pause sprite has two frames, so nextFrame toggles it; landing on
                        // frame 0 pauses, and frame 1 resumes with focus back on play.
                        pauseButton.nextFrame();
                        if (pauseButton.getFrame() == 0) {
                            paused = true;
                            playing = false;
                            break;
                        }
                        paused = false;
                        playing = true;
                        focusIndex = 1;
                        break;
                    case -5:
                        // Fire first dismisses the ready banner, then activateItem acts on the
                        // current focus: it resumes on 1 and opens a link on 0 or 2.
                        if (showReady) {
                            showReady = false;
                            playing = true;
                            if (soundButton.getFrame() == 1) {
                                sound.stop(1);
                            } else {
                                sound.playOnce(1);
                            }
                        }
                        activateItem();
                        break;
                    // Moves focus down and always pauses. From 1, focus goes to 2 and playing is
                    // cleared; the next press gives 3, which wraps to 0. Going back to 1 sets
                    // playing again, but paused stays true until fire resumes.
                    case -2:
                        if (!paused) {
                            paused = true;
                        }
                        focusIndex++;
                        if (focusIndex != bottomIndex) {
                            playing = false;
                        }
                        if (focusIndex == bottomIndex) {
                            playing = true;
                        }
                        if (focusIndex > maxFocusIndex) {
                            focusIndex = minFocusIndex;
                        }
                        if (focusIndex == 1 && !paused && !showReady) {
                            paused = true;
                            break;
                        }
                        break;
                    // Mirror of the previous case: focus moves up, wrapping from below 0 to 2.
                    case -1:
                        if (!paused) {
                            paused = true;
                        }
                        focusIndex--;
                        if (focusIndex != bottomIndex) {
                            playing = false;
                        }
                        if (focusIndex == bottomIndex) {
                            playing = true;
                        }
                        if (focusIndex < minFocusIndex) {
                            focusIndex = maxFocusIndex;
                        }
                        if (focusIndex == 1 && !paused) {
                            paused = true;
                            break;
                        }
                        break;
                    case KEY_STAR:
                        // Toggles sound: frame 1 stops the music, frame 0 restarts it and
                        // re-enables the effect sounds.
                        soundButton.nextFrame();
                        if (soundButton.getFrame() == 1) {
                            sound.stop(1);
                            break;
                        } else {
                            sound.playOnce(1);
                            break;
                        }
                    case KEY_NUM4:
                        // Fires the hook only while a thief is on screen and the body sprite's
                        // frame index is 6 or lower.
                        if (thiefActive && !gameOver && !paused && !showReady && PolicemanSprites.body.getFrame() <= 6) {
                            policeman.shoot();
                            PolicemanSprites.resetHook();
                            PolicemanSprites.hook.setVisible(true);
                            shooting = true;
                            if (soundButton.getFrame() == 0) {
                                sound.playOnce(2);
                                break;
                            }
                        }
                        break;
                    case KEY_NUM6:
                        // Jump also sets fastScroll, which speeds up the backdrop until the key is
                        // released.
                        if (!gameOver && !paused && !showReady && PolicemanSprites.body.getFrame() <= 6) {
                            policeman.jump();
                            jumped = true;
                            fastScroll = true;
                            if (soundButton.getFrame() == 0) {
                                sound.playOnce(3);
                                break;
                            }
                        }
                        break;
                }
            } else {
                // Outside the game state, keys go to the menu.
                menu.keyPressed(keyCode);
            }
            repaint();
        }
    }

    protected final void keyReleased(int keyCode) {
        // Acts only while play is on; releasing key 6 ends fast scrolling and restores speed
        // screenWidth / 40.
        if (orientationOk && playing) {
            switch (keyCode) {
                case -7:
                    playing = false;
                    midlet.exitApp();
                    return;
                case KEY_NUM6:
                    if (!paused && !showReady && !gameOver) {
                        fastScroll = false;
                        backdrop.scrollSpeed = screenWidth / 40;
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * Focus 0 opens the rate link and focus bottomIndex + 1 opens the more link, both pausing play
     * first; any other focus resumes play from focus 1. Failures from platformRequest are ignored.
     */
    private void activateItem() {
        if (focusIndex == 0) {
            paused = true;
            playing = false;
            try {
                midlet.platformRequest(Assets.RATE_URL);
            } catch (Exception e) {
            }
        } else if (focusIndex == bottomIndex + 1) {
            paused = true;
            playing = false;
            try {
                midlet.platformRequest(Assets.MORE_URL);
            } catch (Exception e) {
            }
        } else {
            if (paused) {
                paused = false;
            }
            focusIndex = 1;
            playing = true;
            if (soundButton.getFrame() == 1) {
                sound.stop(1);
            } else {
                sound.playOnce(1);
            }
        }
    }

    /**
     * Numbers are placed only for heights 240 and 360; at other heights just the background is
     * drawn. Scores print as doubles, for example "120.0", at two thirds of the width.
     */
    private void drawScore(Graphics graphics) {
        graphics.drawImage(scoreBackground, 0, 0, 0);
        graphics.setFont(font);
        graphics.setColor(255, 255, 255);
        if (screenHeight == 240) {
            graphics.drawString("" + highScore, (2 * screenWidth) / 3, (screenHeight / 4) + 10, 17);
            graphics.drawString("" + score, (2 * screenWidth) / 3, (screenHeight / 2) + (screenHeight / 16) + 2, 17);
        } else if (screenHeight == 360) {
            graphics.drawString("" + highScore, (2 * screenWidth) / 3, (screenHeight / 4) + 15, 17);
            graphics.drawString("" + score, (2 * screenWidth) / 3, (screenHeight / 2) + (screenHeight / 16) + 10, 17);
        }
    }

    private void drawOverlay(Graphics graphics) {
        try {
            // A 2 px yellow bar marks the focused top or bottom strip at the inner edge of the HUD
            // band.
            if (focusIndex == 0) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, hudMargin, screenWidth, 2);
            }
            if (focusIndex == bottomIndex + 1) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, (screenHeight - 2) - hudMargin, screenWidth, 2);
            }
            // Anchor 17 hangs the bottom bar from the top of the bottom band, and anchor 33
            // (BOTTOM | HCENTER) sits the menu icon on top of hudMargin.
            graphics.drawImage(Assets.BOTTOM_BAR, screenWidth / 2, screenHeight - hudMargin, 17);
            graphics.drawImage(Assets.MENU_ICON, screenWidth / 2, hudMargin, 33);
        } catch (Exception e) {
        }
    }

    /**
     * Tap zones are tested in a fixed order and the first match wins: exit corner, pause button,
     * sound button, bottom strip, top strip, then the arrows.
     */
    protected final void pointerPressed(int x, int y) {
        if (!orientationOk || state != STATE_GAME) {
            return;
        }
        // The exit zone is the bottom 50 px to the right of the exit icon's left edge.
        if (x > screenWidth - ImageUtil.EXIT_ICON.getWidth() && y > screenHeight - 50) {
            midlet.exitApp();
            sound.stop(1);
            pauseButton.setFrame(0);
            soundButton.setFrame(1);
            return;
        }
        // The pause zone is the bottom 50 px within the pause button's width plus 5 px, for
        // example x below 24 when a frame is 19 px wide.
        if (x < pauseButton.getWidth() + 5 && y < screenHeight && y > screenHeight - 50) {
            pauseButton.nextFrame();
            if (pauseButton.getFrame() == 0) {
                paused = true;
                playing = false;
                return;
            }
            paused = false;
            playing = true;
            focusIndex = 1;
        } else if (x > soundButton.getX() && x < soundButton.getX() + soundButton.getWidth() && y > Assets.MENU_ICON.getHeight() && y < Assets.MENU_ICON.getHeight() + soundButton.getHeight()) {
            soundButton.nextFrame();
            if (soundButton.getFrame() == 1) {
                sound.stop(1);
            } else {
                sound.playOnce(1);
            }
        } else if (y >= screenHeight - hudMargin && x < screenWidth - ImageUtil.EXIT_ICON.getWidth() && x > pauseButton.getWidth()) {
            focusIndex = bottomIndex + 1;
            activateItem();
        } else if (y < hudMargin) {
            focusIndex = 0;
            activateItem();
        } else if (playing || paused) {
            // Each arrow's tap zone is padded by screenWidth/32 on each side, for example 7 px at
            // a width of 240. The up.png sprite's zone reaches the right edge and triggers a jump.
            if (x > upSprite.getX() - (screenWidth / 32) && y > upSprite.getY() - (screenWidth / 32) && y < upSprite.getY() + upSprite.getHeight() + (screenWidth / 32)) {
                // A tap jump requires body frame 4 or lower, stricter than the key's 6, and does
                // not set fastScroll.
                if (playing && !gameOver && !paused && !showReady && PolicemanSprites.body.getFrame() <= 4) {
                    policeman.jump();
                    jumped = true;
                    if (soundButton.getFrame() == 0) {
                        sound.playOnce(3);
                        return;
                    }
                    return;
                }
                return;
            }
            // The down arrow sits at x 0, so its zone runs from the left edge to its width plus
            // padding; a tap there fires the hook only while a thief is on screen.
            if (x < downSprite.getWidth() + (screenWidth / 32) && y > downSprite.getY() - (screenWidth / 32) && y < downSprite.getY() + downSprite.getHeight() + (screenWidth / 32) && playing && thiefActive && !gameOver && !paused && !showReady && PolicemanSprites.body.getFrame() <= 4) {
                policeman.shoot();
                PolicemanSprites.resetHook();
                PolicemanSprites.hook.setVisible(true);
                shooting = true;
                if (soundButton.getFrame() == 0) {
                    sound.playOnce(2);
                }
            }
        }
    }

    /**
     * The resume checks cover the full width and a band one banner height above and below the
     * vertical centre, for example y 91 to 229 with a 69 px banner at a height of 320. A release
     * there unpauses and dismisses the ready banner, and both can happen on one release.
     */
    protected final void pointerReleased(int x, int y) {
        if (orientationOk) {
            if (state == STATE_GAME || state == STATE_INTRO) {
                if (x > 0 && x < screenWidth && y > getHeight() / 2 - pausedImage.getHeight() && y < getHeight() / 2 + pausedImage.getHeight() && paused) {
                    paused = false;
                    focusIndex = 1;
                    playing = true;
                    if (soundButton.getFrame() == 1) {
                        sound.stop(1);
                    } else {
                        sound.playOnce(1);
                    }
                    pauseButton.setFrame(1);
                }
                if (x > 0 && x < screenWidth && y > getHeight() / 2 - readyImage.getHeight() && y < getHeight() / 2 + readyImage.getHeight() && showReady) {
                    showReady = false;
                    playing = true;
                    if (soundButton.getFrame() == 1) {
                        sound.stop(1);
                    } else {
                        sound.playOnce(1);
                    }
                }
                // A release in the exit icon's corner leaves the app.
                if (x > screenWidth - ImageUtil.EXIT_ICON.getWidth() && y > screenHeight - ImageUtil.EXIT_ICON.getHeight()) {
                    playing = false;
                    midlet.exitApp();
                    return;
                }
                return;
            }
            // In other states, releases go to the menu.
            menu.pointerReleased(x, y);
        }
    }
}
