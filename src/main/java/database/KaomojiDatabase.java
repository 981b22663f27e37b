/*
 * Keeps every kaomoji in one table and tells classic ones from the user's creations by a null
 * category, with rows keyed by SQLite's own ids. All reads go through query, which turns each
 * cursor row into a map from column name to text, so ids and flags reach callers as decimal
 * strings. loadDefaultKaomojis fills the classic rows in one transaction, and isFull tells whether
 * that has already happened, so callers check isFull first to avoid loading twice.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralator.kaomoji.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The kaomojis, the favorites and the personalised keyboard categories. Every row handed out is a
 * HashMap of Strings.
 */
public class KaomojiDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "kaomoji.db";
    private static final int DATABASE_VERSION = 1;

    private final Context context;

    public KaomojiDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created, on the first
     * getReadableDatabase or getWritableDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // category is the classic category's number, null for the user's creations
        db.execSQL("CREATE TABLE kaomojis (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL, category INTEGER, creation INTEGER NOT NULL DEFAULT 0, favorite INTEGER NOT NULL DEFAULT 0)");
        // the personalised keyboard categories: type "custom", "all" or "creations"
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL)");
        // the kaomojis that each "custom" category holds
        db.execSQL("CREATE TABLE category_kaomojis (category_id INTEGER NOT NULL, kaomoji_id INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only one version so far
    }

    // true once the default kaomojis are loaded
    public boolean isFull() {
        // Only classic rows count: a database that holds nothing but creations, whose category is
        // null, still reads as not full.
        return !query("SELECT id FROM kaomojis WHERE category IS NOT NULL LIMIT 1").isEmpty();
    }

    // loads res/raw/default_kaomojis.txt, a line each: the classic category's number, a space, the kaomoji
    public void loadDefaultKaomojis() {
        SQLiteDatabase db = getWritableDatabase();
        // The whole file goes in one transaction. setTransactionSuccessful is reached only after
        // the last line, so a failure on any line rolls back every insert and isFull stays false.
        db.beginTransaction();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.default_kaomojis), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 splits at the first space only, so a kaomoji that contains spaces
                // stays whole: "2 (T _ T)" gives category 2 and content "(T _ T)". A line with no
                // space fails on parts[1], and an empty line fails in parseInt.
                String[] parts = line.split(" ", 2);
                ContentValues values = new ContentValues();
                values.put("category", Integer.parseInt(parts[0]));
                values.put("content", parts[1]);
                db.insertOrThrow("kaomojis", null, values);
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<HashMap<String, String>> getAllKaomojis() {
        return query("SELECT id, content FROM kaomojis ORDER BY id");
    }

    public ArrayList<HashMap<String, String>> getKaomojisByCategory(String category) {
        return query("SELECT id, content FROM kaomojis WHERE category = ? ORDER BY id", category);
    }

    public ArrayList<HashMap<String, String>> getCustomKaomojis(String categoryId) {
        return query("SELECT k.id AS id, k.content AS content FROM kaomojis k JOIN category_kaomojis c ON c.kaomoji_id = k.id WHERE c.category_id = ? ORDER BY k.id", categoryId);
    }

    public ArrayList<HashMap<String, String>> getCreations() {
        // The flag is bound as the string "1". SQLite converts it to a number to compare it with
        // the INTEGER column, so it matches 1.
        return query("SELECT id, content FROM kaomojis WHERE creation = ? ORDER BY id", "1");
    }

    public ArrayList<HashMap<String, String>> getFavoriteKaomojis() {
        return query("SELECT id, content FROM kaomojis WHERE favorite = ? ORDER BY id", "1");
    }

    public ArrayList<String> getFavoriteIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (HashMap<String, String> kaomoji : getFavoriteKaomojis()) {
            // Ids come back as text, for example "2", the same form as the id in rows from the
            // other queries.
            ids.add(kaomoji.get("id"));
        }
        return ids;
    }

    public ArrayList<HashMap<String, String>> getCustomCategories() {
        // Every category comes out with selected "no", so none is highlighted until a caller
        // changes its map.
        return query("SELECT id, name, type, ? AS selected FROM categories ORDER BY id", "no");
    }

    // each row as a HashMap of its columns' values
    private ArrayList<HashMap<String, String>> query(String sql, String... args) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // getString gives each value as text: an INTEGER id 2 becomes "2", and a NULL category
        // stays null. The cursor closes with the try block, and an empty result gives an empty
        // list.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
