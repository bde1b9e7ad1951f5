/*
 * Reads, inserts and updates channel category rows; the list comes sorted by name, which fixes
 * each category's position on screen.
 */
package live.onlyp.grdp.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ChannelCategoryDao {
    @Query("SELECT * FROM channel_category ORDER BY name")
    List<ChannelCategory> getAllWithLockStatus();

    // A category already stored keeps its lock
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<ChannelCategory> categories);

    /**
     * Changes only the lock, leaving the name as the panel gave it.
     */
    @Query("UPDATE channel_category SET locked = :locked WHERE id = :id")
    void setLocked(int id, boolean locked);
}
