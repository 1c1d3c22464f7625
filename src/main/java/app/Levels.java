package app;

/**
 * The unlocked levels as last read by LevelStore; entry n - 1 is level n.
 */
public final class Levels {

    // 120 matches GameScreen's level arrays.
    public static boolean[] unlocked = new boolean[120];
}
