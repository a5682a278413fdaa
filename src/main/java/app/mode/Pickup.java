package app.mode;

/**
 * Pickups on map
 */
public class Pickup {
	private int type;
	private char colour;
	private int x;
	private int y;
	/**
	 * Non-zero means still on the map. Level.countStars treats only 1 as active.
	 */
	private int active;
	private int ticks;

	/**
	 * Constructor
	 * 
	 * @param type
	 * @param colour
	 * @param x
	 * @param y
	 * @param active
	 */
	public Pickup(int type, char colour, int x, int y, int active) {
		this.type = type;
		this.colour = colour;
		this.x = x;
		this.y = y;
		this.active = active;
		// Ticks only increase and are never reset.
		this.ticks = 0;
	}

	/**
	 * Update animation ticks
	 */
	public void tick() {
		ticks++;
	}

	/**
	 * Get the current animation ticks
	 * 
	 * @return
	 */
	public int getTicks() {
		return ticks;
	}

	/**
	 * Get colour
	 * 
	 * @return char
	 */
	public char getColour() {
		return colour;
	}

	/**
	 * Get state - active/inactive
	 * 
	 * @return non-zero = active
	 */
	public int getActive() {
		return active;
	}

	/**
	 * Get type
	 * 
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Get x position
	 * 
	 * @return x
	 */
	public int getX() {
		return x;
	}

	/**
	 * Get y position
	 * 
	 * @return y
	 */
	public int getY() {
		return y;
	}

	/**
	 * Active pickup at given coords?
	 * 
	 * @param x
	 * @param y
	 * @return true = at given coordinates
	 */
	public boolean isAt(int x, int y) {
		boolean status = false;
		// Inactive pickups never match, even at the same coordinates.
		if (this.x == x && this.y == y && this.active != 0) {
			status = true;
		}
		return status;
	}

	/**
	 * Set the active status
	 * 
	 * @param active
	 */
	public void setActive(int active) {
		this.active = active;
	}
}
