/*
 * Robolectric tests of the song list hearts and of the theme flag. The helpers pick a laid-out
 * recycler row, read which drawable resource a heart's current image was made from, and open the
 * favorites screen through its button. The heart test toggles song A1 on both screens and checks
 * that the icons and the database agree; the theme test checks the stored flag and its reset after
 * an upgrade.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.activity.FavoriteActivity;
import app.activity.MainActivity;
import app.database.DatabaseHelper;
import noviaprims.bts.R;

/**
 * Each test gets a fresh application, and the tests rely on that for an empty database and a clean
 * count of started activities.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    static View songRow(MainActivity app, int position) {
        // getChildAt indexes the laid-out children, which match adapter positions here because the
        // list starts unscrolled.
        return ((RecyclerView) app.findViewById(R.id.song_list)).getChildAt(position);
    }

    static int heartIcon(View row) {
        // getCreatedFromResId returns the resource id given to setImageResource, so the icon can
        // be compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.btn_fav)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the favorites screen from the song list; its rows are laid out. */
    static ListView openFavorites(MainActivity app) {
        app.findViewById(R.id.btn_favorites).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), started.getComponent().getClassName());
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, started).setup().get();
        ListView list = favorites.findViewById(R.id.favorite_list);
        // populateItems makes the ListView create its rows, so getChildAt and getChildCount see
        // them.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void heartTogglesTheFavoriteInBothLists() throws Exception {
        TestServer.storeSongs();
        TestServer.down();
        ActivityController<MainActivity> app = TestServer.startApp();
        DatabaseHelper db = new DatabaseHelper(app.get());
        // The same heart view is clicked three times: on, off, on, leaving A1 a favorite when the
        // favorites screen opens.
        View heart = songRow(app.get(), 0).findViewById(R.id.btn_fav);
        assertEquals(R.drawable.ic_favorite_border, heartIcon(songRow(app.get(), 0)));
        heart.performClick();
        assertEquals(R.drawable.ic_favorite, heartIcon(songRow(app.get(), 0)));
        assertTrue(db.isFavorite("A1"));
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_border, heartIcon(songRow(app.get(), 0)));
        assertFalse(db.isFavorite("A1"));
        heart.performClick();

        ListView favorites = openFavorites(app.get());
        // Only A1 is a favorite, so there is exactly one row.
        assertEquals(1, favorites.getChildCount());
        View row = favorites.getChildAt(0);
        assertEquals("First Song", ((TextView) row.findViewById(R.id.name_song)).getText().toString());
        assertEquals(R.drawable.ic_favorite, heartIcon(row));
        row.findViewById(R.id.btn_fav).performClick();
        // The row stays after the toggle; only its icon and the database change.
        assertEquals(R.drawable.ic_favorite_border, heartIcon(row));
        assertFalse(db.isFavorite("A1"));

        // back on the song list, whose window gets the focus again
        app.windowFocusChanged(false).windowFocusChanged(true);
        // The focus change makes MainActivity reread both lists from the database; idling lets the
        // recycler rebind the row from them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_favorite_border, heartIcon(songRow(app.get(), 0)));
        // A newly created favorites screen reads the database again, so the removed favorite
        // leaves no row.
        assertEquals(0, openFavorites(app.get()).getChildCount());
    }

    @Test
    public void themeFlagStartsAtZeroKeepsWhatIsSetAndAnUpgradeOpens() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // A new database starts with the theme flag at 0.
        assertEquals(0, db.getThemeState());
        db.setThemeState(1);
        assertEquals(1, db.getThemeState());

        // the database of an older version is opened: the tables are made anew
        db.getWritableDatabase().setVersion(2);
        // Closing forces the next read to reopen the database; the stored version 2 is lower than
        // the helper's, so the helper upgrades, and the flag reads 0 again.
        db.close();
        assertEquals(0, db.getThemeState());
    }
}
