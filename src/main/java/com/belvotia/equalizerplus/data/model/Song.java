package com.belvotia.equalizerplus.data.model;

/**
 * A song of the device's music, as MediaStore lists it.
 */
public class Song {

    private final int id;
    private final String displayName;
    private final String artist;
    private final String path;

    public Song(int id, String displayName, String artist, String path) {
        this.id = id;
        this.displayName = displayName;
        this.artist = artist;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    /**
     * Lists show a song by its name.
     */
    @Override
    public String toString() {
        return displayName;
    }
}
