/*
 * Room row for one series, keyed by the panel's num; seriesId is kept for get_series_info and
 * categoryId for listing by category.
 */
package live.onlyp.grdp.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "series")
public class Series {
    /**
     * A second series with the same num replaces the first on insert.
     */
    @PrimaryKey
    private int num;
    private int seriesId;
    private String name;
    private int categoryId;

    public Series(int num, int seriesId, String name, int categoryId) {
        this.num = num;
        this.seriesId = seriesId;
        this.name = name;
        this.categoryId = categoryId;
    }

    public int getNum() {
        return num;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
