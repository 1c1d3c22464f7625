/*
 * Stand-in for the ad service, not the service itself: it draws plain banners where the game
 * puts its ads, marks the selected one, and records and prints the opens and refreshes the game
 * asks for. It makes no network call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AdManager {

    private static final int TOP_HEIGHT = 28;
    private static boolean topSelected;
    private static boolean bottomSelected;
    private static int width = 240;
    private static int margin = 2;
    private static int bottom = 320;
    private static int borderColor;
    private static String lastRequest = "Ad";

    public static void setTopSelected(boolean selected) {
        topSelected = selected;
    }

    public static void setBottomSelected(boolean selected) {
        bottomSelected = selected;
    }

    public static void openTop() {
        request("top ad opened");
    }

    public static void openBottom() {
        request("bottom ad opened");
    }

    public static void requestAds() {
        request("ads refreshed");
    }

    public static int getTopHeight() {
        return TOP_HEIGHT;
    }

    /** The screen's width and height, the banners' side margin and the bottom banner's lower edge. */
    public static void setBounds(int screenWidth, int screenHeight, int sideMargin, int bottomEdge) {
        width = screenWidth;
        margin = sideMargin;
        bottom = Math.min(bottomEdge, screenHeight);
    }

    public static void setBorderColor(int color) {
        borderColor = color;
    }

    public static void drawTop(Graphics g) {
        draw(g, 0, topSelected);
    }

    public static void drawBottom(Graphics g) {
        draw(g, bottom - TOP_HEIGHT, bottomSelected);
    }

    private static void request(String what) {
        lastRequest = "Ad: " + what;
        System.out.println("AdManager stand-in: " + what);
    }

    private static void draw(Graphics g, int y, boolean selected) {
        g.setColor(selected ? 0xffffff : 0x404040);
        g.fillRect(margin, y, width - 2 * margin, TOP_HEIGHT);
        g.setColor(borderColor);
        g.drawRect(margin, y, width - 2 * margin - 1, TOP_HEIGHT - 1);
        g.setColor(selected ? 0x000000 : 0xffffff);
        g.drawString(lastRequest, width / 2, y + 4, Graphics.TOP | Graphics.HCENTER);
    }
}
