/*
 * Asks the server for one board's scores and feeds the reply into that board. fetch marks the
 * board as loading on the caller's thread; a new thread then downloads the whole body with get,
 * parses it with ScoreReader and sets the board to loaded or failed. The callback, if any, runs on
 * that background thread.
 */
package app.player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches a public board's scores from the hi-score server on a background thread. The board
 * shows loading meanwhile, then its scores, or failed.
 */
public class RemoteScoreLoader
{
    private final URL url;
    private final ScoreBoard board;
    private final ScoreCallback callback;

    public RemoteScoreLoader(URL url, ScoreBoard board, ScoreCallback callback)
    {
        this.url = url;
        this.board = board;
        this.callback = callback;
    }

    public void fetch()
    {
        // Setting LOADING before the thread starts makes isLoadable return false at once, before
        // the download begins.
        board.setStatus(ScoreBoard.LOADING);
        new Thread("RemoteScoreLoader")
        {
            @Override
            public void run()
            {
                try
                {
                    byte[] body = get();
                    // ScoreReader gets no callback here; the count reported below is taken from
                    // the board instead.
                    new ScoreReader(new ByteArrayInputStream(body), board, null).read();
                    board.setStatus(ScoreBoard.LOADED);
                    if (callback != null)
                    {
                        callback.onSuccess(board.getTotalEntries() + " scores");
                    }
                }
                catch (IOException e)
                {
                    // Only an IOException from get reaches here: a bad response code, a timeout or
                    // a connection error all leave the board FAILED.
                    board.setStatus(ScoreBoard.FAILED);
                    if (callback != null)
                    {
                        callback.onFailure(e);
                    }
                }
            }
        }.start();
    }

    private byte[] get() throws IOException
    {
        // The query is resolved against url as a relative reference; key and version are
        // URL-encoded, while days and slot go in as plain numbers.
        URL scores = new URL(url, "scores?key=" + URLEncoder.encode(board.getKey(), "UTF-8") + "&version="
                + URLEncoder.encode(board.getVersion(), "UTF-8") + "&days=" + board.getDays() + "&slot=" + board.getSlot());
        HttpURLConnection connection = (HttpURLConnection) scores.openConnection();
        // Each timeout is 10 seconds, so a silent server fails the load after about that long
        // instead of holding the thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try
        {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("hi-score server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0)
            {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        }
        finally
        {
            connection.disconnect();
        }
    }
}
