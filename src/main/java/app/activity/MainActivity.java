package app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.SongRecyclerAdapter;
import app.database.DatabaseHelper;
import app.database.Song;
import app.sync.DataSyncManager;
import noviaprims.bts.R;

/**
 * The launcher: the list of every stored song with its favorite heart. It starts the update from
 * the lyrics data server, and refills the adapter's lists whenever its window gets the focus
 * back: when the update's dialogs have closed, or another screen of the app was left.
 */
public class MainActivity extends AppCompatActivity {
    public final ArrayList<Song> songs = new ArrayList<>();
    public final ArrayList<String> favoriteIds = new ArrayList<>();
    public DatabaseHelper database;
    public SongRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        database = new DatabaseHelper(this);
        adapter = new SongRecyclerAdapter(this, songs, favoriteIds);
        RecyclerView songList = findViewById(R.id.song_list);
        songList.setLayoutManager(new LinearLayoutManager(this));
        songList.setAdapter(adapter);
        findViewById(R.id.btn_favorites).setOnClickListener(v -> startActivity(new Intent(this, FavoriteActivity.class)));
        refresh();
        DataSyncManager manager = new DataSyncManager(this);
        manager.syncStatus();
        manager.syncVersion();
        manager.syncSongs();
        manager.syncSongAlbums();
        manager.syncAlbums();
        manager.syncMore();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refresh();
        }
    }

    private void refresh() {
        songs.clear();
        songs.addAll(database.getAllSongs());
        favoriteIds.clear();
        favoriteIds.addAll(database.getFavoriteIds());
        adapter.notifyDataSetChanged();
    }
}
