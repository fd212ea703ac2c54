/*
 * Stores favorite videos in a SQLite table named Favorite in favorites.db and reads them back as
 * FavoriteEntry objects. onCreate makes the table the first time the database is opened. Both
 * lookups go through query, which maps nine of the columns by name into each entry. DbHolder keeps
 * one shared database and helper, which open fills in.
 */
package app.feed.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The favorites database, table "Favorite". */
public class FavoritesDbHelper extends SQLiteOpenHelper {

    public FavoritesDbHelper(Context context) { super(context, "favorites.db", null, 1); }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is the row key; the video's own id lives in vid, which is what query
        // copies into FavoriteEntry.id.
        db.execSQL("CREATE TABLE Favorite (id INTEGER PRIMARY KEY, vid TEXT, videoname TEXT, imageurl TEXT, videoduration TEXT, videocatname TEXT,"
                + " videotype TEXT, videoview TEXT, videoplayid TEXT, videolikes TEXT, videourl TEXT, filename TEXT, imagename TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * The id is bound as an argument, not joined into the SQL; no match gives an empty list.
     */
    public List<FavoriteEntry> findByVideoId(String id) { return query("SELECT * FROM Favorite WHERE vid = ?", new String[]{id}); }

    public List<FavoriteEntry> getAllFavorites() { return query("SELECT * FROM Favorite", null); }

    List<FavoriteEntry> query(String sql, String[] args) {
        List<FavoriteEntry> list = new ArrayList<>();
        // Try-with-resources closes the cursor even when a column lookup throws; columns are found
        // by name, so the order SELECT * returns them in does not matter.
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                FavoriteEntry e = new FavoriteEntry();
                e.id = c.getString(c.getColumnIndexOrThrow("vid"));
                e.title = c.getString(c.getColumnIndexOrThrow("videoname"));
                e.imageUrl = c.getString(c.getColumnIndexOrThrow("imageurl"));
                e.category = c.getString(c.getColumnIndexOrThrow("videocatname"));
                e.views = c.getString(c.getColumnIndexOrThrow("videoview"));
                e.likes = c.getString(c.getColumnIndexOrThrow("videolikes"));
                e.videoUrl = c.getString(c.getColumnIndexOrThrow("videourl"));
                e.fileName = c.getString(c.getColumnIndexOrThrow("filename"));
                e.imageName = c.getString(c.getColumnIndexOrThrow("imagename"));
                list.add(e);
            }
        }
        return list;
    }

    /** The database shared by the favorites screen: opened with open(), closed once through closed. */
    public static class DbHolder {
        public static final DbHolder INSTANCE = new DbHolder();
        public boolean closed;
        public SQLiteDatabase database;
        public FavoritesDbHelper helper;

        public void open(Context context) {
            // Each call makes a new helper and writable database and resets closed, replacing the
            // references held before.
            helper = new FavoritesDbHelper(context);
            database = helper.getWritableDatabase();
            closed = false;
        }
    }
}
