// Small replacement for Groupie (not served by any registry here): a RecyclerView adapter over items that each bind their own layout.
package com.xwray.groupie;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds only the root view, with no item or click listeners as Groupie's holder has.
 */
public class GroupieViewHolder extends RecyclerView.ViewHolder {
    public GroupieViewHolder(@NonNull View rootView) {
        super(rootView);
    }
}
