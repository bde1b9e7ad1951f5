/*
 * Queries series rows by category, sorted by name, or by num; getByNum returns null when no row
 * has that num.
 */
package live.onlyp.grdp.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SeriesDao {
    @Query("SELECT * FROM series WHERE categoryId = :categoryId ORDER BY name")
    List<Series> getFromCategory(int categoryId);

    @Query("SELECT * FROM series WHERE num = :num")
    Series getByNum(int num);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Series> series);
}
