/*
 * Handles the more endpoint's parsed response on the main thread. It reads the more array, empties
 * the more table, then for each app builds its row values and starts a Glide bitmap load whose
 * target inserts the row once the icon arrives. Rows are therefore inserted in the order their
 * icons finish loading, each through its own writable connection. The progress dialog comes from
 * DataSyncManager and is dismissed on each of the paths below.
 */
package app.sync;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;

/**
 * Clears the more table, then loads each app's icon with Glide on the UI thread and stores the app
 * with its icon as PNG bytes, as the album chain does. The dialog closes once the last app of the
 * list is stored or its icon fails, at once for an empty list, or on a parse error.
 */
public class MoreSyncCallback implements ApiClient.ApiCallback {
    public final DataSyncManager manager;
    public final ProgressDialog progressDialog;

    public MoreSyncCallback(DataSyncManager manager, ProgressDialog progressDialog) {
        this.manager = manager;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(Response response) throws IOException {
        try {
            // A body without a more key throws JSONException here, before the delete, so the
            // stored table is left as it was.
            JSONArray apps = new JSONObject(response.body().string()).getJSONArray("more");
            DatabaseHelper databaseHelper = new DatabaseHelper(manager.activity);
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            // From here until the icons arrive the table is empty; an app whose icon fails to load
            // is not stored at all.
            database.execSQL("delete from more");
            database.close();
            for (int appIndex = 0; appIndex < apps.length(); appIndex++) {
                JSONObject app = apps.getJSONObject(appIndex);
                // Each iteration gets its own values, captured by that app's target; the icon
                // column is only added once its bitmap arrives.
                ContentValues values = new ContentValues();
                values.put("id_app", app.getString("id_app"));
                values.put("name_app", app.getString("name_app"));
                values.put("link", app.getString("link"));
                String iconUrl = app.getString("icon_app");
                // last marks the final app by list position; its target dismisses the dialog
                // whether the icon loads or fails.
                boolean last = appIndex == apps.length() - 1;
                // onSuccess already runs on the UI thread (ApiClient posts it there), so
                // runOnUiThread starts the load at once.
                manager.activity.runOnUiThread(() -> Glide.with(manager.activity).asBitmap().load(iconUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap icon, Transition<? super Bitmap> transition) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless and ignores the quality value; the stored bytes begin
                        // with the PNG signature.
                        icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        values.put("icon_app", baos.toByteArray());
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        db.insert("more", null, values);
                        db.close();
                        if (last) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (last) {
                            progressDialog.dismiss();
                        }
                    }
                }));
            }
            // With no apps there is no target to close the dialog, so it closes here.
            if (apps.length() == 0) {
                progressDialog.dismiss();
            }
        } catch (JSONException e) {
            // A missing field inside any app also lands here, after the table was emptied; loads
            // already started for earlier apps still insert their rows.
            progressDialog.dismiss();
            Log.e(MoreSyncCallback.class.getSimpleName(), e.getLocalizedMessage());
        }
    }

    @Override
    public void onError(IOException e) {
        // Reached when the connection fails, and also when onSuccess throws IOException, which
        // ApiClient routes here.
        progressDialog.dismiss();
        Toast.makeText(manager.activity, "No internet connection", Toast.LENGTH_SHORT).show();
    }
}
