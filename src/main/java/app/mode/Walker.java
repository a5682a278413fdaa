/*
 * Moves a walker on a grid using a tile index plus a sub-tile offset, with 360 units per tile and
 * 60 units per move. Movement comes from steer (a given direction), advance (keep the current
 * facing) or chooseDirection (a scored, partly random choice that leans toward a target). A step
 * checks isFree only when the walker is aligned on its axis, and a perpendicular request made
 * off-centre keeps the current facing until the walker is aligned. allowedSymbols decides which
 * cells it may enter, and a positive delay, started by tickDelay on target tiles, blocks all
 * movement. The find methods report the walker, target tile, cell or pickup at its position.
 */
package app.mode;

import java.util.Vector;

public class Walker {
    /**
     * Offsets stay between -180 and 180; the tile index changes when the walker passes the
     * half-tile point.
     */
    private int tileX, tileY, offsetX, offsetY;
    private int speed, delay, kind;
    private String name, allowedSymbols;
    private char facing, symbol;
    private boolean moving = false;
    private int startX, startY;

    public Walker(String name, char symbol, int x, int y, int kind) {
        this.name = name;
        this.symbol = symbol;
        this.startX = x;
        this.startY = y;
        this.kind = kind;
        // Kind 2 starts with "M" plus its own symbol as allowed symbols; other kinds start with
        // none.
        this.allowedSymbols = kind == 2 ? "M" + symbol : "";
        // 360 / 60 means six move calls to cross one tile.
        this.speed = 60;
        reset();
    }

    public Walker findCollision(Vector<Walker> walkers) {
        int ix = tileX * 360 + offsetX;
        int iy = tileY * 360 + offsetY;
        int d = 0;
        // A hit needs an overlap of less than half a tile on both axes. Example: tile 2 at offset
        // 0 gives 720, and tile 3 at offset -240 gives 840; the gap of 120 is under 180, so they
        // collide.
        final int collision = 180;
        for (int i = 0; i < walkers.size(); i++) {
            Walker other = walkers.elementAt(i);
            if (other != this) {
                int dx = other.tileX * 360 + other.offsetX;
                int dy = other.tileY * 360 + other.offsetY;
                d = Math.abs(ix - dx);
                if (d < collision) {
                    d = Math.abs(iy - dy);
                    if (d < collision) {
                        return other;
                    }
                }
            }
        }
        return null;
    }

    // A tile is free if it is on the board, not a wall, this walker is not delayed,
    // no blocking cell is there and no kind-2 walker occupies a target tile there.
    private boolean isFree(Level level, int x, int y) {
        int i;
        // The board is taken as 25 by 25 tiles.
        if (x < 0 || y < 0 || x >= 25 || y >= 25) {
            return false;
        }
        char c = level.getCell(x, y);
        if (c == 'X') {
            return false;
        }
        // Any positive delay makes every tile unenterable, so a delayed walker cannot start a
        // move.
        if (delay > 0) {
            return false;
        }
        Vector<Cell> cells = level.getCells();
        for (i = 0; i < cells.size(); i++) {
            Cell cell = cells.elementAt(i);
            if (cell.isAt(x, y)) {
                if (!hasSymbol(cell.getSymbol())) {
                    return false;
                }
            }
        }

        Vector<Tile> targets = level.getTargets();
        for (i = 0; i < targets.size(); i++) {
            Tile hole = targets.elementAt(i);
            if (hole.isAt(x, y)) {
                if (hole.getOccupant() != null && hole.getOccupant().getKind() == 2) {
                    return false;
                }
            }
        }
        return true;
    }

    private void moveDown(Level level) {
        if(offsetX != 0){
            advance(level);
            return;
        }
        // Blocking is checked only when the offset is 0, so a move that has started always
        // finishes into the next tile.
        if (offsetY == 0 && !isFree(level, tileX, tileY+1)) {
            moving = false;
        } else {
            offsetY += speed;
            // Example: the offset goes 60, 120, 180, then 240, which exceeds 180 and becomes -120
            // with tileY + 1; it then goes -60 and 0.
            if (offsetY > 180) {
                offsetY -= 360;
                tileY++;
            }
            facing = 'd';
            moving = true;
        }
    }

    private void moveLeft(Level level) {
        if(offsetY != 0){
            advance(level);
            return;
        }
        if (offsetX == 0 && !isFree(level, tileX-1, tileY)) {
            moving = false;
        } else {
            offsetX -= speed;
            if (offsetX < -180) {
                offsetX += 360;
                tileX--;
            }
            facing = 'l';
            moving = true;
        }
    }

    private void moveRight(Level level) {
        if(offsetY != 0){
            advance(level);
            return;
        }
        if (offsetX == 0 && !isFree(level, tileX+1, tileY)) {
            moving = false;
        } else {
            offsetX += speed;
            if (offsetX > 180) {
                offsetX -= 360;
                tileX++;
            }
            facing = 'r';
            moving = true;
        }
    }

    private void moveUp(Level level) {
        if(offsetX != 0){
            advance(level);
            return;
        }
        if (offsetY == 0 && !isFree(level, tileX, tileY-1)) {
            moving = false;
        } else {
            offsetY -= speed;
            if (offsetY < -180) {
                offsetY += 360;
                tileY--;
            }
            moving = true;
            facing = 'u';
        }
    }

    /**
     * Matches only when the walker is exactly centred, unlike findCellHere and findTokenHere,
     * which compare tile indices alone.
     */
    public Tile findTileHere(Vector<Tile> tiles) {
        for (int i = 0; i < tiles.size(); i++) {
            Tile h = tiles.elementAt(i);
            if (h.isAt(tileX, tileY)) {
                if (offsetX == 0 && offsetY == 0) {
                    return h;
                }
            }
        }
        return null;
    }

