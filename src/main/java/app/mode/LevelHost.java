package app.mode;

/**
 * Callback interface for LevelRunner.
 * The host implements this to react to game events.
 */
public interface LevelHost {
    void onLevelLoaded(int levelNumber, int difficulty);
    void onTokenCollected(Pickup token);
    void onGameFinished();
    void onPlayerDied();
    void onLevelComplete(int levelNumber, int difficulty);
    /**
     * May return null. The runner then keeps its current board and retries nothing.
     */
    String readLevelMap(int levelNumber, int difficulty);
}
