package app;

import javax.microedition.lcdui.Image;

/**
 * One block: its screen position, its type (the colour, which matches) and its kind.
 */
public final class Cell {

    protected int x;
    protected int y;
    protected int type;
    protected int kind;
    protected boolean alive = true;
    protected Image image;

    public Cell(GameScreen screen, int type, int kind, int x, int y) {
        this.type = type;
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.image = Images.blocks[type];
    }
}
