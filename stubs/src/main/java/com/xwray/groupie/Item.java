// Small replacement for Groupie (not served by any registry here): a RecyclerView adapter over items that each bind their own layout.
package com.xwray.groupie;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * Unlike Groupie's Item, has no id, view type or createViewHolder.
 */
public abstract class Item<VH extends GroupieViewHolder> {
    public abstract void bind(@NonNull VH viewHolder, int position);

    @LayoutRes
    public abstract int getLayout();
}
