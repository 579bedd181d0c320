// Small replacement for PushDownAnim (not served by any registry here): views shrink a little while pressed
// and the click and long-click listeners go to the views themselves, so touches still click.
package com.thekhaeng.pushdownanim;

import android.animation.TimeInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PushDownAnim {
    public static final long DEFAULT_PUSH_DURATION = 50;
    public static final long DEFAULT_RELEASE_DURATION = 125;
    public static final AccelerateDecelerateInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    /**
     * Fixed here; the library's setScale, which this lacks, changes it.
     */
    private static final float PUSH_SCALE = 0.97f;

    private final View[] views;
    private long durationPush = DEFAULT_PUSH_DURATION;
    private long durationRelease = DEFAULT_RELEASE_DURATION;
    private TimeInterpolator interpolatorPush = DEFAULT_INTERPOLATOR;
    private TimeInterpolator interpolatorRelease = DEFAULT_INTERPOLATOR;

    private PushDownAnim(View[] views) {
        this.views = views;
        for (View view : views) view.setOnTouchListener(this::onTouch);
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        return new PushDownAnim(views);
    }

    public PushDownAnim setDurationPush(long duration) {
        durationPush = duration;
        return this;
    }

    public PushDownAnim setDurationRelease(long duration) {
        durationRelease = duration;
        return this;
    }

    public PushDownAnim setInterpolatorPush(TimeInterpolator interpolator) {
        interpolatorPush = interpolator;
        return this;
    }

    public PushDownAnim setInterpolatorRelease(TimeInterpolator interpolator) {
        interpolatorRelease = interpolator;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View view : views) view.setOnClickListener(listener);
        return this;
    }

    public PushDownAnim setOnLongClickListener(View.OnLongClickListener listener) {
        for (View view : views) view.setOnLongClickListener(listener);
        return this;
    }

    // A view that takes no clicks does not get the rest of the gesture, so it is not pushed down.
    private boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && (view.isClickable() || view.isLongClickable())) {
            scale(view, PUSH_SCALE, durationPush, interpolatorPush);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scale(view, 1f, durationRelease, interpolatorRelease);
        }
        return false;
    }

    private static void scale(View view, float scale, long duration, TimeInterpolator interpolator) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).setInterpolator(interpolator);
    }
}
