/*
 * A tap on a row copies the song's three lyric texts into the LyricsStore singleton, then starts
 * LyricsActivity, whose fragments read them from there; the recycler row listener reuses
 * showLyrics.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.activity.LyricsActivity;
import app.database.LyricsStore;
import app.database.Song;

/**
 * Row of a SongArrayAdapter: a tap puts the song's texts into LyricsStore and opens the lyrics.
 */
public class AdapterItemClickListener implements View.OnClickListener {
    public final SongArrayAdapter adapter;
    public final Song song;

    public AdapterItemClickListener(SongArrayAdapter adapter, Song song) {
        this.adapter = adapter;
        this.song = song;
    }

    @Override
    public void onClick(View view) {
        showLyrics(adapter.context, song);
    }

    /**
     * The store must be filled before startActivity, because the intent carries no extras; each
     * later tap overwrites the texts of the one before.
     */
    static void showLyrics(Context context, Song song) {
        LyricsStore store = LyricsStore.getInstance();
        store.hangeul = song.hangeul;
        store.romanization = song.romanization;
        store.english = song.english;
        context.startActivity(new Intent(context, LyricsActivity.class));
    }
}
