/*
 * Wraps a GestureDetector that reports back to this object, so the owning activity only has to
 * forward its MotionEvents to onTouchEvent. onFling checks each fling's distance, speed and
 * direction before calling onSwipe. Double taps are passed straight on to the listener.
 */
package com.dratatix.grevocab.classes;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an activity passes to onTouchEvent into swipes and double taps for its
 * listener. A horizontal fling is a swipe: SWIPE_LEFT when the finger moves to the left,
 * SWIPE_RIGHT when it moves to the right.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	public static final int SWIPE_LEFT = 3;
	public static final int SWIPE_RIGHT = 4;

	/**
	 * GestureDetector reports positions in pixels and velocities in pixels per second, so these
	 * limits are in those units and are not scaled by screen density.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MIN_VELOCITY = 100;

	public interface SimpleGestureListener {
		void onSwipe(int direction);
		void onDoubleTap();
	}

	private final GestureDetector detector;
	private final SimpleGestureListener listener;

	public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
		detector = new GestureDetector(context, this);
		listener = sgl;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null when the detector did not see the down event, which leaves no start point
		// to measure from.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// Mostly vertical or short, slow moves are not swipes.
		if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY
				|| Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		// A negative dx means the finger ended left of where it started. For example, moving from
		// 500 to 100 gives dx -400, which is reported as SWIPE_LEFT.
		listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listener.onDoubleTap();
		return true;
	}
}
