/*
 * Room database of channel categories and series; changing either entity's fields changes the
 * schema that Room checks against version 1.
 */
package live.onlyp.grdp.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {ChannelCategory.class, Series.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract ChannelCategoryDao channelCategoryDao();

    public abstract SeriesDao seriesDao();
}
