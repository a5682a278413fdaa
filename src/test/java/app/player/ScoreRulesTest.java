/*
 * Checks the hi-score model on its own: a record written by ScoreWriter and read back by
 * ScoreReader into a ScoreBoard, how a capped board orders and counts entries, when a board
 * reports itself loadable, and how RemoteScoreLoader and RemoteScoreSubmitter end against a local
 * HiScoreServer. The read helper feeds a string as UTF-8 bytes, so records, property lines and
 * junk can be joined by plain concatenation. Network checks block on a latch that the callback
 * counts down, so each status is asserted only after its request has ended.
 */
package app.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hiscores.HiScoreServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The rules the hi-score boards rest on: the record format, board order and cap, loading. */
public class ScoreRulesTest {

    /**
     * Returns the board it was given, so a test can build, fill and query it in one expression.
     */
    private static ScoreBoard read(ScoreBoard board, String records) {
        new ScoreReader(new ByteArrayInputStream(records.getBytes(StandardCharsets.UTF_8)), board, null).read();
        return board;
    }

    @Test
    public void aRecordKeepsANameHoldingSeparators() {
        ScoreEntry player = new ScoreEntry(42, null);
        assertFalse(player.isCustomName());
        // The name holds padding, a tab and a line break, the same characters that delimit a
        // record; read back, its words must be split by single spaces and its ends trimmed.
        player.setNameEncoded(" Ann\tLee\r\nJr ", true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long before = System.currentTimeMillis();
        // Score 77, detail L4 and rank index 2 are checked after the read; the record's time is
        // stamped here, which is why it is compared with the clock taken just before.
        new ScoreWriter(out, null).write(player, 77, 4, "L4", 2);
        // An '@' line sets a board property as name, tab, value, and the two-field line after the
        // record is not a record: a total of one shows it was skipped.
        ScoreBoard board = read(ScoreBoard.best("mine", "k", "1"), "@recentChanges\tv1: a|v2: b\n" + out + "broken\tline\n");
        assertEquals(1, board.getTotalEntries());
        ScoreEntry entry = board.getEntries(1, 1)[0];
        assertEquals("Ann Lee Jr", entry.getName());
        assertEquals(77, entry.getScore());
        assertEquals(2, entry.getRankIndex());
        assertEquals("L4", entry.getDetail());
        assertEquals(1, entry.getPosition());
        assertTrue(entry.getDate().getTime() >= before);
        assertEquals("v1: a|v2: b", board.getProperty("recentChanges"));
    }

    @Test
    public void aBoardHoldsTheBestFirstUpToItsCap() {
        ScoreBoard board = ScoreBoard.recent("t", "k", "1", 90, 1);
        board.setMaxEntries(3);
        // Each record is id, name, score, a number, detail, rank index and time. With a cap of 3
        // the scores 10, 30, 20, 30, 5 leave B and D, both 30 and in arrival order, then C at 20;
        // A and E are dropped.
        read(board, "1\tA\t10\t1\tL1\t1\t0\n2\tB\t30\t1\tL1\t1\t0\n3\tC\t20\t1\tL1\t1\t0\n4\tD\t30\t1\tL1\t1\t0\n5\tE\t5\t1\tL1\t1\t0\n");
        ScoreEntry[] rows = board.getEntries(1, 4);
        assertEquals("B D C", rows[0].getName() + " " + rows[1].getName() + " " + rows[2].getName());
        assertArrayEquals(new int[] { 1, 2, 3 }, new int[] { rows[0].getPosition(), rows[1].getPosition(), rows[2].getPosition() });
        // Asking for four rows gives four slots, and the one past the last entry is null.
        assertNull(rows[3]);
        assertEquals(3, board.getTotalEntries());
        // With three entries held, the count is 1 for 3 and 0 for 5, which lies past the last
        // entry.
        assertEquals(1, board.getEntryCount(3));
        assertEquals(0, board.getEntryCount(5));
        board.reset();
        assertEquals(0, board.getTotalEntries());
    }

    @Test
    public void aPublicBoardIsLoadedAgainOnlyWhenItNeedsTo() {
        ScoreBoard board = ScoreBoard.recent("t", "k", "1", 90, 1);
        assertTrue(board.isLoadable());
        board.setStatus(ScoreBoard.LOADING);
        assertFalse(board.isLoadable());
        board.setStatus(ScoreBoard.LOADED);
        assertFalse(board.isLoadable());
        // A new local score makes a loaded board loadable again.
        board.add(50);
        assertTrue(board.isLoadable());
        board.reset();
        board.setStatus(ScoreBoard.FAILED);
        assertTrue(board.isLoadable());
        ScoreBoard mine = ScoreBoard.best("mine", "k", "1");
        mine.setPersonal(true);
        mine.reset();
        assertTrue(mine.isLoadable());
    }

    /**
     * Counts the latch down once on success or failure and keeps the exception, so the waiting
     * thread can read it after await returns.
     */
    private static class Outcome implements ScoreCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Exception failure;

        public void onSuccess(String result) {
            done.countDown();
        }

        public void onProgress(String progress) {
        }

        public void onFailure(Exception e) {
            failure = e;
            done.countDown();
        }
    }

    /**
     * Returns null when the load succeeded; the 20-second bound turns a hung request into a failed
     * assertion.
     */
    private static Exception fetch(URL url, ScoreBoard board) throws Exception {
        Outcome outcome = new Outcome();
        new RemoteScoreLoader(url, board, outcome).fetch();
        assertTrue(outcome.done.await(20, TimeUnit.SECONDS));
        return outcome.failure;
    }

    @Test
    public void aServerThatFailsOrIsNotThereFailsTheLoad() throws Exception {
        ScoreBoard board = ScoreBoard.recent("t", "monstermaze_a", "1.2", 90, 1);
        int port;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertTrue(fetch(new URL("http://127.0.0.1:" + port + "/"), board) != null);
        assertEquals(ScoreBoard.FAILED, board.getStatus());

        HiScoreServer server = new HiScoreServer(0, "");
        try {
            // A path the server does not serve fails both the load and a submission.
            assertTrue(fetch(new URL(server.getAddress() + "missing/"), board) != null);
            assertEquals(ScoreBoard.FAILED, board.getStatus());
            Outcome outcome = new Outcome();
            new RemoteScoreSubmitter(new URL(server.getAddress() + "missing/"), "monstermaze_a", "1.2", outcome)
                    .submit(new ScoreEntry(1, "A"), 10, 1, "L1", 1);
            assertTrue(outcome.done.await(20, TimeUnit.SECONDS));
            assertTrue(outcome.failure != null);

            // The same board, left FAILED above, loads from the server root and moves to LOADED.
            assertNull(fetch(new URL(server.getAddress()), board));
            assertEquals(ScoreBoard.LOADED, board.getStatus());
        } finally {
            // Stopping in finally keeps the server from outliving a failed assertion.
            server.stop();
        }
    }
}
