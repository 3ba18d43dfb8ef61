package app.adapter;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.database.Song;
import noviaprims.bts.R;

/**
 * Heart of a SongArrayAdapter row: a tap makes the song a favorite, or removes it when it is one.
 */
public class AdapterFavoriteListener implements View.OnClickListener {
    public final SongArrayAdapter adapter;
    public final Song song;

    public AdapterFavoriteListener(SongArrayAdapter adapter, Song song) {
        this.adapter = adapter;
        this.song = song;
    }

    @Override
    public void onClick(View view) {
        boolean favorite = toggle(adapter.database, adapter.favoriteIds, song.id);
        ((ImageView) view).setImageResource(favorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
    }

    /**
     * Adds or deletes the favorite in the database and in favoriteIds; true when it is one now.
     */
    static boolean toggle(DatabaseHelper database, ArrayList<String> favoriteIds, String id) {
        if (database.isFavorite(id)) {
            database.deleteFavorite(id);
            favoriteIds.remove(id);
            return false;
        }
        database.addFavorite(id);
        favoriteIds.add(id);
        return true;
    }
}
