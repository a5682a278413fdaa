/*
 * Drives LevelRunner through small hand-made maps tick by tick and checks the results through a
 * Host that counts its callbacks. It then loads every shipped map file and checks that each one
 * can be finished. The tests build their maps from rows of text. reach is a breadth-first search
 * over the grid, which the map check runs again with different sets of passable cell symbols.
 */
package app.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melmerel.monstermaze.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The rules of play: doors and keys, traps, collisions, the bonus, completion; and every map. */
public class GameRulesTest {

    private static class Host implements LevelHost {
        final String map;
        int died, completed, finished;

        Host(String... rows) {
            // Every map shares this five-line header, so the rows given are just the grid, one
            // line each.
            map = "Test\nfloor_sand\n0\nwall_brick\nstar\n" + String.join("\n", rows);
        }

        public void onLevelLoaded(int levelNumber, int difficulty) {
        }

        public void onTokenCollected(Pickup token) {
        }

        public void onGameFinished() {
            finished++;
        }

        public void onPlayerDied() {
            died++;
        }

        public void onLevelComplete(int levelNumber, int difficulty) {
            completed++;
        }

        public String readLevelMap(int levelNumber, int difficulty) {
            return map;
        }
    }

    /** A game past its get-ready phase. */
    private static LevelRunner start(Host host, LevelRunner.GameMode mode) {
        LevelRunner game = new LevelRunner(host, mode, 0, 1);
        tick(game, 51);
        return game;
    }

