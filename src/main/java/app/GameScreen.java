/*
 * Runs one screen of a block game on a MIDP Canvas: rows of random cells are pushed in at the
 * bottom and slowly rise, while the player moves a block along the top and drops it into a column.
 * paint does both the game step and the drawing, so every repaint, such as the one onTimerTick
 * requests or the one after each key, advances spawning, row pushes, the drop, the burst animation
 * of dead cells, their removal and the settling of columns, and then the score, clock and win or
 * loss checks. A landing or fall records its grid position, and landBlock hands that position to
 * the Animator for a match check. startLevel scores the finished level, sets the next target and
 * then calls reset, which empties the grid and starts the timer. keyPressed routes keys to cursor
 * moves, drops, the pause menu and the soft-key actions after a win or loss.
 */
package app;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdManager;

/**
 * Several flags and the score, target, level and grid size are static, so they are shared by every
 * instance rather than held per screen; reset and startLevel are where they are set back.
 */
public final class GameScreen extends Canvas {

    // overview:
    // Handles the core game loop including:
    // - block spawning and movement
    // - landing of dropped blocks
    // - clearing animation
    // - level progression
    // - UI rendering (score, timer, menus)

    private Menu menu;
    /**
     * Indexed [row][col] with maxRow + 1 rows; row 0 is the bottom row, since the layout in paint
     * puts row r at y = getHeight() - r * cellHeight, and null marks an empty slot.
     */
    protected Cell cells[][];
    /**
     * The block waiting at the top; while dropping it falls down column cursorX / cellWidth and is
     * then stored in the grid itself, after which a new one is made.
     */
    private Cell activeBlock;
    protected GameMidlet midlet;
    private Sprite[] sprites;
    private Random random;
    /**
     * Frame counter that paint uses for rising, row pushes and the clock; in this class it only
     * changes through setTick and reset.
     */
    private int tick = 0;
    /**
     * Counts passes through the row-push block in paint, including passes where the push is
     * skipped because the game is stopped or paused; while it is below initialRows a row is pushed
     * on every pass, which builds the starting board.
     */
    private int rowsSpawned = 0;
    private int topMargin = 60;
    private int bottomMargin = 32;
    private int leftMargin = 30;
    private int rightMargin = 30;
    private int initialRows = 4;
    private boolean needsSpawn;
    private boolean dropping;
    private boolean timeUp;
    private boolean scoreReached;
    private boolean clearPending;
    private static boolean levelWon = false;
    private boolean showingResult;
    /**
     * Pixel offset of the selected column, kept a multiple of cellWidth from 0 to (columns - 1) *
     * cellWidth, so cursorX / cellWidth is a valid column index.
     */
    private int cursorX = 0;
    protected static int maxRow = 7;
    protected static int columns = 6;
    /**
     * Set when a cell has just landed or fallen, telling landBlock to run a match check; the fire
     * key in the pause menu also does nothing while it is set.
     */
    private static boolean settled = false;
    /**
     * Grid position of the most recent landing or fall; landBlock checks matches from here and
     * then resets it to 0, 0.
     */
    private int landedRow = 0;
    private int landedCol = 0;
    private Cell newBlock;
    private int spawnX = 0;
    private int spawnY = getHeight();
    private Settings settings;
    private MusicPlayer music;
    public static boolean running = false;
    private Animator animator;
    /**
     * Grid pitch for every cell, taken from the first block image.
     */
    private int cellWidth = Images.blocks[0].getWidth();
    private int cellHeight = Images.blocks[0].getHeight();
    /**
     * Frames in each burst strip; the sprite frame width is the strip width divided by this, and
     * one clear animation lasts this many paints.
     */
    private int animFrames = 4;
    private int animFrame = 0;
    private int timeLeft = 120; // remaining time in seconds
    /**
     * minutes and seconds are the live clock; timeLeft is recomputed from them each paint, and
     * startLevel reads it for the bonus before reset sets it back to 120.
     */
    private int minutes = 2;
    private int seconds = 0;
    /**
     * When true during a clear, paint restarts the music player once with a loop count of 1 and
     * clears the flag.
     */
    public static boolean soundPending = false;
    protected static int targetScore = 2000;
    protected static int score = 0;
    /**
     * Score each level was entered with, indexed by level - 1; a replay restores it.
     */
    private int[] levelScores;
    private static boolean replaying = false;
    /**
     * Ticks per one-pixel rise. A new row is pushed every cellHeight * riseDelay ticks, the time
     * the cells need to rise one full cell. reset leaves it alone, so the speed-up from won levels
     * carries into later levels.
     */
    private int riseDelay = 30;
    private int elapsedSeconds = 0;
    /**
     * Timer period in milliseconds; it also sets the ticks per clock second as 1000 / timerPeriod.
     */
    private int timerPeriod = 100;
    private boolean[] levelUnlocked;
    private int maxLevels = 120;
    private static int level = 1;
    /**
     * Cleared when a drop is tried on a column whose top row is full; the loss test at the end of
     * paint treats that as game over.
     */
    private boolean canDrop = true;
    private boolean sizeChanging = false;
    /**
     * Pause menu selection: -1 is the top ad, 0 to 2 are the icons and 3 is the bottom ad.
     */
    private int menuIndex = 0;
    private boolean menuOpen = false;
    protected Effects effects;
    /**
     * Null while stopped; a cancelled java.util.Timer cannot schedule again, so stopTimer drops it
     * and startTimer makes a new one.
     */
    private Timer timer;

