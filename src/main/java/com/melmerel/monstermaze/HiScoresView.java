/*
 * Animated high-score screen drawn on a SurfaceView by a GameLoop started when the surface is
 * created. Keys and swipes only set a direction character. onLogic then steps offsetX or offsetY
 * by a fifth of the board per tick to slide the board out, switches board or page, and slides it
 * back in. While the board is at rest, delay counts up to reveal entries one by one and finally
 * starts an automatic page-down. drawScores reads these offsets, delay, boardIndex and firstRow to
 * paint the current board from the activity's HiScoreHandler.
 */
package com.melmerel.monstermaze;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cache.ImageCache;

import app.core.HiScoreHandler;
import app.core.AppLog;

import app.mode.GameLoop;

import app.player.ScoreBoard;
import app.player.ScoreEntry;

import java.text.SimpleDateFormat;

public class HiScoresView extends SurfaceView implements View.OnKeyListener, View.OnTouchListener, TouchSwipeDetector.SwipeListener, SurfaceHolder.Callback, GameLoop.Listener {
	private static final int BACKGROUND_COLOR = Color.argb(16, 0, 0, 0);

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd");

	private MainActivity activity;
	private HiScoreHandler hiScores;
	private SurfaceHolder holder;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ImageCache imageCache = ImageCache.getInstance();
	private RectF rect;
	private Drawable cupIcon;
	/**
	 * Set and cleared by the surface callbacks. It is volatile so the change is seen across
	 * threads.
	 */
	private volatile GameLoop gameLoop;
	/**
	 * Ticks spent at rest on the current page: rows show once it passes 10, entry i once it passes
	 * i*8+8, and past visibleRows*12 the page scrolls down.
	 */
	private int delay = 0;
	private int visibleRows;
	/**
	 * Offsets are in fifths of the board size, from -5 to 5. The initial 5 makes the first board
	 * slide in from the right.
	 */
	private int offsetX = 5;
	private int offsetY = 0;
	/**
	 * 'R' means next board, 'L' previous board, 'U' back to the first rows, 'D' next page and '\0'
	 * at rest.
	 */
	private char direction = 'R';
	private TouchSwipeDetector swipeDetector;
	private int boardIndex = 0;
	/**
	 * 1-based position of the top-left entry on the current page.
	 */
	private int firstRow = 1;

	public HiScoresView(Context context, AttributeSet attrs) {
		super(context, attrs);

		activity = (MainActivity) context;
		hiScores = activity.getHiScores();
		cupIcon = getResources().getDrawable(R.drawable.button_cup_web);

		holder = getHolder();
		holder.addCallback(this);
		float density = getResources().getDisplayMetrics().density;
		swipeDetector = new TouchSwipeDetector(this, density);

		setFocusable(true);
		setFocusableInTouchMode(true);

		setOnKeyListener(this);
		setOnTouchListener(this);
		loadBoard();
		
		AppLog.info("HiScoresView", "Created IntroView");		
	}

	private void drawScores(Canvas canvas) {
		final Resources resources = getResources();
		// The surface is cleared to white before the rect check, so frames drawn before
		// surfaceChanged are blank.
		canvas.drawColor(0xffffffff);
		paint.setColor(0xff000000);
		paint.setTextScaleX(1.0f);

		if (rect == null) return;
		ScoreBoard board = hiScores.getBoard(boardIndex);
		// An offset of 5 shifts by a full width or height: a 500px-wide board with offsetX 3 moves
		// 300px. The vertical offset moves only the text rows, not the background.
		int rectOffsetX = (offsetX != 0 ? (offsetX * (int) rect.width() / 5) : 0);
		int rectOffsetY = (offsetY != 0 ? (offsetY * (int) rect.height() / 5) : 0);
		RectF rectBg = rect;
		if (rectOffsetX != 0) {
			rectBg = new RectF(rect);
			rectBg.offset(rectOffsetX, 0);
		}

		// background
		float density = getResources().getDisplayMetrics().density;
		paint.setColor(BACKGROUND_COLOR);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rectBg, 4 * density, 4 * density, paint);
		paint.setStrokeWidth(rectBg.height() / 64);
		paint.setColor(0xffcccccc);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(rectBg, 4 * density, 4 * density, paint);
		paint.setStrokeWidth(0);
		// Clipping after the outline keeps text that slides past the board edge inside it.
		canvas.clipRect(rectBg);

