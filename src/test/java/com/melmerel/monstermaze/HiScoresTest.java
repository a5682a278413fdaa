/*
 * Runs the activity against a real HiScoreServer started on a free port for each test, its address
 * committed to the hiscoreServer preference before the activity is built. Scores enter through
 * ScoreDialog, and nameDialog fills the dialog's text field and presses a button. load polls a
 * board, asking it to load again, until the background fetch reports status 2 with enough entries.
 * Intro boards are read by invoking HiScoresView's private drawScores and collecting the text it
 * drew, while tick advances the view between looks. The server's second argument is the text the
 * help screen later lists as recent changes.
 */
package com.melmerel.monstermaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.ScoreDialog;
import app.player.ScoreBoard;
import app.player.ScoreEntry;
import app.player.ScoreWriter;

import hiscores.HiScoreServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

/** Saving scores, the hi-score boards on the intro, and the recent changes they bring. */
@RunWith(RobolectricTestRunner.class)
public class HiScoresTest {
    private HiScoreServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port; the help screen lists each '|'-separated change
        // with a tick or a cross.
        server = new HiScoreServer(0, "v1.2: traps|v1.3: more mazes");
        setServer(server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void setServer(String address) {
        // commit writes synchronously, so the address is stored before the next line runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putString("hiscoreServer", address).commit();
    }

    /** Loads the board, again while it is loadable, until the server's answer is in. */
    private static ScoreBoard load(Harness app, int index, int entries) throws Exception {
        ScoreBoard board = app.activity.getHiScores().getBoard(index);
        // Up to 500 rounds 20 ms apart, about ten seconds, calling loadScores each round so a
        // board that became loadable again is reloaded.
        for (int i = 0; i < 500 && !(board.getStatus() == 2 && board.getTotalEntries() >= entries); i++) {
            app.activity.getHiScores().loadScores(index);
            Thread.sleep(20);
        }
        assertEquals(2, board.getStatus());
        return board;
    }

    private static void nameDialog(String name, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is a FrameLayout whose first child is the name field.
        EditText input = (EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0);
        input.setText(name);
        dialog.getButton(button).performClick();
        Harness.idle();
    }

    @Test
    public void savesAScoreLocallyAndSubmitsIt() throws Exception {
        Harness app = new Harness();
        ScoreDialog.showScoreDialog(app.activity, 120, 3, "L3", 1);
        // The padded name with a tab is stored trimmed with the tab as a space, in the local
        // record's name field and as the remembered username.
        nameDialog(" Ann\tLee ", AlertDialog.BUTTON_NEUTRAL);
        InputStream in = app.activity.openFileInput("monstermaze_a_1");
        assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                .startsWith(app.activity.getPlayer().getId() + "\tAnn Lee\t120\t3\tL3\t1\t"));
        assertEquals("Ann Lee", app.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getString("username", null));
        ScoreEntry mine = load(app, 0, 1).getEntries(1, 1)[0];
        assertEquals("Ann Lee", mine.getName());
        assertEquals(1, mine.getRankIndex());
        assertEquals("L3", mine.getDetail());

        ScoreDialog.showScoreDialog(app.activity, 150, 4, "L4", 1);
        nameDialog("Ann Lee", AlertDialog.BUTTON_POSITIVE);
        // The score saved with the positive button shows on board 1 but not on board 2, and board
        // 0 now holds both saved scores.
        ScoreEntry submitted = load(app, 1, 1).getEntries(1, 1)[0];
        assertEquals(150, submitted.getScore());
        assertEquals("Ann Lee", submitted.getName());
        assertEquals(0, load(app, 2, 0).getTotalEntries());
        assertEquals(2, load(app, 0, 2).getTotalEntries());
    }

