package app.mode;

public class FloatingText {

	private String text;

	private int timer;

	private int x;

	private int y;

	/**
	 * Constructor
	 * 
	 * @param text
	 * @param x
	 * @param y
	 */
	public FloatingText(String text, int x, int y) {
		this.text = text;
		this.x = x;
		this.y = y;
		// Lasts 50 ticks: the 50th call to tick brings timer to 0 and returns false. Later calls
		// keep decrementing.
		timer = 50;
	}

	/**
	 * Tick-based timer
	 * 
	 * @return timer:true
	 *         <p>
	 *         timer:false = all ticks consumed, use to delete this object
	 */
	public boolean tick() {
		timer--;
		if (timer <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Get message text
	 * 
	 * @return String
	 */
	public String getText() {
		return text;
	}

	/**
	 * Get timer ticks
	 * 
	 * @return timer
	 */
	public int getTimer() {
		return timer;
	}

	/**
	 * Get X position
	 * 
	 * @return x
	 */
	public int getX() {
		return x;
	}

	/**
	 * Get Y position
	 * 
	 * @return y
	 */
	public int getY() {
		return y;
	}
}
