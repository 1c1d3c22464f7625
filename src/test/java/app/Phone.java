package app;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/**
 * Runs the game in MicroEmulator's headless phone, once per test JVM, and plays it step by step:
 * the game's own timer is stopped and each step is one TickTask run and its paint.
 */
final class Phone {

    static GameMidlet midlet;

    static GameMidlet start() throws Exception {

        if (midlet == null) {
            Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
                    "--appclassloader", "system", "app.GameMidlet" });
            for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet
                    && current() != null); i++) {
                Thread.sleep(50);
            }
            midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Chooses the level in the main menu and leaves the four starting rows on the grid. */
    static GameScreen play(int level) throws Exception {

        MenuScreen menu = start().menuScreen;
        menu.show();
        menu.setSelectedIndex(level - 1, true);
        menu.commandAction(List.SELECT_COMMAND, menu);
        GameScreen screen = waitFor(midlet.gameScreen);
        screen.stopTimer();
        for (int i = 0; i < 5; i++) {
            step(screen);
        }
        for (int row = 4; row <= GameScreen.maxRow; row++) {
            for (int col = 0; col < GameScreen.columns; col++) {
                screen.cells[row][col] = null;
            }
        }
        return screen;
    }

    static <T extends Displayable> T waitFor(T displayable) throws Exception {

        for (int i = 0; i < 100 && !displayable.isShown(); i++) {
            Thread.sleep(20);
        }
        // showNotify restarts the game's timer once the screen is shown.
        Thread.sleep(100);
        return displayable;
    }

    static void step(GameScreen screen) {
        new TickTask(screen, screen).run();
        screen.serviceRepaints();
    }

    /** Drops the waiting block and plays until it has landed. */
    static void drop(GameScreen screen) throws Exception {
        press(screen, -2);
        for (int i = 0; i < 20 && (Boolean) field(screen, "dropping"); i++) {
            step(screen);
        }
    }

    /** Gives the screen another width, as the emulator window's display resize does. */
    static void resize(int width) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay())
                .setDisplayRectangle(new Rectangle(0, 0, width, 320));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    /** A private field of the play screen, such as the block waiting to drop. */
    static Object field(GameScreen screen, String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    static void press(GameScreen screen, int key) {
        screen.keyPressed(key);
        screen.serviceRepaints();
    }
}
