/*
 * Draws a minimap of a 25 by 25 level. The constructor paints the passable cells once into a small
 * bitmap. draw blits that bitmap at a screen origin, then marks players and active pickups on top
 * of it. Tile coordinates are scaled to minimap pixels with the same 25-cell mapping on both axes
 * and offset by half a cell, so marks sit at cell centres. One Paint is shared by every step, so
 * each mark sets its colour just before drawing.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.mode.Level;
import app.mode.Pickup;
import app.mode.Walker;

import com.melmerel.monstermaze.GameView;

import java.util.Vector;

public class BackgroundGrid
{
    private Bitmap bitmap;
    private Paint paint = new Paint();

    public BackgroundGrid(Level level)
    {
        bitmap = Bitmap.createBitmap(GameView.iconWidth, GameView.iconHeight, Bitmap.Config.RGB_565);

        Canvas cv = new Canvas(bitmap);
        cv.drawColor(Color.GRAY);
        paint.setColor(Color.LTGRAY);

        for (int y = 0; y < GameView.iconHeight; y++)
        {
            for (int x = 0; x < GameView.iconWidth; x++)
            {
                // Each pixel samples the cell it falls in: with an icon 50 pixels wide, pixel x 37
                // reads column 37 * 25 / 50 = 18. Wall cells keep the grey background.
                if (level.getCell(x * 25 / GameView.iconWidth, y * 25 / GameView.iconHeight) != 'X')
                {
                    cv.drawPoint(x, y, paint);
                }
            }
        }
    }

    public void draw(Canvas canvas, Vector<MazeSprite> players, Vector<EntityRenderer> entities, int originX, int originY)
    {
        canvas.drawBitmap(bitmap, originX, originY, paint);

        for (MazeSprite p : players)
        {
            Walker walker = p.getPlayer();

            if (walker.getKind() == 1)
            {
                paint.setColor(Color.WHITE);
            }
            else
            {
                paint.setColor(Color.BLACK);
            }

            // With an icon 50 pixels wide, tile 3 maps to (3 + 0.5) * 50 / 25 = 7 pixels from the
            // origin. The rectangle then covers 3 by 3 pixels around that point.
            int px = originX + (int) ((walker.getTileX() + 0.5f) * (GameView.iconWidth) / 25.0f);
            int py = originY + (int) ((walker.getTileY() + 0.5f) * (GameView.iconHeight) / 25.0f);
            canvas.drawRect(px - 1, py - 1, px + 2, py + 2, paint);
        }

        for (EntityRenderer er : entities)
        {
            Pickup entity = er.getEntity();

            if (entity.getActive() == 1)
            {
                int x = originX + (int) ((entity.getX() + 0.5f) * (GameView.iconWidth) / 25.0f);
                int y = originY + (int) ((entity.getY() + 0.5f) * (GameView.iconHeight) / 25.0f);

                // Type 0 pickups get a yellow diagonal cross and type 1 an upright plus; pickups
                // of any other type are not marked.
                if (entity.getType() == 0)
                {
                    paint.setColor(Color.YELLOW);
                    canvas.drawPoint(x - 1, y - 1, paint);
                    canvas.drawPoint(x, y, paint);
                    canvas.drawPoint(x + 1, y + 1, paint);
                    canvas.drawPoint(x - 1, y + 1, paint);
                    canvas.drawPoint(x + 1, y - 1, paint);
                }
                else if (entity.getType() == 1)
                {
                    // Any other colour letter keeps whatever colour the paint had from the
                    // previous mark.
                    switch (entity.getColour())
                    {
                    case 'R':
                        paint.setColor(Color.RED);
                        break;

                    case 'G':
                        paint.setColor(Color.GREEN);
                        break;

                    case 'B':
                        paint.setColor(Color.BLUE);
                        break;

                    case 'K':
                        paint.setColor(Color.BLACK);
                        break;
                    }
                    canvas.drawPoint(x, y - 1, paint);
                    canvas.drawPoint(x, y, paint);
                    canvas.drawPoint(x, y + 1, paint);
                    canvas.drawPoint(x - 1, y, paint);
                    canvas.drawPoint(x + 1, y, paint);
                }
            }
        }
    }
}
