/*
 * Turns map text into a 25x25 grid indexed [x][y], then scans that grid to build the pickups, door
 * and exit cells, targets and creatures that the game reads through the getters. The constructor
 * calls parse, which reads the five header lines and fills the grid, and only then runs the four
 * builders, since each one reads the grid. The getters hand out the live vectors and arrays, so a
 * change made by one caller is seen by every later caller.
 */
package app.mode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

/**
 * Stage level object
 */
public class Level {

	/**
	 * Level name
	 */
	private String name;

	/**
	 * Floor drawable name
	 */
	private String floorImage;

	/**
	 * How the wall drawables are laid out
	 */
	private int wallPattern = 0;

	/**
	 * Wall drawable names
	 */
	private String wallImages[];

	/**
	 * Star drawable name
	 */
	private String starImage;

	/**
	 * Map data
	 */
	private char grid[][];

	/**
	 * Cells on map
	 */
	private Vector<Cell> cells;

	/**
	 * Player and monsters
	 */
	private Vector<Walker> creatures;

	/**
	 * Player
	 */
	private Walker player = null;

	/**
	 * Pickups
	 */
	private Vector<Pickup> pickups;

	/**
	 * Targets
	 */
	private Vector<Tile> targets;

	/**
	 * Constructor
	 * 
	 * @param mapFile
	 *            is the map file contents
	 */
	public Level(String mapFile) {
		// Parse errors are printed and thrown as IllegalArgumentException, so no half-read level is
		// played.
		try {
			BufferedReader mapReader = new BufferedReader(new StringReader(mapFile));
			int totalLines = 0;
			try {
				totalLines = parse(mapReader);
				System.out.println("parsed map " + name + " with " + totalLines + " lines");
			}
			finally {
				mapReader.close();
			}
		}
		catch (Exception x) {
			System.err.println("Error: cannot parse map file: " + x);
			System.err.println(x);
			// The parse exception is kept as the cause, so the caller can still see which step
			// failed.
			throw new IllegalArgumentException(x);
		}
	}

	/**
	 * Spawn the player and monsters from the map
	 */
	private void spawnCreatures() {
		// 4 is only the starting capacity; the vector grows for maps with more creatures.
		creatures = new Vector<Walker>(4);
		for (int i = 0; i < 25; i++) {
			for (int j = 0; j < 25; j++) {
				// The grid is indexed [x][y]. All scans go row by row, with y outer and x inner.
				char cell = grid[j][i];
				Walker creature = null;
				if (cell == 's') {
					// If several 's' cells exist, the last one in scan order becomes the player.
					// With none, player stays null. Every creature also goes into creatures.
					creature = new Walker("Player", '\0', j, i, 1);
					player = creature;
				}
				else if (cell == '1') {
					// Monsters '1', '2' and '3' get the colours 'R', 'G' and 'B', the same letters
					// the coloured cells and pickups use.
					creature = new Walker("Monster-1", 'R', j, i, 2);
				}
				else if (cell == '2') {
					creature = new Walker("Monster-2", 'G', j, i, 2);
				}
				else if (cell == '3') {
					creature = new Walker("Monster-3", 'B', j, i, 2);
				}
				if (creature != null) {
					creatures.addElement(creature);
				}
			}
		}
	}

	/**
	 * Read the map header and grid NB Always a 25x25 size grid
	 * 
	 * @param br
	 * @return int lines read
	 * @throws IOException
	 */
	private int parse(BufferedReader br) throws IOException {
		// The header is five lines: name, floor drawable, wall pattern as an integer,
		// space-separated wall drawables, and star drawable. A bad pattern or a missing wall line
		// throws here.
		int row = 0;
		// A missing header line reads as null: a null name or drawable is simply stored, while a
		// null pattern or wall line throws in parseInt or split.
		String line = br.readLine();
		name = line;
		line = br.readLine();
		floorImage = line;
		line = br.readLine();
		wallPattern = Integer.parseInt(line);
		line = br.readLine();
		// The wall line is split on single spaces, so "wall_a wall_b" gives two names, and a
		// doubled space gives an empty name between them.
		wallImages = line.split(" ");
		line = br.readLine();
		starImage = line;
		// Every grid cell starts as '\0', which no builder recognises, so a short map simply has
		// nothing beyond its text.
		grid = new char[25][25];
		do {
			line = br.readLine();
			// End of file?
			if (line != null) {
				// Columns past 25 and rows past 25 are ignored. Short or missing rows leave '\0'
				// cells. The returned count includes the ignored rows.
				for (int i = 0; i < line.length(); i++) {
					if (i < 25) {
						if (row < 25) {
							grid[i][row] = line.charAt(i);
						}
					}
				}
				row++;
			}
		}
		while (line != null);
		// These builders all read the grid, so they run only after it is filled.
		buildPickups();
		buildCells();
		buildTargets();
		spawnCreatures();
		// Only grid lines are counted, not the header: a map with three grid lines after its
		// header returns 3.
		return row;
	}

	/**
	 * Get a cell from the map
	 * 
	 * @param x
	 *            cell column
	 * @param y
	 *            cell row
	 * @return char
	 */
	public char getCell(int x, int y) {
		// x and y must be 0..24, or an ArrayIndexOutOfBoundsException is thrown.
		return grid[x][y];
	}

