/*
 * Keeps one lyrics fragment in lyrics_container at a time, and each button click replaces it with
 * a new instance of the chosen fragment.
 */
package app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.fragment.EnglishFragment;
import app.fragment.HangeulFragment;
import app.fragment.RomanizationFragment;
import noviaprims.bts.R;

/**
 * A song's lyrics: one of the three fragments at a time, Hangeul first, switched by the buttons
 * that name them.
 */
public class LyricsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);
        findViewById(R.id.btn_hangeul).setOnClickListener(v -> show(new HangeulFragment()));
        findViewById(R.id.btn_romanization).setOnClickListener(v -> show(new RomanizationFragment()));
        findViewById(R.id.btn_english).setOnClickListener(v -> show(new EnglishFragment()));
        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was showing, and showing Hangeul again would replace the user's choice.
        if (savedInstanceState == null) {
            show(new HangeulFragment());
        }
    }

    private void show(Fragment fragment) {
        // replace removes the fragment already in the container, and no back stack entry is added,
        // so Back leaves the screen. commit runs later on the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.lyrics_container, fragment).commit();
    }
}
