// Small replacement for Zoomy (not served by any registry here): a two-finger pinch scales the target view
// (1x to 5x, around the pinch's centre) and it goes back to its size when the fingers lift.
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Zoomy {
    public static class Builder {
        private final Activity activity;
        private View target;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        /**
         * Scales the target itself in place, where Zoomy draws a zoomed copy of it over the
         * activity's decor view.
         */
        public void register() {
            final View view = target;
            final ScaleGestureDetector detector = new ScaleGestureDetector(activity,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScaleBegin(ScaleGestureDetector d) {
                            view.setPivotX(d.getFocusX());
                            view.setPivotY(d.getFocusY());
                            return true;
                        }

                        @Override
                        public boolean onScale(ScaleGestureDetector d) {
                            float scale = Math.max(1f, Math.min(view.getScaleX() * d.getScaleFactor(), 5f));
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            return true;
                        }
                    });
            view.setOnTouchListener((v, event) -> {
                // The detector reads the fingers in the unscaled frame, so the view's own scale does not feed back.
                MotionEvent unscaled = MotionEvent.obtain(event);
                unscaled.transform(v.getMatrix());
                detector.onTouchEvent(unscaled);
                unscaled.recycle();
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f);
                }
                return true;
            });
        }
    }
}
