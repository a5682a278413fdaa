/*
 * Runs one game session across a series of boards: update is called once per tick, loads a board
 * through the host when none is present, and advances a PhaseTimer. Once the current phase has
 * expired it moves the player and kind-2 creatures, then in order it handles pickups, target-tile
 * delays, cell openness, collisions and level completion. Score, lives, difficulty and the bonus
 * timer are kept here and survive a board change, while walkers, cells and pickups belong to the
 * Level. The host gets callbacks for loading, pickups, deaths, completion and game end, and
 * supplies the map text. ARCADE plays difficulties 1 to 5 in turn with three lives; LEVEL plays
 * one difficulty with one life.
 */
package app.mode;

import java.util.Iterator;
import java.util.Vector;

/**
 * Runs levels for LEVEL mode and ARCADE mode.
 */
public class LevelRunner {
    
    public enum GameMode { ARCADE, LEVEL }
    
    private GameMode mode;
    private int levelNumber;
    private int difficulty;
    /**
     * Running total of every bonus awarded; getTotalBonus returns it.
     */
    private int score;
    private int lives;
    /**
     * Counts only ticks in which the player was allowed to move.
     */
    private int steps;
    private Level board;
    
    private char pendingMove;
    private char pendingMoveAlt;
    /**
     * Bonus in hundredths: a pickup is worth bonusTimer / 100, so 2098 is worth 20 and 1799 is
     * worth 17.
     */
    private int bonusTimer;
    private int lastBonus;
    
    private Vector<FloatingText> popups = new Vector<>();
    
    /**
     * Once set, update returns at once on every later call.
     */
    private boolean finished = false;
    /**
     * Set at the start of each load and cleared only after a map parses, so a null or bad map
     * leaves it true and update stops retrying.
     */
    private boolean loading = false;
    
    private PhaseTimer phase;
    
    private LevelHost host;
    
    // ===== Constructor =====
    public LevelRunner(LevelHost host, GameMode mode, int startLevel, int startDifficulty) {
        this.host = host;
        this.mode = mode;
        levelNumber = startLevel;
        score = 0;
        steps = 0;
        if (mode == GameMode.ARCADE) {
            lives = 3;
            difficulty = 1;
        } else {
            lives = 1;
            difficulty = startDifficulty;
        }
        resetPendingMoves();
        // Placeholder until a board loads; loadLevel replaces it with a fresh GET_READY timer.
        phase = new PhaseTimer(PhaseTimer.Phase.GET_READY);
    }
    
    // ===== Private helpers =====
    private void loadLevel() {
        loading = true;
        // A null map leaves board and phase unchanged and returns with loading still true.
        String map = host.readLevelMap(levelNumber, difficulty);
        if (map != null) {
            try {
                board = new Level(map);
            } catch (IllegalArgumentException x) {
                // A map that cannot be read is treated like a missing one: the level stays loading.
                board = null;
                return;
            }
            // Every new board restarts the 50-tick GET_READY wait and the bonus before the host is
            // told.
            phase = new PhaseTimer(PhaseTimer.Phase.GET_READY);
            bonusTimer = 2098;
            lastBonus = 0;
            host.onLevelLoaded(levelNumber, difficulty);
            loading = false;
        }
    }
    
    /**
     * Sets every cell with symbol 'E' open; the cell pass in update later recomputes openness from
     * creature positions.
     */
    private void openExits() {
        for (int i = 0; i < board.getCells().size(); i++) {
            Cell p = board.getCells().elementAt(i);
            if (p.getSymbol() == 'E') p.setOpen(true);
        }
    }
    
    // ===== Input =====
    public void setPendingMoves(char primary, char alt) {
        pendingMove = primary;
        pendingMoveAlt = alt;
    }
    
    // ===== Pickup management =====
    public void collectTokens() {
        // Deactivates each pickup and, for each one, grants the player its colour when it is type
        // 1, grants 'E' and opens the exits.
        for (int i = 0; i < board.getPickups().size(); i++) {
            Pickup p = board.getPickups().elementAt(i);
            p.setActive(0);
            if (p.getType() == 1) board.getPlayer().addSymbol(p.getColour());
            board.getPlayer().addSymbol('E');
            openExits();
        }
    }
    
