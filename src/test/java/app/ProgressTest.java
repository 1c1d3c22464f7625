/*
 * Checks what winning level 1 leads to: the next level unlocked, stored and started from the main
 * menu, a bonus and a higher target on each win, and the result form reached from the end overlay.
 * Each test wins by setting score to targetScore and taking one step.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class ProgressTest {

    /** Reaching the target score ends level 1 as won; the right soft key opens the result overlay. */
    private GameScreen winLevelOne() throws Exception {

        GameScreen screen = Phone.play(1);
        GameScreen.score = GameScreen.targetScore;
        Phone.step(screen);
        assertFalse(GameScreen.running);
        Phone.press(screen, -7);
        return screen;
    }

    @Test
    public void winningUnlocksTheNextLevelWhichTheMainMenuStarts() throws Exception {

        GameScreen screen = winLevelOne();
        // A second right soft key from the overlay goes to the main menu, which now has two
        // entries.
        Phone.press(screen, -7);
        GameMidlet midlet = Phone.midlet;
        assertSame(midlet.menuScreen, Phone.current());
        assertEquals(2, midlet.menuScreen.size());
        assertEquals("Level 2", midlet.menuScreen.getString(1));

        // Emptying the array before load proves the unlock came from the record store.
        Levels.unlocked = new boolean[120];
        midlet.menuScreen.levelStore.load();
        assertTrue(Levels.unlocked[1]);
        assertFalse(Levels.unlocked[2]);

        Phone.play(2);
        assertSame(screen, Phone.current());
        assertEquals(2, Phone.field(screen, "level"));
        assertTrue(GameScreen.running);
    }

    /**
     * Level 1 is won 28 times, so only level 2 opens: riseDelay drops by one a win, from 30 to its
     * floor of 3.
     */
    @Test
    public void eachWinAddsTwiceTheTimeLeftAsBonusAndRaisesTheTargetPastTheScore() throws Exception {

        for (int win = 0; win < 28; win++) {
            GameScreen screen = Phone.play(1);
            GameScreen.score = GameScreen.targetScore;
            Phone.step(screen);
            int timeLeft = (Integer) Phone.field(screen, "timeLeft");
            int score = GameScreen.score;
            Phone.press(screen, -6);
            screen.stopTimer();
            // Each win adds twice timeLeft plus 100; with timeLeft 40, a score of 500 becomes 500
            // + 80 + 100 = 680.
            assertEquals(score + 2 * timeLeft + 50 * 2, GameScreen.score);
            assertTrue(GameScreen.targetScore > GameScreen.score);
        }
    }

    @Test
    public void resultScreenShowsTheScoreAndBackReturnsToTheOverlay() throws Exception {

        GameScreen screen = winLevelOne();
        // The left soft key on the overlay opens the result form, which the test waits for as the
        // current screen.
        Phone.press(screen, -6);
        Menu result = Phone.waitFor((Menu) Phone.current());
        assertEquals(Texts.resultTitle, result.getTitle());
        assertEquals("Score: " + GameScreen.score, ((StringItem) result.get(0)).getText());

        // A null command still goes back, since commandAction ignores which command came.
        result.commandAction(null, result);
        Phone.waitFor(screen);
        assertTrue((Boolean) Phone.field(screen, "showingResult"));
    }
}
