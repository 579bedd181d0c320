// Small replacement for the LikeButton library (not served by any registry here): an image that shows a
// filled star when liked and an empty one when not; a tap toggles it unless the code sets its own click listener.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * No OnLikeListener or like animation, unlike the library's LikeButton, which is a FrameLayout.
 */
public class LikeButton extends ImageView {
    private boolean liked;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLiked(false);
        setOnClickListener(v -> setLiked(!liked));
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
}