    // ===== Lifecycle =====
    public void setDifficulty(int diff) {
        // Values outside 1 to 5 are ignored; otherwise the current level number is reloaded at the
        // new difficulty. The board must already be loaded, since the player is read from it.
        if (diff >= 1 && diff <= 5) {
            Walker player = board.getPlayer();
            resetPendingMoves();
            player.stop();
            difficulty = diff;
            loadLevel();
        }
    }
    
    public void resetPendingMoves() { pendingMove = ' '; pendingMoveAlt = ' '; }
    
    // ===== Game loop (update) =====
    public void update() {
        if (finished) return;
        
        // The first update after construction loads the board; the board is not used until the
        // next tick.
        if (board == null) {
            if (!loading) loadLevel();
            return;
        }
        
        // tick returns a phase only on the tick that ends it and null otherwise, so the DEAD and
        // LEVEL_COMPLETE branches below run once per timer.
        PhaseTimer.Phase newPhase = phase.tick();
        
        Walker player = board.getPlayer();
        // Stars counted before anything moves this tick. Recounted only when a type-0 token is
        // taken, so completion sees the post-pickup count.
        int startingStarCount = board.countStars();
        
        if (newPhase == PhaseTimer.Phase.DEAD) {
            resetPendingMoves();
            player.stop();
            // lives was already decremented when the DEAD timer started, so the game ends once the
            // death that used the last life finishes playing.
            if (lives <= 0) {
                finished = true;
                host.onGameFinished();
                return;
            }
            board.updateCreatures();
        }
        
        if (newPhase == PhaseTimer.Phase.LEVEL_COMPLETE) {
            difficulty++;
            // In ARCADE, finishing difficulty 2 loads difficulty 3 of the same level number, while
            // finishing difficulty 5 gives 6 and ends the game; LEVEL mode ends after its one
            // board.
            if (difficulty > 5 || mode == GameMode.LEVEL) {
                finished = true;
                host.onGameFinished();
                return;
            } else {
                loadLevel();
                // The old player is not moved onto the new board.
                return;
            }
        }
        
        if (phase.isExpired()) {
            // Example: levelNumber 1 drains 3 per tick. The timer never drops below 1000 (worth
            // 10) while stars remain, or 2000 (worth 20) once none do.
            int drain = 4 - levelNumber;
            bonusTimer -= drain;
            // Uses the star count from the start of the tick, so the higher floor applies from the
            // tick after the last star is taken.
            int floor = (startingStarCount > 0) ? 1000 : 2000;
            if (bonusTimer < floor) bonusTimer = floor;
        }
        
        if (phase.isExpired()) {
            steps++;
            // Tries the primary direction, then the alternate if the primary did not move, then
            // keeps going along the current facing.
            player.steer(pendingMove, board);
            if (!player.isMoving()) player.steer(pendingMoveAlt, board);
            if (!player.isMoving()) player.advance(board);
        }
        
        if (phase.isExpired()) {
            // Only kind-2 creatures steer in this method.
            for (Walker z : board.getCreatures()) {
                if (z.getKind() == 2)
                    z.chooseDirection(board, player);
            }
        }
        
        if (phase.isExpired()) {
            for (Pickup b : board.getPickups()) {
                b.tick();
            }
        }
        
        for (Iterator<FloatingText> it = popups.iterator(); it.hasNext(); ) {
            // A popup whose tick returns false is removed here through the iterator, which avoids
            // a concurrent modification.
            if (!it.next().tick()) it.remove();
        }
        
        // Pickups are matched by tile index alone, so one is taken as soon as the player's tile
        // changes at the half-tile point. Setting it inactive stops it being collected again on
        // the next tick.
        Pickup bauble = player.findTokenHere(board.getPickups());
        if (bauble != null && bauble.getActive() == 1) {
            host.onTokenCollected(bauble);
            bauble.setActive(0);
            
            if (bauble.getType() == 0) {
                // Example: bonusTimer 1799 gives 17, which is added to the score and shown at the
                // pickup.
                lastBonus = bonusTimer / 100;
                popups.add(new FloatingText("+" + lastBonus, bauble.getX(), bauble.getY()));
                score += lastBonus;
                startingStarCount = board.countStars();
                if (startingStarCount == 0) {
                    // The last star resets the bonus to 4098, worth 40. Any earlier star resets it
                    // to 2098.
                    bonusTimer = 4098;
                    player.addSymbol('E');
                    openExits();
                } else {
                    bonusTimer = 2098;
                }
            } else if (bauble.getType() == 1) {
                player.addSymbol(bauble.getColour());
            }
        }
        
        // Occupants are rebuilt from scratch each tick, so a walker that leaves a target no longer
        // blocks it.
        for (int i = 0; i < board.getTargets().size(); i++) {
            Tile trap = board.getTargets().elementAt(i);
            trap.setOccupant(null);
        }
        for (int i = 0; i < board.getCreatures().size(); i++) {
            Walker npc = board.getCreatures().elementAt(i);
            Tile trap = npc.findTileHere(board.getTargets());
            if (trap != null) {
                // The player loses its queued moves on its first aligned tick on a target, while
                // its delay is still -1.
                if (npc == player && npc.getDelay() == -1) resetPendingMoves();
                // tickDelay returns false once the delay has counted down to 0; the occupant is
                // then cleared, so the tile stops blocking other walkers.
                if (!npc.tickDelay()) npc = null;
                trap.setOccupant(npc);
            } else {
                // Off a target the delay goes back to -1, so the next target the walker reaches
                // starts a new delay.
                npc.clearDelay();
            }
        }
        
        // Only cells with a creature currently on them stay open.
        for (Cell cell : board.getCells()) cell.setOpen(false);
        for (Walker z : board.getCreatures()) {
            Cell cell = z.findCellHere(board.getCells());
            if (cell != null) cell.setOpen(true);
        }
        
        // Collisions are checked every tick but count only after the phase has expired, so contact
        // during GET_READY or during a DEAD or LEVEL_COMPLETE timer does no harm. The new DEAD
        // timer also stops a repeat death on the following ticks.
        Walker killer = player.findCollision(board.getCreatures());
        if (phase.isExpired() && killer != null) {
            System.out.println("You got ate by " + killer.getName());
            lives--;
            host.onPlayerDied();
            phase = new PhaseTimer(PhaseTimer.Phase.DEAD);
        }
        
        // Requires the player aligned on a tile that level.isEmpty accepts, and no stars left at
        // the start of the tick.
        if (phase.isExpired() && player.isAligned(board) && startingStarCount == 0) {
            System.out.println("Level Complete!");
            host.onLevelComplete(levelNumber, difficulty);
            resetPendingMoves();
            player.stop();
            // Example: the last star sets 4098; after 10 more ticks at level 1 the timer is 4068,
            // which adds 40.
            lastBonus = bonusTimer / 100;
            score += lastBonus;
            popups.add(new FloatingText("+" + lastBonus, player.getTileX(), player.getTileY()));
            // When this timer runs out 50 ticks later, the LEVEL_COMPLETE branch above advances
            // the difficulty.
            phase = new PhaseTimer(PhaseTimer.Phase.LEVEL_COMPLETE);
        }
        
    }
    