    /**
     * On the first call (delay -1) it stops the walker and sets 100 ticks for kind 1 or 300 for
     * kind 2; other kinds keep -1 and are stopped on every call. Later calls count down and return
     * false once the delay reaches 0.
     */
    public boolean tickDelay() {
        if (delay == -1) {
            stop();
            if (kind == 1) {
                delay = 100;
            } else if (kind == 2) {
                delay = 300;
            } else {
                return true;
            }
            return true;
        }

        if (delay > 0) {
            delay--;
            return true;
        }
        return false;
    }

    /**
     * Example: tileX 3 and offsetX -120 give 3 - 0.333, which is about 2.667.
     */
    public float getX() {
        return tileX + (float)offsetX/360;
    }

    public float getY() {
        return tileY + (float)offsetY/360;
    }

    /**
     * Appends without checking for duplicates; hasSymbol only looks for presence.
     */
    public void addSymbol(char c) {
        allowedSymbols = allowedSymbols + c;
    }

    public char getFacing() {
        return facing;
    }

    public String getName() {
        return name;
    }

    public int getDelay() {
        return delay;
    }



    public int getKind() {
        return kind;
    }

    public int getTileX(){
        return tileX;
    }
    public int getTileY(){
        return tileY;
    }

    public boolean hasSymbol(char cellSymbol) {
        if (allowedSymbols.indexOf(cellSymbol) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Needs a centred position and a tile that level.isEmpty accepts.
     */
    public boolean isAligned(Level level) {
        return (offsetX == 0) && (offsetY == 0) && level.isEmpty(tileX, tileY);
    }

    public boolean isMoving() {
        return moving;
    }

    /**
     * A blank facing, as set by stop or reset, leaves the walker where it is.
     */
    public void advance(Level level) {
        if (facing == 'u') {
            moveUp(level);

        } else if (facing == 'd') {
            moveDown(level);

        } else if (facing == 'l') {
            moveLeft(level);

        } else if (facing == 'r') {
            moveRight(level);
        }
    }

    public void steer(char direction, Level level) {
        switch(direction){
            case 'u':
                moveUp(level);
                break;
            case 'd':
                moveDown(level);
                break;
            case 'r':
                moveRight(level);
                break;
            case 'l':
                moveLeft(level);
                break;
        }
    }

    /**
     * Scores the four directions: 100 if free, -50 for reversing the current facing, +10 if the
     * target lies that way, plus 0 to 24 at random. A free forward or side direction (100 to 134)
     * always beats a free reverse (50 to 84), which in turn beats any blocked one (at most 34). On
     * a tie the first index wins. Off-centre the walker just keeps its facing.
     */
    public void chooseDirection(Level level, Walker target) {
        if (offsetX == 0 && offsetY == 0) {
            int[] scores = new int[4];
            if (isFree(level, tileX, tileY-1)) {
                scores[0] = 100;
            }
            if (isFree(level, tileX, tileY+1)) {
                scores[1] = 100;
            }
            if (isFree(level, tileX-1, tileY)) {
                scores[2] = 100;
            }
            if (isFree(level, tileX+1, tileY)) {
                scores[3] = 100;
            }
            if (facing == 'd') {
                scores[0] -= 50;
            }
            if (facing == 'u') {
                scores[1] -= 50;
            }
            if (facing == 'r') {
                scores[2] -= 50;
            }
            if (facing == 'l') {
                scores[3] -= 50;
            }
            if (target.tileY < tileY) {
                scores[0] += 10;
            }
            if (target.tileY > tileY) {
                scores[1] += 10;
            }
            if (target.tileX < tileX) {
                scores[2] += 10;
            }
            if (target.tileX > tileX) {
                scores[3] += 10;
            }
            int bestScore = -1;
            int stick = -1;
            for (int i=0; i<4; i++) {
                // The compound assignment truncates the double, so each addition is an integer
                // from 0 to 24.
                scores[i] += Math.random() * 25;
                if (scores[i] > bestScore) {
                    bestScore = scores[i];
                    stick = i;
                }
            }
            switch (stick) {
                case 0:
                    moveUp(level);
                    break;
                case 1:
                    moveDown(level);
                    break;
                case 2:
                    moveLeft(level);
                    break;
                case 3:
                    moveRight(level);
                    break;
                default:
                    System.out.println("Error: can't move monster at " + tileX + "," + tileY);
                    break;
            }
        } else {
            advance(level);
        }
    }

    /**
     * Returns to the start tile with no facing and a fresh delay of -1.
     */
    public void reset() {
        tileX = startX;
        tileY = startY;
        offsetX = 0;
        offsetY = 0;
        facing = ' ';
        moving = false;
        delay = -1;
    }

    public void clearDelay() {
        delay = -1;
    }

    public void stop() {
        facing = ' ';
        moving = false;
    }

    public Cell findCellHere(Vector<Cell> cells) {
        Cell cell;
        for (int i = 0; i < cells.size(); i++) {
            cell = cells.elementAt(i);
            if (cell.isAt(tileX, tileY)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Returns the first pickup on this tile index whether or not it is active; the caller checks
     * activity.
     */
    public Pickup findTokenHere(Vector<Pickup> pickups) {
        Pickup pickup;
        for (int i = 0; i < pickups.size(); i++) {

            pickup = pickups.elementAt(i);
            if (pickup.isAt(tileX, tileY)) {
                return pickup;
            }
        }
        return null;
    }

    public char getSymbol() {
        return symbol;
    }

}
