/*
 * Runs a MockWebServer that serves fixed JSON for each path, plus one PNG image, and sets the
 * lyrics.server system property so ApiClient sends every request there. Each start overwrites the
 * property, so the server started last receives the app's requests. It also stores songs straight
 * into the database, pumps the Robolectric main looper until a condition holds, and starts
 * MainActivity and waits for its update to finish.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.activity.MainActivity;
import app.database.DatabaseHelper;

/**
 * The lyrics data server for the tests, on 127.0.0.1: each endpoint answers its JSON, /img.png a
 * PNG image; the app is pointed at it through the lyrics.server setting.
 */
public class TestServer {
    /**
     * The texts of both songs are what LyricsTest expects the lyrics screen to show.
     */
    public static final String SONGS = """
            {"song": [
              {"id_song": "A1", "name_song": "First Song", "id_status": "S1", "id_version": "1",
               "hangeul": "첫 노래", "romanization": "cheot norae", "english": "first song", "popular_song": "1"},
              {"id_song": "B2", "name_song": "Second Song", "id_status": "S2", "id_version": "2",
               "hangeul": "두 번째", "romanization": "du beonjjae", "english": "second one", "popular_song": "0"}]}""";

    /** All six endpoints, album photos and app icons at IMG. */
    public static final Map<String, String> ALL = Map.of(
            "/json/status.php", "{\"status\": [{\"id_status\": \"S1\", \"name_status\": \"Single\"}]}",
            "/json/version.php", """
                    {"version": [{"id_version": "1", "name_version": "Korean"},
                                 {"id_version": "2", "name_version": "Japanese"}]}""",
            "/json/bts00/all_song.php", SONGS,
            "/json/bts00/album_song.php", """
                    {"album_song": [{"id_song_album": "7", "id_song": "A1", "id_album": "AL1", "track": "3"}]}""",
            "/json/bts00/all_album.php", """
                    {"album": [
                      {"id_album": "AL1", "name_album": "Older", "id_version": "1", "release_date": "2019-04-12",
                       "photo": "IMG", "popular_album": "0"},
                      {"id_album": "AL2", "name_album": "Newer", "id_version": "2", "release_date": "2020-02-21",
                       "photo": "IMG", "popular_album": "1"}]}""",
            "/json/app/more.php", """
                    {"more": [{"id_app": "P2", "name_app": "Zeta", "link": "https://z.example", "icon_app": "IMG"},
                              {"id_app": "P1", "name_app": "Alpha", "link": "https://a.example", "icon_app": "IMG"}]}""");

    public static MockWebServer start(Map<String, String> endpoints) throws Exception {
        MockWebServer server = new MockWebServer();
        // A 4 by 4 red image, compressed once to PNG and served for every /img.png request, so
        // Glide decodes a real bitmap.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath includes any query string, so only the exact path gets the image.
                if (request.getPath().equals("/img.png")) {
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                }
                // Any unknown path gets 404, including /img.png.missing.
                String json = endpoints.get(request.getPath());
                // Each "IMG" in the JSON becomes the absolute image URL, so "IMG.missing" turns
                // into /img.png.missing on this server.
                return json == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(json.replace("IMG", server.url("/img.png").toString()));
            }
        });
        server.start();
        // ApiClient keeps the path of each request and takes only the scheme, host and port from
        // this URL.
        System.setProperty("lyrics.server", server.url("/").toString());
        return server;
    }

    /** Points the app at a server that is down: its port is closed. */
    public static void down() throws Exception {
        // Starting and then stopping leaves lyrics.server pointing at a port nothing listens on,
        // so every request fails to connect.
        start(Map.of()).shutdown();
    }

    /** Stores two songs as an earlier update would have. */
    public static void storeSongs() throws Exception {
        // Only six columns are written; version and popular stay unset.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        JSONArray songs = new JSONObject(SONGS).getJSONArray("song");
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            ContentValues values = new ContentValues();
            // These keys are the JSON field names, used directly as the bts00_song column names.
            for (String key : new String[]{"id_song", "name_song", "id_status", "hangeul", "romanization", "english"}) {
                values.put(key, song.getString(key));
            }
            db.insert("bts00_song", null, values);
        }
        db.close();
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds with a 20 ms sleep: about 30 seconds before it gives up.
        for (int i = 0; i < 1500; i++) {
            // Idling runs what ApiClient and Glide posted to the main thread, and the sleep gives
            // OkHttp's background threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // AssertionError fails the calling test like a failed assert.
        throw new AssertionError("timed out");
    }

    /**
     * Starts the app on the song list and lets its update finish: once every dialog has closed,
     * the window has the focus again, as on a device.
     */
    public static ActivityController<MainActivity> startApp() throws InterruptedException {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // The callbacks dismiss the dialogs, so none showing means the update has finished.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Robolectric does not give the focus back by itself; this runs MainActivity's refresh, so
        // the list shows what the update stored.
        app.windowFocusChanged(true);
        // Idling lets the RecyclerView lay out the refilled rows before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}
