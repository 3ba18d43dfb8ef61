/*
 * Runs one network sync per reference table: each method shows a progress dialog, requests a JSON
 * endpoint through ApiClient, and on success deletes every local row of its table before inserting
 * the returned entries. Status, version, songs and song-album links are written inline by
 * anonymous callbacks, while albums and the extra-apps list go to their own callback classes that
 * receive this manager. The methods do not depend on each other's order, though the album list
 * query joins version rows, so albums only show once versions are synced.
 */
package app.sync;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;

/**
 * Replaces local reference tables with the JSON from remote endpoints. Each sync shows a progress
 * dialog that its callback closes on success, on a parse error or on a network error.
 */
public class DataSyncManager {
    /**
     * Used as context for the dialogs, toasts and DatabaseHelper instances, and read by
     * AlbumSyncCallback.
     */
    public AppCompatActivity activity;

    public DataSyncManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the status table with the status array from the endpoint; each entry needs
     * id_status and name_status, or a JSONException stops the loop.
     */
    public void syncStatus() {
        ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        ApiClient apiClient = new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Response response) throws IOException {
                try {
                    // If the top-level object has no status array, getJSONArray throws before the
                    // delete, so the old rows stay.
                    JSONObject jsonObj = new JSONObject(response.body().string());
                    JSONArray data = jsonObj.getJSONArray("status");
                    DatabaseHelper db = new DatabaseHelper(activity);
                    SQLiteDatabase database = db.getWritableDatabase();
                    // Deleting first means a parse error part way through the loop leaves only the
                    // entries inserted so far.
                    database.execSQL("delete from status");
                    database.close();
                    for (int a = 0; a < data.length(); a++) {
                        JSONObject c = data.getJSONObject(a);
                        String id_s = c.getString("id_status");
                        String name_s = c.getString("name_status");
                        // A connection is opened and closed for each entry, so every insert is its
                        // own write with no shared transaction.
                        SQLiteDatabase databases = db.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("id_status", id_s);
                        values.put("name_status", name_s);
                        databases.insert("status", null, values);
                        databases.close();
                    }
                    // The dialog closes only after every entry is written; a thrown exception
                    // reaches the catch and closes it there instead.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    // Unlike syncSongs and syncSongAlbums, a parse error here is shown to the user
                    // as a long toast rather than only logged.
                    Toast.makeText(activity.getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(IOException e) {
                progressDialog.dismiss();
                // A failed request leaves the local table untouched, since the delete only runs in
                // onSuccess.
                Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        apiClient.execute("https://lyrics-data.example/json/status.php", null, 0);
    }

    /**
     * Same flow as syncStatus for the version table, whose rows give the version names that
     * getAllAlbums joins on.
     */
    public void syncVersion() {
        ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        ApiClient apiClient = new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Response response) throws IOException {
                try {
                    JSONObject jsonObj = new JSONObject(response.body().string());
                    JSONArray data = jsonObj.getJSONArray("version");
                    DatabaseHelper db = new DatabaseHelper(activity);
                    SQLiteDatabase database = db.getWritableDatabase();
                    // An empty version array leaves the table empty, and getAllAlbums then returns
                    // no albums at all.
                    database.execSQL("delete from version");
                    database.close();
                    for (int a = 0; a < data.length(); a++) {
                        JSONObject c = data.getJSONObject(a);
                        String id_v = c.getString("id_version");
                        String name_v = c.getString("name_version");
                        SQLiteDatabase databases = db.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("id_version", id_v);
                        values.put("name_version", name_v);
                        databases.insert("version", null, values);
                        databases.close();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(activity.getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(IOException e) {
                progressDialog.dismiss();
                Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        apiClient.execute("https://lyrics-data.example/json/version.php", null, 0);
    }

    /**
     * Replaces bts00_song with the song array; all eight fields must be present in each entry or
     * the JSONException handler stops the load.
     */
    public void syncSongs() {
        ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        ApiClient apiClient = new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Response response) throws IOException {
                try {
                    JSONObject jsonObj = new JSONObject(response.body().string());
                    JSONArray data = jsonObj.getJSONArray("song");
                    DatabaseHelper db = new DatabaseHelper(activity);
                    SQLiteDatabase database = db.getWritableDatabase();
                    // Cleared only after the array was found, so a response without a song key
                    // keeps the old lyrics.
                    database.execSQL("delete from bts00_song");
                    database.close();
                    for (int a = 0; a < data.length(); a++) {
                        JSONObject c = data.getJSONObject(a);
                        String id_song = c.getString("id_song");
                        String name_song = c.getString("name_song");
                        String id_version = c.getString("id_version");
                        String hangeul = c.getString("hangeul");
                        String romanization = c.getString("romanization");
                        String english = c.getString("english");
                        String id_status = c.getString("id_status");
                        // popular_song arrives as a string and is stored in an INT(1) column,
                        // where SQLite converts a numeric string to an integer.
                        String popular_song = c.getString("popular_song");
                        SQLiteDatabase databases = db.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("id_song", id_song);
                        values.put("name_song", name_song);
                        values.put("id_status", id_status);
                        values.put("hangeul", hangeul);
                        values.put("romanization", romanization);
                        values.put("english", english);
                        values.put("id_version", id_version);
                        values.put("popular_song", popular_song);
                        // insert reports failures by returning -1, so a duplicate id_song is
                        // skipped and the loop goes on.
                        databases.insert("bts00_song", null, values);
                        databases.close();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    // Parse errors here are only logged, with no message to the user.
                    Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(IOException e) {
                progressDialog.dismiss();
                Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        apiClient.execute("https://lyrics-data.example/json/bts00/all_song.php", null, 0);
    }

    /**
     * Replaces bts00_song_album, the links that place a song on an album at a track number.
     */
    public void syncSongAlbums() {
        ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        ApiClient apiClient = new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Response response) throws IOException {
                try {
                    JSONObject jsonObj = new JSONObject(response.body().string());
                    JSONArray data = jsonObj.getJSONArray("album_song");
                    DatabaseHelper db = new DatabaseHelper(activity);
                    SQLiteDatabase database = db.getWritableDatabase();
                    database.execSQL("delete from bts00_song_album");
                    database.close();
                    for (int a = 0; a < data.length(); a++) {
                        JSONObject c = data.getJSONObject(a);
                        // Every value is read as a string first, even the numeric ones, and parsed
                        // below.
                        String id_song_album = c.getString("id_song_album");
                        String id_song = c.getString("id_song");
                        String id_album = c.getString("id_album");
                        String track = c.getString("track");
                        // A non-numeric id_song_album or track throws NumberFormatException, which
                        // the catch below handles as a parse error.
                        int id_sa = Integer.parseInt(id_song_album);
                        int track_s = Integer.parseInt(track);
                        SQLiteDatabase databases = db.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        // Stored as integers to match the INT columns; for example "7" becomes 7.
                        values.put("id_song_album", id_sa);
                        values.put("id_song", id_song);
                        values.put("id_album", id_album);
                        values.put("track", track_s);
                        databases.insert("bts00_song_album", null, values);
                        databases.close();
                    }
                    progressDialog.dismiss();
                } catch (JSONException | NumberFormatException e) {
                    // The same handler covers a bad number, so rows inserted before it stay and
                    // the rest are dropped.
                    progressDialog.dismiss();
                    Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(IOException e) {
                progressDialog.dismiss();
                Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        apiClient.execute("https://lyrics-data.example/json/bts00/album_song.php", null, 0);
    }

    /**
     * Only starts the request; AlbumSyncCallback clears the album table and the per-cover
     * callbacks insert rows and close this dialog.
     */
    public void syncAlbums() {
        ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        ApiClient apiClient = new ApiClient(new AlbumSyncCallback(this, progressDialog));
        apiClient.execute("https://lyrics-data.example/json/bts00/all_album.php", null, 0);
    }
    
    /**
     * Starts the extra-apps request; MoreSyncCallback gets this dialog along with the manager.
     */
    public void syncMore() {
        ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        ApiClient apiClient = new ApiClient(new MoreSyncCallback(this, progressDialog));
        apiClient.execute("https://lyrics-data.example/json/app/more.php", null, 0);
    }
}
