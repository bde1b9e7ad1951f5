/*
 * Room row for one channel category; locked is the only field that changes after insert, through
 * setLocked.
 */
package live.onlyp.grdp.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

// A channel category and whether the user locked it
@Entity(tableName = "channel_category")
public class ChannelCategory {
    /**
     * Keyed by the panel's category id, so inserting the same category again conflicts instead of
     * adding a row.
     */
    @PrimaryKey
    private int id;
    private String name;
    private boolean locked;

    public ChannelCategory(int id, String name, boolean locked) {
        this.id = id;
        this.name = name;
        this.locked = locked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
