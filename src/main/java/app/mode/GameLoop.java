package app.mode;

import java.util.logging.Logger;

/**
 * Simple game loop
 */
public class GameLoop extends Thread {

	/**
	 * Instance for outside world callbacks
	 */
	private Listener listener;

	/**
	 * Logic and tick rates per second
	 */
	private float fps;

	private float ups;

	private int frameCount;

	private int logicCount;

	private long lastFrameTime;

	/**
	 * Flag to exit thread
	 */
	private volatile boolean running = false;

	/**
	 * ms per frame
	 */
	private int frameDelayMs;

	/**
	 * Frames between rate reports, 0 = report only once
	 */
	private int maxFrames = 0;

	/**
	 * Constructor
	 * 
	 * @param listener
	 *            for outside world callbacks
	 * @param frameDelayMs
	 *            ms per frame
	 */
	public GameLoop(Listener listener, int frameDelayMs) {
		this.listener = listener;
		this.frameDelayMs = frameDelayMs;
	}

	/**
	 * Report the rates upstream
	 */
	public void reportRates() {
		int elapsedMs = (int) (System.currentTimeMillis() - lastFrameTime);
		// The first call only records the start time; nothing is reported.
		if (lastFrameTime != 0) {
			// Integer division first. Example: 1000 ms over 30 frames gives 33 ms, so 30.3 fps.
			fps = 1000.0f / (elapsedMs / frameCount);
			ups = 1000.0f / (elapsedMs / logicCount);
			listener.onRates(fps, ups);
		}
		lastFrameTime = System.currentTimeMillis();
		frameCount = 0;
		logicCount = 0;
	}

	/**
	 * Set the number of frames between rate reports
	 * 
	 * @param maxFrames
	 */
	public void setMaxFrames(int maxFrames) {
		this.maxFrames = maxFrames;
	}

	/**
	 * Request a stop to gameloop
	 */
	public void stopLoop() {
		running = false;
	}

	@Override
	public void run() {
		/**
		 * Vars for time critical items
		 */
		long before;
		int millisDrawTime;
		int millisSleepTime;
		LOGGER.config("Game loop start");
		// Init
		running = true;
		reportLoop:
		while (true) {
			// Report and reset the rates
			reportRates();
			// Game loop
			while (running) {
				before = System.currentTimeMillis();
				// Logic update
				listener.onLogic();
				logicCount++;
				// Graphical update
				listener.onTick();
				frameCount++;
				// Sleep to maintain frame-rate
				millisDrawTime = (int) (System.currentTimeMillis() - before);
				millisSleepTime = frameDelayMs - millisDrawTime;
				// Overran the frame delay: one extra logic update, and the next sleep is shortened
				// by the overrun. Example: delay 20 and draw 25 give sleep 15. Draw 45 gives -5,
				// so no sleep.
				if (millisSleepTime < 0) {
					// Missed a frame, run an extra logic update to
					// catchup!
					listener.onLogic();
					logicCount++;
					millisSleepTime = frameDelayMs + millisSleepTime;
				}
				// Skips the sleep once a stop was requested.
				if (running) {
					if (millisSleepTime > 0) {
						try {
							Thread.sleep(millisSleepTime);
						}
						catch (InterruptedException x) {
							// Thread was interrupted
							LOGGER.config("Thread interrupted");
							// An interrupt ends the loop just like stopLoop.
							running = false;
						}
					}
				}
				// Optional - report the rates again
				if (maxFrames > 0 && frameCount > maxFrames) {
					continue reportLoop;
				}
			}
			// Reached only once running is false.
			break;
		}
		LOGGER.config("Game loop end");
	}

	/**
	 * Interface callback for actual programs hooks
	 */
	public interface Listener {

		public void onRates(float fps, float ups);

		public void onLogic();

		public void onTick();
	}

	/**
	 * Logger for debugging the gameloop
	 */
	private final static Logger LOGGER = Logger.getAnonymousLogger();
}
