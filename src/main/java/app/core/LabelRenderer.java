package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.mode.FloatingText;

/**
 * Renderer class for floating text labels on the screen.
 */
public class LabelRenderer
{
    private Drawable icon;
    private int size;
    private int color = Color.rgb(32, 64, 255);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelRenderer(Drawable icon, int cellSize)
    {
        this.icon = icon;
        size      = cellSize;

        textPaint.setColor(color);
        // Text height is four sevenths of a cell, using integer division: a 49-pixel cell gives
        // 28.
        textPaint.setTextSize(cellSize * 4 / 7);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Draw a floating text label.
     *
     * @param canvas canvas
     * @param label label
     * @param originX x origin for the maze
     * @param originY y origin for the maze
     */
    public void drawLabel(Canvas canvas, FloatingText label, int originX, int originY)
    {
        // A negative timer means the label is not shown.
        if (label.getTimer() < 0)
        {
            return;
        }

        // The anchor is the horizontal centre and bottom edge of the label's cell, where the
        // centred text sits on its baseline.
        int x = originX + label.getX() * size + size / 2;
        int y = originY + (label.getY() + 1) * size;

        int timer = label.getTimer();

        // shift towards the maze centre by an amount depending on the timer
        int offset = size * timer / 50;
        // The shift starts at 1.5 cells and shrinks by one cell per 50 ticks. With size 40 and
        // timer 25 it is 60 - 20 = 40 pixels. Column or row 12 and above move left or up.
        if (label.getX() < 12)
        {
            x = x + (size * 3 / 2 - offset);
        }
        else
        {
            x = x - (size * 3 / 2 - offset);
        }
        if (label.getY() < 12)
        {
            y = y + (size * 3 / 2 - offset);
        }
        else
        {
            y = y - (size * 3 / 2 - offset);
        }

        int iconSize = size * 5 / 4;
        // The icon is a square 5/4 of a cell, centred on x, with three quarters above the baseline
        // and one quarter below.
        icon.setBounds(x - iconSize / 2, y - iconSize * 3 / 4, x + iconSize / 2, y + iconSize / 4);
        icon.draw(canvas);
        canvas.drawText(label.getText(), x, y, textPaint);
    }
}
