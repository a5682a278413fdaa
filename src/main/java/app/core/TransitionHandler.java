package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import com.melmerel.monstermaze.MainActivity;
import com.melmerel.monstermaze.R;

/**
 * Transition between view by flipping to a new view
 */
public class TransitionHandler {

	private MainActivity activity;
	/**
	 * Set by setMainView and cleared only by ShowCleanup or HideCleanup. If the listened animation
	 * never ends, every later request returns false.
	 */
	boolean busy;

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            is the main Android activity
	 */
	public TransitionHandler(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hide game views if they are present
	 * 
	 * @param view
	 */
	private void hideViews(View view) {
		View v = view.findViewById(R.id.HiScoresView);
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}
		v = view.findViewById(R.id.GameView);
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Show game views if they are present
	 * 
	 * @param view
	 */
	final void showViews(View view) {
		View v = view.findViewById(R.id.HiScoresView);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
		v = view.findViewById(R.id.GameView);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Transition between views The show must be allowed to complete before starting the next one Currently it's handled by just ignoring any
	 * requests while it's happening
	 * 
	 * @param layoutId
	 *            is the new view layout id
	 * @param showAnim
	 *            is not used; the animation depends on the layout
	 * @return status:true = new view was set, status:false = still busy from previous request
	 */
	public boolean setMainView(int layoutId, boolean showAnim) {
		// Check for a transition in progress
		if (busy) {
			// Reject it
			return false;
		}
		// Busy until show is complete
		busy = true;
		// Get the view flipper
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
		// Hide game views
		hideViews(flipper);
		// Inflate new view
		LayoutInflater inflater = activity.getLayoutInflater();
		View newView = inflater.inflate(layoutId, null, false);
		// game = special case
		showAnim = layoutId != R.layout.game;
		AppLog.log("TransitionHandler", "setMainView showAnim=" + (showAnim ? 1 : 0));
		// New view prepare and show
		if (showAnim == false) {
			flipper.setInAnimation(activity, android.R.anim.fade_in);
			flipper.setOutAnimation(activity, R.anim.fade_out_fast);
			// The listener goes on the instance just loaded by setOutAnimation, so it must come
			// after that call.
			flipper.getOutAnimation().setAnimationListener(new ShowListener(this, flipper, newView));
		}
		else {
			flipper.setOutAnimation(activity, android.R.anim.fade_out);
			flipper.setInAnimation(activity, android.R.anim.fade_in);
			flipper.getInAnimation().setAnimationListener(new HideListener(this, flipper, newView));
		}
		// The new view is appended after the current one. The old view stays at index 0 until
		// cleanup removes it.
		flipper.addView(newView);
		flipper.showNext();
		return true;
	}
}
