// Small replacement for Groupie (not served by any registry here): a RecyclerView adapter over items that each bind their own layout.
// The view type is the item's layout id; a click on a row's view reaches the listener set when the row was bound.
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class GroupAdapter<VH extends GroupieViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<Item> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Takes only an Item, whereas Groupie's add accepts any Group.
     */
    public void add(@NonNull Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always builds a plain GroupieViewHolder, unlike Groupie, where the item for this view
        // type makes its own holder through createViewHolder.
        return (VH) new GroupieViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final Item item = items.get(position);
        final OnItemClickListener listener = onItemClickListener;
        if (listener != null) holder.itemView.setOnClickListener(v -> listener.onItemClick(item, v));
        item.bind(holder, position);
    }
}
