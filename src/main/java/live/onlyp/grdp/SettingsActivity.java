/*
 * Shows a settings screen with a list of section names beside a detail container that holds the
 * chosen section's fragment. setupRecyclerView first places the account fragment in the container
 * and then attaches the adapter. The adapter's shared click listener maps the clicked row's
 * position tag to a fragment and replaces the container's content with it.
 */
package live.onlyp.grdp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class SettingsActivity extends AppCompatActivity {
    /**
     * A title's index in this array is the row position that the click listener's switch maps to a
     * fragment, so reordering or adding entries needs matching case changes.
     */
    String[] settingsScreens = {"Dados da Conta", "Bloqueios", "Player"};
    int activeSettingIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        RecyclerView recyclerView = findViewById(R.id.settings_list);
        setupRecyclerView(recyclerView);

    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        activeSettingIndex = 0;
        // The first entry's fragment is shown before any click, so the detail pane is never empty
        // on entry.
        AccountInfoFragment fragment = new AccountInfoFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_detail_container, fragment).commit();
        recyclerView.setAdapter(new SimpleItemRecyclerViewAdapter(this, settingsScreens));
    }

    public static class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private final SettingsActivity mParentActivity;
        private final String[] mValues;
        /**
         * One listener serves every row and tells rows apart only by the Integer tag set in
         * onBindViewHolder.
         */
        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFragment;
                // Unboxes the tag, so a clicked view without an Integer tag would throw here.
                int selectedItem = (int) view.getTag();

                Log.d("IPTVgrdp", "Clicked " + selectedItem);
                // Open the corresponding settings screen
                switch (selectedItem) {
                    case 0:
                        newFragment = new AccountInfoFragment();
                        break;
                    case 1:
                        newFragment = new LocksFragment();
                        break;
                    case 2:
                        newFragment = new PlayerSettingsFragment();
                        break;
                    // A position with no matching screen leaves the current fragment in place.
                    default:
                        return;
                }

                // The transaction is not added to the back stack, so Back leaves the activity
                // instead of returning to the previous section.
                mParentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.setting_detail_container, newFragment).commit();
            }
        };

        SimpleItemRecyclerViewAdapter(SettingsActivity parent,
                                      String[] items) {
            mValues = items;
            mParentActivity = parent;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.settings_itemlist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Show the settings name
            holder.settingNameView.setText(mValues[position]);
            // The tag is rewritten on every bind, so a recycled row always carries its current
            // position.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(mOnClickListener);
        }

        @Override
        public int getItemCount() {
            return mValues.length;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView settingNameView;

            ViewHolder(View view) {
                super(view);
                settingNameView = view.findViewById(R.id.settingName);
            }
        }
    }
}
