/*
 * Sorts fling gestures on a view into four swipe callbacks that subclasses override. Each touch
 * event goes to a GestureDetector. Its listener claims every down, so the detector keeps getting
 * the rest of the gesture. On a fling it compares horizontal and vertical travel and calls at most
 * one hook.
 */
package zenvotra.ml.androidapp

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Distance is in pixels and velocity in pixels per second, as MotionEvent coordinates and fling
 * velocities report them; a swipe must exceed both.
 */
private const val SWIPE_THRESHOLD = 100
private const val SWIPE_VELOCITY_THRESHOLD = 100

/**
 * Turns a fling on the view into one of four swipe calls, by its larger direction.
 */
open class OnSwipeTouchListener(context: Context) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, GestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning false here would make the detector drop the rest of the gesture, so onFling
         * would never run.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // With no starting event the travel is unknown, so the fling is not consumed.
            if (e1 == null) return false
            val diffX = e2.x - e1.x
            val diffY = e2.y - e1.y
            // Only the dominant axis is tested. Example: 150 right and 40 down, at speed above
            // 100, calls onSwipeRight. A move of 80 right and 20 down returns false without
            // checking the vertical axis.
            if (abs(diffX) > abs(diffY)) {
                if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) onSwipeRight() else onSwipeLeft()
                    return true
                }
            } else if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) onSwipeDown() else onSwipeUp()
                return true
            }
            return false
        }
    }

    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    open fun onSwipeUp() {}

    open fun onSwipeDown() {}
}
