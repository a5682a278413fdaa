package app.mode;

/**
 * A door or exit cell on the map. The variant picks the door's angle; an active cell is drawn
 * open.
 */
public class Cell {
    private char symbol;
    private int variant;
    private int x, y;
    private boolean edible = false;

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

    public boolean isAt(int x, int y) {
        return this.x == x && this.y == y;
    }

    public void setEdible(boolean edible) {
        this.edible = edible;
    }

    public boolean isActive() {
        return edible;
    }
}
