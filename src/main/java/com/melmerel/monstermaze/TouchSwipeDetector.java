/*
 * Turns a stream of touch events into left, right, up and down swipe callbacks. ACTION_DOWN
 * records the start point. ACTION_MOVE or ACTION_UP then compares the movement along the dominant
 * axis with a threshold scaled by screen density. The start point is not cleared when a swipe
 * fires, so later MOVE events past the threshold fire again until reset or start is called.
 */
package com.melmerel.monstermaze;

import android.view.MotionEvent;

public class TouchSwipeDetector {

    public static interface SwipeListener {
        public void onSwipeLeft(int x, int y);
        public void onSwipeRight(int x, int y);
        public void onSwipeUp(int x, int y);
        public void onSwipeDown(int x, int y);
    }    
        
    private SwipeListener l;
    /**
     * A value of -1 means no start point is recorded, and moves are ignored until the next DOWN
     * event or a call to start.
     */
    private int swipeThreshold, startX = -1, startY = -1;

    public TouchSwipeDetector(SwipeListener listener, float density) {
        l = listener;
        // 30 density-independent pixels; example: at density 1.5 the threshold is 45 px.
        swipeThreshold = (int) (density * 30.0F);
    }

    public void reset() {
        startX = -1;
        startY = -1;
    } 
    
    public boolean onTouchEvent(MotionEvent event) {        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            start((int) event.getX(), (int) event.getY());
            return true;
        }        
        if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_MOVE) && startX > -1 && startY > -1) {
            int swipeDX = ((int) event.getX()) - startX;
            int swipeDY = ((int) event.getY()) - startY;
            // Equal movement on both axes goes to the vertical branch. Example: dx -50 and dy 20
            // with a 45 px threshold is horizontal, and -50 < -45 fires onSwipeLeft.
            if (Math.abs(swipeDX) > Math.abs(swipeDY)) {
                if (swipeDX < -swipeThreshold) {
                    l.onSwipeLeft((int) event.getX(), (int) event.getY());
                    return true;
                } else if (swipeDX > swipeThreshold) {
                    l.onSwipeRight((int) event.getX(), (int) event.getY());
                    return true;
                }
            } else {
                if (swipeDY < -swipeThreshold) {
                    l.onSwipeUp((int) event.getX(), (int) event.getY());
                    return true;
                } else if (swipeDY > swipeThreshold) {
                    l.onSwipeDown((int) event.getX(), (int) event.getY());
                    return true;
                }
            }
        }
        // Returns false for movement within the threshold, for events other than DOWN, MOVE and
        // UP, and when no start point is recorded.
        return false;
    }

    public void start(int x, int y) {
        startX = x;
        startY = y;        
    }
    
}
