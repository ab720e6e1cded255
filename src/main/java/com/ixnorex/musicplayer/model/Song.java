package com.ixnorex.musicplayer.model;

import java.io.Serializable;

/**
 * One track of the library. It travels in intents as a Serializable extra; the artwork bytes are
 * read from the file by PlayServic and cleared before the song is broadcast.
 */
public class Song implements Serializable {
    private String title;
    private String artist;
    private String album;
    private String path;
    private String image;
    private byte[] artwork;

    /**
     * The name shown on the player screen is the title.
     */
    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public byte[] getArtwork() {
        return artwork;
    }

    public void setArtwork(byte[] artwork) {
        this.artwork = artwork;
    }
}
