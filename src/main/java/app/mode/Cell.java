/*
 * Holds a map symbol, a variant and a fixed tile position, all set once by Level.buildCells from
 * the grid; only the open flag changes later, starting false until setOpen is called.
 */
package app.mode;

/**
 * A door or exit cell on the map. The variant picks the door's angle; an open cell is drawn
 * with its open image.
 */
public class Cell {
    private char symbol;
    private int variant;
    private int x, y;
    private boolean open = false;

    public Cell(char symbol, int variant, int x, int y) {
        this.symbol = symbol;
        this.variant = variant;
        this.x = x;
        this.y = y;
    }

    public char getSymbol() {
        return symbol;
    }

    public int getVariant() {
        return variant;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Exact tile comparison, so callers can find the cell standing on a given tile.
     */
    public boolean isAt(int x, int y) {
        return this.x == x && this.y == y;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
