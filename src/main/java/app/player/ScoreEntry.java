/*
 * Carries one player's name and numeric id with optional text fields. When built as a board entry,
 * it also holds a score, a rank index and a date. Names are normalised on every set: null or empty
 * becomes "Player", and setNameEncoded passes any other name through NameEncoder. position can be
 * written only from within this package.
 */
package app.player;

import java.util.Date;

/**
 * Score entry, including a player name and other metadata.
 */
public class ScoreEntry
{
    private String name;
    private long   id;
    private String info;
    private String link;
    private String extra;
    private int    position;
    private int    score;
    private int    rankIndex;
    private Date   date;

    /**
     * Leaves info, link and extra null and the score fields at zero.
     */
    public ScoreEntry(long id, String name)
    {
        this(id, name, null, null, null);
    }

    public ScoreEntry(long id, String name, String info, String link, String extra)
    {
        this.id = id;

        setName(name);

        this.info  = info;
        this.link  = link;
        this.extra = extra;
    }

    /**
     * An entry on a board: the score made at that rank (the board slot) on that date, with its
     * detail text as the info.
     */
    public ScoreEntry(long id, String name, String info, int score, int rankIndex, Date date)
    {
        this(id, name, info, null, null);
        this.score = score;
        this.rankIndex = rankIndex;
        this.date = date;
    }

    public int getPosition()
    {
        return position;
    }

    void setPosition(int position)
    {
        this.position = position;
    }

    public int getScore()
    {
        return score;
    }

    public int getRankIndex()
    {
        return rankIndex;
    }

    public Date getDate()
    {
        return date;
    }

    public String getDetail()
    {
        return info;
    }

    public String getIconKey()
    {
        return link;
    }

    public String getPrimary()
    {
        return link;
    }

    public String getSecondary()
    {
        return extra;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The check trims and ignores case, so a name of "player" counts as the default.
     */
    public boolean isCustomName()
    {
        return !name.trim().equalsIgnoreCase("Player");
    }

    public void setName(String name)
    {
        // Null and empty names fall back to the default. A name of spaces only is trimmed to an
        // empty string instead.
        if (name == null || name.length() == 0)
        {
            this.name = "Player";
        }
        else
        {
            this.name = name.trim();
        }
    }

    public void setNameEncoded(String name, boolean forSaving)
    {
        if (name == null || name.length() == 0)
        {
            this.name = "Player";
        }
        else
        {
            this.name = new NameEncoder().encode(name);
        }
    }
}
