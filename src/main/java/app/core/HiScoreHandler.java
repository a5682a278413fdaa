/*
 * Keeps the score boards the game shows and fills them. Board 0 holds the player's own best
 * scores, read from local files; the boards after it hold recent best scores per rank, fetched
 * from the hi-score server. Saving appends the score to a local file and adds it to board 0. It
 * can then submit the score to the server and, once the server accepts it, add it to every board
 * whose slot matches. Both paths parse the server address first, so a malformed address stops the
 * whole load or save before anything is changed or written.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import app.player.RemoteScoreLoader;
import app.player.RemoteScoreSubmitter;
import app.player.ScoreBoard;
import app.player.ScoreCallback;
import app.player.ScoreEntry;
import app.player.ScoreReader;
import app.player.ScoreWriter;

import com.melmerel.monstermaze.App;
import com.melmerel.monstermaze.MainActivity;
import com.melmerel.monstermaze.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

/**
 * Orchestrates score fetching, score saving and displaying.
 */
public class HiScoreHandler
{
    private ScoreBoard[] boards;
    private MainActivity mainActivity;

    public HiScoreHandler(final MainActivity activity)
    {
        this.mainActivity = activity;
        final Resources res = activity.getResources();

        // Four boards: index 0 is the personal board, and one recent board is built for each rank
        // name after the first, with the rank index passed as its last argument.
        boards = new ScoreBoard[4];
        boards[0] = ScoreBoard.best(res.getString(R.string.your_best_score), "monstermaze_a", App.versionName);
        boards[0].setMaxEntries(10);
        boards[0].setPersonal(true);

        for (int i = 1; i < MainActivity.rankNames.length; i++)
        {
            // The rank name is filled into the localized title pattern; every board uses the same
            // board key and app version.
            boards[i] = ScoreBoard.recent(MessageFormat.format(res.getString(R.string.recent_best_scores_mf), MainActivity.rankNames[i]), "monstermaze_a", App.versionName, 90, i);
            boards[i].setMaxEntries(10);
        }
    }

    /**
     * The hi-score server's address, from the "hiscoreServer" preference.
     */
    private String getServerAddress()
    {
        // Falls back to a fixed default address when the preference has never been set.
        return mainActivity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("hiscoreServer", "https://hiscores.example/");
    }

    public ScoreBoard getBoard(int index)
    {
        return boards[index];
    }

    public ScoreBoard[] getBoards()
    {
        return boards;
    }

    public void loadScores(int index)
    {
        final ScoreBoard board = boards[index];

        // A board that reports itself as not loadable is left unchanged.
        if (board.isLoadable())
        {
            try
            {
                URL url = new URL(getServerAddress());
                // The board is cleared only after the address parses, so a bad address leaves its
                // previous entries in place.
                board.reset();

                if (index == 0)
                {
                    // load private scores
                    try
                    {
                        // Both local files are read into the same board, _0 first and then _1, so
                        // their entries combine; a missing file is logged and skipped.
                        InputStream input = mainActivity.openFileInput("monstermaze_a_0");
                        new ScoreReader(input, board, null).read();
                    }
                    catch (FileNotFoundException e)
                    {
                        AppLog.info("HiScoreHandler", "monstermaze_a_0 not found");
                    }

                    try
                    {
                        InputStream input = mainActivity.openFileInput("monstermaze_a_1");
                        new ScoreReader(input, board, null).read();
                    }
                    catch (FileNotFoundException e)
                    {
                        AppLog.info("HiScoreHandler", "monstermaze_a_1 not found");
                    }
                }
                else
                {
                    // load public scores
                    ScoreCallback callback = new ScoreCallback()
                    {
                        @Override
                        public void onSuccess(String aboutString)
                        {
                            // On success, the board's recentChanges property, if present, is
                            // passed to the activity.
                            String recentChanges = board.getProperty("recentChanges");
                            if (recentChanges != null)
                            {
                                mainActivity.setRecentChanges(recentChanges);
                            }
                        }

                        @Override
                        public void onProgress(String progressString)
                        {
                        }

                        @Override
                        public void onFailure(Exception e)
                        {
                            AppLog.error("HiScoreHandler", "Error loading hi-scores", e);
                        }
                    };

                    new RemoteScoreLoader(url, board, callback).fetch();
                }
            }
            catch (MalformedURLException e)
            {
                AppLog.error("HiScoreHandler", "Unable to load hi-scores" + e);
            }
        }
    }

    public void saveScore(ScoreEntry entry, final int score, final int work, final String speed, final int slot, boolean online)
    {
        try
        {
            URL url = new URL(getServerAddress());
            String key = "monstermaze_a";

            AppLog.info("HiScoreHandler", "saving score " + score + " " + speed);
            // private scores
            try
            {
                // MODE_APPEND adds to the _1 file that loadScores reads back into board 0. If the
                // file cannot be opened, the local save is skipped but the online submit still
                // runs.
                OutputStream output = mainActivity.openFileOutput(key + "_1", Context.MODE_APPEND);
                ScoreWriter writer = new ScoreWriter(output, null);

                writer.write(entry, score, work, speed, slot);
                boards[0].add(score);
            }
            catch (FileNotFoundException e)
            {
                AppLog.info("HiScoreHandler", "Unable to save local file: " + e.getMessage());
            }

            if (online)
            {
                // public scores
                ScoreCallback callback = new ScoreCallback()
                {
                    @Override
                    public void onProgress(String progressString)
                    {
                    }

                    @Override
                    public void onFailure(Exception e)
                    {
                        AppLog.error("HiScoreHandler", "Unable to submit hi-score", e);
                    }

                    @Override
                    public void onSuccess(String savedString)
                    {
                        // Any board whose slot equals the submitted slot gets the score, so one
                        // submission can appear on more than one board.
                        for (int i = 0; i < boards.length; i++)
                        {
                            if (boards[i].getSlot() == slot)
                            {
                                boards[i].add(score);
                            }
                        }
                    }
                };

                new RemoteScoreSubmitter(url, key, App.versionName, callback).submit(entry, score, work, speed, slot);
            }
        }
        catch (MalformedURLException e)
        {
            AppLog.error("HiScoreHandler", "Unable to save hi-scores: " + e.getMessage());
        }
    }
}
