/*
 * Draws one pickup at its tile position, squeezing the drawable horizontally in a repeating
 * bounce. When no drawable was given, it draws a small green outlined circle instead. The pickup's
 * tick count drives the animation, and nothing is drawn while the pickup is inactive.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.mode.Pickup;

/**
 * Renderer class for a pickup entity.
 */
public class EntityRenderer
{
    private Pickup entity;
    private Drawable drawable;
    private int size;

    /**
     * Horizontal squeeze for each tick, as a fraction of the cell size; it rises to 0.95 and falls
     * back over 21 ticks.
     */
    private static final float [] bounceOffsets = {
        0,
        0,
        .05f,
        .10f,
        .15f,
        .20f,
        .30f,
        .40f,
        .55f,
        .75f,
        .95f,
        .75f,
        .55f,
        .40f,
        .30f,
        .20f,
        .15f,
        .10f,
        .05f,
        0,
        0,
    };

    private Paint paint = new Paint();

    public EntityRenderer(Pickup entity, Drawable drawable, int size)
    {
        this.entity = entity;
        this.drawable = drawable;
        this.size = size;

        paint.setStyle(Paint.Style.STROKE);
        // Stroke width 0 gives a one-pixel hairline outline.
        paint.setStrokeWidth(0);
    }

    public Pickup getEntity()
    {
        return entity;
    }

    public void drawEntity(Canvas canvas, int originX, int originY)
    {
        if (entity.getActive() == 1)
        {
            if (drawable != null)
            {
                int offset = 0;
                // A full cycle lasts twice the table length, 42 ticks: the first 21 follow the
                // table and the rest draw at full width. With size 40 at tick 52, 52 % 42 = 10
                // gives an offset of 40 * 0.95 / 2 = 19, so the image is 2 pixels wide and stays
                // centred in its cell.
                int bounceSequenceTime = bounceOffsets.length * 2;
                int thisTime = entity.getTicks() % bounceSequenceTime;
                if (thisTime < bounceOffsets.length)
                {
                    offset = (int) (size * bounceOffsets[thisTime] / 2);
                }
                int offsetX = originX + entity.getX() * size + offset;
                int offsetY = originY + entity.getY() * size;

                drawable.setBounds(offsetX, offsetY, offsetX + size - offset * 2, offsetY + size);
                drawable.draw(canvas);
            }
            else
            {
                paint.setColor(Color.GREEN);
                int offsetX = originX + entity.getX() * size + 3;
                int offsetY = originY + entity.getY() * size + 3;
                canvas.drawOval(new RectF(offsetX, offsetY, offsetX + 8, offsetY + 8), paint);
            }
        }
    }

    public void drawScaled(Canvas canvas, int x, int y, float scale)
    {
        drawable.setBounds(x, y, x + (int) (size * scale), y + (int) (size * scale));
        drawable.draw(canvas);
    }
}
