/*
 * Receives one downloaded album cover as a Bitmap, encodes it as PNG bytes and inserts the album
 * row, cover included, into bts00_album. Each instance carries one album's fields plus its index
 * in the full JSON array and the shared progress dialog; only the instance for the last index
 * dismisses that dialog, whether its cover loads or fails.
 */
package app.sync;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;

import app.database.DatabaseHelper;

public class AlbumImageCallback extends SimpleTarget<Bitmap> {
    public final DatabaseHelper database;
    public final String albumId;
    public final String albumName;
    public final String versionId;
    public final String releaseDate;
    public final String popular;
    public final int index;
    public final JSONArray albums;
    public final ProgressDialog progressDialog;

    public AlbumImageCallback(AlbumSyncCallback callback, DatabaseHelper database, String albumId, String albumName, String versionId, String releaseDate, String popular, int index, JSONArray albums, ProgressDialog progressDialog) {
        this.database = database;
        this.albumId = albumId;
        this.albumName = albumName;
        this.versionId = versionId;
        this.releaseDate = releaseDate;
        this.popular = popular;
        this.index = index;
        this.albums = albums;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the stored bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] photo = baos.toByteArray();
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id_album", albumId);
        values.put("name_album", albumName);
        values.put("id_version", versionId);
        values.put("release_date", releaseDate);
        values.put("photo", photo);
        values.put("popular_album", popular);
        // insert returns -1 instead of throwing when the row breaks a constraint, such as an
        // id_album already present, and that album is then not stored.
        db.insert("bts00_album", null, values);
        db.close();
        // The dialog closes once the last album of the list is stored
        if (index == albums.length()-1) {
            // The last index decides, not the last load to finish, so earlier covers may still be
            // inserted after the dialog is gone.
            progressDialog.dismiss();
        }
    }

    /**
     * The album is not stored, but a failed last cover still closes the dialog.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (index == albums.length()-1) {
            progressDialog.dismiss();
        }
    }
}
