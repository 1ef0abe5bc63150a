/*
 * Holds one audio row as DatabaseHelper reads it: the id, the title and artist strings, the image,
 * the source and the favorite flag. Only favorited can change after construction, and setFavorited
 * changes this object alone; the stored flag is written through DatabaseHelper.
 */
package com.welronex.aghanicartone.Utils;

/**
 * One row of the audios table. image is a file name under APPCONFIG.IMAGES_FOLDER, or null.
 */
public class Audio {
    private int id;
    private String title, artist, image, src;
    private boolean favorited;

    public Audio(int id, String title, String artist, String image, String src, boolean favorited) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.image = image;
        this.src = src;
        this.favorited = favorited;
    }

    public int getId() {return id;}
    public String getTitle() {return title;}
    public String getArtist() {return artist;}
    public String getImage() {return image;}
    public String getSrc() {return src;}
    public boolean isFavorited() {return favorited;}
    public void setFavorited(boolean favorited) {this.favorited = favorited;}
}
