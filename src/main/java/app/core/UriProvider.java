/*
 * Builds the Uris the app opens from its string resources, filling in format arguments where a
 * resource holds a pattern.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import com.melmerel.monstermaze.R;

public class UriProvider
{
    private final Context context;

    public UriProvider(Context context)
    {
        this.context = context;
    }

    public Uri getHomepageUri()
    {
        return Uri.parse(context.getString(R.string.homepage_uri));
    }

    public Uri getMarketAppUri(String packageName)
    {
        String uri = context.getString(R.string.market_app_uri_mf, packageName);
        return (uri == null) ? null : Uri.parse(uri);
    }

    public Uri getMarketMoreUri()
    {
        String uri = context.getString(R.string.market_more_uri);
        return (uri == null) ? null : Uri.parse(uri);
    }

    public Uri getWebpageUri()
    {
        return Uri.parse(context.getString(R.string.webpage_uri));
    }

    public Uri getHiscoreUri(long playerId)
    {
        // The pattern gets a fixed server address rather than the hiscoreServer preference, the
        // same board key used for scores, and the player id in decimal.
        return Uri.parse(context.getString(R.string.hiscore_uri_mf, "https://hiscores.example/", "monstermaze_a", String.valueOf(playerId)));
    }
}
