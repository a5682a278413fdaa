/*
 * Loads a raw resource, looked up by name in the app's package, and returns its bytes. It logs and
 * returns null when the name is unknown or reading fails.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads a resource from the Android resource system into a byte array.
 */
public class ResourceReader
{
    private Context context;

    public ResourceReader(Context context)
    {
        this.context = context;
    }

    public byte[] readRawResource(String resource)
    {
        try
        {
            Resources res = context.getResources();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int id = res.getIdentifier(resource, "raw", context.getPackageName());

            // getIdentifier returns 0 for an unknown name; throwing here sends that case through
            // the same log-and-null path.
            if (id == 0)
            {
                throw new IOException("Can't find resource " + resource);
            }

            BufferedInputStream bis = new BufferedInputStream(res.openRawResource(id), 1024);
            try
            {
                int ch = 0;
                while ((ch = bis.read()) >= 0)
                {
                    out.write(ch);
                }
            }
            finally
            {
                bis.close();
                out.close();
            }
            return out.toByteArray();
        }
        catch (IOException e)
        {
            AppLog.error("ResourceHandler", "Error loading file: " + resource);
            return null;
        }
    }
}
