package app;

import javax.microedition.midlet.MIDlet;

/**
 * The start: loads the pictures, builds the main menu and the play screen, and shows the menu.
 */
public final class GameMidlet extends MIDlet {

    protected MenuScreen menuScreen;
    protected GameScreen gameScreen;

    protected void startApp() {

        // startApp runs again after pauseApp, and then the game goes on where it was.
        if (menuScreen == null) {
            // GameScreen reads the block size from Images at field initialization.
            Images.load();
            menuScreen = new MenuScreen(this);
            gameScreen = new GameScreen(this);
            menuScreen.show();
        }
    }

    protected void pauseApp() {
        // The play screen stops its own timer when it is hidden.
    }

    protected void destroyApp(boolean unconditional) {
        gameScreen.stopTimer();
    }
}
