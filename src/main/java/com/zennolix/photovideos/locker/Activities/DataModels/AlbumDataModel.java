/*
 * Holds an album's name and its item count, with the count kept as a string such as "0".
 */
package com.zennolix.photovideos.locker.Activities.DataModels;

public class AlbumDataModel {
    public String album_name;
    public String album_count;

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_count() {
        return album_count;
    }

    public void setAlbum_count(String album_count) {
        this.album_count = album_count;
    }
}
