// Stand-in for ImagePicker 1.3.x (com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker): the builder starts
// ImagePickerActivity for the calling activity, which opens the system's image picker (and camera) and returns
// the chosen images to the caller's onActivityResult (request code 100) as Image parcelables under the extra
// "ImagePickerImages".
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class ImagePicker {

    public static final int RC_PICK_IMAGES = 100;
    public static final String EXTRA_IMAGES = "ImagePickerImages";

    static final String EXTRA_MULTIPLE = "multiple";
    static final String EXTRA_CAMERA_ONLY = "cameraOnly";
    static final String EXTRA_SHOW_CAMERA = "showCamera";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_SAVE_PATH = "savePath";

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * The system's picker draws its own screen, so the look of the library's own screen (toolbar, status bar,
     * progress bar and background colours, keeping the screen on) and preselected images have no counterpart
     * here: those setters are accepted and change nothing.
     */
    public static class Builder {

        private final Activity activity;
        private boolean multipleMode = true;
        private boolean cameraOnly;
        private boolean showCamera = true;
        private boolean folderMode;
        private String folderTitle = "Folder";
        private String imageTitle = "Tap to select images";
        private String savePath = "Camera";

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setToolbarColor(String color) {
            return this;
        }

        public Builder setStatusBarColor(String color) {
            return this;
        }

        public Builder setToolbarTextColor(String color) {
            return this;
        }

        public Builder setToolbarIconColor(String color) {
            return this;
        }

        public Builder setProgressBarColor(String color) {
            return this;
        }

        public Builder setBackgroundColor(String color) {
            return this;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            return this;
        }

        public Builder setSelectedImages(ArrayList<Image> selectedImages) {
            return this;
        }

        public Builder setCameraOnly(boolean cameraOnly) {
            this.cameraOnly = cameraOnly;
            return this;
        }

        public Builder setMultipleMode(boolean multipleMode) {
            this.multipleMode = multipleMode;
            return this;
        }

        /** In folder mode the picker is titled with the folder title, else with the image title. */
        public Builder setFolderMode(boolean folderMode) {
            this.folderMode = folderMode;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setFolderTitle(String folderTitle) {
            this.folderTitle = folderTitle;
            return this;
        }

        public Builder setImageTitle(String imageTitle) {
            this.imageTitle = imageTitle;
            return this;
        }

        /** Folder (under the app's pictures folder) where camera shots are kept. */
        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public void start() {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_MULTIPLE, multipleMode);
            intent.putExtra(EXTRA_CAMERA_ONLY, cameraOnly);
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            intent.putExtra(EXTRA_TITLE, folderMode ? folderTitle : imageTitle);
            intent.putExtra(EXTRA_SAVE_PATH, savePath);
            activity.startActivityForResult(intent, RC_PICK_IMAGES);
        }
    }
}
