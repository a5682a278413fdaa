/*
 * Formats one record from the entry and the given values, writes it in UTF-8 and closes the
 * stream, then reports the record text itself to the callback.
 */
package app.player;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes one score record as a line of tab-separated fields: player id, name, score, work (the
 * difficulty), speed (the detail text), slot (the rank) and the date in milliseconds.
 */
public class ScoreWriter
{
    private final OutputStream out;
    private final ScoreCallback callback;

    public ScoreWriter(OutputStream out, ScoreCallback callback)
    {
        this.out = out;
        this.callback = callback;
    }

    /**
     * Appends the record and closes the stream. A write error goes to the callback.
     */
    public void write(ScoreEntry entry, int score, int work, String speed, int slot)
    {
        NameEncoder encoder = new NameEncoder();
        // Name and speed go through NameEncoder, so a tab or newline in them cannot shift fields;
        // e.g. id 7, name "Ann\tLee", score 120, work 2, speed "fast" and slot 3 give "7\tAnn
        // Lee\t120\t2\tfast\t3\t" followed by the time. The date is the clock at writing time.
        String record = entry.getId() + "\t" + encoder.encode(entry.getName()) + "\t" + score + "\t" + work
                + "\t" + encoder.encode(speed) + "\t" + slot + "\t" + System.currentTimeMillis() + "\n";
        try
        {
            Writer writer = new OutputStreamWriter(out, "UTF-8");
            try
            {
                writer.write(record);
            }
            finally
            {
                writer.close();
            }
            if (callback != null)
            {
                callback.onSuccess(record);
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
}
