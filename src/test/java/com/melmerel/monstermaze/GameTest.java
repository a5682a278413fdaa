/*
 * Drives the real activity under Robolectric through Harness. practise and arcade start a game
 * from the menus, and startGame halts the view's own loop, so each test advances play one onLogic
 * call at a time. walk and walkRoute steer with D-pad keys until the player stands on a tile, and
 * frame renders one frame to shadow canvases and collects the images and text drawn. The app, view
 * and game fields are set only by practise or arcade, so one of them must run before any other
 * helper. Cheat keys act only after shift+1, and tests that press it clear the static
 * GameView.cheatsEnabled at once.
 */
package com.melmerel.monstermaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;

import app.core.BitmapFrames;
import app.mode.GameLoop;
import app.mode.LevelRunner;
import app.mode.Walker;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** Playing: levels, arcade runs, controls, banners, cheats and BACK inside a game. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /** The turns of a way through map1_3: blue key, trap, blue door, red key, red door, star, exit. */
    private static final int[] ROUTE_1_3 = { 5, 1, 5, 5, 3, 5, 3, 3, 1, 3, 1, 9, 5, 9, 5, 7, 7, 7, 7, 9, 11, 9, 11, 7,
            13, 7, 13, 5, 9, 5, 9, 7 };

    private Harness app;
    private GameView view;
    private LevelRunner game;

    /**
     * Rank rows sit at every second child of the practise container from index 2, and levels are
     * 1-based: practise(0, 3) clicks the third button of child 2.
     */
    private void practise(int rank, int level) throws Exception {
        app = new Harness();
        app.click(R.id.button_play_level);
        LinearLayout rows = app.screen().findViewById(R.id.practiseContainer);
        ((LinearLayout) rows.getChildAt(2 + 2 * rank)).getChildAt(level - 1).performClick();
        Harness.idle();
        startGame();
    }

    private void arcade(int rank) throws Exception {
        // maxRank is committed to the preferences before the activity is built, so arcade(1) finds
        // the second rank open; rank then picks one of the four play buttons.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putInt("maxRank", rank).commit();
        app = new Harness();
        app.click(R.id.button_play_arcade);
        app.click(new int[] { R.id.button_play_0, R.id.button_play_1, R.id.button_play_2, R.id.button_play_3 }[rank]);
        startGame();
    }

    private void startGame() throws Exception {
        view = app.game();
        game = Harness.runner(view);
        // One tick runs the first frame of logic before a test looks at the game.
        Harness.tick(view, 1);
    }

    private void key(int keyCode) {
        app.key(view, keyCode, 0);
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; idling lets any work the touch posted
        // run before the next assertion.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        Harness.idle();
    }

    /**
     * Ordered to match "udlr", which walk indexes by direction letter.
     */
    private static final int[] DPAD = { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT };

    /** Walks straight to the tile with the D-pad, pressing again whenever the move was dropped. */
    private void walk(int x, int y) {
        // Moves along x first, then y, so each target must lie straight ahead or around one
        // corner; 400 steps bound a blocked path, which then fails the assertions below. From
        // (5,1) to (5,3) x matches and y is larger, so it picks 'd' and presses DOWN, DPAD index
        // 1.
        for (int i = 0; i < 400 && !(game.getPlayer().getX() == x && game.getPlayer().getY() == y); i++) {
            Walker p = game.getPlayer();
            char dir = x > p.getX() ? 'r' : x < p.getX() ? 'l' : y > p.getY() ? 'd' : 'u';
            // The key is pressed again only when the pending move differs, so a move the game
            // dropped is asked for once more.
            if (game.getPendingMove() != dir) {
                key(DPAD["udlr".indexOf(dir)]);
            }
            view.onLogic();
        }
        // Positions are floats, and a tile counts as reached only on an exact match.
        assertEquals(x, game.getPlayer().getX(), 0f);
        assertEquals(y, game.getPlayer().getY(), 0f);
    }

    private void walkRoute(int[] route) {
        // The route is a flat run of x, y pairs.
        for (int i = 0; i < route.length; i += 2) {
            walk(route[i], route[i + 1]);
        }
    }

    /** The texts and images of one frame. */
    private String frame() throws Exception {
        // Clearing the board canvas's history keeps earlier frames out of its description.
        ShadowCanvas board = Shadow.extract(Harness.get(view, "boardCanvas"));
        board.resetCanvasHistory();
        Canvas screen = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        view.render(screen);
        // The board canvas's description comes first, naming images such as move_right_2, then the
        // text of both canvases, one per line.
        StringBuilder drawn = new StringBuilder(board.getDescription());
        ShadowCanvas shadow = Shadow.extract(screen);
        for (ShadowCanvas canvas : new ShadowCanvas[] { board, shadow }) {
            for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
                drawn.append('\n').append(canvas.getDrawnTextEvent(i).text);
            }
        }
        return drawn.toString();
    }

    @Test
    public void playsALevelToItsCompletion() throws Exception {
        practise(0, 3);
        assertEquals('B', game.getBoard().getCell(1, 4));
        // With the tick in startGame this makes 50 ticks before the first move is pressed.
        Harness.tick(view, 49);
        walk(5, 1);
        walk(5, 3);
        assertTrue(game.getPlayer().hasSymbol('B'));
        // Stepping on (5, 4) sets a delay, and a DOWN pressed while it lasts leaves the player on
        // row 4 fifty ticks later.
        walk(5, 4);
        Harness.tick(view, 2);
        assertTrue(game.getPlayer().getDelay() > 0);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        Harness.tick(view, 50);
        assertEquals(4f, game.getPlayer().getY(), 0f);
        // The route minus its last pair, the exit at (9, 7), gathers the bonus: one popup showing
        // exactly the total, at least 10, and the E symbol.
        walkRoute(Arrays.copyOf(ROUTE_1_3, ROUTE_1_3.length - 2));
        assertEquals(1, game.getScorePopups().size());
        assertEquals("+" + game.getTotalBonus(), game.getScorePopups().get(0).getText());
        assertTrue(game.getTotalBonus() >= 10);
        assertTrue(game.getPlayer().hasSymbol('E'));
        walk(9, 7);
        // Reaching the exit shows the level banner on the next tick and finishes the game 50 ticks
        // later.
        Harness.tick(view, 1);
        assertTrue(frame().contains("Level 3 completed!"));
        Harness.tick(view, 50);
        assertTrue(game.isFinished());
        assertTrue(frame().contains("Completed!"));
        // A practise game ends with no score dialog, and a tap returns to the intro.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertEquals(R.id.IntroView, app.screen().getId());
    }

    @Test
    public void arcadeCompletingDifficultyThreeUnlocksTheNextRank() throws Exception {
        arcade(0);
        assertEquals(3, game.getLives());
        // Shift+1 then shift+C jumps to difficulty 3; the static flag is cleared so it cannot
        // carry into later tests.
        app.key(view, KeyEvent.KEYCODE_1, KeyEvent.META_SHIFT_ON);
        app.key(view, KeyEvent.KEYCODE_C, KeyEvent.META_SHIFT_ON);
        GameView.cheatsEnabled = false;
        assertEquals(3, game.getDifficulty());
        Harness.tick(view, 50);
        // The first walk reaches the start of the route before walkRoute follows it.
        walk(5, 1);
        walkRoute(ROUTE_1_3);
        Harness.tick(view, 2);
        Harness.idle();
        // Clearing difficulty 3 from rank 0 raises the stored max rank to 1 with a toast, and the
        // run then goes on at difficulty 4.
        assertEquals(1, app.activity.getMaxRank());
        assertEquals("You have unlocked new levels", ShadowToast.getTextOfLatestToast());
        Harness.tick(view, 50);
        assertFalse(game.isFinished());
        assertEquals(4, game.getDifficulty());
    }

    @Test
    public void arcadeEndsAfterTheThirdLifeWithTheScoreDialog() throws Exception {
        arcade(1);
        Harness.tick(view, 49);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // One DOWN press and six ticks earn a bonus above zero, the score the dialog later shows.
        Harness.tick(view, 6);
        assertTrue(game.getTotalBonus() > 0);
        int lives = 3;
        // Left alone, the player loses lives until the game finishes, with 200000 steps as the
        // bound; each lost life must come with a 200 ms vibration.
        for (int i = 0; i < 200000 && !game.isFinished(); i++) {
            view.onLogic();
            if (game.getLives() < lives) {
                lives = game.getLives();
                Harness.idle();
                assertEquals(200, shadowOf((Vibrator) app.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
            }
        }
        assertEquals(0, game.getLives());
        assertTrue(frame().contains("Game over"));
        Harness.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The title is the score, then the detail in brackets after two spaces.
        assertEquals("Score " + game.getTotalBonus() + "  (L1)", shadowOf(dialog).getTitle().toString());
        // The neutral button stores the score, which then tops hi-score board 0.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Harness.idle();
        app.activity.getHiScores().loadScores(0);
        assertEquals(game.getTotalBonus(), app.activity.getHiScores().getBoard(0).getEntries(1, 1)[0].getScore());
    }

    @Test
    public void controlsFollowTheOptions() throws Exception {
        practise(0, 1);
        Harness.tick(view, 49);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // A key sets the pending move at once, and the next frame draws the move_right_2 image.
        assertEquals('r', game.getPendingMove());
        Harness.tick(view, 1);
        assertTrue(frame().contains("move_right_2"));
        app.activity.getOptions().setKeyControls(false);
        // With key controls off, the LEFT press is ignored and the pending move stays right.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals('r', game.getPendingMove());

        app.activity.getOptions().setSwipeControls(true);
        // A drag 100 pixels down with swipe controls reads as down.
        touch(MotionEvent.ACTION_DOWN, 300, 240);
        touch(MotionEvent.ACTION_MOVE, 300, 340);
        assertEquals('d', game.getPendingMove());

        app.activity.getOptions().setSwipeControls(false);
        app.activity.getOptions().setTapControls(true);
        // With tap controls, a tap near the left edge moves left and one near the top moves up.
        touch(MotionEvent.ACTION_DOWN, 30, 240);
        assertEquals('l', game.getPendingMove());
        touch(MotionEvent.ACTION_DOWN, 280, 30);
        assertEquals('u', game.getPendingMove());

        SensorManager sensors = app.activity.getSensorManager();
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        app.activity.getOptions().setTiltControls(true);
        app.activity.getOptions().setSwapAxesEnabled(false);
        // A reading of 3 on the accelerometer's second axis reads as right, and as down once the
        // axes are swapped.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] { 0f, 3f, 0f }).build());
        assertEquals('r', game.getPendingMove());
        app.activity.getOptions().setSwapAxesEnabled(true);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] { 0f, 3f, 0f }).build());
        assertEquals('d', game.getPendingMove());
    }

    @Test
    public void bannersPauseHintsTipsAndSounds() throws Exception {
        practise(0, 1);
        SoundPool sounds = Harness.get(view, "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.ditty1));
        Harness.tick(view, 10);
        assertTrue(frame().contains("Get ready!"));
        Harness.tick(view, 40);
        assertTrue(frame().contains("Tip: Walk to the black key to pick it up."));

        // A touch at (700, 100) pauses: five ticks leave the step count as it was and the pause
        // banner shows, and the next touch resumes.
        touch(MotionEvent.ACTION_DOWN, 700, 100);
        int steps = game.getSteps();
        Harness.tick(view, 5);
        assertEquals(steps, game.getSteps());
        assertTrue(frame().contains("Paused - touch to resume"));
        touch(MotionEvent.ACTION_DOWN, 300, 240);
        // Ticks on until the step count reaches 80, by which point the tap hint has been toasted.
        Harness.tick(view, 80 - game.getSteps());
        Harness.idle();
        assertEquals("Tap near a board edge to move that way", ShadowToast.getTextOfLatestToast());

        app.activity.getOptions().setSoundEnabled(false);
        shadowOf(sounds).clearPlayed();
        // With sound off, jumping ahead with shift+1 and shift+B no longer plays ditty1.
        app.key(view, KeyEvent.KEYCODE_1, KeyEvent.META_SHIFT_ON);
        app.key(view, KeyEvent.KEYCODE_B, KeyEvent.META_SHIFT_ON);
        GameView.cheatsEnabled = false;
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.ditty1));
    }

    @Test
    public void cheatKeysJumpAndTakeEveryPickup() throws Exception {
        practise(0, 1);
        // Without shift+1 first, shift+B leaves the difficulty alone.
        app.key(view, KeyEvent.KEYCODE_B, KeyEvent.META_SHIFT_ON);
        assertEquals(1, game.getDifficulty());
        app.key(view, KeyEvent.KEYCODE_1, KeyEvent.META_SHIFT_ON);
        app.key(view, KeyEvent.KEYCODE_B, KeyEvent.META_SHIFT_ON);
        assertEquals(2, game.getDifficulty());
        assertEquals('G', game.getBoard().getCell(14, 1));
        app.key(view, KeyEvent.KEYCODE_I, KeyEvent.META_SHIFT_ON);
        assertEquals(0, game.getBoard().countStars());
        assertTrue(game.getPlayer().hasSymbol('K') && game.getPlayer().hasSymbol('G') && game.getPlayer().hasSymbol('E'));
        // Shift+1 then shift+E leaves the difficulty at 2.
        app.key(view, KeyEvent.KEYCODE_1, KeyEvent.META_SHIFT_ON);
        app.key(view, KeyEvent.KEYCODE_E, KeyEvent.META_SHIFT_ON);
        assertEquals(2, game.getDifficulty());
    }

    @Test
    public void backInAGameAsksForASecondPress() throws Exception {
        practise(0, 1);
        // The first BACK only toasts and keeps the game screen; the second leaves for the intro.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.idle();
        assertEquals("Press BACK again to leave the game", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.GameView, app.screen().getId());
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.idle();
        assertEquals(R.id.IntroView, app.screen().getId());

        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // A new surface starts a fresh game loop, and destroying the surface must end that thread.
        view.surfaceCreated(holder);
        GameLoop loop = Harness.get(view, "gameLoop");
        view.surfaceDestroyed(holder);
        assertFalse(loop.isAlive());

        // A frame list whose first resource id is 0; drawing frame 1 and then recycling must run
        // without error.
        BitmapFrames frames = new BitmapFrames(view.getResources(), new int[] { 0, R.drawable.move_up_0 }, new Rect(0, 0, 8, 8));
        frames.drawFrame(new Canvas(), 1);
        frames.recycle();
    }
}
