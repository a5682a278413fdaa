/*
 * Holds one board's ranked entries and the properties read with them, plus the load status that
 * RemoteScoreLoader sets from its own thread. The status, property and entry methods are
 * synchronized because that thread writes while other threads read. add only marks the board as
 * changed, and that flag together with the status decides isLoadable; reset empties the board and
 * counts it as loaded.
 */
package app.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hi-score board: the entries held best score first, positions counted from 1, at most
 * maxEntries of them. Status 1 is loading, 2 loaded and 3 failed.
 */
public class ScoreBoard
{
    /**
     * Status starts at 0, which is none of these, so a new public board is loadable.
     */
    public static final int LOADING = 1, LOADED = 2, FAILED = 3;

    private final String title;
    private final String key;
    private final String version;
    private final int days;
    private final int slot;
    private final List<ScoreEntry> entries = new ArrayList<ScoreEntry>();
    private final Map<String, String> properties = new HashMap<String, String>();
    /**
     * maxEntries is read only in addEntry, so lowering it trims the list on the next insertion,
     * not at once.
     */
    private int maxEntries = 10;
    private boolean personal = false;
    private boolean changed = false;
    private int status = 0;

    private ScoreBoard(String title, String key, String version, int days, int slot)
    {
        this.title = title;
        this.key = key;
        this.version = version;
        this.days = days;
        this.slot = slot;
    }

    /**
     * The player's own best scores of every rank, read from the local files.
     */
    public static ScoreBoard best(String title, String key, String version)
    {
        // best uses days 0 and slot -1; recent passes the given days and slot, which the loader
        // sends in its query.
        return new ScoreBoard(title, key, version, 0, -1);
    }

    /**
     * The best scores of one rank (the slot) made in the last days, from the server.
     */
    public static ScoreBoard recent(String title, String key, String version, int days, int slot)
    {
        return new ScoreBoard(title, key, version, days, slot);
    }

    public String getTitle()
    {
        return title;
    }

    public String getKey()
    {
        return key;
    }

    public String getVersion()
    {
        return version;
    }

    public int getDays()
    {
        return days;
    }

    public int getSlot()
    {
        return slot;
    }

    public void setMaxEntries(int maxEntries)
    {
        this.maxEntries = maxEntries;
    }

    public void setPersonal(boolean personal)
    {
        this.personal = personal;
    }

    public synchronized int getStatus()
    {
        return status;
    }

    synchronized void setStatus(int status)
    {
        this.status = status;
    }

    public synchronized String getProperty(String name)
    {
        return properties.get(name);
    }

    synchronized void setProperty(String name, String value)
    {
        properties.put(name, value);
    }

    /**
     * Never while a load is under way; a personal board every time; a public board until it has
     * loaded, after a failed load, or once it has a new score.
     */
    public synchronized boolean isLoadable()
    {
        if (status == LOADING)
        {
            return false;
        }
        return personal || status != LOADED || changed;
    }

    /**
     * Empties the board, which then counts as loaded with no entries.
     */
    public synchronized void reset()
    {
        entries.clear();
        properties.clear();
        changed = false;
        status = LOADED;
    }

    /**
     * Records that a new score was made for this board, so that it is read again.
     */
    public synchronized void add(int score)
    {
        changed = true;
    }

    /**
     * Places an entry by its score, after the entries of the same score, and drops those past
     * maxEntries.
     */
    synchronized void addEntry(ScoreEntry entry)
    {
        int index = 0;
        // The scan stops at the first lower score, so equal scores keep their arrival order; e.g.
        // scores 50, 40, 40 and a new 40 give index 3.
        while (index < entries.size() && entries.get(index).getScore() >= entry.getScore())
        {
            index++;
        }
        entries.add(index, entry);
        // Entries past maxEntries are cut from the end, which can be the entry just added when its
        // score is the lowest.
        while (entries.size() > maxEntries)
        {
            entries.remove(entries.size() - 1);
        }
        // Positions are renumbered from 1 after each insertion, since an insert shifts every later
        // entry down.
        for (int i = 0; i < entries.size(); i++)
        {
            entries.get(i).setPosition(i + 1);
        }
    }

    /**
     * The entries at positions from..to, with null where there is none.
     */
    public synchronized ScoreEntry[] getEntries(int from, int to)
    {
        // from and to are 1-based positions, and to must be at least from - 1; with 10 entries,
        // from 9 to 12 gives entries 9 and 10 and then two nulls.
        ScoreEntry[] result = new ScoreEntry[to - from + 1];
        for (int i = 0; i < result.length; i++)
        {
            int index = from - 1 + i;
            if (index >= 0 && index < entries.size())
            {
                result[i] = entries.get(index);
            }
        }
        return result;
    }

    /**
     * How many entries there are from that position on.
     */
    public synchronized int getEntryCount(int from)
    {
        // E.g. with 10 entries, from 1 gives 10, from 4 gives 7 and from 12 gives 0 rather than a
        // negative count.
        return Math.max(0, entries.size() - (from - 1));
    }

    public synchronized int getTotalEntries()
    {
        return entries.size();
    }
}
