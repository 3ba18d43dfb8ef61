package app.adapter;

import android.view.View;

/**
 * Row of a SongRecyclerAdapter: a tap opens the lyrics of the song at position.
 */
public class RecyclerItemClickListener implements View.OnClickListener {
    public final SongRecyclerAdapter adapter;
    public final int position;

    public RecyclerItemClickListener(SongRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AdapterItemClickListener.showLyrics(adapter.context, adapter.songs.get(position));
    }
}
