/*
 * Binds a list of category maps to the strip's rows, one TextView each, and hands the tapped row's
 * map back through CategoryClickListener. The caller owns the list and replaces it with update,
 * which redraws every row. A row's colour depends only on the map's "selected" value, so the
 * caller must write the selection into the maps before calling update.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralator.kaomoji.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The keyboard's category strip: a row shows the category's name, in another colour when its
 * "selected" is "yes".
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface CategoryClickListener {
        void onClick(HashMap category);
    }

    private final Context context;
    private ArrayList categories;
    private final CategoryClickListener listener;

    public CategoryAdapter(Context context, ArrayList categories, CategoryClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    // show the given categories and their selection
    public void update(ArrayList categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.keyboard_category_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HashMap category = (HashMap) categories.get(position);
        TextView name = (TextView) holder.itemView;
        name.setText((String) category.get("name"));
        // Both branches set a colour because holders are recycled: a row reused from a selected
        // category would otherwise keep the selected colour.
        name.setBackgroundColor("yes".equals(category.get("selected")) ? context.getColor(R.color.category_selected) : Color.TRANSPARENT);
        // The listener is set on every bind so that a click reports the map at the position now
        // shown, not the map the recycled view showed before.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
