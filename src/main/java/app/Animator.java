package app;

/**
 * Finds the group a landed cell joins and starts its clear. GameScreen plays the burst, removes
 * the dead cells and settles the columns.
 */
public final class Animator {

    public static boolean clearing = false;
    private GameScreen screen;

    public Animator(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Three or more live cells of type, joined to cells[row][col] up, down, left and right, die
     * and score 100 each. kind does not take part in the match.
     */
    public final void findMatches(int type, int kind, int row, int col) {

        boolean[][] group = new boolean[GameScreen.maxRow + 1][GameScreen.columns];
        int count = collect(type, row, col, group);
        if (count < 3) {
            return;
        }
        for (int r = 0; r <= GameScreen.maxRow; r++) {
            for (int c = 0; c < GameScreen.columns; c++) {
                if (group[r][c]) {
                    screen.cells[r][c].alive = false;
                }
            }
        }
        GameScreen.score += 100 * count;
        GameScreen.soundPending = true;
        clearing = true;
        screen.effects.show(100 * count, screen.cells[row][col].x, screen.cells[row][col].y);
    }

    private int collect(int type, int row, int col, boolean[][] group) {

        if (row < 0 || row > GameScreen.maxRow || col < 0 || col >= GameScreen.columns || group[row][col]) {
            return 0;
        }
        Cell cell = screen.cells[row][col];
        if (cell == null || !cell.alive || cell.type != type) {
            return 0;
        }
        group[row][col] = true;
        return 1 + collect(type, row + 1, col, group) + collect(type, row - 1, col, group)
                + collect(type, row, col + 1, group) + collect(type, row, col - 1, group);
    }
}
