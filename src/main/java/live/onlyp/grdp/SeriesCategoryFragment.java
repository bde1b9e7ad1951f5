/*
 * Shows one category of series as a four-column grid and opens the series screen when a cell is
 * clicked. The category id and name come from the fragment arguments, and the series are read from
 * the local database. onCreateView loads seriesList and hands it to SeriesAdapter along with the
 * click listener. The listener later indexes that same list by the clicked holder's adapter
 * position, so the list and the adapter's items must stay in the same order.
 */
package live.onlyp.grdp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.grdp.db.DatabaseClient;
import live.onlyp.grdp.db.Series;

public class SeriesCategoryFragment extends Fragment {

    public static final String ARG_CATEGORY_ID = "category_id";
    public static final String ARG_CATEGORY_NAME = "category_name";

    /**
     * Set only in onCreateView when both arguments are present, and null until then.
     */
    private List<Series> seriesList;

    public SeriesCategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the movie category layout, so the view ids looked up below are that layout's ids.
        View rootView = inflater.inflate(R.layout.movie_category, container, false);

        // Show the category name
        if (getArguments() != null && getArguments().containsKey(ARG_CATEGORY_ID) && getArguments().containsKey(ARG_CATEGORY_NAME)) {
            TextView categoryName = rootView.findViewById(R.id.categoryName);
            categoryName.setText(getArguments().getString(ARG_CATEGORY_NAME));

            // The query result is used straight away, so the lookup runs on the thread that
            // creates the view.
            seriesList = DatabaseClient.getInstance(getContext()).getAppDatabase()
                    .seriesDao().getFromCategory(getArguments().getInt(ARG_CATEGORY_ID));
            Log.d("IPTVgrdp","Loaded " + seriesList.size() + " series from database from category " + getArguments().getInt(ARG_CATEGORY_ID) + ".");

            RecyclerView moviesView = rootView.findViewById(R.id.moviesList);
            // The same layout manager is given to the adapter as well as to the RecyclerView.
            GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 4);
            moviesView.setLayoutManager(layoutManager);
            moviesView.setAdapter(new SeriesAdapter(seriesList, layoutManager,
                    onSeriesSelectListener));
        }
        return rootView;
    }

    // Move to the SeriesActivity to show it
    private View.OnClickListener onSeriesSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Depends on the adapter having set each item view's tag to its ViewHolder; any other
            // tag fails this cast.
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            int pos = holder.getAdapterPosition();
            Series series = seriesList.get(pos);

            Intent seriesIntent = new Intent(getContext(), SeriesActivity.class);
            // The series is identified to the next screen by its number under the "series_num"
            // extra.
            seriesIntent.putExtra("series_num", series.getNum());
            startActivity(seriesIntent);
        }
    };
}
