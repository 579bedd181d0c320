// Small replacement for Groupie (not served by any registry here): a RecyclerView adapter over items that each bind their own layout.
package com.xwray.groupie;

import android.view.View;
import androidx.annotation.NonNull;

public interface OnItemClickListener {
    void onItemClick(@NonNull Item item, @NonNull View view);
}
