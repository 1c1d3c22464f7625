/*
 * A form that the play screen opens with the score, whose single Back command gives the display
 * back to that same GameScreen instance.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The result screen after a won level: the score reached, and Back to the play screen.
 */
public final class Menu extends Form implements CommandListener {

    private GameScreen screen;

    public Menu(GameScreen screen) {

        super(Texts.resultTitle);
        this.screen = screen;
        addCommand(new Command("Back", Command.BACK, 1));
        setCommandListener(this);
    }

    public final void show(int score) {

        // Clearing first means each opening holds one score line, not one more per visit.
        deleteAll();
        append(Texts.scoreLabel + ": " + score);
        Display.getDisplay(screen.midlet).setCurrent(this);
    }

    /**
     * Any command returns, whichever it is; ProgressTest finds the result overlay showing again
     * afterwards.
     */
    public void commandAction(Command command, Displayable displayable) {
        Display.getDisplay(screen.midlet).setCurrent(screen);
    }
}
