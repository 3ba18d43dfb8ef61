/*
 * Robolectric tests of the startup update, run against TestServer. A full update fills every table
 * and the list; with the server down, each of the six dialogs closes with a toast and the stored
 * songs stay. Bodies without their array key leave every table as it was, and rows that cannot be
 * stored still let every dialog close. Each test points the app at its own MockWebServer through
 * lyrics.server and waits for the asynchronous work through TestServer.startApp or await.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.activity.MainActivity;
import app.database.Album;
import app.database.DatabaseHelper;
import app.database.MoreApp;
import noviaprims.bts.R;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * One table per sync call, in the order MainActivity starts the calls.
     */
    static final String[] TABLES = {"status", "version", "bts00_song", "bts00_song_album", "bts00_album", "more"};

    /** The rows that the song list shows, as "name status". */
    static List<String> shownSongs(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.song_list);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so this lists the rows on screen, not the whole
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name_song)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.status_song)).getText());
        }
        return rows;
    }

    @Test
    public void updateFillsEveryTableAndTheSongList() throws Exception {
        MockWebServer server = TestServer.start(TestServer.ALL);
        MainActivity app = TestServer.startApp().get();
        // Each row shows the song's id_status code, S1 or S2, not a status name.
        assertEquals(List.of("First Song S1", "Second Song S2"), shownSongs(app));
        // One progress dialog per sync call, six in all.
        assertEquals(6, ShadowDialog.getShownDialogs().size());

        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        assertEquals("Single", DatabaseUtils.stringForQuery(db, "select group_concat(name_status) from status", null));
        assertEquals("Korean,Japanese", DatabaseUtils.stringForQuery(db, "select group_concat(name_version) from version", null));
        // The track sent as the text "3" is stored and read back as 3.
        assertEquals("7 A1 AL1 3", DatabaseUtils.stringForQuery(db, "select id_song_album || ' ' || id_song || ' ' || id_album || ' ' || track from bts00_song_album", null));
        ArrayList<Album> albums = new DatabaseHelper(app).getAllAlbums();
        // Newer, sent second, comes first from getAllAlbums, and its id_version 2 resolves through
        // the version table to Japanese.
        assertEquals("Newer Japanese 2020-02-21, Older Korean 2019-04-12",
                albums.get(0).name + " " + albums.get(0).version + " " + albums.get(0).releaseDate + ", "
                        + albums.get(1).name + " " + albums.get(1).version + " " + albums.get(1).releaseDate);
        ArrayList<MoreApp> apps = new DatabaseHelper(app).getAllMore();
        // Alpha comes first although Zeta was sent first.
        assertEquals("Alpha https://a.example, Zeta https://z.example",
                apps.get(0).name + " " + apps.get(0).link + ", " + apps.get(1).name + " " + apps.get(1).link);
        // The first four bytes of any PNG file; every stored photo and icon must start with them.
        byte[] pngSignature = {(byte) 0x89, 'P', 'N', 'G'};
        for (byte[] image : new byte[][]{albums.get(0).photo, albums.get(1).photo, apps.get(0).icon, apps.get(1).icon}) {
            assertArrayEquals(pngSignature, Arrays.copyOf(image, 4));
        }
        // Shut down only at the end, so Glide could still fetch images while the update ran.
        server.shutdown();
    }

    @Test
    public void serverDownClosesEveryDialogAndKeepsTheStoredSongs() throws Exception {
        TestServer.storeSongs();
        TestServer.down();
        MainActivity app = TestServer.startApp().get();
        // All six requests fail to connect, and each closes its own dialog and shows a toast.
        assertEquals(6, ShadowDialog.getShownDialogs().size());
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The failed update deletes nothing, so the rows from storeSongs still show.
        assertEquals(List.of("First Song S1", "Second Song S2"), shownSongs(app));
    }

    @Test
    public void responseWithoutItsArrayKeyLeavesTheTableAndClosesTheDialog() throws Exception {
        MockWebServer server = TestServer.start(TestServer.ALL);
        // A first full update fills the tables; their row counts become the baseline.
        TestServer.startApp();
        server.shutdown();
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Map<String, Long> rows = new HashMap<>();
        for (String table : TABLES) {
            rows.put(table, DatabaseUtils.queryNumEntries(db, table));
        }

        Map<String, String> noKeys = new HashMap<>();
        // Every endpoint now answers an empty object, so each parse finds no array key.
        TestServer.ALL.keySet().forEach(path -> noKeys.put(path, "{}"));
        server = TestServer.start(noKeys);
        // The activity is built directly rather than through startApp, because this test waits on
        // the toasts and logs instead of the dialogs.
        Robolectric.buildActivity(MainActivity.class).setup();
        // status and version toast the parse error, the other four log it
        TestServer.await(() -> ShadowToast.shownToastCount() == 2 && ShadowLog.getLogs().stream()
                .filter(log -> log.type == Log.ERROR && log.msg.startsWith("No value for")).count() == 4);
        // Each table keeps the baseline count, so no callback deleted rows before its parse
        // failed.
        for (String table : TABLES) {
            assertEquals(table, rows.get(table), (Long) DatabaseUtils.queryNumEntries(db, table));
        }
        // Every dialog was closed on the parse-error path.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        server.shutdown();
    }

    @Test
    public void everyDialogClosesWhenRowsCannotBeStored() throws Exception {
        // a track that is no number, one album whose cover is missing and no apps
        Map<String, String> endpoints = new HashMap<>(TestServer.ALL);
        // A track of "three" that cannot be stored as a number.
        endpoints.put("/json/bts00/album_song.php", """
                {"album_song": [{"id_song_album": "7", "id_song": "A1", "id_album": "AL1", "track": "three"}]}""");
        // The photo URL becomes /img.png.missing, which the dispatcher answers with 404, so the
        // cover load fails.
        endpoints.put("/json/bts00/all_album.php", """
                {"album": [{"id_album": "AL1", "name_album": "Older", "id_version": "1", "release_date": "2019-04-12",
                            "photo": "IMG.missing", "popular_album": "0"}]}""");
        // An empty app list closes its dialog through the empty-list branch.
        endpoints.put("/json/app/more.php", "{\"more\": []}");
        // startApp returns once every dialog has closed
        MockWebServer server = TestServer.start(endpoints);
        TestServer.startApp();
        // No assertion follows: reaching this line proves every dialog closed.
        server.shutdown();

        // no albums and one app whose icon is missing
        endpoints.put("/json/bts00/all_album.php", "{\"album\": []}");
        endpoints.put("/json/app/more.php", """
                {"more": [{"id_app": "P1", "name_app": "Alpha", "link": "https://a.example", "icon_app": "IMG.missing"}]}""");
        server = TestServer.start(endpoints);
        TestServer.startApp();
        server.shutdown();
    }
}
