/*
 * Shared fonts and labels that the screens read as static fields; levelLabel is also parsed back
 * by MenuScreen, and scoreLabel builds the result line "Score: n".
 */
package app;

import javax.microedition.lcdui.Font;

/**
 * The fonts and words the screens draw.
 */
public final class Texts {

    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static String scoreLabel = "Score";
    public static String targetLabel = "Target";
    public static String gameOver = "Game Over";
    public static String levelComplete = "Level Complete";
    public static String levelLabel = "Level";
    public static String resultTitle = "Result";
    public static String resultMessage = "Well done!";
}