    // ===== Accessors =====
    public Vector<FloatingText> getScorePopups() { return popups; }
    public int getSteps() { return steps; }
    public char getPendingMove() { return pendingMove; }
    public Vector<Cell> getCells() { return board.getCells(); }
    public GameMode getMode() { return mode; }
    public Vector<Pickup> getTokens() { return board.getPickups(); }
    public int getDifficulty() { return difficulty; }
    public int getLives() { return lives; }
    public Walker getPlayer() { return board.getPlayer(); }
    public Level getBoard() { return board; }
    /**
     * Returns the worth of the current bonus, not the running total, which getTotalBonus returns.
     */
    public int getScore() { return bonusTimer / 100; }
    public int getLevelNumber() { return levelNumber; }
    public int getTotalBonus() { return score; }
    public Vector<Walker> getMonsters() { return board.getCreatures(); }
    public Vector<Tile> getTiles() { return board.getTargets(); }
    public PhaseTimer getPhase() { return phase; }
    
    /**
     * A door is locked while the player does not hold its symbol.
     */
    public boolean isLocked(Cell door) {
        // Locked while the player's allowed symbols do not include the door's symbol.
        return !getPlayer().hasSymbol(door.getSymbol());
    }
    
    public boolean isFinished() { return finished; }
    public boolean isLoading() { return loading; }
    
    /**
     * Replaces the primary move and clears the alternate, so only one direction is tried.
     */
    public void setPendingMove(char dir) { pendingMove = dir; pendingMoveAlt = ' '; }
}
