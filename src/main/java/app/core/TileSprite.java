package app.core;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.mode.Tile;

/**
 * Non-animated sprite for the level
 */
public class TileSprite {

	private Tile point;
	private Drawable primaryDrawable;
	private Drawable secondaryDrawable;
	private int tileSize;

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param primaryDrawable
	 * @param secondaryDrawable
	 * @param tileSize
	 */
	public TileSprite(Tile c, Drawable primaryDrawable, Drawable secondaryDrawable, int tileSize) {
		this.point = c;
		this.primaryDrawable = primaryDrawable;
		this.secondaryDrawable = secondaryDrawable;
		this.tileSize = tileSize;
	}

	/**
	 * Get tile coordinates
	 * 
	 * @return
	 */
	public Tile getPoint() {
		return point;
	}

	/**
	 * Draw this sprite in the given offset
	 * 
	 * @param canvas
	 * @param offX
	 * @param offY
	 */
	public void drawPrimary(Canvas canvas, int offX, int offY) {
		// Tile coordinates are whole tiles. Example: x 3, tileSize 20, offX -50 gives px 10.
		int px = offX + (point.getX() * tileSize);
		int py = offY + (point.getY() * tileSize);
		primaryDrawable.setBounds(px, py, px + tileSize, py + tileSize);
		primaryDrawable.draw(canvas);
	}

	/**
	 * Draw the secondary image of this sprite in the given offset
	 * 
	 * @param canvas
	 * @param offX
	 * @param offY
	 */
	public void drawSecondary(Canvas canvas, int offX, int offY) {
		// Uses the same bounds as drawPrimary, so both images cover the same tile.
		int px = offX + point.getX() * tileSize;
		int py = offY + point.getY() * tileSize;
		secondaryDrawable.setBounds(px, py, px + tileSize, py + tileSize);
		secondaryDrawable.draw(canvas);
	}
}
