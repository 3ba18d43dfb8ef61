/*
 * Handles the album list response: it parses the album array, clears bts00_album, and for each
 * entry hands the album's fields, its index, the whole array and the progress dialog to an
 * AlbumPhotoLoader run on the UI thread. Storing the rows and closing the dialog happen later, per
 * cover, except when the list is empty, the JSON cannot be parsed, or the request fails.
 */
package app.sync;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import okhttp3.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;

public class AlbumSyncCallback implements ApiClient.ApiCallback {
    public final DataSyncManager manager;
    public final ProgressDialog progressDialog;

    public AlbumSyncCallback(DataSyncManager manager, ProgressDialog progressDialog) {
        this.manager = manager;
        this.progressDialog = progressDialog;
    }
    
    @Override
    public void onSuccess(Response response) throws IOException {
        try {
            // An OkHttp response body can be read only once, so it is turned into a string a
            // single time here.
            JSONObject jsonObj = new JSONObject(response.body().string());
            JSONArray albums = jsonObj.getJSONArray("album");
            DatabaseHelper databaseHelper = new DatabaseHelper(manager.activity);
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            // Old albums are deleted before any cover is fetched, so the table stays empty until
            // covers arrive and rows are inserted.
            database.execSQL("delete from bts00_album");
            database.close();
            for (int albumIndex = 0; albumIndex < albums.length(); albumIndex++) {
                JSONObject album = albums.getJSONObject(albumIndex);
                Log.i("data", String.valueOf(album));
                String albumId = album.getString("id_album");
                String albumName = album.getString("name_album");
                String versionId = album.getString("id_version");
                String releaseDate = album.getString("release_date");
                String photoUrl = album.getString("photo");
                String popular = album.getString("popular_album");
                manager.activity.runOnUiThread(new AlbumPhotoLoader(this, photoUrl, databaseHelper, albumId, albumName, versionId, releaseDate, popular, albumIndex, albums, progressDialog));
            }
            // With no album, no later step closes the dialog.
            if (albums.length() == 0) {
                progressDialog.dismiss();
            }
        } catch (JSONException e) {
            // A parse error after the delete leaves only the albums already handed to loaders.
            progressDialog.dismiss();
            Log.e(AlbumSyncCallback.class.getSimpleName(), e.getLocalizedMessage());
        }
    }

    @Override
    public void onError(IOException e) {
        progressDialog.dismiss();
        Toast.makeText(manager.activity, "No internet connection", Toast.LENGTH_SHORT).show();
    }
}
