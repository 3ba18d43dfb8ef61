/*
 * Binds each Song to a reused or newly inflated song card: the name and status go into text views,
 * and the heart icon is filled when the song's id matches any entry of favoriteIds, ignoring case.
 * Clicks on the card and on the heart go to listener objects built from this adapter and the item.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.database.Song;
import noviaprims.bts.R;

public class SongArrayAdapter extends ArrayAdapter<Song> {

    /**
     * Ids of favorited songs; the list passed in is kept by reference, so later changes to it show
     * up on the next getView.
     */
    public ArrayList<String> favoriteIds;

    public SongArrayAdapter(Context context, int resource, ArrayList<Song> songs, ArrayList<String> arrayFavorite) {
        super(context, resource, songs);
        this.context = context;
        this.favoriteIds = arrayFavorite;
        database = new DatabaseHelper(context);
    }

    public Context context;
    public DatabaseHelper database;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)  getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cardview_song, null, true);
        }

        Song item = getItem(position);
        view.setOnClickListener(new AdapterItemClickListener(this, item));

        TextView name = view.findViewById(R.id.name_song);
        name.setText(item.name);
        TextView status = view.findViewById(R.id.status_song);
        status.setText(item.status);

        ImageView favButton = view.findViewById(R.id.btn_fav);
        // Reset to the empty heart first, since a recycled convertView may still show the filled
        // icon of a previous song.
        favButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border));

        for (int i = 0; i < favoriteIds.size(); i++){
            if (favoriteIds.get(i).equalsIgnoreCase(item.id)){
                favButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite));
            }
        }
        favButton.setOnClickListener(new AdapterFavoriteListener(this,item));

        return view;
    }

}
