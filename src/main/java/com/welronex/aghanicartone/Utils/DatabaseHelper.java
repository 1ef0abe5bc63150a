/*
 * Opens the catalogue database and maps its rows to Category and Audio lists. openDataBase must
 * succeed before any other call, since it sets db. Each getter adds a WHERE or ORDER clause to a
 * fixed column list and passes it, with its bound arguments, to categories or audios, which step a
 * cursor and read the columns by position. addToFavorites and removeFromFavorites write straight
 * to the copied file, so the flags last across launches.
 */
package com.welronex.aghanicartone.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the catalogue from APPCONFIG.DB_NAME, which ships in the assets and is copied to the app's
 * database path the first time it is opened, so the favorite flags written there are kept.
 */
public class DatabaseHelper {
    /**
     * The column order is fixed here because categories and audios read by index; for example,
     * index 5 must stay favorited.
     */
    private static final String AUDIO_COLUMNS = "SELECT id, title, artist, image, src, favorited FROM audios";
    private static final String CATEGORY_COLUMNS = "SELECT id, name, has_childs FROM categories";
    Context Ctx;
    SQLiteDatabase db;

    public DatabaseHelper(Context ctx) {
        Ctx = ctx;
    }

    public void openDataBase() throws SQLException {
        File file = Ctx.getDatabasePath(APPCONFIG.DB_NAME);
        // The asset is copied only when no file exists, so a newer asset never replaces an
        // existing copy or the favorite flags in it.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = Ctx.getAssets().open(APPCONFIG.DB_NAME);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A partial copy is deleted so that the next open copies again instead of opening
                // a truncated file.
                file.delete();
                throw new SQLException("Can't copy " + APPCONFIG.DB_NAME, e);
            }
        }
        // Read-write access is needed for the favorite updates.
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public List<Category> getCategories() {
        return categories(CATEGORY_COLUMNS + " ORDER BY id");
    }

    /**
     * Returns null for an unknown id.
     */
    public Category getCategory(int id) {
        List<Category> cats = categories(CATEGORY_COLUMNS + " WHERE id = ?", String.valueOf(id));
        // For example, id 99 is bound as "99"; when no row matches, the list is empty and the
        // method returns null.
        return cats.isEmpty() ? null : cats.get(0);
    }

    public List<Audio> getAllAudios() {
        return audios(AUDIO_COLUMNS + " ORDER BY id");
    }

    public List<Audio> getAudios(int catId) {
        return audios(AUDIO_COLUMNS + " WHERE cat_id = ? ORDER BY id", String.valueOf(catId));
    }

    public List<Audio> getFavorites() {
        return audios(AUDIO_COLUMNS + " WHERE favorited = 1 ORDER BY id");
    }

    /**
     * The audios whose title or artist holds term.
     */
    public List<Audio> getSearchAudios(String term) {
        // For the term "funny" the pattern is "%funny%". SQLite's LIKE matches it
        // case-insensitively for ASCII, so "Funny Crew" matches. A % or _ inside the term acts as
        // a wildcard.
        String like = "%" + term + "%";
        return audios(AUDIO_COLUMNS + " WHERE title LIKE ? OR artist LIKE ? ORDER BY id", like, like);
    }

    public void addToFavorites(int id) {
        // Only the stored row changes; Audio objects already loaded keep their old flag until
        // setFavorited is called or a new query runs.
        db.execSQL("UPDATE audios SET favorited = 1 WHERE id = ?", new Object[]{id});
    }

    public void removeFromFavorites(int id) {
        db.execSQL("UPDATE audios SET favorited = 0 WHERE id = ?", new Object[]{id});
    }

    private List<Category> categories(String sql, String... args) {
        List<Category> cats = new ArrayList<>();
        // The cursor is closed even if mapping throws; no rows gives an empty list, never null.
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                cats.add(new Category(c.getInt(0), c.getString(1), c.getInt(2) != 0));
            }
        }
        return cats;
    }

    private List<Audio> audios(String sql, String... args) {
        List<Audio> audios = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                audios.add(new Audio(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5) != 0));
            }
        }
        return audios;
    }
}
