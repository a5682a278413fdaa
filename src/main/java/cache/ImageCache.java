/*
 * Keeps decoded bitmaps in a process-wide map keyed by their URL string. getBitmap returns
 * whatever is cached, and the first time it sees an address it starts a thread that downloads and
 * decodes the image and stores the result under the cache's lock.
 */
package cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.AppLog;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An in-memory cache of images by their address. A miss starts one background load of that
 * address and gives null meanwhile.
 */
public class ImageCache
{
    private static final ImageCache instance = new ImageCache();

    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    private final Set<String> requested = new HashSet<String>();

    public static ImageCache getInstance()
    {
        return instance;
    }

    public synchronized Bitmap getBitmap(final String key)
    {
        if (key == null)
        {
            return null;
        }
        // Set.add is true only for a new address, so each address is fetched at most once, even
        // after a failed load.
        if (requested.add(key))
        {
            new Thread("ImageCache")
            {
                @Override
                public void run()
                {
                    try
                    {
                        InputStream in = new URL(key).openStream();
                        try
                        {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            if (bitmap != null)
                            {
                                // The put takes the same lock as getBitmap, so it waits until any
                                // running getBitmap call returns.
                                synchronized (ImageCache.this)
                                {
                                    bitmaps.put(key, bitmap);
                                }
                            }
                        }
                        finally
                        {
                            in.close();
                        }
                    }
                    catch (Exception e)
                    {
                        AppLog.error("ImageCache", "Unable to load " + key, e);
                    }
                }
            }.start();
        }
        // On the first call for an address this is always null, because the thread's put needs the
        // lock still held here.
        return bitmaps.get(key);
    }
}