    /**
     * The grid stays empty, running stays false and no timer exists until reset runs.
     */
    public GameScreen(GameMidlet midlet) {

        // initializes game state and loads assets/settings
        this.midlet = midlet;

        setFullScreenMode(true);

        menu = new Menu(this);

        settings = new Settings(this);

        music = new MusicPlayer(this);

        random = new Random();

        animator = new Animator(this);

        // One row more than maxRow, so rows 0 to maxRow are all valid.
        cells = new Cell[maxRow + 1][columns];

        sprites = new Sprite[4];

        effects = new Effects(this);

        levelScores = new int[maxLevels];

        levelUnlocked = new boolean[maxLevels];

        // Build the burst animation sprites
        for (int i = 0; i < 4; i++) {

            // Each burst image is a horizontal strip of animFrames frames, so a frame is a quarter
            // of its width at full height; the sprites are indexed by cell type.
            sprites[i] = new Sprite(Images.bursts[i], Images.bursts[i]
                    .getWidth() / animFrames, Images.bursts[i].getHeight());
        }

    }

    /**
     * Returns the board and clock to a fresh level and starts play. Score, target, level and
     * riseDelay are left as they are, so startLevel sets them before calling this.
     */
    protected final void reset() {

        System.gc();

        settled = false;
        dropping = false;
        scoreReached = false;
        timeUp = false;
        levelWon = false;
        replaying = false;
        needsSpawn = true;
        menuOpen = false;
        showingResult = false;
        minutes = 2;
        seconds = 0;
        timeLeft = 120;
        tick = 0;
        rowsSpawned = 0;
        cursorX = 0;
        landedRow = 0;
        landedCol = 0;
        spawnX = cellWidth;
        rowsSpawned = 0;
        // The first block starts over the left column, since cursorX was just set to 0.
        activeBlock = new Cell(this, randomCellType(), randomCellKind(),
                cursorX + this.leftMargin, this.topMargin);

        if (Settings.soundOn) {
            music.play();
        }

        // Every slot is emptied; the first initialRows passes of paint then push the starting
        // rows.
        for (int i = 0; i <= maxRow; i++) {
            for (int j = 0; j < columns; j++) {
                cells[i][j] = null;
            }
        }
        AdManager.setTopSelected(false);
        AdManager.setBottomSelected(false);
        // paint only rises, pushes and counts down while running is set, so it is set before the
        // timer starts.
        running = true;
        startTimer();

    }

    /**
     * Order matters here: the bonus and the new target read levelWon, replaying and timeLeft from
     * the level just finished, and only the reset at the end clears them for the new level.
     */
    public final void startLevel(int newLevel, int newScore) {

        level = newLevel;

        score = newScore;

        // Caps level at maxLevels, so level - 1 stays inside levelScores and levelUnlocked.
        if (level >= maxLevels) {
            level = maxLevels;
        }

        midlet.menuScreen.levelStore.load();

        // Copies the stored unlock flags; Levels.unlocked must not be longer than maxLevels or the
        // copy throws.
        for (int index = 0; index < Levels.unlocked.length; index++) {
            levelUnlocked[index] = Levels.unlocked[index];
        }
        // level is used as a 1-based index, so it must be at least 1 by this point.
        levelUnlocked[level - 1] = true;

        midlet.menuScreen.levelStore.save(true, levelUnlocked);

        if (newLevel > 0) {
            // A replay keeps the score recorded when the level was first entered, which is the
            // score the replay branch below restores.
            if (!replaying) {
                levelScores[level - 1] = newScore;
            }
        }
        int bonusTime;

        // time bonus for finishing a level early
        if (score > 1000) {

            // The bonus needs more than 1000 points, a level above 1, a win that was not a replay,
            // and time left on the clock.
            if (level > 1) {
                if (levelWon && !replaying) {
                    bonusTime = timeLeft;
                    if (bonusTime > 0) {
                        // For example, a bonusTime of 30 at level 3 adds 60 + 150 = 210.
                        int bonus = 2 * bonusTime + level * 50;
                        score += bonus;
                    }

                }
            }
        }

        if (levelWon) {

            // Each won level lowers riseDelay by one, down to a floor of 3, so cells rise and rows
            // push more often. For example, a score of 2500 at level 2 gives a new target of 2500
            // + 2000 + 40 = 4540.
            if (riseDelay > 3) {
                riseDelay--;
                System.out.println("speedDelay" + riseDelay);
            }
            targetScore = score + 2000 + (level * 20);

        } else if (replaying && level > 1) {

            // Replaying a level past the first restores the score it was entered with; for
            // example, a level entered with 4540 replays from 4540 with a target of 6540.
            score = levelScores[level - 1];
            targetScore = score + 2000;
            replaying = false;
            System.out.println("replay Score");

        } else if (level == 1 && replaying) {

            // Replaying level 1 starts again from zero with the base target.
            levelScores[0] = 0;
            score = 0;
            targetScore = 2000;

        }

        minutes = 2;
        seconds = 0;

        reset();
    }

