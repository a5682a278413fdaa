/*
 * Posts one score record to the server's submit address, on a new thread for each call.
 * ScoreWriter builds the record and writes it as the whole request body. The response code is read
 * only after that body has been closed, and any status but 200 counts as failure. The callback
 * runs on the background thread once the connection is closed.
 */
package app.player;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one score record to the hi-score server on a background thread.
 */
public class RemoteScoreSubmitter
{
    private final URL url;
    private final String key;
    private final String version;
    private final ScoreCallback callback;

    public RemoteScoreSubmitter(URL url, String key, String version, ScoreCallback callback)
    {
        this.url = url;
        this.key = key;
        this.version = version;
        this.callback = callback;
    }

    public void submit(final ScoreEntry entry, final int score, final int work, final String speed, final int slot)
    {
        new Thread("RemoteScoreSubmitter")
        {
            @Override
            public void run()
            {
                try
                {
                    // Key and version are URL-encoded into the query, while the record in the body
                    // carries the entry, score and other fields.
                    URL submit = new URL(url, "submit?key=" + URLEncoder.encode(key, "UTF-8") + "&version=" + URLEncoder.encode(version, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) submit.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    try
                    {
                        // With a null callback ScoreWriter reports nothing itself; success or
                        // failure is decided by the response code check that follows.
                        new ScoreWriter(connection.getOutputStream(), null).write(entry, score, work, speed, slot);
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        {
                            throw new IOException("hi-score server answered " + connection.getResponseCode());
                        }
                    }
                    finally
                    {
                        // disconnect runs whether or not the status check threw, and before either
                        // callback.
                        connection.disconnect();
                    }
                    if (callback != null)
                    {
                        callback.onSuccess(score + " submitted");
                    }
                }
                catch (IOException e)
                {
                    if (callback != null)
                    {
                        callback.onFailure(e);
                    }
                }
            }
        }.start();
    }
}
