/*
 * Shows series names in a RecyclerView, one series_item view per entry, and passes every item
 * click to a single listener from the caller. The tag lets that listener find which holder, and so
 * which position, was clicked; in the browsing test, clicking the second item opens
 * SeriesActivity.
 */
package live.onlyp.grdp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.grdp.db.Series;

// Grid of series. Each item view carries its ViewHolder as tag for the click listener.
public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.ViewHolder> {
    private final List<Series> seriesList;
    private final View.OnClickListener listener;

    public SeriesAdapter(List<Series> seriesList, GridLayoutManager layoutManager, View.OnClickListener listener) {
        this.seriesList = seriesList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.seriesName.setText(seriesList.get(position).getName());
        // The tag is set on every bind because holders are recycled, so it always points at the
        // holder now showing this position.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView seriesName;

        ViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding only sets text.
            seriesName = view.findViewById(R.id.seriesName);
        }
    }
}
