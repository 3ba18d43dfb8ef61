package app.database;

/**
 * One row of bts00_song, as DatabaseHelper.getAllSongs fills it. status holds the id_status code.
 */
public class Song {
    public String id;
    public String name;
    public String status;
    public String version;
    public String hangeul;
    public String romanization;
    public String english;
    public String popular;
}
