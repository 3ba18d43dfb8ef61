package app.adapter;

import android.view.View;

import noviaprims.bts.R;

/**
 * Heart of a SongRecyclerAdapter row: a tap makes the song at position a favorite, or removes it
 * when it is one.
 */
public class RecyclerFavoriteListener implements View.OnClickListener {
    public final SongRecyclerAdapter adapter;
    public final int position;
    public final SongRecyclerAdapter.SongViewHolder holder;

    public RecyclerFavoriteListener(SongRecyclerAdapter adapter, int position, SongRecyclerAdapter.SongViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        boolean favorite = AdapterFavoriteListener.toggle(adapter.database, adapter.favoriteIds, adapter.songs.get(position).id);
        holder.favButton.setImageResource(favorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
    }
}
