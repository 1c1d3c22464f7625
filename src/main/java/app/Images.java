/*
 * Holds the game's pictures in static fields that the other classes read directly, filled by one
 * call to load(). Each picture has a short resource name that the private load(String) turns into
 * a PNG path at the resource root, so "panel" becomes "/panel.png".
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Every picture of the game, loaded once by GameMidlet from the PNG resources.
 */
public final class Images {

    // Index i of blocks and bursts is cell type i. menuIcons are resume, sound off, main menu
    // and sound on.
    public static Image[] blocks = new Image[4];
    public static Image[] bursts = new Image[4];
    public static Image[] menuIcons = new Image[4];
    public static Image background;
    public static Image footer;
    public static Image overlay;
    public static Image panel;
    public static Image menuCursor;
    public static Image softKeyPlayLeft;
    public static Image softKeyPlayRight;
    public static Image softKeyWonLeft;
    public static Image softKeyLostLeft;
    public static Image softKeyEndRight;
    public static Image softKeyResultLeft;
    public static Image softKeyResultRight;

    public static void load() {

        // Each of the four passes fills the entry for one cell type in all three arrays, so the
        // loop bound must match the array sizes.
        for (int i = 0; i < 4; i++) {
            blocks[i] = load("block" + i);
            bursts[i] = load("burst" + i);
            menuIcons[i] = load("icon" + i);
        }
        background = load("background");
        footer = load("footer");
        overlay = load("overlay");
        panel = load("panel");
        menuCursor = load("cursor");
        softKeyPlayLeft = load("key_play_left");
        softKeyPlayRight = load("key_play_right");
        softKeyWonLeft = load("key_won_left");
        softKeyLostLeft = load("key_lost_left");
        softKeyEndRight = load("key_end_right");
        softKeyResultLeft = load("key_result_left");
        softKeyResultRight = load("key_result_right");
    }

    private static Image load(String name) {

        // A missing or unreadable resource is printed and gives null instead of stopping the load,
        // so the later pictures still load and the field for that one stays null.
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException ex) {
            System.out.println("image " + name + " ex ==> " + ex);
            return null;
        }
    }
}
