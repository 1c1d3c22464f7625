/*
 * Checks that a fresh start makes the main menu current with level 1 as its only entry, since
 * nothing is stored yet.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GameMidletTest {

    @Test
    public void startShowsMainMenuWithOnlyLevelOne() throws Exception {

        GameMidlet midlet = Phone.start();
        assertSame(midlet.menuScreen, Phone.current());
        assertEquals(1, midlet.menuScreen.size());
        assertEquals("Level 1", midlet.menuScreen.getString(0));
    }
}