	/**
	 * Count stars remaining on map
	 * 
	 * @return number of stars on map
	 */
	public int countStars() {
		int count = 0;
		// Walks every pickup on each call rather than keeping a tally; only type-0 pickups whose
		// getActive() is 1 count, e.g. three stars with one inactive give 2.
		for (int i = 0; i < pickups.size(); i++) {
			Pickup pickup = pickups.elementAt(i);
			if (pickup.getActive() == 1) {
				if (pickup.getType() == 0) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Get the cell sprites
	 * 
	 * @return Cells
	 */
	public Vector<Cell> getCells() {
		return cells;
	}

	/**
	 * Get the floor drawable name
	 * 
	 * @return string
	 */
	public String getFloorImage() {
		return floorImage;
	}

	/**
	 * Get pickups
	 * 
	 * @return pickups
	 */
	public Vector<Pickup> getPickups() {
		return pickups;
	}

	/**
	 * @return the star drawable name
	 */
	public String getStarImage() {
		return starImage;
	}

	/**
	 * Get player
	 * 
	 * @return Character
	 */
	public Walker getPlayer() {
		return player;
	}

	/**
	 * Get creatures
	 * 
	 * @return creatures
	 */
	public Vector<Walker> getCreatures() {
		return creatures;
	}

	/**
	 * Get targets
	 * 
	 * @return targets
	 */
	public Vector<Tile> getTargets() {
		return targets;
	}

	/**
	 * Get the wall pattern
	 * 
	 * @return
	 */
	public int getWallPattern() {
		return wallPattern;
	}

	/**
	 * Get the wall drawable names
	 * 
	 * @return
	 */
	public String[] getWallImages() {
		return wallImages;
	}

	/**
	 * Build sprites for all map objects
	 */
	public void buildCells() {
		// Cell list
		cells = new Vector<Cell>();
		// Scan entire map for recognised tiles
		for (int i = 0; i < 25; i++) {
			for (int j = 0; j < 25; j++) {
				// Do we need an eye?
				int needEye = 1;
				// No eye when the cell above is 'X'. The top row always gets one.
				if (i > 0 && grid[j][i - 1] == 'X') {
					needEye = 0;
				}
				char cell = grid[j][i];
				Cell map = null;
				// Game objects
				if (cell == 'E' || cell == 'R' || cell == 'G' || cell == 'B' || cell == 'K' || cell == 'M') {
					// The variant is needEye, so a cell under an 'X' gets 0 and any other cell
					// gets 1; e.g. an 'R' at (3,5) with an 'X' at (3,4) is built as Cell('R', 0,
					// 3, 5).
					map = new Cell(cell, needEye, j, i);
				}
				if (map != null) {
					// Cells are added in scan order and are rebuilt from the grid on each call, so
					// open flags set on earlier Cell objects are not carried over.
					cells.addElement(map);
				}
			}
		}
	}

	/**
	 * Build pickups from the map
	 */
	public void buildPickups() {
		// Each call makes new Pickup objects from the grid, so no change made to earlier Pickup
		// objects is carried over.
		pickups = new Vector<Pickup>();
		for (int i = 0; i < 25; i++) {
			for (int j = 0; j < 25; j++) {
				Pickup pickup = null;
				char cell = grid[j][i];
				if (cell == 'o') {
					// Type 0 marks the stars counted by countStars. Coloured pickups are type 1.
					pickup = new Pickup(0, '\0', j, i, 1);
				}
				else if (cell == 'r') {
					// Coloured pickups use the same letters as the cell symbols 'R', 'G', 'B' and
					// 'K' in buildCells.
					pickup = new Pickup(1, 'R', j, i, 1);
				}
				else if (cell == 'g') {
					pickup = new Pickup(1, 'G', j, i, 1);
				}
				else if (cell == 'b') {
					pickup = new Pickup(1, 'B', j, i, 1);
				}
				else if (cell == 'k') {
					pickup = new Pickup(1, 'K', j, i, 1);
				}
				if (pickup != null) {
					pickups.addElement(pickup);
				}
			}
		}
	}

	/**
	 * Set-up the targets on the map
	 */
	public void buildTargets() {
		targets = new Vector<Tile>();
		for (int i = 0; i < 25; i++) {
			for (int j = 0; j < 25; j++) {
				char cell = grid[j][i];
				// Target cell?
				if (cell == 'T') {
					// Each 'T' tile becomes a Tile built from its column and row, in row-by-row
					// order.
					Tile target = new Tile(j, i);
					targets.addElement(target);
				}
			}
		}
	}

	/**
	 * Map cell empty?
	 * 
	 * @param x
	 * @param y
	 * @return true = cell is empty
	 */
	public boolean isEmpty(int x, int y) {
		boolean status = false;
		// Out-of-range coordinates throw as in getCell; tiles such as 's' or 'o' are not empty,
		// because the grid keeps the spawn and pickup letters.
		char tile = grid[x][y];
		// Only 'E' counts as empty.
		if (tile == 'E') {
			status = true;
		}
		return status;
	}

	/**
	 * Reset all map creatures
	 */
	public void updateCreatures() {
		Walker creature;
		for (int i = 0; i < creatures.size(); i++) {
			creature = creatures.elementAt(i);
			// Every creature is reset, the player included, in the order spawnCreatures added
			// them.
			creature.reset();
		}
	}
}