    private static void tick(LevelRunner game, int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.update();
        }
    }

    @Test
    public void doorsOpenOnlyForTheirKey() {
        // Player at x=1 and door 'K' at x=3, with no key on the map: the player stops at x=2.
        Host locked = new Host("XXXXXXX", "Xs Ko X", "XXXXXXX");
        LevelRunner game = start(locked, LevelRunner.GameMode.LEVEL);
        game.setPendingMove('r');
        tick(game, 60);
        assertEquals(2f, game.getPlayer().getX(), 0f);

        // Here the 'k' pickup at x=2 lies before the 'K' door, so the player walks through the
        // door and over the star to the exit 'E' at x=6.
        Host keyed = new Host("XXXXXXXXX", "XskKo EX", "XXXXXXXXX");
        game = start(keyed, LevelRunner.GameMode.LEVEL);
        game.setPendingMove('r');
        tick(game, 60);
        assertEquals(6f, game.getPlayer().getX(), 0f);
        assertEquals(1, keyed.completed);

        Walker red = new Walker("Monster-1", 'R', 1, 1, 2);
        // Row "X RMGX" puts R at x=2, M at x=3 and G at x=4; the red walker ends on x=3, having
        // gone through R and M but not G.
        Level doors = new Level(new Host("XXXXXX", "X RMGX", "XXXXXX").map);
        for (int i = 0; i < 30; i++) {
            red.steer('r', doors);
        }
        assertEquals(3f, red.getX(), 0f);
    }

    @Test
    public void trapsHoldThePlayerAndMonstersUntilTheMonsterCatchesThePlayer() {
        // Monster '1' at x=1, trap 'T' at x=2 and the player at x=5 walking left: after 100 ticks
        // the monster is held on the trap with a delay, and the player has stopped at x=3
        // unharmed.
        Host host = new Host("XXXXXXX", "X1T  sX", "XXXXXXX");
        LevelRunner game = start(host, LevelRunner.GameMode.ARCADE);
        game.setPendingMove('l');
        tick(game, 100);
        assertEquals(2f, game.getMonsters().get(0).getX(), 0f);
        assertTrue(game.getMonsters().get(0).getDelay() > 0);
        assertEquals(3f, game.getPlayer().getX(), 0f);
        assertEquals(0, host.died);
        // Once the hold ends, the monster reaches the player and one life of three is lost.
        tick(game, 220);
        assertEquals(1, host.died);
        assertEquals(2, game.getLives());

        Host trapped = new Host("XXXXXX", "XsT  X", "XXXXXX");
        game = start(trapped, LevelRunner.GameMode.LEVEL);
        game.setPendingMove('r');
        // The player reaches the trap at x=2 within 6 ticks, is still held there 90 ticks later,
        // and is at x=4 30 ticks after that.
        tick(game, 6);
        assertEquals(2f, game.getPlayer().getX(), 0f);
        game.setPendingMove('r');
        tick(game, 90);
        assertEquals(2f, game.getPlayer().getX(), 0f);
        tick(game, 30);
        assertEquals(4f, game.getPlayer().getX(), 0f);
    }

    @Test
    public void aMonsterCostsOneLifeAndEveryoneStartsAgain() {
        Host host = new Host("XXXXXX", "Xs  1X", "XXXXXX");
        LevelRunner game = new LevelRunner(host, LevelRunner.GameMode.ARCADE, 0, 1);
        // After 49 ticks the monster, index 1 because 's' comes first in the row, has not yet
        // moved from x=4.
        tick(game, 49);
        assertEquals(4f, game.getMonsters().get(1).getX(), 0f);
        tick(game, 30);
        assertEquals(1, host.died);
        assertEquals(2, game.getLives());
        // Runs the current phase to its end: no further death is counted, the player is back at
        // x=1, and the monster is beyond 3.5.
        while (!game.getPhase().isExpired()) {
            game.update();
        }
        assertEquals(1, host.died);
        assertEquals(1f, game.getPlayer().getX(), 0f);
        assertTrue(game.getMonsters().get(1).getX() > 3.5f);
        // With three lives, the third death ends an ARCADE game and calls onGameFinished once.
        tick(game, 200);
        assertEquals(3, host.died);
        assertEquals(1, host.finished);
        assertTrue(game.isFinished());
    }

    @Test
    public void theBonusDrainsToItsFloorsAndTheLastStarRaisesIt() {
        // Stars at x=2 and x=4, exit at x=6. The score starts at 20, drains to 16 after 100 ticks
        // and stops at 10.
        Host host = new Host("XXXXXXXX", "Xso o EX", "XXXXXXXX");
        LevelRunner game = start(host, LevelRunner.GameMode.LEVEL);
        assertEquals(20, game.getScore());
        tick(game, 100);
        assertEquals(16, game.getScore());
        tick(game, 300);
        assertEquals(10, game.getScore());
        game.setPendingMove('r');
        tick(game, 6);
        // After the first star the total bonus is 10, equal to what the score had drained to, and
        // the score is 20; after the last star the total is 30 and the score 40, which then drains
        // only as far as 20.
        assertEquals(10, game.getTotalBonus());
        assertEquals(20, game.getScore());
        tick(game, 12);
        assertEquals(30, game.getTotalBonus());
        assertEquals(40, game.getScore());
        game.setPendingMove(' ');
        tick(game, 600);
        assertEquals(20, game.getScore());
    }

    @Test
    public void theLevelCompletesOnlyWithNoStarLeft() {
        // Star 'o' at x=1, player at x=2, exit at x=3: walking right first leaves the player on
        // x=2 and nothing completes while the star remains.
        Host host = new Host("XXXXX", "XosEX", "XXXXX");
        LevelRunner game = start(host, LevelRunner.GameMode.LEVEL);
        game.setPendingMove('r');
        tick(game, 30);
        assertEquals(2f, game.getPlayer().getX(), 0f);
        assertEquals(0, host.completed);
        game.setPendingMove('l');
        tick(game, 6);
        game.setPendingMove('r');
        tick(game, 30);
        assertEquals(1, host.completed);
        // In LEVEL mode, one completed level also finishes the game.
        tick(game, 50);
        assertEquals(1, host.finished);
    }

    @Test
    public void theNextLevelStartsUntouchedAndABrokenMapIsNotPlayed() {
        Host host = new Host("XXXXX", "XsoEX", "XXXXX") {
            public String readLevelMap(int levelNumber, int difficulty) {
                // Difficulty 1 gets the one-star map; any other difficulty gets a map with a star
                // the player must walk to.
                return difficulty == 1 ? map : new Host("XXXXXX", "Xs oEX", "XXXXXX").map;
            }
        };
        LevelRunner game = start(host, LevelRunner.GameMode.ARCADE);
        game.setPendingMove('r');
        tick(game, 30);
        assertEquals(1, host.completed);
        tick(game, 60);
        assertEquals(2, game.getDifficulty());
        // One star still counted shows that the second level was read fresh and not carried over
        // from the first board.
        assertEquals(1, game.getBoard().countStars());

        game = new LevelRunner(new Host() {
            public String readLevelMap(int levelNumber, int difficulty) {
                // "fast" is not a number, so Level throws on the wall-pattern line, and the runner
                // is still loading two ticks later.
                return "Broken\nfloor_sand\nfast\n";
            }
        }, LevelRunner.GameMode.LEVEL, 0, 1);
        tick(game, 2);
        assertTrue(game.isLoading());
    }

    /** Steps to each tile the player can reach from the start holding these symbols, as x * 25 + y. */
    private static Map<Integer, Integer> reach(Level level, String held) {
        Map<Integer, Integer> steps = new HashMap<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        // Each queue item is x, y and the steps taken; the start tile is always kept, even if a
        // cell stands on it.
        queue.add(new int[] { level.getPlayer().getTileX(), level.getPlayer().getTileY(), 0 });
        while (!queue.isEmpty()) {
            int[] p = queue.poll();
            // Because the search is breadth-first, the first visit to a tile records its shortest
            // step count, and later visits are skipped.
            if (p[0] < 0 || p[1] < 0 || p[0] > 24 || p[1] > 24 || level.getCell(p[0], p[1]) == 'X' || steps.containsKey(p[0] * 25 + p[1])) {
                continue;
            }
            boolean open = true;
            for (Cell cell : level.getCells()) {
                // A tile holding a cell is passable only if that cell's symbol is in held; tiles
                // without a cell are always open.
                open &= !cell.isAt(p[0], p[1]) || held.indexOf(cell.getSymbol()) >= 0;
            }
            if (open || p[2] == 0) {
                steps.put(p[0] * 25 + p[1], p[2]);
                queue.add(new int[] { p[0] + 1, p[1], p[2] + 1 });
                queue.add(new int[] { p[0] - 1, p[1], p[2] + 1 });
                queue.add(new int[] { p[0], p[1] + 1, p[2] + 1 });
                queue.add(new int[] { p[0], p[1] - 1, p[2] + 1 });
            }
        }
        return steps;
    }

    /**
     * Keys open only their own doors, every star can be taken and the exit reached after the last; where monsters
     * roam, every tile the player may walk has two ways on, and no monster starts within eight steps.
     */
    @Test
    public void everyLevelCanBeCompleted() throws Exception {
        for (int rank = 1; rank <= 4; rank++) {
            for (int number = 1; number <= 5; number++) {
                File file = new File("src/main/res/raw/map" + rank + "_" + number + ".txt");
                Level level = new Level(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                String name = file.getName();
                assertNotNull(name, level.getPlayer());
                for (String drawable : new String[] { level.getFloorImage(), level.getStarImage(), String.join(",", level.getWallImages()) }) {
                    for (String drawableName : drawable.split(",")) {
                        // getField throws NoSuchFieldException for a drawable name that is not a
                        // resource, which fails the test.
                        R.drawable.class.getField(drawableName);
                    }
                }
                String held = "";
                // Repeats the search until a pass adds no new colour, so a key behind a door
                // opened by an earlier key is also collected.
                for (int before = -1; held.length() != before;) {
                    before = held.length();
                    Map<Integer, Integer> reached = reach(level, held);
                    for (Pickup pickup : level.getPickups()) {
                        if (pickup.getType() == 1 && held.indexOf(pickup.getColour()) < 0
                                && reached.containsKey(pickup.getX() * 25 + pickup.getY())) {
                            held += pickup.getColour();
                        }
                    }
                }
                Map<Integer, Integer> reached = reach(level, held);
                int stars = 0;
                for (Pickup pickup : level.getPickups()) {
                    assertTrue(name, reached.containsKey(pickup.getX() * 25 + pickup.getY()));
                    stars += pickup.getType() == 0 ? 1 : 0;
                }
                assertTrue(name + " holds no star", stars > 0);
                // Adding 'E' lets exit cells be walked onto, as after the last star; at least one
                // exit must then be reached.
                Map<Integer, Integer> afterLastStar = reach(level, held + 'E');
                boolean exit = false;
                for (Cell cell : level.getCells()) {
                    exit |= cell.getSymbol() == 'E' && afterLastStar.containsKey(cell.getX() * 25 + cell.getY());
                }
                assertTrue(name, exit);
                if (level.getCreatures().size() > 1) {
                    // With all doors but 'M' open, every reachable tile needs at least two open
                    // neighbours, where a step of ±1 moves along y and ±25 along x.
                    Map<Integer, Integer> open = reach(level, "RGBKE");
                    for (int tile : open.keySet()) {
                        int ways = 0;
                        for (int step : new int[] { 1, -1, 25, -25 }) {
                            ways += open.containsKey(tile + step) ? 1 : 0;
                        }
                        assertTrue(name + " dead end at " + tile / 25 + "," + tile % 25, ways >= 2);
                    }
                    Map<Integer, Integer> steps = reach(level, "RGBKEM");
                    for (Walker monster : level.getCreatures()) {
                        int tile = monster.getTileX() * 25 + monster.getTileY();
                        // Monster distances are measured with every cell passable; an unreachable
                        // monster counts as 99 steps away and passes.
                        assertTrue(name + " monster near the start", monster == level.getPlayer() || steps.getOrDefault(tile, 99) > 8);
                    }
                }
            }
        }
    }
}
