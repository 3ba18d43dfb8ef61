/*
 * Owns the local SQLite database: it creates the album, song, song-album link, favorite, status,
 * version, extra-app and theme tables, seeds the single theme row, and drops and rebuilds all of
 * them on a version change. Readers turn query rows into Album, Song, MoreApp objects or id lists
 * by column position, so their indexes follow the column order written in onCreate. Favorites are
 * rows keyed by a random UUID that point at a song id, and the theme flag is one integer kept in
 * the row whose key is 'tema'.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bts00_lyrics";
    /**
     * Raising this drops the synced tables, bts00_fav and theme on the next open, so stored favorites
     * are lost and the theme flag is back at 0.
     */
    private static final int DATABASE_VERSION = 3;

    //Constructor
    public DatabaseHelper(Context context) {
        // No cursor factory is given, so cursors are the default kind; SQLiteOpenHelper builds or
        // upgrades the schema the first time a database is opened, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String CREATE_ALBUM_TABLE = "CREATE TABLE bts00_album(" + "id_album VARCHAR(12) PRIMARY KEY, " + "name_album VARCHAR(100), " + "id_version VARCHAR(1), " + "release_date date, " + "photo BLOB, " + "popular_album INT(1)" + ")";
        String CREATE_SONG_TABLE = "CREATE TABLE bts00_song(" + "id_song VARCHAR(10) PRIMARY KEY, " + "name_song VARCHAR(100), " + "id_status VARCHAR(4), " + "id_version VARCHAR(1), " + "hangeul TEXT, " + "romanization TEXT, " + "english TEXT, " + "popular_song INT(1)" + ")";
        String CREATE_SONG_ALBUM_TABLE = "CREATE TABLE bts00_song_album(" + "id_song_album INT(10) PRIMARY KEY, " + "id_song VARCHAR(10), " + "id_album VARCHAR(12), " + "track INT(2)" + ")";
        String CREATE_FAV_TABLE = "CREATE TABLE bts00_fav(" + "id_fav VARCHAR(36) PRIMARY KEY, " + "id_song VARCHAR(10)" + ")";
        String CREATE_STATUS_TABLE = "CREATE TABLE status(" + "id_status VARCHAR(4) PRIMARY KEY, " + "name_status VARCHAR(30)" + ")";
        String CREATE_VERSION_TABLE = "CREATE TABLE version(" + "id_version VARCHAR(1) PRIMARY KEY, " + "name_version VARCHAR(10)" + ")";
        String CREATE_MORE_TABLE = "CREATE TABLE more(" + "id_app VARCHAR(9) PRIMARY KEY, " + "name_app VARCHAR(100), " + "link VARCHAR(100), " + "icon_app BLOB" + ")";
        String CREATE_THEME_TABLE = "CREATE TABLE theme(" + "tema VARCHAR(4) PRIMARY KEY, " + "state INT(1)" + ")";
        // Seeds the one row that setThemeState and getThemeState address by the key 'tema', so the
        // theme state starts at 0.
        String INSERT_THEME_DATA = "INSERT INTO theme(tema, state) VALUES ('tema', '0')";
        sqLiteDatabase.execSQL(CREATE_ALBUM_TABLE);
        sqLiteDatabase.execSQL(CREATE_SONG_TABLE);
        sqLiteDatabase.execSQL(CREATE_SONG_ALBUM_TABLE);
        sqLiteDatabase.execSQL(CREATE_FAV_TABLE);
        sqLiteDatabase.execSQL(CREATE_STATUS_TABLE);
        sqLiteDatabase.execSQL(CREATE_VERSION_TABLE);
        sqLiteDatabase.execSQL(CREATE_MORE_TABLE);
        sqLiteDatabase.execSQL(CREATE_THEME_TABLE);
        sqLiteDatabase.execSQL(INSERT_THEME_DATA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The tables are dropped and rebuilt the same way for any pair of versions, with no
        // per-version migration.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bts00_album");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bts00_song");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bts00_song_album");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bts00_fav");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS status");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS version");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS more");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS theme");
        onCreate(sqLiteDatabase);
    }
    
    public ArrayList<Album> getAllAlbums() {
        ArrayList<Album> albums = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Inner join with version: an album whose id_version has no matching version row is left
        // out, so albums show only once versions are synced. Rows come back sorted by
        // release_date, descending.
        String selectQuery = "SELECT a.id_album, a.name_album, v.name_version, a.release_date, a.photo FROM bts00_album a,version v WHERE a.id_version = v.id_version ORDER BY a.release_date DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                albums.add(new Album(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getBlob(4)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return albums;
    }

    public List<Song> getAllSongs() {
        List<Song> songs = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * makes the indexes below follow onCreate's column order, so index 2 is id_status
        // and song.status holds the status id, not its name.
        String selectQuery = "SELECT * FROM bts00_song";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Song song = new Song();
                song.id = cursor.getString(0);
                song.name = cursor.getString(1);
                song.status = cursor.getString(2);
                song.version = cursor.getString(3);
                song.hangeul = cursor.getString(4);
                song.romanization = cursor.getString(5);
                song.english = cursor.getString(6);
                song.popular = cursor.getString(7);
                songs.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return songs;
    }

    public boolean isFavorite(String id) {
        String selectQuery = "SELECT * FROM bts00_fav WHERE id_song = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // True when at least one favorite row points at this song id; the match is exact here,
        // while the adapters compare ignoring case.
        int size = cursor.getCount();
        cursor.close();
        return size > 0;
    }

    public ArrayList<String> getFavoriteIds() {
        ArrayList<String> ids = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM bts00_fav";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 1 is id_song; column 0 is the row's UUID key. A song favorited twice
                // appears twice.
                ids.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    public void addFavorite(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A fresh UUID per call means adding the same song again inserts a second row rather than
        // failing on the primary key.
        values.put("id_fav", UUID.randomUUID().toString());
        values.put("id_song", id);
        db.insert("bts00_fav", null, values);
        db.close();
    }

    public void deleteFavorite(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every favorite row for this song, so duplicates from repeated addFavorite calls
        // all go at once.
        db.execSQL("delete from bts00_fav where id_song=?", new Object[]{String.valueOf(id)});
        db.close();
    }

    public ArrayList<MoreApp> getAllMore() {
        ArrayList<MoreApp> mores = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Sorted by name_app; columns 0 to 3 are id_app, name_app, link and icon_app, passed to
        // MoreApp in that order.
        String selectQuery = "SELECT * FROM more ORDER BY name_app";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                mores.add(new MoreApp(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getBlob(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mores;
    }

    public void setThemeState(int state) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Updates only the seeded 'tema' row; the int is written in quotes, and the column's INT
        // affinity stores it as a number again.
        db.execSQL("update theme set state = '" + state +"' where theme.tema = 'tema'");
        db.close();
    }

    public int getThemeState() {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] kolom = new String[] {
                "tema","state",
        };
        String wherekolom = "tema=?";
        String[] where = new String[] {
                "tema",
        };
        // Selects the 'tema' row, so column 1 of the result is state; the value is that row's
        // integer, 0 until setThemeState changes it.
        Cursor cursor = db.query("theme", kolom,wherekolom,where,null,null,null,null);
        if (cursor != null)
            cursor.moveToFirst();
        int state = cursor.getInt(1);
        cursor.close();
        return state;
    }
}
