package app;

import javax.microedition.lcdui.Graphics;

/**
 * Shows the points of the running clear where its group was.
 */
public final class Effects {

    private int points;
    private int x;
    private int y;

    public Effects(GameScreen screen) {
    }

    public final void show(int points, int x, int y) {
        this.points = points;
        this.x = x;
        this.y = y;
    }

    public final void draw(Graphics g) {

        g.setFont(Texts.font);
        g.setColor(0xffffff);
        g.drawString("+" + points, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
