/*
 * Binds kaomoji maps to rows inflated from a layout the caller chooses, shows each map's content,
 * and marks the maps whose id is in the favorite list. configure must run before the list first
 * lays out, because onCreateViewHolder reads the row layout and onBindViewHolder reads the
 * favorite ids that it sets. A tap hands the row's own map to KaomojiClickListener.
 */
package adapter;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralator.kaomoji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The keyboard's kaomoji list: a row shows the kaomoji's content and the favorite mark when its id
 * is a favorite one.
 */
public class KaomojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface KaomojiClickListener {
        void onClick(HashMap item);
    }

    private final Context context;
    private final ArrayList kaomojis;
    private final KaomojiClickListener listener;
    private int rowLayout;
    private List favoriteIds;

    // the service is the keyboard that shows the list; a tap reaches it through the listener
    public KaomojiAdapter(Context context, InputMethodService service, ArrayList kaomojis, KaomojiClickListener listener) {
        this.context = context;
        this.kaomojis = kaomojis;
        this.listener = listener;
    }

    // the row layout to inflate and the ids that show the favorite mark, for any type of list
    public void configure(String type, int rowLayout, List favoriteIds) {
        this.rowLayout = rowLayout;
        this.favoriteIds = favoriteIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(rowLayout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so that the click listener below reports this position's map.
        final HashMap item = (HashMap) kaomojis.get(position);
        ((TextView) holder.itemView.findViewById(R.id.kaomojiContent)).setText((String) item.get("content"));
        // Ids are compared as Strings; this works when both come from KaomojiDatabase, whose rows
        // and getFavoriteIds give ids as text. GONE is set explicitly because a recycled row may
        // still show the mark.
        holder.itemView.findViewById(R.id.favoriteMark).setVisibility(favoriteIds.contains(item.get("id")) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return kaomojis.size();
    }
}
