package app;

/**
 * The sound setting, kept in a record store.
 */
public final class Settings {

    private static final String STORE = "settings";
    public static boolean soundOn = true;

    public Settings(GameScreen screen) {

        // Sound is on until a setting is stored.
        byte[] data = LevelStore.read(STORE);
        soundOn = data == null || data[0] != 0;
    }

    public final void setSoundOn(boolean on) {
        soundOn = on;
    }

    public final void save() {
        LevelStore.write(STORE, new byte[] { (byte) (soundOn ? 1 : 0) }, true);
    }
}
