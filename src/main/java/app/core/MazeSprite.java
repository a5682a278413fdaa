package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.mode.Level;
import app.mode.Walker;

/**
 * Animated sprite for the player or a creature
 */
public class MazeSprite {

	private Walker walker;
	private Drawable[] frames;
	private int frameCounter;
	private int tileSize;
	private Paint paint;
	private Drawable arrowDrawables[];

	/**
	 * Constructor
	 * 
	 * @param walker
	 *            is the character object
	 * @param frames
	 *            is an array of animation frames
	 * @param arrowDrawables
	 *            are the facing overlays, may be null
	 * @param tileSize
	 *            in pixels for scaling
	 */
	public MazeSprite(Walker walker, Drawable[] frames, Drawable arrowDrawables[], int tileSize) {
		// Reused by drawDirectionArrow, which sets its colour on each call.
		paint = new Paint();
		this.walker = walker;
		this.frames = frames;
		this.arrowDrawables = arrowDrawables;
		this.tileSize = tileSize;
		frameCounter = 0;
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

	}

	/**
	 * Calculate an X offset to the image based on player's X position This keeps the player centred horizontally, give the image width
	 * 
	 * @param level
	 *            is the game level
	 * @param screenW
	 *            is the screen X pixel dimension
	 * @return offset to the player in absolute screen coordinates
	 */
	public int computeOffsetX(Level level, int screenW) {
		float offX;
		// The map is always 25 tiles wide
		int diff = tileSize * 25 - screenW;
		// Is the map smaller than the screen?
		if (diff > 0) {
			// No make sure player is centred
			offX = (int) (walker.getX() * tileSize);
			// Map wider than the screen: the player's pixel position maps to 0..diff. Example:
			// tileSize 20, screenW 400, so diff 100; x 12.5 gives 250-250=0, then 0.5*100=50. The
			// half-map term uses integer division.
			offX -= (25 * tileSize) / 2;
			offX *= 2.0f;
			offX /= (25 * tileSize);
			// Clamp to -0.5..+0.5 so the offset stays within 0..diff near the map edges. Example:
			// x 5 gives (100-250)*2/500=-0.6, clamped to -0.5, so the offset is 0.
			if (offX < -0.5f) {
				offX = -0.5f;
			}
			if (offX > +0.5f) {
				offX = +0.5f;
			}
			offX += 0.5f;
			offX *= diff;
		}
		else {
			// Yes make sure the map area is centred
			offX = (tileSize * 25 - screenW) / 2;
		}
		return (int) offX;
	}

	/**
	 * Update animation position for-next frame
	 */
	public void advanceFrame() {
		// The counter grows only while moving. Stopping resets it, so the next move starts on
		// frame 0.
		if (walker.isMoving()) {
			frameCounter++;
		}
		else {
			frameCounter = 0;
		}
	}

	/**
	 * Get sprite's character object
	 * 
	 * @return player Walker
	 */
	public Walker getPlayer() {
		return walker;
	}

	/**
	 * Calculate a Y offset to the image based on player's Y position This keeps the player centred vertically, give the image height
	 * 
	 * @param level
	 *            is the game level
	 * @param screenH
	 *            is the screen y pixel dimension
	 * @return offset to the player in absolute screen coordinates
	 */
	public int computeOffsetY(Level level, int screenH) {
		float offY;
		// The map is always 25 tiles high
		int diff = tileSize * 25 - screenH;
		// is the map smaller than the screen?
		if (diff > 0) {
			// no make sure player is centred
			offY = (int) (walker.getY() * tileSize);
			// Same mapping as computeOffsetX, applied to the Y position and the screen height.
			offY -= (25 * tileSize) / 2;
			offY *= 2.0f;
			offY /= (25 * tileSize);
			if (offY < -0.5f) {
				offY = -0.5f;
			}
			if (offY > +0.5f) {
				offY = +0.5f;
			}
			offY += 0.5f;
			offY *= diff;
		}
		else {
			// yes make sure the map area is centred
			offY = (tileSize * 25 - screenH) / 2;
		}
		return (int) offY;
	}

	/**
	 * Draw the first (idle) animation frame at a given offset
	 * 
	 * @param canvas
	 *            to draw upon
	 * @param offX
	 *            pixel X offset to the level
	 * @param offY
	 *            pixel Y offset to the level
	 */
	public void drawIdle(Canvas canvas, int offX, int offY) {
		// Drawn at the offset itself, not at the walker's position. It always uses the down-facing
		// overlay.
		frames[0].setBounds(offX, offY, offX + tileSize, offY + tileSize);
		frames[0].draw(canvas);
		if (arrowDrawables != null) {
			arrowDrawables[1].setBounds(offX, offY, offX + tileSize, offY + tileSize);
			arrowDrawables[1].draw(canvas);
		}
	}

	/**
	 * Draw the sprite for the next animation frame at a given offset
	 * 
	 * @param canvas
	 *            to draw upon
	 * @param offX
	 *            X pixel offset to the level
	 * @param offY
	 *            Y pixel offset to the level
	 */
	public void drawPlayer(Canvas canvas, int offX, int offY) {
		int index;
		// Each frame lasts 3 ticks and the sequence wraps. Counter 7 gives index 2, then frames[2
		// % frames.length].
		index = frameCounter / 3;
		Drawable drawable = frames[index % frames.length];
		int px = offX + (int) (walker.getX() * tileSize);
		int py = offY + (int) (walker.getY() * tileSize);
		drawable.setBounds(px, py, px + tileSize, py + tileSize);
		drawable.draw(canvas);
		if (arrowDrawables != null) {
			// The overlay order is up, down, left, right. Any other facing uses the down overlay.
			switch (walker.getFacing()) {
			case 'u':
				drawable = arrowDrawables[0];
				break;
			case 'd':
				drawable = arrowDrawables[1];
				break;
			case 'l':
				drawable = arrowDrawables[2];
				break;
			case 'r':
				drawable = arrowDrawables[3];
				break;
			default:
				drawable = arrowDrawables[1];
				break;
			}
			// Single overlay entries may be null and are then skipped.
			if (drawable != null) {
				drawable.setBounds(px, py, px + tileSize, py + tileSize);
				drawable.draw(canvas);
			}
		}
	}

	/**
	 * Draw a direction arrow from the sprite's centre
	 * 
	 * @param canvas
	 * @param offX
	 * @param offY
	 * @param vx
	 * @param vy
	 */
	public void drawDirectionArrow(Canvas canvas, int offX, int offY, float vx, float vy) {
		// Pick a starting point
		int cx = offX + (int) (walker.getX() * tileSize) + (tileSize / 2);
		int cy = offY + (int) (walker.getY() * tileSize) + (tileSize / 2);
		// Walk the view direction
		float cx2 = cx + vx * tileSize;
		// vx and vy are in tiles: the tip sits one tile out along the direction, from the tile
		// centre.
		float cy2 = cy + vy * tileSize;
		// Draw a line of points
		paint.setColor(0xff000000);
		// The line starts 0.6 tile from the centre. The four points one pixel around the tip
		// thicken its end.
		canvas.drawLine(cx + vx * tileSize * 0.6f, cy + vy * tileSize * 0.6f, cx2, cy2, paint);
		canvas.drawPoint(cx2 - 1, cy2, paint);
		canvas.drawPoint(cx2 + 1, cy2, paint);
		canvas.drawPoint(cx2, cy2 - 1, paint);
		canvas.drawPoint(cx2, cy2 + 1, paint);
	}
}
