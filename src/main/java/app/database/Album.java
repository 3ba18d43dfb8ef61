package app.database;

/**
 * One album as DatabaseHelper.getAllAlbums reads it: the version is the name from the version
 * table, the photo the stored PNG bytes.
 */
public class Album {
    public String id;
    public String name;
    public String version;
    public String releaseDate;
    public byte[] photo;

    public Album(String id, String name, String version, String releaseDate, byte[] photo) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.releaseDate = releaseDate;
        this.photo = photo;
    }
}
