/*
 * Inflates the English lyrics page and fills its one text view with the english text held by the
 * shared LyricsStore instance.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.database.LyricsStore;
import noviaprims.bts.R;

public class EnglishFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The text is read once, when the view is created, so the store must hold the chosen song
        // before this fragment is shown.
        String content = String.valueOf(LyricsStore.getInstance().english);
        View view = inflater.inflate(R.layout.fragment_english, container, false);
        ((TextView) view.findViewById(R.id.txt_eng)).setText(content);
        return view;
    }
}
