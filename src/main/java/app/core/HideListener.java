/*
 * Watches the incoming fade that TransitionHandler sets up for every layout except the game one,
 * and when it ends hands the work to HideCleanup through the flipper's message queue. The three
 * fields are read directly by that cleanup.
 */
package app.core;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

/**
 * Listener for animation hiding old view
 */
class HideListener implements Animation.AnimationListener {

	final TransitionHandler handler;
	final ViewFlipper flipper;
	final View view;

	HideListener(TransitionHandler handler, ViewFlipper flipper, View view) {
		this.handler = handler;
		this.flipper = flipper;
		this.view = view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting runs the cleanup later on the UI thread instead of changing the flipper's
		// children from inside the animation callback.
		flipper.post(new HideCleanup(this));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		// nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		AppLog.log("TransitionHandler", "Animation start");
	}
}