    @Test
    public void aScoreDialogLeftBehindGivesWayToTheNextScore() throws Exception {
        Harness app = new Harness();
        ScoreDialog.showScoreDialog(app.activity, 120, 3, "L3", 1);
        // A dialog dismissed with BACK must not keep the next score from showing its own title.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        Harness.idle();
        ScoreDialog.showScoreDialog(app.activity, 150, 4, "L4", 1);
        assertEquals("Score 150  (L4)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // After recreate, the new dialog belongs to the new activity, not the destroyed one.
        app.controller.recreate();
        Harness.idle();
        ScoreDialog.showScoreDialog(app.controller.get(), 170, 4, "L4", 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(app.controller.get(), dialog.getOwnerActivity());
        assertEquals("Score 170  (L4)", shadowOf(dialog).getTitle().toString());
        dialog.onBackPressed();
        Harness.idle();
    }

    private static String drawn(HiScoresView view) throws Exception {
        // drawScores is private, so it is invoked by reflection on an 800 by 400 canvas and the
        // drawn text is joined one per line.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        Method draw = HiScoresView.class.getDeclaredMethod("drawScores", Canvas.class);
        draw.setAccessible(true);
        draw.invoke(view, canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.append(shadow.getDrawnTextEvent(i).text).append('\n');
        }
        return texts.toString();
    }

    private static void tick(HiScoresView view, int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            view.onLogic();
            // The short sleeps give background loads time to finish between frames.
            Thread.sleep(5);
        }
    }

    @Test
    public void introBoardsSlideByAndShowTheirState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two records are appended straight to two score files before the activity starts, so the
        // first board must list both, 240 first and then 90.
        new ScoreWriter(context.openFileOutput("monstermaze_a_0", Context.MODE_APPEND), null)
                .write(new ScoreEntry(7, "Cy"), 90, 2, "L2", 0);
        new ScoreWriter(context.openFileOutput("monstermaze_a_1", Context.MODE_APPEND), null)
                .write(new ScoreEntry(7, "Cy"), 240, 5, "C", 2);
        Harness app = new Harness();
        ScoreDialog.showScoreDialog(app.activity, 300, 2, "L2", 1);
        nameDialog("Bob", AlertDialog.BUTTON_POSITIVE);
        load(app, 1, 1);

        HiScoresView view = app.screen().findViewById(R.id.HiScoresView);
        // Only surfaceChanged is sent, giving the view its size before it draws.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(shadowOf(view).getFakeSurfaceHolder(), 0, view.getWidth(), view.getHeight());
        }
        tick(view, 60);
        String board = drawn(view);
        assertTrue(board, board.startsWith("Your best scores\n1.\n240  Cy  ("));
        assertTrue(board, board.contains(") Hun C\n2.\n90  Cy  ("));

        // A leftward drag of 200 pixels slides to the next board, which holds the submitted 300.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 100, 0));
        tick(view, 60);
        board = drawn(view);
        assertTrue(board, board.startsWith("Recent best: Explorer\n1.\n300  Bob  ("));
        assertTrue(board, board.contains(")  L2\n"));

        app.key(view, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        tick(view, 60);
        assertEquals("Recent best: Hunter\nNo hi-scores found\n", drawn(view));

        // This socket is bound but never accepts, so the request gets no answer: the board stays
        // at status 1 and only its heading is drawn.
        try (ServerSocket silent = new ServerSocket(0)) {
            setServer("http://127.0.0.1:" + silent.getLocalPort() + "/");
            app.key(view, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
            tick(view, 60);
            assertEquals(1, app.activity.getHiScores().getBoard(3).getStatus());
            assertEquals("Recent best: Master\n", drawn(view));
        }
        // Once the socket is closed the pending fetch ends and the board shows the load error.
        for (int i = 0; i < 500 && app.activity.getHiScores().getBoard(3).getStatus() == 1; i++) {
            Thread.sleep(20);
        }
        tick(view, 60);
        assertEquals("Recent best: Master\nUnable to load hi-scores\n", drawn(view));

        // DPAD LEFT slides back to the previous board.
        app.key(view, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        tick(view, 60);
        assertTrue(drawn(view).startsWith("Recent best: Hunter\n"));
    }

    @Test
    public void fetchedRecentChangesAreTickedInHelp() throws Exception {
        Harness app = new Harness();
        load(app, 1, 0);
        // The recent changes arrive with a board load, so the test waits for them before opening
        // help.
        for (int i = 0; i < 500 && app.activity.getRecentChanges() == null; i++) {
            Thread.sleep(20);
        }
        app.click(R.id.button_info);
        assertEquals("Recent Changes:\n\u2713 v1.2: traps\n\u2717 v1.3: more mazes",
                ((TextView) app.screen().findViewById(R.id.helpRecentChanges)).getText().toString());
    }
}
