/*
 * Shows one text row per string, using a list it shares with its callers instead of copying it.
 * getItems exposes that same list. addItem appends to it and announces only the new last row, so
 * other changes made through getItems are not announced by this adapter.
 */
package app.core.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.diversificare.R;

import java.util.List;

/**
 * Rows of food names over the list it is given; that same list is read and extended by the
 * callers through getItems and addItem.
 */
public class FoodListAdapter extends RecyclerView.Adapter<FoodListAdapter.ViewHolder> {

    private final Context context;
    private final List<String> items;

    public FoodListAdapter(Context context, List<String> items) {
        this.context = context;
        // Kept by reference: changes a caller makes to this list appear on the next bind.
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    public void addItem(String item) {
        items.add(item);
        // The new item is always last, so after the add its index is size minus one, e.g. 3 after
        // the fourth item; only that row is inserted instead of redrawing the list.
        notifyItemInserted(items.size() - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_food, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_food_name);
        }
    }
}
