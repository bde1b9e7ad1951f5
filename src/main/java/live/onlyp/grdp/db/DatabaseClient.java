/*
 * Lazily builds a single Room database named IPTVgrdp and hands it out from a synchronized
 * getInstance, so all threads share one instance.
 */
package live.onlyp.grdp.db;

import android.content.Context;

import androidx.room.Room;

// The app's one database. The screens query it on the main thread.
public class DatabaseClient {
    private static DatabaseClient instance;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        // Only the first caller's context is used, and only its application context is kept, so no
        // activity is held.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "IPTVgrdp")
                .allowMainThreadQueries().build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseClient(context);
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
