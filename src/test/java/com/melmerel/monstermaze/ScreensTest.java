/*
 * Drives the screens around the game under Robolectric, each test building a fresh Harness and
 * moving by options-menu item, button click or BACK key. It then checks the screen shown, the VIEW
 * intents started, the options read back by a second Harness, or the analytics hits written to the
 * "Analytics" log. The helpers share state through the "preferences" shared preferences, the
 * activity's queue of started intents and the log. ShadowLog.clear always comes right before a
 * dispatch or destroy, so a check sees only the hits that step wrote.
 */
package com.melmerel.monstermaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mode.LevelRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The screens around the game: menu, help, options, more, the two choices, BACK, exit, links. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Uses commit, which writes synchronously, so the value is already stored when a Harness is
     * built afterwards; it must be called before that Harness, as in the arcade test.
     */
    private static void preference(String key, int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putInt(key, value).commit();
    }

    private static String uri(Harness app) {
        // getNextStartedActivity takes the intent off the queue, so successive calls check links
        // in click order; if no activity was started the intent is null and getAction throws,
        // failing the test.
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static void menu(Harness app, int item) {
        // Idles after the click so the following findViewById or intent check sees the result of
        // the menu item.
        shadowOf(app.activity).clickMenuItem(item);
        Harness.idle();
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        Harness app = new Harness();
        // Menu items go by position: 0 help, 1 options, 2 more, 3 web page, 4 back to the intro, 5
        // exit; each screen is told apart by a view found only on it.
        menu(app, 0);
        assertNotNull(app.screen().findViewById(R.id.helpCopyright));
        menu(app, 1);
        assertNotNull(app.screen().findViewById(R.id.control_keys));
        menu(app, 2);
        assertNotNull(app.screen().findViewById(R.id.button_web_highs));
        menu(app, 3);
        assertEquals("https://melmerel.example/monstermaze/", uri(app));
        menu(app, 4);
        assertEquals(R.id.IntroView, app.screen().getId());
        menu(app, 5);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void helpTicksVersionsUpToThisOneAndShowsItsLinks() {
        Harness app = new Harness();
        // Entries are split on "|"; the expected text ticks every entry whose version is at most
        // the running 1.2 (v1.1 and v1.2), crosses the later v1.3, and leaves an entry without a
        // version prefix unmarked.
        app.activity.setRecentChanges("v1.1: keys|v1.2: traps|v1.3: more mazes|plain note");
        app.click(R.id.button_info);
        TextView changes = app.screen().findViewById(R.id.helpRecentChanges);
        assertEquals(View.VISIBLE, changes.getVisibility());
        assertEquals("Recent Changes:\n\u2713 v1.1: keys\n\u2713 v1.2: traps\n\u2717 v1.3: more mazes\nplain note",
                changes.getText().toString());
        assertEquals("Monster Maze v1.2-direct\n\u00A92001-2013 Acme Studio",
                ((TextView) app.screen().findViewById(R.id.helpCopyright)).getText().toString());
        assertEquals(View.VISIBLE, app.screen().findViewById(R.id.helpRating).getVisibility());
        // Each link button starts one VIEW intent, which uri then takes off the queue.
        app.click(R.id.buttonShowThisApp);
        assertEquals("https://market.example/details?id=com.melmerel.monstermaze", uri(app));
        app.click(R.id.buttonShowWebPage);
        assertEquals("https://melmerel.example/monstermaze/", uri(app));
        app.click(R.id.button_back);
        assertEquals(R.id.IntroView, app.screen().getId());
    }

    @Test
    public void optionsAreSavedOnStopAndLoadedOnTheNextStart() {
        Harness app = new Harness();
        app.click(R.id.button_opts);
        CheckBox tap = app.screen().findViewById(R.id.control_tap);
        CheckBox swipe = app.screen().findViewById(R.id.control_swipe);
        // Tap is on by default and swipe off; clicking swipe also unchecks tap, so the two behave
        // as exclusive choices.
        assertTrue(tap.isChecked());
        assertFalse(swipe.isChecked());
        swipe.performClick();
        assertFalse(tap.isChecked());
        // Tilt, swap axes, sound and vibrate are each clicked once; the checks below show that
        // tilt starts off and sound and vibrate start on.
        for (int id : new int[] { R.id.control_tilt, R.id.swap_tilt_axes, R.id.enable_sound, R.id.enable_vibrate }) {
            app.screen().findViewById(id).performClick();
        }
        app.click(R.id.button_back);
        assertEquals(R.id.IntroView, app.screen().getId());
        // Pausing and then stopping the first activity is the step that stores the options, so the
        // second Harness can read them back.
        app.controller.pause().stop();

        Harness next = new Harness();
        assertTrue(next.activity.getOptions().isSwipeControls());
        assertFalse(next.activity.getOptions().isTapControls());
        assertTrue(next.activity.getOptions().isTiltControls());
        assertFalse(next.activity.getOptions().isSoundEnabled());
        assertFalse(next.activity.getOptions().isVibrateEnabled());
        // Key controls and arrows were never touched, yet they must still be on after the round
        // trip.
        assertTrue(next.activity.getOptions().isKeyControls());
        assertTrue(next.activity.getOptions().isArrowsEnabled());
        // Swap axes is compared with the first activity rather than a literal, so the check holds
        // whatever its default is.
        assertEquals(app.activity.getOptions().isSwapAxesEnabled(), next.activity.getOptions().isSwapAxesEnabled());
        // The player id persists as well, so both starts share one player.
        assertEquals(app.activity.getPlayer().getId(), next.activity.getPlayer().getId());
    }

    @Test
    public void moreLinksCarryTheirAddresses() {
        Harness app = new Harness();
        app.click(R.id.button_more);
        app.click(R.id.view_melmerel);
        assertEquals("https://melmerel.example/", uri(app));
        app.click(R.id.button_view_web);
        assertEquals("https://melmerel.example/monstermaze/", uri(app));
        app.click(R.id.button_web_highs);
        // The hi-score link carries the player's id, so it differs from player to player.
        assertEquals("https://hiscores.example/scores.html?key=monstermaze_a&player=" + app.activity.getPlayer().getId(), uri(app));
        app.click(R.id.button_more_apps);
        assertEquals("https://market.example/developer?id=melmerel", uri(app));
        app.click(R.id.button_back);
        assertEquals(R.id.IntroView, app.screen().getId());
    }

    @Test
    public void arcadeChoiceEnablesRanksUpToTheUnlockedOne() {
        // With maxRank 1, the buttons for ranks 0 and 1 are enabled and those for 2 and 3 are not;
        // playing rank 1 selects maze 1 at level 0.
        preference("maxRank", 1);
        Harness app = new Harness();
        app.click(R.id.button_play_arcade);
        int[] ids = { R.id.button_play_0, R.id.button_play_1, R.id.button_play_2, R.id.button_play_3 };
        String[] names = { "Novice", "Explorer", "Hunter", "Master" };
        for (int rank = 0; rank < 4; rank++) {
            Button button = app.screen().findViewById(ids[rank]);
            assertEquals("Play " + names[rank], button.getText().toString());
            assertEquals(rank <= 1, button.isEnabled());
        }
        app.click(R.id.button_play_1);
        assertNotNull(app.screen().findViewById(R.id.GameView));
        assertEquals(LevelRunner.GameMode.ARCADE, app.activity.getGameMode());
        assertEquals(1, app.activity.getSelectedMaze());
        assertEquals(0, app.activity.getSelectedLevel());
    }

    @Test
    public void practiseChoiceDisablesRowsAboveTheUnlockedRank() {
        Harness app = new Harness();
        app.click(R.id.button_play_level);
        LinearLayout rows = app.screen().findViewById(R.id.practiseContainer);
        // One leading child, then a title and a row for each of four ranks: 9 children. A title
        // sits at 1+2*rank and its row at 2+2*rank, so rank 2 has its title at 5 and its row at 6.
        assertEquals(1 + 4 * 2, rows.getChildCount());
        for (int rank = 0; rank < 4; rank++) {
            assertEquals(MainActivity.rankNames[rank], ((TextView) rows.getChildAt(1 + 2 * rank)).getText().toString());
            LinearLayout row = (LinearLayout) rows.getChildAt(2 + 2 * rank);
            // Child 4 is labelled L5, so child i reads L(i+1).
            assertEquals("L5", ((Button) row.getChildAt(4)).getText().toString());
            // No maxRank is written in this test, so only the first button of rank 0's row is
            // expected to be enabled.
            assertEquals(rank == 0, row.getChildAt(0).isEnabled());
        }
        ((LinearLayout) rows.getChildAt(2)).getChildAt(2).performClick();
        Harness.idle();
        assertNotNull(app.screen().findViewById(R.id.GameView));
        assertEquals(LevelRunner.GameMode.LEVEL, app.activity.getGameMode());
        assertEquals(3, app.activity.getSelectedLevel());
    }

    @Test
    public void backReturnsToTheIntroFromOtherScreens() {
        Harness app = new Harness();
        app.click(R.id.button_more);
        // Only a key-down event is sent; that alone must bring back the intro.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.idle();
        assertEquals(R.id.IntroView, app.screen().getId());
    }

    @Test
    public void exitFinishesAndDestroyDispatchesTheHits() {
        Harness app = new Harness();
        app.click(R.id.button_exit);
        assertTrue(app.activity.isFinishing());
        // The log is cleared after Exit, so the hits found afterwards are the ones written during
        // pause, stop and destroy.
        ShadowLog.clear();
        app.controller.pause().stop().destroy();
        assertFalse(ShadowLog.getLogsForTag("Analytics").isEmpty());
    }

    @Test
    public void webLinksStartAViewIntentAndAreTracked() {
        Harness app = new Harness();
        // openUri takes the screen name to track and the address to open; the hit carries that
        // name as cd.
        app.activity.openUri("/webpage", app.activity.getWebLinks().getWebpageUri());
        assertEquals("https://melmerel.example/monstermaze/", uri(app));
        ShadowLog.clear();
        // The hits reach the log only when dispatched, so the test dispatches by hand.
        App.analytics.dispatch();
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("cd=/webpage"));
    }

    @Test
    public void screensAreTrackedWithVersionAndMarket() {
        Harness app = new Harness();
        app.click(R.id.button_opts);
        ShadowLog.clear();
        App.analytics.dispatch();
        String hits = ShadowLog.getLogsForTag("Analytics").toString();
        // The hit's fields appear in the order the tracker and builder add them; custom dimension
        // 1 carries the version name and 2 the market name. The intro hit comes from the start and
        // the options hit from the click.
        assertTrue(hits, hits.contains("cd=/intro, t=screenview, cd1=1.2, cd2=direct"));
        assertTrue(hits, hits.contains("cd=/options, t=screenview, cd1=1.2, cd2=direct"));
    }
}
