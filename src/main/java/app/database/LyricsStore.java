package app.database;

/**
 * Holds the three texts of the song being shown, for the lyrics fragments.
 */
public class LyricsStore {
    private static LyricsStore instance;

    public String hangeul;
    public String romanization;
    public String english;

    public static LyricsStore getInstance() {
        if (instance == null) {
            instance = new LyricsStore();
        }
        return instance;
    }
}
