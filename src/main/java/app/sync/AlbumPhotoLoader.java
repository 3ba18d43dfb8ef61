package app.sync;

import android.app.ProgressDialog;

import com.bumptech.glide.Glide;

import org.json.JSONArray;

import app.database.DatabaseHelper;

/**
 * Posted on the UI thread for one album: loads its photo as a Bitmap with Glide into an
 * AlbumImageCallback, which stores the album row.
 */
public class AlbumPhotoLoader implements Runnable {
    public final AlbumSyncCallback callback;
    public final String photoUrl;
    public final AlbumImageCallback target;

    public AlbumPhotoLoader(AlbumSyncCallback callback, String photoUrl, DatabaseHelper databaseHelper, String albumId, String albumName, String versionId, String releaseDate, String popular, int albumIndex, JSONArray albums, ProgressDialog progressDialog) {
        this.callback = callback;
        this.photoUrl = photoUrl;
        this.target = new AlbumImageCallback(callback, databaseHelper, albumId, albumName, versionId, releaseDate, popular, albumIndex, albums, progressDialog);
    }

    @Override
    public void run() {
        Glide.with(callback.manager.activity).asBitmap().load(photoUrl).into(target);
    }
}
