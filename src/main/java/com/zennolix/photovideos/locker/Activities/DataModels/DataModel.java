/*
 * Holds the name, file path and decoded Bitmap of one picked item. The public fields and the
 * getter/setter pairs reach the same three values, so either can be used.
 */
package com.zennolix.photovideos.locker.Activities.DataModels;

import android.graphics.Bitmap;

public class DataModel {
    public String picker_name;
    public String picker_path;
    public Bitmap bitmap;

    public DataModel(String name, String path, Bitmap mBitmap) {

        this.picker_name = name;
        this.picker_path = path;
        this.bitmap = mBitmap;
    }

    /**
     * Leaves all three fields null until the setters or direct field writes fill them.
     */
    public DataModel() {


    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPicker_name() {
        return picker_name;
    }

    public void setPicker_name(String picker_name) {
        this.picker_name = picker_name;
    }

    public String getPicker_path() {
        return picker_path;
    }

    public void setPicker_path(String picker_path) {
        this.picker_path = picker_path;
    }


}
