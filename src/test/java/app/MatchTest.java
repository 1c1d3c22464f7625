/*
 * Plays level 1 in the headless phone and checks how landed blocks form groups: three or more
 * alike that touch score 100 each, then burst and are removed over later steps, while pairs and
 * groups no block landed on stay. Each test first recolours the four starting rows so nothing
 * matches, then builds the group it needs.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchTest {

    private GameScreen screen;
    private int type;

    /**
     * Starts level 1 with its four rows in two colours that differ from the block waiting to
     * drop, laid so that no two alike touch.
     */
    private void startWithoutGroups() throws Exception {

        screen = Phone.play(1);
        type = ((Cell) Phone.field(screen, "activeBlock")).type;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < GameScreen.columns; col++) {
                // With block type 1, cells alternate between (1 + 1 + 0) % 4 = 2 and (1 + 1 + 1) %
                // 4 = 3 as row + col changes parity, so neighbours always differ and none equals
                // the block.
                screen.cells[row][col].type = (type + 1 + (row + col) % 2) % 4;
            }
        }
    }

    private void put(int row, int col, int cellType) {
        Cell below = screen.cells[row - 1][col];
        // The cell under the given row must exist; the new cell goes 30 pixels above it, the
        // grid's cell pitch.
        screen.cells[row][col] = new Cell(screen, cellType, 0, below.x, below.y - 30);
    }

    @Test
    public void dropJoiningTwoOfItsColourBurstsThreeAndScores300() throws Exception {

        startWithoutGroups();
        screen.cells[3][0].type = type;
        screen.cells[2][0].type = type;
        int score = GameScreen.score;
        Phone.drop(screen);
        // The block lands at row 4 of column 0 on two of its colour, rows 3 and 2: three cells
        // times 100.
        assertEquals(score + 300, GameScreen.score);
        assertTrue(Animator.clearing);
        assertFalse(screen.cells[2][0].alive);
        for (int i = 0; i < 6; i++) {
            Phone.step(screen);
        }
        // Six steps remove the dead cells; nothing stood above them, so rows 2 to 4 stay empty and
        // the score is unchanged.
        assertNull(screen.cells[2][0]);
        assertNull(screen.cells[4][0]);
        assertEquals(score + 300, GameScreen.score);
    }

    @Test
    public void groupReachingTheTopRowBurstsAndIsRemoved() throws Exception {

        startWithoutGroups();
        put(4, 0, (type + 3) % 4);
        put(5, 0, type);
        put(6, 0, type);
        int score = GameScreen.score;
        // The block lands at maxRow above two of its colour, and a clear there must not end the
        // game.
        Phone.drop(screen);
        assertEquals(score + 300, GameScreen.score);
        for (int i = 0; i < 6; i++) {
            Phone.step(screen);
        }
        assertNull(screen.cells[GameScreen.maxRow][0]);
        assertNull(screen.cells[5][0]);
        assertTrue(GameScreen.running);
    }

    @Test
    public void dropJoiningOneOfItsColourStays() throws Exception {

        startWithoutGroups();
        screen.cells[3][0].type = type;
        int score = GameScreen.score;
        Phone.drop(screen);
        Phone.step(screen);
        assertEquals(score, GameScreen.score);
        assertTrue(screen.cells[4][0].alive);
        assertTrue(screen.cells[3][0].alive);
    }

    @Test
    public void cellSettlingIntoAGroupClearsToo() throws Exception {

        startWithoutGroups();
        int other = (type + 3) % 4;
        screen.cells[2][1].type = other;
        screen.cells[3][1].type = other;
        put(4, 1, type);
        put(4, 2, type);
        put(5, 1, other);
        Cell falling = screen.cells[5][1];
        int score = GameScreen.score;
        Phone.drop(screen);
        assertEquals(score + 300, GameScreen.score);
        // The block lands at row 4 of column 0 beside two of its colour in row 4; their removal
        // lets the cell at row 5 of column 1 fall onto rows 2 and 3 of its colour, a second group
        // of three.
        for (int i = 0; i < 12; i++) {
            Phone.step(screen);
        }
        // The cell from row 5 fell onto two of its colour and burst with them.
        assertEquals(score + 600, GameScreen.score);
        assertFalse(falling.alive);
        assertNull(screen.cells[2][1]);
    }

    @Test
    public void groupThatNoBlockLandedOnStays() throws Exception {

        startWithoutGroups();
        screen.cells[0][1].type = screen.cells[0][0].type;
        screen.cells[1][0].type = screen.cells[0][0].type;
        int score = GameScreen.score;
        // With no drop, the ready-made group of three in the corner neither scores nor dies,
        // because only a landing cell starts a match.
        for (int i = 0; i < 5; i++) {
            Phone.step(screen);
        }
        assertEquals(score, GameScreen.score);
        assertTrue(screen.cells[0][0].alive);
    }
}
