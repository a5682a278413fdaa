/*
 * Reads a stream line by line, splits each line on tabs, and hands board properties and parsed
 * records to the board, which sorts and numbers the entries itself. read closes the stream in
 * every case and reports the number of records added, not the number of lines read.
 */
package app.player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Reads the score records that ScoreWriter writes into a board. A line "@name&lt;tab&gt;value" is a
 * property of the board; lines that are not whole records are skipped.
 */
public class ScoreReader
{
    private final InputStream in;
    private final ScoreBoard board;
    private final ScoreCallback callback;

    public ScoreReader(InputStream in, ScoreBoard board, ScoreCallback callback)
    {
        this.in = in;
        this.board = board;
        this.callback = callback;
    }

    /**
     * Reads to the end and closes the stream. A read error goes to the callback.
     */
    public void read()
    {
        int count = 0;
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // The -1 limit keeps trailing empty fields, so a record whose last fields are
                    // blank still splits into 7 parts.
                    String[] fields = line.split("\t", -1);
                    if (line.startsWith("@") && fields.length == 2)
                    {
                        // The property name is the first field without its '@': "@motd\tHello"
                        // sets property motd to Hello.
                        board.setProperty(fields[0].substring(1), fields[1]);
                    }
                    else if (fields.length == 7)
                    {
                        try
                        {
                            // Fields 0, 1 and 4 go in as id, name and speed text, fields 2 and 5
                            // as score and slot, and field 6 as a date in milliseconds.
                            board.addEntry(new ScoreEntry(Long.parseLong(fields[0]), fields[1], fields[4],
                                    Integer.parseInt(fields[2]), Integer.parseInt(fields[5]), new Date(Long.parseLong(fields[6]))));
                            count++;
                        }
                        catch (NumberFormatException e)
                        {
                            // not a record
                        }
                    }
                }
            }
            finally
            {
                reader.close();
            }
            if (callback != null)
            {
                callback.onSuccess(count + " scores");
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
