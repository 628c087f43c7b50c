/*
 * Carries one video's id, name and thumbnail, with the thumbnail kept twice: as raw bytes in
 * video_thumb and as a separate Bitmap. Nothing here converts one into the other.
 */
package com.zennolix.photovideos.locker.Activities.DataModels;

import android.graphics.Bitmap;

public class VideothumbDataModel {
    public String video_id;
    public String video_name;
    public byte[] video_thumb;

    private Bitmap bitmap;

    /**
     * Sets only the name and the thumbnail bytes, storing the given array itself rather than a
     * copy; video_id and bitmap stay null until their setters run.
     */
    public VideothumbDataModel(String name, byte[] bitmap) {

        this.video_name = name;
        this.video_thumb = bitmap;
    }

    public VideothumbDataModel() {

    }

    public String getVideo_id() {
        return video_id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public byte[] getVideo_thumb() {
        return video_thumb;
    }

    public void setVideo_thumb(byte[] video_thumb) {
        this.video_thumb = video_thumb;
    }
}
