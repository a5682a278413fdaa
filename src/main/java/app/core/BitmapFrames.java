/*
 * Loads a sequence of image resources as animation frames and scales each one once to the size of
 * a fixed rectangle. drawFrame draws a chosen frame at that rectangle's top-left corner. After
 * recycle releases the frames, drawFrame draws nothing.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Handles frames of animation.
 */

public class BitmapFrames
{
    private Bitmap[] frames;
    private Rect bounds;
    private Paint paint = new Paint();

    public BitmapFrames(Resources res, int[] ids, Rect bounds)
    {
        frames = new Bitmap[ids.length];
        this.bounds = bounds;

        int index = 0;
        for (int id : ids)
        {
            Bitmap b = BitmapFactory.decodeResource(res, id);
            if (b != null)
            {
                frames[index] = Bitmap.createScaledBitmap(b, bounds.width(), bounds.height(), true);
                // createScaledBitmap can hand back the source itself when no scaling is needed, so
                // the source is recycled only when a separate copy was made.
                if (frames[index] != b)
                {
                    b.recycle();
                }
                // Only decoded frames advance the index, so a resource that fails to load is
                // skipped rather than left as a gap between frames.
                index++;
            }
        }
    }

    public void recycle()
    {
        if (frames != null)
        {
            for (Bitmap b : frames)
            {
                if (b != null)
                {
                    b.recycle();
                }
            }
            frames = null;
        }
    }

    public void drawFrame(Canvas canvas, int nr)
    {
        // Frame numbers past the end or in the null tail, and any call after recycle(), draw
        // nothing.
        if (frames != null && nr < frames.length && frames[nr] != null)
        {
            canvas.drawBitmap(frames[nr], bounds.left, bounds.top, paint);
        }
    }
}
