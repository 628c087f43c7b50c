// Stand-in for the file picker library's Configurations (not served by any registry here): what
// the picker lists and how many files may be ticked, with the Builder setters this app calls.
// See README, "stubs/".
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

public class Configurations implements Parcelable {
    public final boolean checkPermission;
    public final boolean showImages;
    public final boolean showVideos;
    public final boolean showFiles;
    public final boolean videoCapture;
    /** At most this many files may be ticked; -1 for no limit. */
    public final int maxSelection;
    /** Where the listing starts; null for the whole external storage. */
    public final String rootPath;
    /** Regular expressions: a path that matches one is left out. */
    public final String[] ignorePaths;
    public final ArrayList<MediaFile> selectedMediaFiles;

    private Configurations(Builder b) {
        checkPermission = b.checkPermission;
        showImages = b.showImages;
        showVideos = b.showVideos;
        showFiles = b.showFiles;
        videoCapture = b.videoCapture;
        maxSelection = b.maxSelection;
        rootPath = b.rootPath;
        ignorePaths = b.ignorePaths;
        selectedMediaFiles = b.selectedMediaFiles;
    }

    protected Configurations(Parcel in) {
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        checkPermission = flags[0];
        showImages = flags[1];
        showVideos = flags[2];
        showFiles = flags[3];
        videoCapture = flags[4];
        maxSelection = in.readInt();
        rootPath = in.readString();
        ignorePaths = in.createStringArray();
        selectedMediaFiles = in.createTypedArrayList(MediaFile.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{checkPermission, showImages, showVideos, showFiles, videoCapture});
        dest.writeInt(maxSelection);
        dest.writeString(rootPath);
        dest.writeStringArray(ignorePaths);
        dest.writeTypedList(selectedMediaFiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    /**
     * This Builder holds only the options listed here. The library's Builder has more, such as
     * enableImageCapture and setSkipZeroSizeFiles.
     */
    public static class Builder {
        private boolean checkPermission;
        private boolean showImages = true;
        private boolean showVideos = true;
        private boolean showFiles;
        private boolean videoCapture;
        private int maxSelection = -1;
        private String rootPath;
        private String[] ignorePaths = new String[0];
        private ArrayList<MediaFile> selectedMediaFiles = new ArrayList<>();

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setSelectedMediaFiles(ArrayList<MediaFile> selectedMediaFiles) {
            this.selectedMediaFiles = selectedMediaFiles;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder enableVideoCapture(boolean videoCapture) {
            this.videoCapture = videoCapture;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setRootPath(String rootPath) {
            this.rootPath = rootPath;
            return this;
        }

        public Builder setIgnorePaths(String... ignorePaths) {
            this.ignorePaths = ignorePaths;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
