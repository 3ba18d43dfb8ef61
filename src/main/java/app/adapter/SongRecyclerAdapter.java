/*
 * Feeds the songs list to a RecyclerView: each holder caches the name, status and heart views of
 * one inflated song card, and binding fills them from the song at that position. The heart is
 * drawn filled when the song's id appears in favoriteIds, compared ignoring case. The card
 * listener gets this adapter and the bound position, and the heart listener also gets the holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.database.Song;
import noviaprims.bts.R;

public class SongRecyclerAdapter extends RecyclerView.Adapter<SongRecyclerAdapter.SongViewHolder> {
    /**
     * Backing list read by position; getItemCount returns its size, so changes to it need the
     * adapter notified before the RecyclerView shows them.
     */
    public ArrayList<Song> songs;
    public ArrayList<String> favoriteIds;
    public Context context;
    public DatabaseHelper database;

    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, statusView;
        public ImageButton favButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_song);
            statusView = itemView.findViewById(R.id.status_song);
            favButton = itemView.findViewById(R.id.btn_fav);
        }
    }

    public SongRecyclerAdapter(Context context, ArrayList<Song> songs, ArrayList<String> arrayFavorite) {
        super();
        this.context = context;
        this.songs = songs;
        this.favoriteIds = arrayFavorite;
        database = new DatabaseHelper(context);
    }

    @NonNull
    @Override
    public SongRecyclerAdapter.SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the card the parent's layout
        // params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_song, parent, false);

        return new SongViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull SongRecyclerAdapter.SongViewHolder holder, final int position) {

        String name = songs.get(position).name;
        String status = songs.get(position).status;
        holder.nameView.setText(name);
        holder.statusView.setText(status);

        // The listener keeps the position as bound here, so it refers to that index until the
        // holder is bound again.
        holder.itemView.setOnClickListener(new RecyclerItemClickListener(this, position));

        // Recycled holders may still show the filled icon of a previous song
        holder.favButton.setImageResource(R.drawable.ic_favorite_border);
        for (int i = 0; i < favoriteIds.size(); i++){
            if (favoriteIds.get(i).equalsIgnoreCase(songs.get(position).id)){
                holder.favButton.setImageResource(R.drawable.ic_favorite);
            }
        }
        holder.favButton.setOnClickListener(new RecyclerFavoriteListener(this, position, holder));

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