    /**
     * Closes gaps in each column. Scanning from the top lets a single cell fall through several
     * empty rows in one pass, but a cell stacked above a falling one moves only one row per pass,
     * so paint calls this several times per frame. Each move overwrites the landing point, so the
     * last move scanned is the one checked, and the match check runs at the end unless a clear
     * animation is playing.
     */
    private void settleColumns() {

        // moves cells down into empty slots and realigns stacked cells

        if (running) {

            for (int row = maxRow; row > 0; row--) {
                for (int col = 0; col < columns; col++) {

                    try {
                        if (cells[row][col] != null && cells[row - 1][col] == null) {
                            // Move the cell down into the empty slot below
                            cells[row - 1][col] = cells[row][col];
                            cells[row][col] = null;
                            // y grows downward, so moving one row lower adds cellHeight.
                            cells[row - 1][col].y = cells[row - 1][col].y + cellHeight;

                            landedRow = row - 1;
                            landedCol = col;
                            settled = true;

                        }

                        // This keeps stacked cells exactly cellHeight apart, since y grows
                        // downward and row - 1 is the lower cell. For example, a lower y of 200
                        // and an upper y of 185 give gap 15 and shift 5, so it moves to 180.
                        if (cells[row][col] != null && cells[row - 1][col] != null) {

                            int gap = cells[row - 1][col].y - cells[row][col].y;
                            if (gap != cellHeight) {
                                int shift = cellHeight - gap;

                                cells[row][col].y = cells[row][col].y - shift;
                                System.out.println("set posi........" + shift);

                                // A dead cell that needs realigning is removed from the grid here
                                // instead of being kept.
                                if (!cells[row][col].alive) {

                                    cells[row][col] = null;
                                } else {
                                    cells[row][col].alive = true;
                                }
                            }
                        }

                    } catch (Exception ex) {
                        System.out.println("Error in set position");
                        ex.printStackTrace();
                    }
                }
            }

            if (!Animator.clearing) {
                landBlock();
            }
        }
    }

    /**
     * Runs one match check from the recorded landing point, passing that cell's type and kind, and
     * then clears settled whether or not a check ran, so a later fall must set it again.
     */
    private void landBlock() {

        if (cells[landedRow][landedCol] != null) {
            if (settled && running) {
                animator.findMatches(cells[landedRow][landedCol].type, cells[landedRow][landedCol].kind, landedRow, landedCol);
                landedRow = 0;
                landedCol = 0;
            }
        }
        settled = false;
    }

    /**
     * Draws only live cells, so dead cells waiting for removal appear as their burst sprites
     * instead. It also performs the slow rise, moving each live cell up on every paint where tick
     * is a multiple of riseDelay.
     */
    private void drawCells(Graphics g) {

        for (int row = maxRow; row >= 0; row--) {
            for (int col = 0; col < columns; col++) {
                if (cells[row][col] != null) {
                    if (cells[row][col].alive) {
                        // Slowly raise the cells
                        if (running && !menuOpen) {
                            // Cells rise one pixel every riseDelay ticks. Rising pauses while
                            // removed cells are pending, so the columns do not shift under the
                            // clear.
                            if (tick % riseDelay == 0 && !clearPending) {
                                cells[row][col].y = cells[row][col].y - 1;
                            }
                        }
                        g.drawImage(cells[row][col].image, cells[row][col].x,
                                cells[row][col].y, Graphics.TOP | Graphics.LEFT);
                    }

                }

            }
        }
    }

