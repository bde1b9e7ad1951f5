/*
 * Binds each channel category to a Switch whose text is the category name and whose checked state
 * is its lock. Toggling a switch writes the new lock into the in-memory ChannelCategory and,
 * through ChannelCategoryDao.setLocked, into the database, so a rebuilt list reads it back.
 */
package live.onlyp.grdp;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.grdp.db.ChannelCategory;
import live.onlyp.grdp.db.DatabaseClient;

// Channel categories with a lock switch each. Switching one stores its lock.
public class CategoriesLockAdapter extends RecyclerView.Adapter<CategoriesLockAdapter.ViewHolder> {
    private final List<ChannelCategory> categories;

    public CategoriesLockAdapter(List<ChannelCategory> categories) {
        this.categories = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((Switch) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_lock_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChannelCategory category = categories.get(position);
        // The recycled holder's old listener is cleared first, so the setChecked below does not
        // fire it and write this category's state onto the category the holder was last bound to.
        holder.lockSwitch.setOnCheckedChangeListener(null);
        holder.lockSwitch.setText(category.getName());
        holder.lockSwitch.setChecked(category.isLocked());
        holder.lockSwitch.setOnCheckedChangeListener((button, checked) -> {
            category.setLocked(checked);
            // This runs on the main thread from the click, which Room allows only because
            // DatabaseClient builds the database with allowMainThreadQueries.
            DatabaseClient.getInstance(button.getContext()).getAppDatabase().channelCategoryDao()
                    .setLocked(category.getId(), checked);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final Switch lockSwitch;

        ViewHolder(Switch view) {
            super(view);
            lockSwitch = view;
        }
    }
}
