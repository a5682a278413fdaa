/*
 * Renders a 25 by 25 level once into an opaque bitmap, 25 cells times the tile size on each side,
 * so each frame only has to blit that bitmap. The constructor runs the floor pass first and the
 * wall-edge pass over it. The floor pass paints wall blocks on 'X' cells and floor tiles
 * elsewhere, darkening '.' and 'M' cells. The edge pass then decorates open cells that touch walls
 * above, to the left or diagonally up-left.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.mode.Level;

/**
 * Class to create a maze image by drawing onto a bitmap.
 */
public class MazeImage
{
    /**
     * Black at alpha 64 of 255, laid over the floor so marked cells look about a quarter darker.
     */
    public static final int shadowColor = Color.argb(64, 0, 0, 0);
    private Paint paint = new Paint();
    private int tileSize;
    private Bitmap bitmap;

    public MazeImage(Level level, Drawable floorTile, Drawable[] wallBlocks, Drawable[] wallEdges, int cellSize)
    {
        tileSize = cellSize;
        // With a tile size of 32 the bitmap is 800 by 800 pixels.
        bitmap = Bitmap.createBitmap(25 * tileSize,
                25 * tileSize,
                Bitmap.Config.RGB_565);

        paint.setColor(0xff444444);

        if (bitmap == null)
        {
            System.out.println("Error: cannot create maze image");
            return;
        }

        Canvas canvas = new Canvas(bitmap);
        drawFloor(canvas, level, floorTile, wallBlocks);
        drawWalls(canvas, level, wallEdges);

        // drawFloor leaves the shadow colour on the paint. draw blits with this paint, and an
        // alpha of 64 would draw the maze at about a quarter opacity.
        paint.setColor(0xff444444);
    }

    private void drawWalls(Canvas canvas, Level level, Drawable[] edges)
    {
        for (int y = 0; y < 25; y++)
        {
            for (int x = 0; x < 25; x++)
            {
                int offsetX = x * tileSize;
                int offsetY = y * tileSize;

                // Only open cells get edges, chosen from the three neighbours above, to the left
                // and up-left; walls to the right or below add nothing. Indices 0 to 4 are used,
                // so the edges array needs at least five drawables.
                if (level.getCell(x, y) != 'X')
                {
                    Drawable tile;

                    // Branches are tried from the most wall neighbours to the fewest, so a cell
                    // with walls above and up-left takes edges[4] before the above-only case. The
                    // x > 0 and y > 0 guards keep reads inside the grid, so row 0 can only get the
                    // left edge and column 0 only the top edge.
                    if (x > 0 && y > 0 && level.getCell(x - 1, y - 1) == 'X' && level.getCell(x, y - 1) == 'X' && level.getCell(x - 1, y) == 'X')
                    {
                        // With all three neighbours as walls, the top edge is drawn here and the
                        // left edge after the chain, so both are layered.
                        edges[1].setBounds(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);
                        edges[1].draw(canvas);
                        edges[2].setBounds(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);
                        tile = edges[2];
                    }
                    else if (x > 0 && y > 0 && level.getCell(x - 1, y - 1) == 'X' && level.getCell(x, y - 1) == 'X')
                    {
                        edges[4].setBounds(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);
                        tile = edges[4];
                    }
                    else if (x > 0 && y > 0 && level.getCell(x - 1, y - 1) == 'X' && level.getCell(x - 1, y) == 'X')
                    {
                        edges[3].setBounds(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);
                        tile = edges[3];
                    }
                    else if (x > 0 && level.getCell(x - 1, y) == 'X')
                    {
                        edges[2].setBounds(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);
                        tile = edges[2];
                    }
                    else if (y > 0 && level.getCell(x, y - 1) == 'X')
                    {
                        edges[1].setBounds(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);
                        tile = edges[1];
                    }
                    else if (x > 0 && y > 0 && level.getCell(x - 1, y - 1) == 'X')
                    {
                        edges[0].setBounds(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);
                        tile = edges[0];
                    }
                    else
                    {
                        continue;
                    }

                    tile.draw(canvas);
                }
            }
        }
    }

    private void drawFloor(Canvas canvas, Level level, Drawable floorTile, Drawable[] wallBlocks)
    {
        // The white background shows only where an open cell has no floor tile.
        canvas.drawColor(Color.WHITE);

        for (int y = 0; y < 25; y++)
        {
            for (int x = 0; x < 25; x++)
            {
                int offsetX = x * tileSize;
                int offsetY = y * tileSize;

                if (level.getCell(x, y) == 'X')
                {
                    Drawable tile;

                    // Pattern 1 varies blocks by column and pattern 2 by diagonal; any other value
                    // uses only block 0. With 3 blocks and pattern 2, cell (4,5) gets block 0.
                    if (level.getWallPattern() == 1)
                    {
                        // The modulo keeps any column or diagonal index inside the wallBlocks
                        // array, which must hold at least one drawable.
                        tile = wallBlocks[x % wallBlocks.length];
                    }
                    else if (level.getWallPattern() == 2)
                    {
                        tile = wallBlocks[(x + y) % wallBlocks.length];
                    }
                    else
                    {
                        tile = wallBlocks[0];
                    }
                    tile.setBounds(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);
                    tile.draw(canvas);

                }
                else
                {
                    if (floorTile != null)
                    {
                        floorTile.setBounds(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);
                        floorTile.draw(canvas);
                    }

                    // The shadow goes on top of the floor tile, so it darkens the tile rather than
                    // replacing it.
                    if (level.getCell(x, y) == '.' || level.getCell(x, y) == 'M')
                    {
                        paint.setColor(shadowColor);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize, paint);
                    }
                }
            }
        }
    }

    public void draw(Canvas canvas, int originX, int originY)
    {
        canvas.drawBitmap(bitmap, originX, originY, paint);
    }
}
