/*
 * Starts a hi-score server on loopback, points the app's "hiscoreServer" setting at it, and builds
 * a Harness that must come up on the intro screen. It checks the app-wide names and the tracker,
 * then prints a line listing the intro's buttons and the first board's title. The server is
 * stopped in finally, so its port is released even when an assertion fails.
 */
package com.melmerel.monstermaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import hiscores.HiScoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, up to the intro screen; prints what it shows (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsAtTheIntroScreen() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reports.
        HiScoreServer server = new HiScoreServer(0, "v1.2: first release");
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Committed before the Harness is built, so the start reads this server's address.
            context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                    .putString("hiscoreServer", server.getAddress()).commit();
            Harness app = new Harness();

            assertEquals("Monster Maze", App.appName);
            assertEquals("1.2", App.versionName);
            assertEquals("direct", App.marketName);
            assertNotNull(App.tracker);
            View intro = app.screen();
            assertEquals(R.id.IntroView, intro.getId());
            assertEquals(View.VISIBLE, intro.findViewById(R.id.HiScoresView).getVisibility());
            assertNotNull(app.activity.getPlayer());

            StringBuilder shown = new StringBuilder("Showing: intro screen of " + App.appName + " " + App.versionName
                    + ", hi-score server " + server.getAddress() + "\nButtons:");
            // Every child of the play-arcade button's parent is cast to Button; any other child
            // type there would throw.
            ViewGroup buttons = (ViewGroup) intro.findViewById(R.id.button_play_arcade).getParent();
            for (int i = 0; i < buttons.getChildCount(); i++) {
                shown.append(" [").append(((Button) buttons.getChildAt(i)).getText()).append("]");
            }
            shown.append("\nBelow: ").append(app.activity.getHiScores().getBoard(0).getTitle());
            System.out.println(shown);
            // All six labels must appear side by side in this order.
            assertTrue(shown.toString().contains("[Play arcade] [Practise] [Info] [Options] [More] [Exit]"));
        } finally {
            server.stop();
        }
    }
}
