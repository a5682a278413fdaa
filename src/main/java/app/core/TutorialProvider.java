package app.core;

import android.content.res.Resources;

import com.melmerel.monstermaze.R;

import app.mode.Level;
import app.mode.Walker;

/**
 * Tutorial text provider
 */
public class TutorialProvider {

	private Resources resources;

	/**
	 * Constructor
	 * 
	 * @param resources
	 */
	public TutorialProvider(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Check current map state and get staged tutorial text
	 * 
	 * @param viewId
	 *            - active view id
	 * @param step
	 *            - map completion stage
	 * @param level
	 *            is the current level
	 * @return String[] tutorial text
	 */
	public String[] getTutorialText(int viewId, int step, Level level) {
		int id;
		String text[] = null;
		// Only view 0 has tutorial text. Other views, and steps outside 1..5, return null.
		if (viewId == 0) {
			Walker p = level.getPlayer();
			// Tutorial for first level
			if (step == 1) {
				// Checks run in order. The first missing symbol picks the text. Once all symbols
				// are held, remaining stars pick the next text, else the final one.
				if (p.hasSymbol('K') == false) {
					id = R.array.tutorial_1_1;
				}
				else if (level.countStars() > 0) {
					id = R.array.tutorial_1_2;
				}
				else {
					id = R.array.tutorial_1_3;
				}
				text = resources.getStringArray(id);
			}
			// Tutorial for 2nd level
			else if (step == 2) {
				if (p.hasSymbol('K') == false) {
					id = R.array.tutorial_2_1;
				}
				else if (p.hasSymbol('G') == false) {
					id = R.array.tutorial_2_2;
				}
				else if (level.countStars() > 0) {
					id = R.array.tutorial_2_3;
				}
				else {
					id = R.array.tutorial_2_4;
				}
				text = resources.getStringArray(id);
			}
			// Tutorial for 3rd level
			else if (step == 3) {
				if (p.hasSymbol('B') == false) {
					id = R.array.tutorial_3_1;
				}
				else if (p.hasSymbol('R') == false) {
					id = R.array.tutorial_3_2;
				}
				else if (level.countStars() > 0) {
					id = R.array.tutorial_3_3;
				}
				else {
					id = R.array.tutorial_3_4;
				}
				text = resources.getStringArray(id);
			}
			// Tutorial for 4th level
			else if (step == 4) {
				// Levels 4 and 5 depend only on whether stars remain.
				if (level.countStars() > 0) {
					id = R.array.tutorial_4_1;
				}
				else {
					id = R.array.tutorial_4_2;
				}
				text = resources.getStringArray(id);
			}
			// Tutorial for 5th level
			else if (step == 5) {
				if (level.countStars() > 0) {
					id = R.array.tutorial_5_1;
				}
				else {
					id = R.array.tutorial_5_2;
				}
				text = resources.getStringArray(id);
			}
		}
		return text;
	}
}
