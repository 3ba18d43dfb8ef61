/*
 * Robolectric test checking that a tap on a song, in the main list or in the favorites list, opens
 * the lyrics of that same song. shownLyrics takes the started intent, builds the lyrics screen
 * from it and reads the Hangeul, romanization and English views in turn, switching fragments in
 * between.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.activity.LyricsActivity;
import app.activity.MainActivity;
import app.database.DatabaseHelper;
import noviaprims.bts.R;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {

    /** Opens the lyrics screen that the tap started and reads its three views in turn. */
    static String shownLyrics() {
        // getNextStartedActivity removes the intent it returns, so each call sees only the tap
        // just made.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), started.getComponent().getClassName());
        LyricsActivity lyrics = Robolectric.buildActivity(LyricsActivity.class, started).setup().get();
        String shown = ((TextView) lyrics.findViewById(R.id.txt_han)).getText() + " / ";
        lyrics.findViewById(R.id.btn_romanization).performClick();
        // The fragment commit runs on the main looper; idling it creates the new fragment's view
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        shown += ((TextView) lyrics.findViewById(R.id.txt_rom)).getText() + " / ";
        lyrics.findViewById(R.id.btn_english).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown + ((TextView) lyrics.findViewById(R.id.txt_eng)).getText();
    }

    @Test
    public void tapOnASongShowsItsOwnLyrics() throws Exception {
        TestServer.storeSongs();
        // With the server down the update fails, so the list shows just the two songs stored
        // above.
        TestServer.down();
        MainActivity app = TestServer.startApp().get();
        SongListTest.songRow(app, 0).performClick();
        assertEquals("첫 노래 / cheot norae / first song", shownLyrics());
        SongListTest.songRow(app, 1).performClick();
        assertEquals("두 번째 / du beonjjae / second one", shownLyrics());

        // B2 is the second song, so the single favorites row must open the second song's lyrics.
        new DatabaseHelper(app).addFavorite("B2");
        SongListTest.openFavorites(app).getChildAt(0).performClick();
        assertEquals("두 번째 / du beonjjae / second one", shownLyrics());
    }
}
