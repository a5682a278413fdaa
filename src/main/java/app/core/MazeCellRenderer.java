package app.core;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.mode.Cell;

/**
 * Renderer class for a single cell in a maze.
 */
public class MazeCellRenderer
{
    private Cell cell;
    private int cellSize;

    private Drawable normalDrawable;
    private Drawable activeDrawable;
    private Drawable overlayDrawable;

    public MazeCellRenderer(Cell cell, Drawable normal, Drawable active, Drawable overlay, int size)
    {
        this.cell = cell;
        this.normalDrawable  = normal;
        this.activeDrawable  = active;
        this.overlayDrawable = overlay;
        this.cellSize = size;
    }

    public Cell getCell()
    {
        return cell;
    }

    /**
     * Draws the cell; the overlay is drawn over closed cells other than 'M' when showLock is set.
     */
    public void draw(Canvas canvas, int originX, int originY, boolean showLock)
    {
        Drawable toDraw;

        // Open cells use the other base drawable in the same bounds.
        if (cell.isOpen())
        {
            toDraw = activeDrawable;
        }
        else
        {
            toDraw = normalDrawable;
        }

        // Cell (3,2) with size 20 and origin (10,0) is drawn at (70,40).
        int drawX = originX + cell.getX() * cellSize;
        int drawY = originY + cell.getY() * cellSize;

        toDraw.setBounds(drawX, drawY, drawX + cellSize, drawY + cellSize);

        toDraw.draw(canvas);

        // A null overlay skips this step entirely.
        if (overlayDrawable != null && showLock && !cell.isOpen() && cell.getSymbol() != 'M')
        {
            overlayDrawable.setBounds(drawX, drawY, drawX + cellSize, drawY + cellSize);
            overlayDrawable.draw(canvas);
        }
    }
}
