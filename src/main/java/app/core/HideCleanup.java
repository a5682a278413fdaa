/*
 * Posted by HideListener when a flip ends, this detaches both animations, drops the old child and
 * reveals the new view's game widgets.
 */
package app.core;

/**
 * Class called when animation is complete
 */
class HideCleanup implements Runnable {
	final HideListener l;

	HideCleanup(HideListener l) {
		this.l = l;
	}

	public void run() {
		AppLog.log("TransitionHandler", "Animation complete - remove item 0");
		l.flipper.setOutAnimation(null);
		l.flipper.setInAnimation(null);
		if (l.flipper.getChildCount() > 1) {
			l.flipper.removeViewAt(0);
		}
		l.handler.showViews(l.view);
		// Cleared last so TransitionHandler.setMainView accepts new requests only after cleanup.
		l.handler.busy = false;
	}
}
