/*
 * A fixed board position whose occupant LevelRunner rebuilds each tick; Walker.isFree treats the
 * position as blocked while a kind-2 walker occupies it.
 */
package app.mode;

public class Tile {
    private int tileX, tileY;
    private Walker occupant;

    public Tile(int x, int y) {
        tileX = x;
        tileY = y;
        this.occupant = null;
    }

    public int getX(){
        return tileX;
    }

    public int getY(){
        return tileY;
    }

    public Walker getOccupant() {
        return occupant;
    }

    public boolean isAt(int x, int y){
        return tileX == x && tileY == y;
    }
    public void setOccupant(Walker person){
        occupant = person;
    }
}
