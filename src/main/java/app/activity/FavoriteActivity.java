/*
 * Builds the favorites screen once, at creation. It reads the favorite ids and every stored song
 * from DatabaseHelper and keeps the songs whose id is a favorite, in the order getAllSongs returns
 * them. It then hands them to a SongArrayAdapter on the ListView, together with the same id list.
 */
package app.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.adapter.SongArrayAdapter;
import app.database.DatabaseHelper;
import app.database.Song;
import noviaprims.bts.R;

/**
 * The favorite songs, in a ListView through SongArrayAdapter.
 */
public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        DatabaseHelper database = new DatabaseHelper(this);
        ArrayList<String> favoriteIds = database.getFavoriteIds();
        ArrayList<Song> favorites = new ArrayList<>();
        for (Song song : database.getAllSongs()) {
            // contains scans the id list once per song; a favorite id with no stored song simply
            // yields no row.
            if (favoriteIds.contains(song.id)) {
                favorites.add(song);
            }
        }
        ListView favoriteList = findViewById(R.id.favorite_list);
        // The row list is built only here, so a heart toggled on this screen changes its icon,
        // favoriteIds and the database, but the row stays until the screen is created again.
        favoriteList.setAdapter(new SongArrayAdapter(this, R.layout.cardview_song, favorites, favoriteIds));
    }
}
