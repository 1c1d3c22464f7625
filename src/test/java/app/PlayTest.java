/*
 * Plays level 1 by key codes and checks the play rules: the cursor wraps over six columns at any
 * screen width, a block lands on top of its column, the pause menu freezes the clock and ignores
 * drops, and time running out ends the game. The tests press -3 left, -4 right, -2 drop, -5
 * select, and -6 and -7 as the soft keys.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

    @Test
    public void levelStartsWithFourRowsAndDropLandsOnTopOfItsColumnAfterWrap() throws Exception {

        GameScreen screen = Phone.play(1);
        for (int col = 0; col < GameScreen.columns; col++) {
            assertNotNull(screen.cells[3][col]);
            // No group to clear under the block.
            screen.cells[3][col].type = col % 2;
            screen.cells[2][col].type = 1 - col % 2;
        }
        // Left from the first column wraps to the sixth.
        Phone.press(screen, -3);
        Phone.drop(screen);
        Cell landed = screen.cells[4][5];
        assertNotNull(landed);
        // Column 5 sits at x 180, and the landed cell is one 30-pixel pitch above the top cell
        // below it.
        assertEquals(6 * 30, landed.x);
        assertEquals(screen.cells[3][5].y - 30, landed.y);

        // Right from the sixth column wraps to the first.
        Phone.press(screen, -4);
        Phone.drop(screen);
        assertNotNull(screen.cells[4][0]);

        // A wider screen keeps the six columns: the cursor wraps at the same ends.
        Phone.resize(320);
        Phone.press(screen, -3);
        // cursorX holds pixels, so 5 * 30 is the sixth column.
        assertEquals(5 * 30, Phone.field(screen, "cursorX"));
        Phone.press(screen, -4);
        assertEquals(0, Phone.field(screen, "cursorX"));
        Phone.resize(240);
    }

    @Test
    public void blockLandsInAColumnLeftWithOnlyItsBottomCellOrWithNone() throws Exception {

        GameScreen screen = Phone.play(1);
        for (int row = 0; row < 4; row++) {
            // Column 0 keeps only its bottom cell and column 1 is emptied, so the blocks must land
            // at row 1 and at row 0.
            screen.cells[row][1] = null;
            if (row > 0) {
                screen.cells[row][0] = null;
            }
        }
        Cell block = (Cell) Phone.field(screen, "activeBlock");
        Phone.drop(screen);
        assertSame(block, screen.cells[1][0]);

        Phone.press(screen, -4);
        block = (Cell) Phone.field(screen, "activeBlock");
        Phone.drop(screen);
        assertSame(block, screen.cells[0][1]);
    }

    @Test
    public void pauseMenuStopsTheClockAndIgnoresDropsUntilResumed() throws Exception {

        GameScreen screen = Phone.play(1);
        Phone.press(screen, -7);
        Phone.press(screen, -7);
        // The second press resumed; the third pauses again with a running timer stopped.
        Phone.press(screen, -7);
        int tick = GameScreen.getTick(screen);
        // Had pausing not stopped the timer, the tick would move during this sleep.
        Thread.sleep(300);
        assertEquals(tick, GameScreen.getTick(screen));
        Phone.press(screen, -2);
        Phone.step(screen);
        Phone.step(screen);
        assertNull(screen.cells[4][0]);

        // Select on the first icon resumes: the timer runs again.
        Phone.press(screen, -5);
        Thread.sleep(300);
        screen.stopTimer();
        assertTrue(GameScreen.getTick(screen) > tick);
        Phone.drop(screen);
        assertNotNull(screen.cells[4][0]);
    }

    @Test
    public void timeUpEndsInGameOverAndLeftSoftKeyReplays() throws Exception {

        GameScreen screen = Phone.play(1);
        // After 1100 steps level 1's time has not yet run out; by 1250 it has.
        for (int i = 0; i < 1100; i++) {
            Phone.step(screen);
        }
        assertTrue(GameScreen.running);
        for (int i = 0; i < 150; i++) {
            Phone.step(screen);
        }
        assertFalse(GameScreen.running);

        Phone.press(screen, -6);
        assertTrue(GameScreen.running);
        // Replaying after game over starts again from a zero score.
        assertEquals(0, GameScreen.score);
        screen.stopTimer();
    }
}
