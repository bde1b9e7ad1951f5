/*
 * Lists every channel category together with its lock status. onCreateView loads the categories
 * with the DAO's getAllWithLockStatus query, logs how many rows came back and hands the list to
 * CategoriesLockAdapter in a vertical RecyclerView.
 */
package live.onlyp.grdp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.grdp.db.ChannelCategory;
import live.onlyp.grdp.db.DatabaseClient;

public class LocksFragment extends Fragment {
    View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_locks, container, false);
        // The query is called directly during onCreateView, so the whole list is loaded before the
        // adapter is set. No rows gives an empty list and a blank RecyclerView.
        List<ChannelCategory> categoryList = DatabaseClient.getInstance(rootView.getContext()).getAppDatabase().channelCategoryDao().getAllWithLockStatus();
        Log.d("IPTVgrdp", "size: " +  categoryList.size());
        RecyclerView categoriesLockRecyclerView = rootView.findViewById(R.id.categoriesLockRecyclerView);
        categoriesLockRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // The adapter gets the list once and nothing here reloads it, so lock changes show only
        // after the view is created again.
        categoriesLockRecyclerView.setAdapter(new CategoriesLockAdapter(categoryList));

        return rootView;
    }
}
