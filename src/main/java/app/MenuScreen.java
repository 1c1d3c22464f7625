/*
 * Lists one entry per unlocked level, rebuilt from the record store on every show, and starts the
 * chosen level on the play screen. The level number is parsed back from the entry text, so the
 * label format in show and the parsing in commandAction must stay in step.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The main menu: one entry per unlocked level, and Exit.
 */
public final class MenuScreen extends List implements CommandListener {

    protected LevelStore levelStore = new LevelStore();
    private GameMidlet midlet;
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);

    public MenuScreen(GameMidlet midlet) {

        super("Main menu", List.IMPLICIT);
        this.midlet = midlet;
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public final void show() {

        // Reloading here picks up levels unlocked since the last show.
        levelStore.load();
        deleteAll();
        for (int index = 0; index < Levels.unlocked.length; index++) {
            if (Levels.unlocked[index]) {
                append(Texts.levelLabel + " " + (index + 1), null);
            }
        }
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable) {

        if (command == exitCommand) {
            // destroyApp stops the play screen's timer before the MIDlet ends.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        } else if (command == List.SELECT_COMMAND) {
            // Entries read "Level n".
            String entry = getString(getSelectedIndex());
            // Skips the label and its space, so "Level 12" gives 12; only unlocked levels are
            // listed, so the list index can't stand for the level.
            int level = Integer.parseInt(entry.substring(Texts.levelLabel.length() + 1));
            midlet.gameScreen.startLevel(level, GameScreen.score);
            Display.getDisplay(midlet).setCurrent(midlet.gameScreen);
        }
    }
}
