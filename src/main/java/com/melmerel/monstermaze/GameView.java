package com.melmerel.monstermaze;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.core.AppLog;
import app.core.BackgroundGrid;
import app.core.BitmapFrames;
import app.core.EntityRenderer;
import app.core.LabelRenderer;
import app.core.MazeCellRenderer;
import app.core.MazeImage;
import app.core.MazeSprite;
import app.core.ResourceReader;
import app.core.ScoreDialog;
import app.core.TileSprite;
import app.core.TutorialProvider;

import app.mode.Cell;
import app.mode.FloatingText;
import app.mode.GameLoop;
import app.mode.Level;
import app.mode.LevelHost;
import app.mode.LevelRunner;
import app.mode.PhaseTimer;
import app.mode.Pickup;
import app.mode.Tile;
import app.mode.Walker;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * A view to manage the player, monsters, items and distribute events.
 */
public class GameView extends SurfaceView implements GameLoop.Listener, TouchSwipeDetector.SwipeListener,
		View.OnTouchListener, View.OnKeyListener, SensorEventListener, SurfaceHolder.Callback, LevelHost {

	public static int iconWidth, iconHeight, panelLeft, panelTop;
	public static int titleLeft, titleTop, titleWidth, titleHeight;
	
	/**
	 * These layout values are static, so all GameView instances share them. They hold only what
	 * the last surfaceCreated computed.
	 */
	private static int boardWidth, boardHeight;
	private static int boardLeft, boardTop;
	private static int statusWidth, statusHeight;
	private static int statusLeft, statusTop;
	
	private float tiltX, tiltY;

	public static final int GREEN = Color.rgb(0, 255, 0);
	public static final int DARK_GREEN = Color.rgb(0, 224, 0);

	/* A message pump to handle the logic and events */
	private volatile GameLoop gameLoop;
	
	/* Used to keep the screen on */
	private WakeLock wakeLock;

	/* Used to draw the board each frame */
	private Bitmap boardBitmap;

	private Canvas boardCanvas;

	/* Draws the static maze image */
	private MazeImage shadowRenderer;

	/* Draws the score popups on the board */
	private LabelRenderer goalRenderer;

	/* Draws the overview in the status panel */
	private BackgroundGrid hudRenderer;

	/* The player's sprite, also drawn in the status panel */
	private MazeSprite playerIcon;

	/* On-screen direction arrows */
	private BitmapFrames upArrow;
	private BitmapFrames downArrow;
	private BitmapFrames leftArrow;
	private BitmapFrames rightArrow;

	/* The title image in the status panel */
	private Bitmap titleImage;

	/* Toggles the hidden cheat keys */
	public static boolean cheatsEnabled = false;

	/* Game event messages being passed */
	private RedrawHandler redrawHandler = new RedrawHandler();
	/**
	 * Both handlers are created with this view, so their messages are handled on the thread that
	 * constructed it.
	 */
	private ScoreHandler scoreHandler = new ScoreHandler();

	/* Renderers for items, doors, traps and monsters */
	private Vector<EntityRenderer> items = new Vector<EntityRenderer>();
	private Vector<MazeCellRenderer> doors = new Vector<MazeCellRenderer>();
	private Vector<TileSprite> traps = new Vector<TileSprite>();
	private Vector<MazeSprite> monsters = new Vector<MazeSprite>();

	/* Paint shared by all drawing */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/* Layout and input state */
	private int squareSize = 24;
	/**
	 * The threshold is compared against raw accelerometer values, both per axis and for the
	 * combined length.
	 */
	private float mapScale = 1f, tiltThreshold = 0.6f;
	private boolean paused = false;

	/* External boundary */
	private MainActivity mainActivity;
	private SurfaceHolder surfaceHolder;
	private TouchSwipeDetector touchController;
	private ResourceReader soundLoader;
	private SoundPool soundPool;
	private int ouchSoundId, beepSoundId, tickSoundId, ditySoundId,
			congratsSoundId;
	
	/* Resources for the level/tutorial info */
	private TutorialProvider textResources;

	/* The game model */
	private LevelRunner game;

	/**
	 * Initialise the game model and controllers.
	 * 
	 * @param ctx
	 *            the main activity
	 * @param attrs
	 *            the view attributes
	 */
	public GameView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

		/* Get a handle to the main activity and the GUI toolkit */
		mainActivity = (MainActivity) ctx;
		// The context must be a MainActivity; any other host fails on the cast above.
		AppLog.debug("GameView", "Create GameView");

		/* Register for lifecycle, keyboard and touch events */
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		float windowDensity = getResources().getDisplayMetrics().density;
		touchController = new TouchSwipeDetector(this, windowDensity);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
		setOnKeyListener(this);

		/* Prepare game sound effects */
		soundLoader = new ResourceReader(ctx);
		// The pool plays at most 5 sounds at once. SoundPool loads asynchronously, so a sound
		// played before its load finishes may be silent.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		ditySoundId = soundPool.load(ctx, R.raw.ditty1, 1);
		beepSoundId = soundPool.load(ctx, R.raw.beep_fm1, 1);
		tickSoundId = soundPool.load(ctx, R.raw.tick, 1);
		ouchSoundId = soundPool.load(ctx, R.raw.ouch, 1);
		congratsSoundId = soundPool.load(ctx, R.raw.congrats, 1);

		/* Load text resources for tutorial */
		textResources = new TutorialProvider(getResources());

		// The game is built last, after the sounds and text it may use are ready.
		game = new LevelRunner(this, mainActivity.getGameMode(),
				mainActivity.getSelectedMaze(), mainActivity.getSelectedLevel());
	}
	
	private void showHint() {
		if (game == null) {
			return;
		}
		// Show a control hint at a fixed step while nothing has been scored or entered yet
		if (game.getTotalBonus() ==0 && game.getPendingMove() == ' ' && game.getSteps() == 80) {
			// Steps must equal exactly 80, so the hint appears only on that step. Tilt players get
			// no hint, and swipe takes precedence over tap and keys.
			if (mainActivity.getOptions().isSwipeControls()
					&& !mainActivity.getOptions().isTiltControls()) {
				mainActivity.showToast(getResources().getString(
						R.string.hint_swipe));
			} else if (mainActivity.getOptions().isTapControls()
					&& !mainActivity.getOptions().isTiltControls()) {
				mainActivity
						.showToast(getResources().getString(R.string.hint_tap));
			} else if (mainActivity.getOptions().isKeyControls() && !mainActivity.getOptions().isTiltControls()) {
				mainActivity.showToast(getResources().getString(
						R.string.hint_keys));
			}
		}
	}

	/**
	 * w and h are the right and bottom coordinates, not sizes. Each pass draws a rectangle one
	 * pixel further inside.
	 */
	private void drawRectOutline(Canvas canvas, int x, int y, int w, int h,
			int thickness) {
		for (int i = 0; i < thickness; ++i) {
			canvas.drawRect(x + i, y + i, w - i, h - i, paint);
		}
	}

	private void drawCenteredBanner(Canvas canvas, String text, int x, int y,
			float alpha) {
		paint.setTextSize(18f * mapScale);
		int textWidth = (int) paint.measureText(text);
		// The text is centred on x. While alpha is below 1 the banner is raised by up to 18 *
		// mapScale, so it slides down as it fades in.
		x -= textWidth / 2;
		if (alpha < 1f) {
			y -= 18f * mapScale * (1f - alpha);
		}
		// Semi-transparent white background
		paint.setColor(Color.argb(128, 255, 255, 255));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x - 20f * mapScale, y - 18f * mapScale, x + textWidth
				+ 20f * mapScale, y + 4f * mapScale, paint);
		// Draw a black rectangle border
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		// setColor has just reset the alpha, and this alpha then applies to both the border and
		// the text.
		paint.setAlpha((int) (255 * alpha));
		canvas.drawRect(x - 20f * mapScale, y - 18f * mapScale, x + textWidth
				+ 20f * mapScale, y + 4f * mapScale, paint);
		// Draw the message on top
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * Redraw the board area (the maze, items, monsters and messages)
	 * 
	 * @param canvas
	 */
	private void drawBoard(Canvas canvas) {
		Resources r = getResources();
		/**
		 * Scroll the view to keep the player within the screen area. Compute the
		 * offset of the maze to render in the top left, according to the
		 * player position.
		 */
		int scrollLeft = -playerIcon.computeOffsetX(game.getBoard(),
				boardWidth);
		int scrollTop = -playerIcon.computeOffsetY(game.getBoard(),
				boardHeight);
		// Draw the maze background
		shadowRenderer.draw(boardCanvas, scrollLeft, scrollTop);
		// Render all of the tokens over the background
		for (int i = 0; i < items.size(); ++i) {
			items.elementAt(i).drawEntity(boardCanvas, scrollLeft, scrollTop);
		}
		// Add doors before monsters, but after items
		for (int i = 0; i < doors.size(); ++i) {
			MazeCellRenderer door = doors.elementAt(i);
			boolean locked = game.isLocked(door.getCell());
			door.draw(boardCanvas, scrollLeft, scrollTop, locked);
		}
		// Add traps before monsters, but after items
		for (int i = 0; i < traps.size(); ++i) {
			traps.elementAt(i).drawPrimary(boardCanvas, scrollLeft, scrollTop);
		}
		// Draw all the monster characters over all items
		for (int i = 0; i < monsters.size(); ++i) {
			MazeSprite monsterIcon = monsters.elementAt(i);
			// Animate based on the state of the game loop
			if (!game.isFinished() && !paused && game.getPhase().isExpired()) {
				// Frames advance only once the current phase has expired, and never while paused
				// or finished.
				monsterIcon.advanceFrame();
			}
			// Draw the sprite at the new location
			monsterIcon.drawPlayer(boardCanvas, scrollLeft, scrollTop);
			if (monsterIcon.getPlayer().getKind() == 1
					&& mainActivity.getOptions().isTiltControls()) {
				// With tilt controls, draw an indicator of the current tilt direction
				if (tiltX != 0 || tiltY != 0) {
					monsterIcon.drawDirectionArrow(boardCanvas, scrollLeft,
							scrollTop, tiltX, tiltY);
				}
			}
		}
		// Show the closed padlock over the top of the monster
		for (int i = 0; i < traps.size(); ++i) {
			TileSprite traptile = traps.elementAt(i);
			// The locked padlock is drawn over a trap only while something occupies it, and after
			// the monsters so it covers them.
			if (traptile.getPoint().getOccupant() != null) {
				traptile.drawSecondary(boardCanvas, scrollLeft, scrollTop);
			}
		}
		// Draw all the score popups in the foreground
		for (FloatingText g: game.getScorePopups()) {
			goalRenderer.drawLabel(boardCanvas, g, scrollLeft, scrollTop);
		}
		// Draw the on-screen direction arrows
		if (mainActivity.getOptions().isArrowsEnabled()) {
			// Frame 2 marks a queued move in this direction, frame 1 the direction being walked,
			// and frame 0 an idle arrow. Frames 1 and 2 need the player to be moving.
			if (game.getPendingMove() == 'u' && game.getPlayer().isMoving()) {
				upArrow.drawFrame(boardCanvas, 2);
			} else if (game.getPlayer().getFacing() == 'u' && game.getPlayer().isMoving()) {
				upArrow.drawFrame(boardCanvas, 1);
			} else {
				upArrow.drawFrame(boardCanvas, 0);
			}
			if (game.getPendingMove() == 'd' && game.getPlayer().isMoving()) {
				downArrow.drawFrame(boardCanvas, 2);
			} else if (game.getPlayer().getFacing() == 'd' && game.getPlayer().isMoving()) {
				downArrow.drawFrame(boardCanvas, 1);
			} else {
				downArrow.drawFrame(boardCanvas, 0);
			}
			if (game.getPendingMove() == 'l' && game.getPlayer().isMoving()) {
				leftArrow.drawFrame(boardCanvas, 2);
			} else if (game.getPlayer().getFacing() == 'l' && game.getPlayer().isMoving()) {
				leftArrow.drawFrame(boardCanvas, 1);
			} else {
				leftArrow.drawFrame(boardCanvas, 0);
			}
			if (game.getPendingMove() == 'r' && game.getPlayer().isMoving()) {
				rightArrow.drawFrame(boardCanvas, 2);
			} else if (game.getPlayer().getFacing() == 'r' && game.getPlayer().isMoving()) {
				rightArrow.drawFrame(boardCanvas, 1);
			} else {
				rightArrow.drawFrame(boardCanvas, 0);
			}
		}
		// Draw the tutorial message in the top banner window
		if (game.getPhase().isExpired()) {
			String[] tips = textResources.getTutorialText(game.getLevelNumber(),
					game.getDifficulty(), game.getBoard());
			// Rotate tips every 100 steps
			if (tips != null) {
				// A non-null tips array must hold at least one entry, because the index takes a
				// modulo of its length. At step 250 with three tips, the tip shown is 250 / 100 %
				// 3 = 2.
				String tipText = r.getString(R.string.tutorial) + " "
						+ tips[(game.getSteps()/100) % tips.length];
				drawTopMessage(boardCanvas, tipText);
			}
		}
		// Show 'get ready', 'game over' etc. in centre of board
		
		paint.setColor(Color.BLACK);
		if (game.isFinished()) {
			String gameover = game.getLives() == 0 ? r
					.getString(R.string.game_over) : r
					.getString(R.string.completed);
			drawCenteredBanner(boardCanvas, gameover, boardWidth / 2,
					boardHeight / 2, 1f);
		} else if (game.getPhase().getPhase() == PhaseTimer.Phase.GET_READY
				&& !game.getPhase().isExpired()) {
			// The banner fades in over the first fifth of the phase. At progress 0.1 the alpha is
			// 0.5.
			float alpha = Math.min(1f, game.getPhase().getProgress() * 5f);
			drawCenteredBanner(boardCanvas,
					r.getString(R.string.get_ready), boardWidth / 2, boardHeight / 2, alpha);
		} else if (game.getPhase().getPhase() == PhaseTimer.Phase.LEVEL_COMPLETE && !game.getPhase().isExpired()) {
			float alpha = Math.min(1f, game.getPhase().getProgress() * 5f);
			String fmtMsg = MessageFormat.format(r.getString(R.string.completed_level_mf), game.getDifficulty());
			drawCenteredBanner(boardCanvas, fmtMsg, boardWidth / 2, boardHeight / 2, alpha);
		} else if (paused) {
			drawCenteredBanner(boardCanvas,
					r.getString(R.string.paused), boardWidth / 2, boardHeight / 2, 1f);
		}

		// Repaint the main game area with a border
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		drawRectOutline(boardCanvas, 0, 0, boardWidth, boardHeight, 2);
		canvas.drawBitmap(boardBitmap, boardLeft, boardTop, null);
	}

	/**
	 * Redraw the status area (lives, collected items, level, score and title)
	 * 
	 * @param canvas
	 *            the canvas to draw the game frame on
	 */
	private void drawStatusPanel(Canvas canvas) {
		Resources r = getResources();
		// Fill the status area background
		paint.setTextSize(mapScale * 12);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(GREEN);
		canvas.drawRect(statusLeft, statusTop, panelLeft, statusTop
				+ statusHeight, paint);
		paint.setColor(DARK_GREEN);
		canvas.drawRect(panelLeft, statusTop, panelLeft + iconWidth, statusTop
				+ statusHeight, paint);
		// Draw the player left lives panel little icons
		for (int i = 0; i < game.getLives(); ++i) {
			// Spare lives are stacked vertically, one square apart.
			playerIcon.drawIdle(canvas, statusLeft + 2, statusTop + 5
					+ squareSize * i);
		}
		// Show the trapped player with a countdown bar
		if (playerIcon.getPlayer().getDelay() > 0) {
			playerIcon.drawIdle(canvas, (int) (statusLeft + 26 * mapScale),
					(int) (statusTop + 75 * mapScale));
			Drawable d = getResources().getDrawable(R.drawable.trap_lock);
			d.setBounds(
					statusLeft + (int) (26 * mapScale),
					statusTop + (int) (75 * mapScale),
					statusLeft + (int) (26 * mapScale) + squareSize,
					statusTop + (int) (75 * mapScale) + squareSize);
			d.draw(canvas);
			// The bar height follows the delay: a delay of 100 fills 60 * mapScale, and 50 fills
			// half of that.
			float scaleY = playerIcon.getPlayer().getDelay() / 100f;
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(statusLeft + 30 * mapScale, 
					statusTop + 75 * mapScale - 60 * mapScale * scaleY, 
					statusLeft + 30 * mapScale + squareSize - 8 * mapScale,
					statusTop + 75 * mapScale, paint);
		}
		// Render all of the collected tokens over the background
		int stars = 0;
		int keys = 0;
		for (int i = 0; i < items.size(); ++i) {
			EntityRenderer token = items.elementAt(i);
			Pickup item = token.getEntity();
			if (item.getType() == 0 && item.getActive() == 0) {
				// Stars fill two columns and grow downward from panelTop. The fifth star (stars =
				// 4) goes in column 0, row 2.
				int dx = (stars % 2);
				int dy = stars / 2;
				token.drawScaled(canvas, statusLeft + (int) (10 * mapScale)
						+ (int) (dx * squareSize * 0.8), panelTop
						+ (int) (5 * mapScale + dy * squareSize * 0.6),
						0.5f);
				++stars;
			} else if (item.getType() == 1 && item.getActive() == 0) {
				// Keys fill two columns and grow upward from one square above panelTop.
				int dx = (keys % 2);
				int dy = keys / 2;
				token.drawScaled(canvas, statusLeft + (int) (10 * mapScale)
						+ (int) (dx * squareSize * 0.8), panelTop - squareSize
						- (int) (dy * squareSize * 0.7), 0.6f);
				++keys;
			}
		}
		// Show the current level score on top
		paint.setColor(Color.BLACK);
		int y = statusTop + titleHeight + (int) (10 * mapScale);
		// The level number indexes rankAbbrevs directly, so it must stay within that array.
		String lh = MainActivity.rankAbbrevs[game.getLevelNumber()] + " "
				+ r.getString(R.string.level) + ": " + game.getDifficulty();
		canvas.drawText(lh, panelLeft + 4 * mapScale, y + 40 * mapScale, paint);
		int dx = (int) (statusLeft + 8 * mapScale);
		paint.setColor(Color.DKGRAY);
		canvas.drawText("+" + game.getScore(), dx, y + 20 * mapScale, paint);
		// Show the current score
		paint.setColor(Color.BLACK);
		paint.setTextSize(mapScale * 18f);
		canvas.drawText(r.getString(R.string.score) + " " + game.getTotalBonus(),
				panelLeft + 4 * mapScale, y + 20 * mapScale, paint);
		// Draw the overview of monsters and items
		hudRenderer.draw(canvas, monsters, items, panelLeft, panelTop);
		// Draw the title image
		if (titleImage != null && !titleImage.isRecycled()) {
			// This check skips the title once surfaceDestroyed has recycled it.
			canvas.drawBitmap(titleImage, titleLeft, titleTop, paint);
		}
		// Draw a black rectangle border
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		drawRectOutline(canvas, statusLeft, statusTop, statusLeft + statusWidth,
				statusTop + statusHeight, 2);
	}

	/**
	 * Draw a message banner across the top of the board, squeezing the text
	 * to fit
	 * 
	 * @param canvas
	 *            the canvas to draw the GUI frame on
	 */
	private void drawTopMessage(Canvas canvas, String text) {
		paint.setTextSize(mapScale * 14);
		int messageWidth = (int) paint.measureText(text);
		if (messageWidth > boardWidth - 20) {
			// Text wider than the board minus 20 px is squeezed horizontally. A 700 px message on
			// a 530 px board is scaled by 510 / 700 ≈ 0.73.
			paint.setTextScaleX(((float) boardWidth - 20) / messageWidth);
		}
		int messageHeight = (int) (mapScale * 20);
		// The text is measured again after scaling, so the centring uses the squeezed width.
		int dx = (int) (boardWidth - paint.measureText(text)) / 2;
		int dy = messageHeight * 3 / 4;
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0f, 0f, boardWidth, messageHeight, paint);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0f, 0f, boardWidth, messageHeight, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(text, dx, dy, paint);
		// The scale is reset because the shared paint would otherwise squeeze every later text.
		paint.setTextScaleX(1f);
	}

	/**
	 * Draw a frame directly onto the surface.
	 */
	private void redraw() {
		// lockCanvas returns null when the surface is not available, and that frame is then
		// skipped.
		Canvas canvas = surfaceHolder.lockCanvas(null);
		if (canvas != null) {
			render(canvas);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	/**
	 * The axis with the larger magnitude chooses the primary move. If the other axis is also past
	 * the threshold, its direction is queued second. Negative y means up and negative x means
	 * left.
	 */
	private void handleTilt(float x, float y) {
		if (game == null) {
			return;
		}
		// A reading can pass the length test in onSensorChanged and still move nothing here. For x
		// = y = 0.5 the length is 0.71, but neither axis exceeds 0.6, so the pending move stays as
		// it was.
		if (Math.abs(y) > Math.abs(x)) {
			if (y < -tiltThreshold && x < -tiltThreshold) {
				game.setPendingMoves('u', 'l');
				return;
			} else if (y < -tiltThreshold && x > tiltThreshold) {
				game.setPendingMoves('u', 'r');
				return;
			} else if (y < -tiltThreshold) {
				game.setPendingMove('u');
				return;
			} else if (y > tiltThreshold && x < -tiltThreshold) {
				game.setPendingMoves('d', 'l');
				return;
			} else if (y > tiltThreshold && x > tiltThreshold) {
				game.setPendingMoves('d', 'r');
				return;
			} else if (y > tiltThreshold) {
				game.setPendingMove('d');
				return;
			}
		} else {
			if (x < -tiltThreshold && y < -tiltThreshold) {
				game.setPendingMoves('l', 'u');
				return;
			} else if (x < -tiltThreshold && y > tiltThreshold) {
				game.setPendingMoves('l', 'd');
				return;
			} else if (x < -tiltThreshold) {
				game.setPendingMove('l');
				return;
			} else if (x > tiltThreshold && y < -tiltThreshold) {
				game.setPendingMoves('r', 'u');
				return;
			} else if (x > tiltThreshold && y > tiltThreshold) {
				game.setPendingMoves('r', 'd');
				return;
			} else if (x > tiltThreshold) {
				game.setPendingMove('r');
				return;
			}
		}
	}

	// *** LevelHost interface ***

	/**
	 * Redraw the screen on each game loop tick.
	 */
	@Override
	public void onTick() {
		/* Only redraw while the window has focus */
		if (hasWindowFocus()) {
			redraw();
		}
	}

	/**
	 * Build the renderers for the newly loaded level.
	 */
	@Override
	public void onLevelLoaded(int world, int level) {
		Level board = game.getBoard();
		Resources r = mainActivity.getResources();

		// Image names come from the board's strings. A name with no matching drawable resolves to
		// id 0, which getDrawable rejects with an exception.
		Drawable floorTile = r.getDrawable(r.getIdentifier(board.getFloorImage(),
				"drawable", mainActivity.getPackageName()));
		Drawable[] walls = new Drawable[board.getWallImages().length];
		for (int i = 0; i < walls.length; ++i) {
			walls[i] = r.getDrawable(r.getIdentifier(board.getWallImages()[i],
					"drawable", mainActivity.getPackageName()));
		}
		Drawable starImage = r.getDrawable(r.getIdentifier(
				board.getStarImage(), "drawable",
				mainActivity.getPackageName()));
		Drawable star = r.getDrawable(R.drawable.star);
		Drawable[] keys = {
		// Key:KRGB
				r.getDrawable(R.drawable.key0),
				r.getDrawable(R.drawable.key1),
				r.getDrawable(R.drawable.key2),
				r.getDrawable(R.drawable.key3) };
		Drawable[] pads = {
		// Key: CO
				r.getDrawable(R.drawable.exit0),
				r.getDrawable(R.drawable.exit1) };
		Drawable[] tiles = {
				r.getDrawable(R.drawable.trap),
				r.getDrawable(R.drawable.trap_lock) };
		// The array is indexed by door colour slot, then by angle, then by the two images passed
		// to MazeCellRenderer in that order.
		Drawable[][][] gateway = new Drawable[5][2][2];
		gateway[0][0][0] = r.getDrawable(R.drawable.door0hc);
		gateway[0][0][1] = r.getDrawable(R.drawable.door0ho);
		gateway[0][1][0] = r.getDrawable(R.drawable.door0vc);
		gateway[0][1][1] = r.getDrawable(R.drawable.door0vo);
		gateway[1][0][0] = r.getDrawable(R.drawable.door1hc);
		gateway[1][0][1] = r.getDrawable(R.drawable.door1ho);
		gateway[1][1][0] = r.getDrawable(R.drawable.door1vc);
		gateway[1][1][1] = r.getDrawable(R.drawable.door1vo);
		gateway[2][0][0] = r.getDrawable(R.drawable.door2hc);
		gateway[2][0][1] = r.getDrawable(R.drawable.door2ho);
		gateway[2][1][0] = r.getDrawable(R.drawable.door2vc);
		gateway[2][1][1] = r.getDrawable(R.drawable.door2vo);
		gateway[3][0][0] = r.getDrawable(R.drawable.door3hc);
		gateway[3][0][1] = r.getDrawable(R.drawable.door3ho);
		gateway[3][1][0] = r.getDrawable(R.drawable.door3vc);
		gateway[3][1][1] = r.getDrawable(R.drawable.door3vo);
		gateway[4][0][0] = r.getDrawable(R.drawable.door4hc);
		gateway[4][0][1] = r.getDrawable(R.drawable.door4ho);
		gateway[4][1][0] = r.getDrawable(R.drawable.door4vc);
		gateway[4][1][1] = r.getDrawable(R.drawable.door4vo);
		Drawable padlock = r.getDrawable(R.drawable.padlock);
		Drawable[] androids = {
				r.getDrawable(R.drawable.androida),
				r.getDrawable(R.drawable.androidb),
				r.getDrawable(R.drawable.androidc),
				r.getDrawable(R.drawable.androidd) };
		Drawable[][] monsterImages = {
				{ r.getDrawable(R.drawable.monster1a),
						r.getDrawable(R.drawable.monster1b),
						r.getDrawable(R.drawable.monster1c) },
				{ r.getDrawable(R.drawable.monster2a),
						r.getDrawable(R.drawable.monster2b),
						r.getDrawable(R.drawable.monster2c) },
				{ r.getDrawable(R.drawable.monster3a),
						r.getDrawable(R.drawable.monster3b),
						r.getDrawable(R.drawable.monster3c) } };
		Drawable[] switchpoints = {
		// Key: udlr
				r.getDrawable(R.drawable.monster_eyes_u),
				r.getDrawable(R.drawable.monster_eyes_d),
				r.getDrawable(R.drawable.monster_eyes_l),
				r.getDrawable(R.drawable.monster_eyes_r) };
		Drawable[] shadows = { // Key: shadow_0..4
				r.getDrawable(R.drawable.shadow_0),
				r.getDrawable(R.drawable.shadow_1),
				r.getDrawable(R.drawable.shadow_2),
				r.getDrawable(R.drawable.shadow_3),
				r.getDrawable(R.drawable.shadow_4) };

		// Each renderer keeps the squareSize in effect at load time. A later surfaceCreated
		// changes only the renderers built at the next load.
		shadowRenderer = new MazeImage(board, floorTile, walls, shadows, squareSize);
		hudRenderer = new BackgroundGrid(board);
		goalRenderer = new LabelRenderer(star, squareSize);
		// Build a renderer for each item
		items.removeAllElements();
		for (Pickup pickup : game.getTokens()) {
			// The draw loops call every entry, so every token must be type 0 or a type-1 key
			// coloured K, R, G or B.
			EntityRenderer token = null;
			if (pickup.getType() == 0) {
				token = new EntityRenderer(pickup, starImage, squareSize);
			} else if (pickup.getType() == 1) {
				if (pickup.getColour() == 'K') {
					token = new EntityRenderer(pickup, keys[0], squareSize);
				} else if (pickup.getColour() == 'R') {
					token = new EntityRenderer(pickup, keys[1], squareSize);
				} else if (pickup.getColour() == 'G') {
					token = new EntityRenderer(pickup, keys[2], squareSize);
				} else if (pickup.getColour() == 'B') {
					token = new EntityRenderer(pickup, keys[3], squareSize);
				}
			}
			items.add(token);
		}

		// Build a renderer for each door
		doors.removeAllElements();
		for (Cell door : game.getCells()) {
			// Only variant 1 selects the second angle; any other variant uses the first.
			int angle = (door.getVariant() == 1) ? 1 : 0;
			MazeCellRenderer lock = null;
			if (door.getSymbol() == 'K') {
				lock = new MazeCellRenderer(door, gateway[0][angle][0],
						gateway[0][angle][1], padlock, squareSize);
			} else if (door.getSymbol() == 'R') {
				lock = new MazeCellRenderer(door, gateway[1][angle][0],
						gateway[1][angle][1], padlock, squareSize);
			} else if (door.getSymbol() == 'G') {
				lock = new MazeCellRenderer(door, gateway[2][angle][0],
						gateway[2][angle][1], padlock, squareSize);
			} else if (door.getSymbol() == 'B') {
				lock = new MazeCellRenderer(door, gateway[3][angle][0],
						gateway[3][angle][1], padlock, squareSize);
			} else if (door.getSymbol() == 'M') {
				lock = new MazeCellRenderer(door, gateway[4][angle][0],
						gateway[4][angle][1], padlock, squareSize);
			} else if (door.getSymbol() == 'E') {
				// The exit uses the same image for both states, with pads[0] in the slot other
				// doors use for the padlock.
				lock = new MazeCellRenderer(door, pads[1], pads[1], pads[0],
						squareSize);
			}
			doors.add(lock);
		}

		// Build a renderer for each trap
		traps.removeAllElements();
		for (Tile trap : game.getTiles()) {
			TileSprite tile = new TileSprite(trap, tiles[0], tiles[1], squareSize);
			traps.add(tile);
		}

		// Build a sprite for the player and each monster
		monsters.removeAllElements();
		for (Walker mob : game.getMonsters()) {
			MazeSprite monsterIcon = null;
			// The walker with kind 1 becomes playerIcon, and the last one found wins. Other
			// walkers need symbol R, G or B.
			if (mob.getKind() == 1) {
				monsterIcon = new MazeSprite(mob, androids, null, squareSize);
				playerIcon = monsterIcon;
			} else if (mob.getSymbol() == 'R') {
				monsterIcon = new MazeSprite(mob, monsterImages[0], switchpoints,
						squareSize);
			} else if (mob.getSymbol() == 'G') {
				monsterIcon = new MazeSprite(mob, monsterImages[1], switchpoints,
						squareSize);
			} else if (mob.getSymbol() == 'B') {
				monsterIcon = new MazeSprite(mob, monsterImages[2], switchpoints,
						squareSize);
			}
			monsters.add(monsterIcon);
		}

		// Play the level start ditty
		if (mainActivity.getOptions().isSoundEnabled()) {
			soundPool.play(ditySoundId, 0.5f, 0.5f, 0, 0, 1f);
		}
	}

	// ** SwipeListener interface **

	@Override
	public void onSwipeDown(int mx, int my) {
		game.setPendingMove('d');
		touchController.start(mx, my);
	}

	@Override
	public void onSwipeRight(int mx, int my) {
		game.setPendingMove('r');
		touchController.start(mx, my);
	}

	@Override
	public void onSwipeUp(int mx, int my) {
		game.setPendingMove('u');
		touchController.start(mx, my);
	}
	
	// ** GameLoop listener **
	
	@Override
    public void onRates(float fps, float ups) {
		AppLog.info("GameView", "GameLoop fps=" + fps + " sps=" + ups);
	}

	@Override
	public void onSwipeLeft(int mx, int my) {
		game.setPendingMove('l');
		touchController.start(mx, my);
	}

	/**
	 * Play a sound whenever a token is collected by the player.
	 */
	@Override
	public void onTokenCollected(Pickup token) {
		if (mainActivity.getOptions().isSoundEnabled()) {
			if (token.getType() == 0) {
				soundPool.play(beepSoundId, 0.5f, 0.5f, 0, 0, 1f);
			} else if (token.getType() == 1) {
				soundPool.play(tickSoundId, 0.5f, 0.5f, 0, 0, 1f);
			}
		}
	}

	/**
	 * Submit the score of a finished arcade game.
	 */
	@Override
	public void onGameFinished() {
		if (game.getMode() == LevelRunner.GameMode.ARCADE 
				&& game.getLevelNumber() >= 1 && game.getTotalBonus() > 0) {
			// Difficulties up to 5 are reported as "L" plus the number; anything higher is
			// reported as "C".
			String levelLabel = game.getDifficulty() <= 5 ? ("L" + game.getDifficulty()) : "C";
			// The score goes through scoreHandler, so the dialog opens on the thread that created
			// this view rather than on the caller's thread.
			Message msg = Message.obtain();
			msg.getData().putInt("score", game.getTotalBonus());
			msg.getData().putInt("level", game.getDifficulty());
			msg.getData().putString("info", levelLabel);
			msg.getData().putInt("rank", game.getLevelNumber());
			scoreHandler.sendMessage(msg);
		}
	}

	/**
	 * The player died. Play a sound and vibrate.
	 */
	@Override
	public void onPlayerDied() {
		if (mainActivity.getOptions().isSoundEnabled()) {
			soundPool.play(ouchSoundId, 0.5f, 0.5f, 0, 0, 1f);
		}
		if (mainActivity.getOptions().isVibrateEnabled()) {
			mainActivity.vibrate();
		}
	}

	/**
	 * The level was completed. Play a sound and, in arcade mode from level 3
	 * on, unlock the next rank.
	 */
	@Override
	public void onLevelComplete(int world, int level) {
		if (mainActivity.getOptions().isSoundEnabled()) {
			soundPool.play(congratsSoundId, 0.5f, 0.5f, 0, 0, 1f);
		}
		// Only arcade games at difficulty 3 or above unlock the next rank.
		if (game.getMode() == LevelRunner.GameMode.ARCADE && game.getDifficulty() >= 3) {
			mainActivity.unlockLevels(game.getLevelNumber() + 1);
		}
	}
	
	@Override
	public void onLogic() {
		// If the App has focus, process the game state
		if (hasWindowFocus()) {
			if (!paused) {
				// The hint check runs after the update, so it sees the step count just produced.
				game.update();
				showHint();
			}
		}
	}

	@Override
	public String readLevelMap(int world, int level) {
		// World is zero-based and level is not: world 0, level 3 reads "map1_3".
		String resource = "map" + (world + 1) + "_" + level;
		return new String(soundLoader.readRawResource(resource));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Handle the arrow keys and the hidden cheat keys.
	 * 
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (game == null) {
			return false;
		}
		if (game.isFinished()) {
			// In a finished game only the centre key is consumed; it returns to the intro.
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				mainActivity.showIntro();
				return true;
			}
		} else {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Apply keys movements to game model
				if (mainActivity.getOptions().isKeyControls()) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
						game.setPendingMove('u');
						return true;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						game.setPendingMove('d');
						return true;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						game.setPendingMove('l');
						return true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						game.setPendingMove('r');
						return true;
					}
				}
				// Allow access to cheats menu via hidden keys
				if (event.getUnicodeChar() == '!') {
					// The '!' key toggles cheats on every press, whether or not key controls are
					// enabled.
					cheatsEnabled = !cheatsEnabled;
					return true;
				} else if (cheatsEnabled && event.getUnicodeChar() >= 'A' && event.getUnicodeChar() <= 'E') {
					// Letters 'A' to 'E' set difficulty 1 to 5.
					int level = event.getUnicodeChar() - 'A' + 1;
					System.out.println("cheat:level " + level);
					game.setDifficulty(level);
					return true;
				} else if (cheatsEnabled && event.getUnicodeChar() == 'I') {
					System.out.println("cheat:items");
					game.collectTokens();
				}
			}
		}
		// True if keypress handled here
		return false;
	}

	/**
	 * Convert the tilt angle of the phone to a pending direction.
	 * 
	 * @param event
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!mainActivity.getOptions().isTiltControls()) {
			return;
		}
		// The sensor's second value is used as x and its first as y. The length is compared
		// against the same tiltThreshold as each single axis.
		float tiltLen = 0, x = event.values[1], y = event.values[0];
		tiltLen = (float) Math.sqrt(x * x + y * y);
		if (tiltLen < tiltThreshold) {
			tiltX = 0;
			tiltY = 0;
		} else {
			// Swapped axes turn (x, y) into (-y, x), a quarter turn, for both the move and the
			// drawn arrow.
			if (mainActivity.getOptions().isSwapAxesEnabled()) {
				handleTilt(-y, x);
				tiltX = -y / tiltLen;
				tiltY = x / tiltLen;
			} else {
				handleTilt(x, y);
				// tiltX and tiltY form a unit vector used only for the direction arrow. Below the
				// threshold both are 0, which hides the arrow.
				tiltX = x / tiltLen;
				tiltY = y / tiltLen;
			}
		}
	}

	/**
	 * Translate touch events on the board to movements
	 * 
	 * @param event
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (game == null) {
			return false;
		}
		// Handle event when playing or completed
		if (game.isFinished()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mainActivity.showIntro();
				return true;
			}
		} else {
			// Any touch resumes a paused game
			if (paused && event.getAction() == MotionEvent.ACTION_DOWN) {
				// The resuming touch goes no further, so it does not toggle pause again or move
				// the player.
				paused = false;
			} else if (event.getX() > panelLeft
					&& event.getX() < statusLeft + statusWidth
					&& event.getY() > statusTop
					&& event.getY() < statusTop + statusHeight) {
				// Only the status area right of panelLeft toggles pause, and only on ACTION_DOWN,
				// so a single tap toggles it once.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					paused = !paused;
				}
			} else if (event.getX() > boardLeft
					&& event.getX() < boardLeft + boardWidth
					&& event.getY() > boardTop
					&& event.getY() < boardTop + boardHeight) {
				if (mainActivity.getOptions().isSwipeControls()) {
					touchController.onTouchEvent(event);
				} else if (mainActivity.getOptions().isTapControls()) {
					// Each tap is measured against the four board edges, and the nearest edge wins
					// within a tolerance of a tenth of the board height. With a height of 450 the
					// tolerance is 45. A tap 100 px from the left, 400 from the right, 200 from
					// the top and 250 from the bottom therefore moves left.
					int ud = boardHeight / 10;
					int lx = (int) (event.getX() - boardLeft);
					int rx = (int) (boardLeft + boardWidth - event.getX());
					int by = (int) (event.getY() - boardTop);
					int ty = (int) (boardTop + boardHeight - event.getY());
					// Left is tested first, then right, up and down, so on a near-tie the earlier
					// direction wins.
					if (lx < rx + ud && lx < by + ud && lx < ty + ud) {
						game.setPendingMove('l');
					} else if (rx < lx + ud && rx < by + ud && rx < ty + ud) {
						game.setPendingMove('r');
					} else if (by < lx + ud && by < rx + ud && by < ty + ud) {
						game.setPendingMove('u');
					} else if (ty < lx + ud && ty < rx + ud && ty < by + ud) {
						game.setPendingMove('d');
					}
				}
			}
		}
		// The event was processed
		return true;
	}

	// *** SurfaceHolder.Callback ***
	
	/**
	 * Draw a full frame
	 */
	public void render(Canvas canvas) {
		// Paint background white, then the board and status panel
		canvas.drawColor(Color.WHITE);
		// A finished game keeps drawing even if it is loading. Otherwise nothing but white is
		// drawn while a level loads.
		if (game.isFinished() || !game.isLoading()) {
			drawBoard(canvas);
			drawStatusPanel(canvas);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Lay out the board and status areas, then start the sensor and the game
	 * loop
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		AppLog.debug("GameView", "GameView surfaceCreated");
		// The wake lock is acquired on every surfaceCreated and released in surfaceDestroyed.
		wakeLock = mainActivity.getPowerManager().newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "MonsterMaze");
		wakeLock.acquire();
		// Board is larger on high-res devices
		mapScale = (getHeight()/80)  / 4f;
		// mapScale divides the height by 80 in integers before dividing by 4f, so 480 px gives 6 /
		// 4 = 1.5 and 500 px gives 1.5 as well. squareSize then becomes 1.5 * 24 = 36, or 1.5 * 21
		// = 31 on extra-large screens. Heights under 80 px give a scale of 0.
		float sizeFactor = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE ? 24 : 21;
		squareSize = (int) (mapScale * sizeFactor);
		AppLog.info("GameView", "mapscale=" + mapScale + " square_size=" + squareSize);
		
		// Get game dimensions from current View
		boardLeft = getHeight() / 32;
		// Every margin is height / 32. For an 800x480 view the margin is 15, the status panel is
		// 480 * 150 / 320 = 225 wide and 450 high, and the board is 800 - 45 - 225 = 530 wide and
		// 450 high.
		boardTop = getHeight() / 32;
		statusWidth = getHeight() * 150 / 320;
		statusHeight = getHeight() - boardLeft * 2;
		boardWidth = getWidth() - boardLeft * 3 - statusWidth;
		boardHeight = getHeight() - boardLeft * 2;
		// The status panel starts after the board and a second margin, so a third margin is left
		// at the right edge: 560 + 225 + 15 = 800.
		statusLeft = boardWidth + boardLeft + boardLeft;
		statusTop = boardTop;
		iconWidth = statusWidth * 2/3;
		iconHeight = statusWidth * 2/3;
		// The icon square takes two thirds of the status width and sits in the panel's
		// bottom-right corner. In the example that is 150 px at (635, 315).
		panelLeft = statusLeft + statusWidth - iconWidth;
		panelTop = statusTop + statusHeight - iconHeight;

		AppLog.info("GameView", "MainWindow " + boardWidth + "x" + boardHeight);
		AppLog.info("GameView", "StatusWin " + statusWidth + "x" + statusHeight);
		
		titleWidth = iconWidth;
		titleHeight = iconHeight;
		titleLeft = panelLeft;
		titleTop = boardTop;

		// Scale the title image and create the off-screen board bitmap
		Bitmap img = BitmapFactory.decodeResource(getResources(),
				R.drawable.title);
		titleImage = Bitmap.createScaledBitmap(img, titleWidth, titleHeight,
				true);
		// Only the scaled copy is kept; the full-size decode is recycled straight away.
		img.recycle();
		// The board is drawn off-screen at origin (0, 0) and copied to (boardLeft, boardTop).
		// RGB_565 has no alpha, and the whole board is repainted every frame.
		boardBitmap = Bitmap.createBitmap(boardWidth, boardHeight,
				Bitmap.Config.RGB_565);
		boardCanvas = new Canvas(boardBitmap);
		// At level number 0 the up arrow starts at 20 * mapScale, the height of the top message
		// banner, instead of 10 * mapScale.
		Rect up = game.getLevelNumber() != 0 ? new Rect(boardWidth/2
				- (int) (60 * mapScale), (int) (10 * mapScale), boardWidth/2 + (int) (60 * mapScale), 
				(int) (30 * mapScale)) 
			: new Rect(boardWidth/2 - (int) (60 * mapScale), (int) (20 * mapScale), boardWidth/2
				+ (int) (60 * mapScale), (int) (40 * mapScale));
		upArrow = new BitmapFrames(getResources(), new int[] {
				R.drawable.move_up_0, R.drawable.move_up_1,
				R.drawable.move_up_2 }, up);
		Rect down = new Rect(boardWidth/2 - (int) (60 * mapScale), boardHeight
				- (int) (30 * mapScale), boardWidth/2 + (int) (60 * mapScale), boardHeight
				- (int) (10 * mapScale));
		downArrow = new BitmapFrames(getResources(), new int[] {
				R.drawable.move_down_0, R.drawable.move_down_1,
				R.drawable.move_down_2 }, down);
		Rect left = new Rect((int) (10 * mapScale), boardHeight/2 - (int) (60 * mapScale),
				(int) (30 * mapScale), boardHeight/2 + (int) (60 * mapScale));
		leftArrow = new BitmapFrames(getResources(), new int[] {
				R.drawable.move_left_0, R.drawable.move_left_1,
				R.drawable.move_left_2 }, left);
		Rect right = new Rect(boardWidth - (int) (30 * mapScale), boardHeight/2
				- (int) (60 * mapScale), boardWidth - (int) (10 * mapScale), boardHeight/2
				+ (int) (60 * mapScale));
		rightArrow = new BitmapFrames(getResources(), new int[] {
				R.drawable.move_right_0, R.drawable.move_right_1,
				R.drawable.move_right_2 }, right);

		// Register the sensor
		Sensor sensor = mainActivity.getSensorManager().getDefaultSensor(
				Sensor.TYPE_ACCELEROMETER);
		mainActivity.getSensorManager().registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_GAME);

		// Start the game loop
		gameLoop = new GameLoop(this, 40);
		gameLoop.setMaxFrames(128);
		gameLoop.start();
	}

	// Each game inflates a new view, so its sounds are released once the view is gone.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		soundPool.release();
	}

	// Unregister sensor and stop game loop
	@SuppressWarnings("deprecation")
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AppLog.debug("GameView", "GameView surfaceDestroyed");
		if (wakeLock != null) {
			wakeLock.release();
		}
		mainActivity.getSensorManager().unregisterListener(this);

		if (gameLoop != null) {
			// stopLoop ends the loop, and interrupt wakes it if it is blocked. The loop is joined so
			// that it draws nothing with the bitmaps freed below. Clearing the field lets the next
			// surfaceCreated start a fresh loop.
			gameLoop.stopLoop();
			gameLoop.interrupt();
			try {
				gameLoop.join();
			} catch (InterruptedException e) {
			}
			gameLoop = null;
		}

		if (upArrow != null) {
			upArrow.recycle();
		}
		if (downArrow != null) {
			downArrow.recycle();
		}
		if (leftArrow != null) {
			leftArrow.recycle();
		}
		if (rightArrow != null) {
			rightArrow.recycle();
		}
		if (titleImage != null) {
			titleImage.recycle();
		}
	}

	/**
	 * Redraws the screen on request
	 */
	private class RedrawHandler extends Handler {
		/**
		 * Redraw the screen
		 * 
		 * @param msg
		 */
		@Override
		public void handleMessage(Message msg) {
			redraw();
		}
	}

	/**
	 * Shows the score dialog for a finished game
	 */
	private class ScoreHandler extends Handler {
		/**
		 * Show the score dialog with the score details from the message
		 * 
		 * @param msg
		 */
		@Override
		public void handleMessage(Message msg) {
			int score = msg.getData().getInt("score");
			int level = msg.getData().getInt("level");
			String info = msg.getData().getString("info");
			int rank = msg.getData().getInt("rank");
			ScoreDialog.showScoreDialog(mainActivity, score, level, info, rank);
		}
	}
}