		// With 10 visible rows in two columns this is height/7: a title row, five entry rows and
		// spare space.
		int rowHeight = (int) (rectBg.height() / (visibleRows / 2 + 2));
		int nameLeft = (int)rectBg.left + (int)rectBg.width() / 48;
		int scoreLeft = (int)rectBg.left + (int)rectBg.width() / 2;
		int nameTop = (int)rectBg.top + rowHeight + rectOffsetY;
		int iconHeight = 7 * rowHeight / (7 + 1);

		cupIcon.setBounds(nameLeft, nameTop - iconHeight, nameLeft + iconHeight, nameTop);
		cupIcon.draw(canvas);
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(8 * rowHeight / 10);
		canvas.drawText(board.getTitle(), nameLeft + 3 * iconHeight / 2, nameTop, paint);
		nameTop += rowHeight;
		paint.setTextScaleX(1.0f);
		paint.setTextSize(7 * rowHeight / (7 + 3));
		// Only the title shows until delay passes 10, so a new board or page starts bare.
		if (delay > 10) {
			// board status: 1 = loading, 2 = loaded, 3 = failed
			if (board.getStatus() == 2) {
				paint.setColor(0xff0000ff);
				if (board.getEntryCount(1) > 0) {
					paint.setTextScaleX(0.8f);
					// The first half of the entries fills the left column and the second half the
					// right, row by row.
					ScoreEntry[] scores = board.getEntries(firstRow, firstRow + visibleRows - 1);

					for (int i = 0; i < scores.length / 2; ++i) {
						ScoreEntry score = scores[i];
						// Entries appear every 8 ticks: with 10 rows, left entry 0 needs delay
						// above 8 and right entry 0 (index 5) above 48.
						if (score != null && delay > i * (10 - 2) + 8) drawEntry(canvas, score, nameLeft, nameTop, rectBg.width() / 2);
						score = scores[scores.length / 2 + i];
						if (score != null && delay > (i + scores.length / 2) * (10 - 2) + 8) drawEntry(canvas, score, scoreLeft, nameTop, rectBg.width() / 2);
						nameTop += rowHeight;
					}
				} else canvas.drawText(resources.getString(R.string.no_hiscores_found), nameLeft, nameTop, paint);
			} else if (board.getStatus() == 1) canvas.drawText(resources.getString(R.string.loading_hiscores), nameLeft, nameTop, paint);
			else if (board.getStatus() == 3) canvas.drawText(resources.getString(R.string.unable_load_hiscores), nameLeft, nameTop, paint);
		}
	}

	private void drawEntry(Canvas canvas, ScoreEntry score, int left, int top, float width) {
		paint.setTextScaleX(1.0f);
		canvas.drawText(score.getPosition() + ".", left, top, paint);
		// The position column is sized for two digits at normal scale, and the icon is twice two
		// thirds of the text size wide.
		int col1Width = (int)paint.measureText("00. ");
		int textHeight = (int)(paint.getTextSize() * 2/3);
		int iconWidth = 2 * textHeight;
		String text = formatEntry(score);

		float textWidth = paint.measureText(text);
		float availWidth = 3 * width / 4;
		// Text wider than three quarters of the column is squeezed: 300px into 225px gives scale
		// 0.75. The scale is reset at the start of each call.
		if (textWidth > availWidth) paint.setTextScaleX(availWidth / textWidth);
		canvas.drawText(text, left + col1Width + 5 * iconWidth / 4, top, paint);
		Bitmap icon = imageCache.getBitmap(score.getIconKey());
		if (icon != null) {
			Drawable iconDrawable = new BitmapDrawable(getResources(), icon);
			iconDrawable.setBounds(left + col1Width, top - textHeight, left + col1Width + iconWidth, top);
			iconDrawable.draw(canvas);
		}
	}

	private void loadBoard() {
		hiScores.loadScores(boardIndex);
	}

	private String formatEntry(ScoreEntry score) {
		// Rank abbreviations appear only on the first board.
		String rank = (boardIndex == 0 ? MainActivity.rankAbbrevs[score.getRankIndex()] : "");
		return score.getScore() + "  " + score.getName() + "  (" + DATE_FORMAT.format(score.getDate()) + ") " + rank + " " + score.getDetail();
	}

	private void scrollDown() {
		ScoreBoard board = hiScores.getBoards()[boardIndex];
		// Pages by 10 while an entry exists past the page. With 25 entries firstRow goes 1, 11,
		// 21, and the next page-down sets 'R', so the view moves on to the next board.
		if (firstRow + 10 <= board.getTotalEntries()) {
			firstRow += 10;
			// At 10 the page stays bare while it slides in, and the first tick at rest passes the
			// threshold.
			delay = 10;
		} else {
			direction = 'R';
		}
	}

	private void previousBoard() {
		--boardIndex;
		if (boardIndex < 0)
			boardIndex = hiScores.getBoards().length - 1;
		// Loading starts before paging is reset, and delay 0 restarts the reveal.
		loadBoard();
		firstRow = 1;
		delay = 0;
	}

	private void nextBoard() {
		++boardIndex;
		if (boardIndex >= hiScores.getBoards().length)
			boardIndex = 0;
		loadBoard();
		firstRow = 1;
		delay = 0;
	}

	private void resetRows() {
		firstRow = 1;
		delay = 10;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only releases of the four arrow keys are consumed; other keys return false.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			boolean valid = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				direction = 'U';
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				direction = 'D';
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				direction = 'L';
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				direction = 'R';
				break;
			default:
				valid = false;
				break;
			}

			if (valid) return true;
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return swipeDetector.onTouchEvent(event);
	}

	public void redraw() {
		// lockCanvas gives null when the surface isn't ready, and the frame is then skipped.
		Canvas canvas = holder.lockCanvas(null);
		if (canvas != null) {
			drawScores(canvas);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The board fills the view less a margin of 1/48 of the width on each side, e.g. 10px on a
		// 480px-wide view.
		int margin = getWidth() / 48;
		rect = new RectF(margin, margin + 0, getWidth() - margin, getHeight() - margin);
		AppLog.debug("HiScoresView", "hiscoreRect " + rect.width() + "x" + rect.height());
		visibleRows = 10;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		gameLoop = new GameLoop(HiScoresView.this, 50);
		gameLoop.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (gameLoop != null) {
			// The loop is stopped and interrupted before the reference is dropped, and
			// surfaceCreated makes a new one.
			gameLoop.stopLoop();
			gameLoop.interrupt();
		}

		gameLoop = null;
	}

	@Override
	public void onTick() {
		// Frames are drawn only while the window has focus.
		if (hasWindowFocus()) redraw();
	}

	@Override
	public void onRates(float tpsRate, float fpsRate) {}

	@Override
	public void onSwipeDown(int x, int y) {
		// Swipes move the board with the finger: down returns to the first rows, up pages down,
		// left shows the next board and right the previous.
		swipeDetector.reset();
		direction = 'U';
	}

	@Override
	public void onSwipeLeft(int x, int y) {
		swipeDetector.reset();
		direction = 'R';
	}

	@Override
	public void onSwipeRight(int x, int y) {
		swipeDetector.reset();
		direction = 'L';
	}

	@Override
	public void onSwipeUp(int x, int y) {
		swipeDetector.reset();
		direction = 'D';
	}

	// slides the board out in the current direction, then switches board or page and slides it back in
	@Override
	public void onLogic() {
		if (direction == 'R') {
			--offsetX;
			// Once the board has left fully to the left (-6), the next board enters from the right
			// edge (5). It keeps sliding until offsetX reaches 0.
			if (offsetX < -5) {
				offsetX = 5;
				nextBoard();
				offsetY = 0;
			}
			if (offsetX != 0) return;
		} else if (direction == 'L') {
			++offsetX;
			if (offsetX > 5) {
				offsetX = -5;
				previousBoard();
				offsetY = 0;
			}
			if (offsetX != 0) return;
		} else if (direction == 'U') {
			++offsetY;
			if (offsetY > 5) {
				offsetY = -5;
				resetRows();
				offsetX = 0;
			}
			if (offsetY != 0) return;
		} else if (direction == 'D') {
			--offsetY;
			if (offsetY < -5) {
				offsetY = 5;
				scrollDown();
				offsetX = 0;
			}
			if (offsetY != 0) return;
		} else {
			ScoreBoard board = hiScores.getBoard(boardIndex);
			// Counting pauses while the board is loading (status 1) or the window lacks focus.
			// With 10 rows the automatic page-down starts after 120 counted ticks.
			if (hasWindowFocus() && board.getStatus() != 1) if (++delay > visibleRows * 12) direction = 'D';
			return;
		}
		// This is reached only when a slide has come back to offset 0, and it ends the move.
		direction = '\0';
	}
}