    /**
     * Uniform value from 0 to Images.blocks.length - 1; paint also uses the type to pick the burst
     * sprite.
     */
    private int randomCellType() {
        return random.nextInt(Images.blocks.length);
    }

    /**
     * Drawn from the same range as the type.
     */
    private int randomCellKind() {
        return random.nextInt(Images.blocks.length);
    }

    /**
     * Each call advances the game one step and draws it, in this order: spawn, row push, drop,
     * clear animation, removal, settling, score and clock, win and loss tests, pause menu. Removal
     * follows the last animation frame and settling follows removal, so gaps left by cleared cells
     * close in the same frame.
     */
    protected final void paint(Graphics g) {

        // renders full game state each frame

        try {

            //=========================Draw Back Ground=====================================================
            g.setFont(Texts.font);

            // A dark grey fill behind the background image.
            g.setColor(0x333333);
            g.fillRect(0, 0, getWidth(), getHeight());

            // Skipped when the image is null, leaving the grey fill.
            if (Images.background != null) {
                g.drawImage(Images.background, getWidth() / 2, getHeight() / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
            }

            //Spawn a new block if needed and draw top control blocks
            g.setColor(0xffffff);

            // A landing sets needsSpawn, so the next block appears on the following paint over the
            // current cursor column.
            if (needsSpawn) {

                activeBlock = new Cell(this, randomCellType(), randomCellKind(),
                        cursorX + this.leftMargin, this.topMargin);
                needsSpawn = false;

            }

            // While dropping, the drop step below draws the block instead.
            if (!dropping && running) {
                g.drawImage(activeBlock.image, cursorX + this.leftMargin, activeBlock.y, Graphics.TOP | Graphics.LEFT);

            }

            // =====================Push a new row of cells in at the bottom==================
            if (rowsSpawned < initialRows || tick % (cellHeight * riseDelay) == 0) {

                if (running && !menuOpen) {
                    try {

                        // Copies each occupied cell one row up, working from the top so no cell is
                        // copied twice; row 0 is then overwritten by the new row below.
                        for (int row = maxRow; row > 0; row--) {
                            for (int col = 0; col < columns; col++) {
                                if (cells[row - 1][col] != null) {
                                    cells[row][col] = cells[row - 1][col];
                                    cells[row][col].y = cells[row - 1][col].y;
                                }
                            }
                        }

                        for (int col = 0; col < columns; col++) {

                            // New cells start one cell below the bottom edge; the layout pass
                            // below then sets their final place.
                            spawnY = getHeight() + cellHeight;

                            newBlock = new Cell(this, randomCellType(),
                                    randomCellKind(), spawnX, spawnY);

                            cells[0][col] = newBlock;

                            spawnX += cellWidth;
                            if (spawnX + rightMargin >= getWidth()) {
                                spawnX = 0;
                            }
                        }

                        // Snaps every cell to its slot: x = (col + 1) * cellWidth and y =
                        // getHeight() + cellHeight - cellHeight * (row + 1). With a height of 320
                        // and cellHeight 20, row 0 sits at 320 and row 3 at 260; this also cancels
                        // any pixel rise built up since the last push.
                        for (int row = 0; row <= maxRow; row++) {
                            for (int col = 0; col < columns; col++) {
                                if (cells[row][col] != null) {
                                    cells[row][col].x = (col + 1) * cellWidth;
                                    cells[row][col].y = getHeight() + cellHeight - (cellHeight * (row + 1));
                                }
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Counted even when the push above was skipped because the game was stopped or
                // paused.
                rowsSpawned++;
            }

            // Drop the active block down the selected column
            if (dropping) {

                // Only a column with a free top slot can take the block.
                if (cells[maxRow][cursorX / cellWidth] == null) {
                    canDrop = true;

                    try {

                        // The landing row counts the occupied cells of the column, which
                        // settleColumns keeps packed from row 0. With rows 0 to 3 filled, row is 4
                        // and the block rests on the cell in row 3. An empty column has row 0,
                        // and the block rests on the floor where a pushed row 0 starts.
                        int row = 0;
                        if (dropping && running) {
                            for (int r = 0; r <= maxRow; r++) {
                                if (cells[r][cursorX / cellWidth] != null) {
                                    row++;
                                }
                            }
                            int below = row > 0 ? cells[row - 1][cursorX / cellWidth].y : getHeight() + cellHeight;

                            // The block falls 20 pixels per paint while its bottom edge is at or
                            // above the cell below. For example, with cellHeight 20 and below 260,
                            // a block at y 240 moves to 260; then 280 is past 260, so the fall
                            // ends and the block is placed at 240.
                            if (below >= activeBlock.y + cellHeight) {

                                g.drawImage(activeBlock.image, cursorX + this.leftMargin, activeBlock.y, Graphics.TOP | Graphics.LEFT);
                                activeBlock.y = activeBlock.y + 20;
                            } else {
                                dropping = false;
                                needsSpawn = true;
                                // The block joins the grid at the counted row and is snapped to
                                // rest on the cell below.
                                cells[row][cursorX / cellWidth] = activeBlock;
                                cells[row][cursorX / cellWidth].x = cursorX + leftMargin;
                                cells[row][cursorX / cellWidth].y = below - cellHeight;
                                landedRow = row;
                                landedCol = cursorX / cellWidth;

                                settled = true;
                                // During a clear the match check waits; settled stays set, and the
                                // settleColumns passes run landBlock once Animator.clearing is
                                // false.
                                if (!Animator.clearing) {
                                    landBlock();
                                }

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {

                    // A full column blocks the drop: the block is shown above its top cell, and
                    // the loss test at the end of paint sees canDrop false and ends the game.
                    canDrop = false;
                    g.drawImage(activeBlock.image, cursorX + this.leftMargin, cells[maxRow][cursorX / cellWidth].y - cellHeight, Graphics.TOP | Graphics.LEFT);

                }
            }

            // Play the burst animation for cleared cells
            if (Animator.clearing) {

                // Each dead cell shows the burst sprite of its type, drawn with its reference
                // pixel at the cell's x and half a cell above its y.
                for (int row = 0; row <= maxRow; row++) {
                    for (int col = 0; col < columns; col++) {

                        try {
                            if (cells[row][col] != null) {

                                if (!cells[row][col].alive) {

                                    sprites[cells[row][col].type].setRefPixelPosition(cells[row][col].x,
                                            cells[row][col].y - cellHeight / 2);

                                    sprites[cells[row][col].type].setFrame(animFrame);
                                    sprites[cells[row][col].type].paint(g);

                                }
                            }

                            // The pending sound plays once per clear: the player is stopped, set
                            // to one loop and started again, and the flag is cleared so later
                            // slots skip it.
                            if (soundPending && Settings.soundOn) {
                                if (music.player != null) {
                                    try {
                                        music.player.stop();
                                    } catch (Exception ex) {
                                        System.out.println("stop ex==> " + ex);
                                    }
                                }
                                try {
                                    if (music.player != null) {
                                        music.player.stop();
                                        music.player.setLoopCount(1);
                                        music.player.start();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("play ex ==> " + ex);
                                }
                                soundPending = false;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.out.println("Error");
                        }
                    }
                }

                // One frame per paint: frames 0 to animFrames - 1 are shown, then the clear ends
                // and clearPending lets the next step remove the dead cells.
                if (animFrame < animFrames - 1) {
                    animFrame++;
                } else {
                    Animator.clearing = false;
                    animFrame = 0;
                    clearPending = true;

                }
            }

            // Remove cleared cells once the animation has finished
            if (!Animator.clearing && clearPending) {
                for (int row = 0; row <= maxRow; row++) {
                    for (int col = 0; col < columns; col++) {
                        if (cells[row][col] != null) {
                            if (!cells[row][col].alive) {
                                cells[row][col] = null;
                            }
                        }
                    }
                }

            }

            drawCells(g);
            // Runs maxRow - 2 settle passes, five with maxRow 7, so cells above a removed run can
            // fall several rows in one frame; clearPending is then dropped so the rise resumes.
            if (!Animator.clearing) {
                for (int row = 0; row < maxRow - 2; row++) {
                    settleColumns();
                }
                clearPending = false;
            }

            //-----------------Show the score and Level--------------------------------
            g.setColor(0xffffff);
            g.drawString(Texts.scoreLabel + ": " + score, 0, AdManager.getTopHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawString(Texts.targetLabel + ": " + targetScore, getWidth() - Texts.targetLabel.length() - 10, AdManager.getTopHeight(), Graphics.TOP | Graphics.RIGHT);

            // Seconds below 10 get a leading 0, so 1 minute 5 seconds shows as 00:01:05; minutes
            // take one digit after a fixed 0.
            if (seconds >= 10) {

                g.drawString("00:0" + minutes + ":" + seconds, getWidth() / 2 - cellWidth / 2, AdManager.getTopHeight() + 10, Graphics.TOP | Graphics.LEFT);
            } else {

                g.drawString("00:0" + minutes + ":" + 0 + seconds, getWidth() / 2 - cellWidth / 2, AdManager.getTopHeight() + 10,
                        Graphics.TOP | Graphics.LEFT);
            }

            //----------------Draw the clearing effects----------------------------------------
            if (Animator.clearing) {
                if (running) {

                    effects.draw(g);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

// ========Calculate time=========    
        g.drawImage(Images.footer, leftMargin, getHeight() - bottomMargin, Graphics.TOP | Graphics.LEFT);

        // The clock counts down one second every 1000 / timerPeriod = 10 ticks and stops at 0:00.
        // For example, 2:00 becomes 1:59. It stands while the pause menu is open.
        if (tick % (1000 / timerPeriod) == 0) {
            if (running && !menuOpen) {
                elapsedSeconds++;
                if (minutes >= 0 && !(minutes == 0 && seconds == 0)) {
                    if (seconds == 0) {
                        seconds = 59;
                        minutes--;
                    } else {
                        seconds--;
                    }
                }
            }
        }
// =========================Handling Game condition========================
        if (score >= targetScore) {
            scoreReached = true;
        }

        timeLeft = minutes * 60 + seconds;

        // Running out of time only loses below the target, so reaching it at 0:00 still wins.
        if (timeLeft == 0 && targetScore > score) {
            timeUp = true;

        }

        // First win screen; a right soft key press sets showingResult, which swaps it for the
        // result screen below.
        if (scoreReached && !showingResult) {
            drawMessage(g, Texts.levelComplete, Texts.levelLabel + ": " + level);
            drawCornerImages(g, Images.softKeyWonLeft, Images.softKeyEndRight);
            levelWon = true;
            running = false;

        }

        if (scoreReached && showingResult) {
            drawMessage(g, Texts.resultTitle, Texts.resultMessage);
            drawCornerImages(g, Images.softKeyResultLeft, Images.softKeyResultRight);
        }

        if (timeUp) {
            drawMessage(g, Texts.gameOver, "");
            drawCornerImages(g, Images.softKeyLostLeft, Images.softKeyEndRight);
            running = false;
        }

        g.setColor(0, 255, 255);
        // While playing only the top ad area is drawn; the pause menu below draws both.
        if (running && (!menuOpen)) {
            g.drawImage(Images.softKeyPlayRight, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
            g.drawImage(Images.softKeyPlayLeft, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
            AdManager.setBounds(getWidth(), getHeight(), 2, getHeight() - 2);
            AdManager.setBorderColor(0xb5a642);
            AdManager.drawTop(g);
            g.setClip(0, 0, getWidth(), getHeight());
        }

        // ==================Show the menu Screen==========================
        if (running && menuOpen) {
            g.drawImage(Images.overlay, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(Images.panel, getWidth() / 2, getHeight() / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
            AdManager.setBounds(getWidth(), getHeight(), 2, getHeight());
            AdManager.setBorderColor(0xb5a642);
            AdManager.drawTop(g);
            AdManager.drawBottom(g);
            if (Settings.soundOn) {
                int iconCount = 3;
                // Integer division binds first, so startX is ((width - 60) / iconWidth) * 3 + 10;
                // for example, a width of 240 and an icon width of 40 give 4 * 3 + 10 = 22, and
                // icon m is drawn at 22 + 40 * m + 10.
                int startX = (getWidth() - 60) / Images.menuIcons[0].getWidth() * iconCount + 10;
                for (int m = 0; m < iconCount; m++) {
                    // With sound on, slot 1 shows menuIcons[3] instead of menuIcons[1]; the cursor
                    // marks the slot equal to menuIndex, and -1 or 3 mark no icon because those
                    // select ads.
                    if (m == 1) {
                        g.drawImage(Images.menuIcons[3], startX + Images.menuIcons[3].getWidth() * m + 10, (getHeight() / 2) - Images.menuIcons[3].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                    } else {
                        g.drawImage(Images.menuIcons[m], startX + Images.menuIcons[0].getWidth() * m + 10, (getHeight() / 2) - Images.menuIcons[0].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                    }
                    if (m == menuIndex) {
                        g.drawImage(Images.menuCursor, startX + Images.menuIcons[0].getWidth() * m + 10, (getHeight() / 2) - Images.menuIcons[0].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                    }
                }
            } else {
                int iconCount = 3;
                int startX = (getWidth() - 60) / Images.menuIcons[0].getWidth() * iconCount + 10;
                for (int m = 0; m < iconCount; m++) {
                    g.drawImage(Images.menuIcons[m], startX + Images.menuIcons[0].getWidth() * m + 10, (getHeight() / 2) - Images.menuIcons[0].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    if (m == menuIndex) {
                        g.drawImage(Images.menuCursor, startX + Images.menuIcons[0].getWidth() * m + 10, (getHeight() / 2) - Images.menuIcons[0].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                    }
                }

            }

        }
        // Loss by overflow: a cell in the top row that has risen within one cell of topMargin, or
        // a failed drop, ends the game unless a clear is playing or the result screen is up.
        for (int i = 0; i < columns; i++) {

            if (cells[maxRow][i] != null && (cells[maxRow][i].y < topMargin + cellHeight || !canDrop)) {

                if (!Animator.clearing && !showingResult) {
                    drawMessage(g, Texts.gameOver, "");
                    drawCornerImages(g, Images.softKeyLostLeft, Images.softKeyEndRight);
                    running = false;

                }

            }
        }
    }

    protected final void sizeChanged(int width, int height) {
        sizeChanging = false;
    }

    /**
     * Dims the screen with the overlay, draws the centred panel, and writes the title one
     * large-font height above the centre and the message at the centre, both centred by Texts.font
     * width; it leaves the colour white for later drawing.
     */
    private void drawMessage(Graphics g, String title, String message) {

        g.drawImage(Images.overlay, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(Images.panel, getWidth() / 2, getHeight() / 2,
                Graphics.VCENTER | Graphics.HCENTER);

        g.setColor(0);
        g.drawString(title, getWidth() / 2 - Texts.font.stringWidth(title) / 2, getHeight() / 2 - Texts.largeFont.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString(message, getWidth() / 2 - Texts.font.stringWidth(message) / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xff0000);
        g.setColor(0xffffff);
    }

    /**
     * Draws soft-key labels in the bottom corners, skips any null image, and sets Texts.font again
     * afterwards.
     */
    private void drawCornerImages(Graphics g, Image leftImg, Image rightImg) {

        if (leftImg == null && rightImg == null) {
            return;
        }

        if (leftImg != null) {
            g.drawImage(leftImg, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        }
        if (rightImg != null) {
            g.drawImage(rightImg, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
        }
        g.setFont(Texts.font);

    }

    // ================= INPUT HANDLING =================
    protected final void keyPressed(int keyCode) {

        // route key events to movement, drop, menu, and ad interactions

        switch (keyCode) {

            // KEY_NUM4 and -3 move the cursor left during play, or step the pause menu selection
            // left.
            case Canvas.KEY_NUM4:
            case -3: {
                if ((!menuOpen) && (!showingResult)) {

                    if (running && (!dropping)) {

                        // Moving left past 0 wraps to the last of the columns, whatever the width.
                        cursorX -= cellWidth;
                        if (cursorX < 0) {
                            cursorX = (columns - 1) * cellWidth;
                        }

                    }
                } else if (menuOpen) {
                    if (!showingResult) {
                        System.out.println("............." + menuIndex);
                        // Stepping left from -1 gives -2, which wraps to 3; the ad at the selected
                        // end is marked and the other is unmarked.
                        menuIndex--;
                        if (menuIndex < -1) {
                            menuIndex = 3;
                        }
                        if (menuIndex == 3) {
                            AdManager.setTopSelected(false);
                            AdManager.setBottomSelected(true);
                        } else if (menuIndex == -1) {
                            AdManager.setTopSelected(true);
                            AdManager.setBottomSelected(false);
                        } else {
                            AdManager.setTopSelected(false);
                            AdManager.setBottomSelected(false);
                        }

                    }
                }
                break;
            }
            case Canvas.KEY_NUM6:
            case -4: {
                if ((!menuOpen) && (!showingResult)) {

                    if (running && (!dropping)) {
                        cursorX += cellWidth;
                        // Moving right past the last of the columns wraps to 0.
                        if (cursorX >= columns * cellWidth) {
                            cursorX = 0;
                        }
                    }

                } else if (menuOpen) {
                    if (!showingResult) {
                        // Stepping right from 3 wraps to -1.
                        menuIndex++;

                        if (menuIndex > 3) {
                            menuIndex = -1;
                        }
                        if (menuIndex == 3) {
                            AdManager.setTopSelected(false);
                            AdManager.setBottomSelected(true);
                        } else if (menuIndex == -1) {
                            AdManager.setTopSelected(true);
                            AdManager.setBottomSelected(false);
                        } else {
                            AdManager.setTopSelected(false);
                            AdManager.setBottomSelected(false);
                        }

                    }
                }
                break;
            }
            case Canvas.KEY_NUM8:
            case -2: {
                if ((!menuOpen) && (!showingResult)) {
                    if ((running) && (!Animator.clearing)) {
                        // Only starts the drop; paint moves the block and ends dropping when it
                        // lands, and left and right are ignored until then.
                        dropping = true;

                    }
                }
                break;
            }

            // While playing, -7 toggles the pause menu and stops or restarts the timer. After a
            // win, the first press opens the result screen and a second press starts the next
            // level, which saves its unlock, and then returns to the menu screen; after a loss it
            // only returns to the menu screen.
            case -7:
                if (running && !menuOpen) {
                    stopTimer();
                    menuOpen = true;

                } else if (running) {
                    startTimer();
                    menuOpen = false;
                }

                if (!running && levelWon && !menuOpen) {
                    showingResult = true;

                    menuOpen = true;
                } else if (!running) {
                    if (levelWon) {
                        startLevel(level + 1, score);
                    }
                    returnToMenu();
                }

                System.out.println("InRight Soft Key" + menuOpen);
                break;

            // -6 opens the top ad while playing. Once the game has stopped it opens the result
            // menu from the result screen, goes to the next level after a win, or otherwise
            // replays the same level, setting replaying so startLevel restores that level's
            // starting score.
            case -6:

                if (running && !menuOpen) {
                    AdManager.openTop();
                    AdManager.setTopSelected(false);
                    AdManager.setBottomSelected(false);
                } else if (!running && showingResult) {
                    menu.show(score);
                    System.out.println("InLeftSoftKey");
                } else if (!running && levelWon) {
                    startLevel(level + 1, score);
                } else if (!running || timeUp) {

                    replaying = true;
                    System.out.println("Replay  " + replaying);

                    startLevel(level, score);

                }
                break;

            // Fire acts only in the pause menu, and not while settled is set or the result screen
            // is up. Index 0 resumes, 1 flips the sound setting, saves it and resumes, 2 leaves
            // for the menu screen, and -1 or 3 open the top or bottom ad; the selection ends on 0
            // in each case.
            case Canvas.KEY_NUM5:
            case -5:

                if (menuOpen) {
                    if (!settled) {
                        if (!showingResult) {
                            if (menuIndex == -1) {
                                AdManager.openTop();
                                AdManager.setTopSelected(false);
                                AdManager.setBottomSelected(false);
                                menuIndex = 0;
                            } else if (menuIndex == 0) {
                                startTimer();
                                menuOpen = false;

                            } else if (menuIndex == 1) {
                                try {
                                    if (Settings.soundOn) {

                                        settings.setSoundOn(false);
                                        music.stop();

                                    } else {

                                        settings.setSoundOn(true);
                                        music.play();

                                    }
                                    settings.save();
                                    menuOpen = false;
                                    startTimer();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                menuIndex = 0;
                            } else if (menuIndex == 2) {

                                returnToMenu();
                                menuIndex = 0;

                            } else if (menuIndex == 3) {

                                AdManager.openBottom();
                                AdManager.setBottomSelected(false);
                                AdManager.setTopSelected(false);

                                menuIndex = 0;
                            }
                        }

                    }
                }
                break;
        }
        // Every key, handled or not, triggers a repaint, which also runs a game step.
        repaint();
    }

    /**
     * Game state is left untouched, so the board stays as it was until the next startLevel or
     * reset.
     */
    private void returnToMenu() {
        System.gc();
        System.out.println("Inmainmenu");
        midlet.menuScreen.show();
        music.stop();

    }

    /**
     * Held keys repeat the same action, so holding left or right keeps the cursor moving.
     */
    protected final void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    /**
     * Ticks start 100 ms after scheduling and repeat every timerPeriod ms; a call while a timer
     * exists does nothing, so resuming cannot stack a second task.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            TickTask task = new TickTask(this, this);
            timer.schedule(task, 100, timerPeriod);
        }
    }

    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Ticking stops while the canvas is hidden and showNotify restarts it; the restart also
     * happens with the pause menu open, where paint keeps the clock and the rise halted by
     * checking menuOpen.
     */
    protected final void hideNotify() {
        stopTimer();
        super.hideNotify();
    }

    protected final void showNotify() {
        startTimer();
        super.showNotify();
    }

    private int adCounter = 0;

    /**
     * New ads are requested when the count reaches 300, 600 and so on, and the repaint then runs
     * the next game step.
     */
    public final void onTimerTick() {

        adCounter++;
        if (adCounter > 40) {

            if ((adCounter % 300) == 0) {
                System.out.println("---In GameCanvas Requesting for updated Ads----");
                AdManager.requestAds();
            }
        }
        repaint();
    }

    // tick access for the timer task
    static int getTick(GameScreen screen) {
        return screen.tick;
    }

    static void setTick(GameScreen screen, int tick) {
        screen.tick = tick;
    }

}
