/*
 * Turns each run of tabs and line breaks into one space and trims, so "Ann\t\tLee\n" becomes "Ann
 * Lee".
 */
package app.player;

/**
 * Makes a typed name safe for the score record format: trimmed, with no field separator or line
 * break left in it.
 */
public class NameEncoder
{
    public String encode(String name)
    {
        return name.replaceAll("[\\t\\r\\n]+", " ").trim();
    }
}
