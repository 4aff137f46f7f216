// Stand-in for ImagePicker 1.3.x's ImagePickerActivity (com.nguyenhoanglam.imagepicker.ui.imagepicker): a
// transparent screen that opens the system's image picker (ACTION_GET_CONTENT for images, with the camera
// offered when asked) and hands the chosen images back as Image parcelables with their file paths. Images
// that are not plain files are copied into the app's cache; camera shots are saved under the save path.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {

    private static final int RC_SYSTEM_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent options = getIntent();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent picker;
        // The system's picker takes the place of the library's own gallery screen with its folders
        // and image grid.
        if (options.getBooleanExtra(ImagePicker.EXTRA_CAMERA_ONLY, false)) {
            picker = camera;
        } else {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            gallery.addCategory(Intent.CATEGORY_OPENABLE);
            gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.getBooleanExtra(ImagePicker.EXTRA_MULTIPLE, true));
            picker = Intent.createChooser(gallery, options.getStringExtra(ImagePicker.EXTRA_TITLE));
            if (options.getBooleanExtra(ImagePicker.EXTRA_SHOW_CAMERA, true)) {
                picker.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }
        startActivityForResult(picker, RC_SYSTEM_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SYSTEM_PICKER) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Image> images = new ArrayList<>();
        try {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    images.add(new Image(filePath(clip.getItemAt(i).getUri(), i)));
                }
            } else if (data.getData() != null) {
                images.add(new Image(filePath(data.getData(), 0)));
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                images.add(new Image(saveCameraShot((Bitmap) data.getExtras().get("data"))));
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES, images);
        setResult(RESULT_OK, result);
        finish();
    }

    private String filePath(Uri uri, int index) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Images from content Uris come back as copies in the app's cache, while the library
        // returns the file path MediaStore records for each image.
        File dir = new File(getCacheDir(), "imagepicker");
        dir.mkdirs();
        File copy = new File(dir, "image_" + System.currentTimeMillis() + "_" + index);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getAbsolutePath();
    }

    /** Without an output file, the camera returns its picture in the result's "data" extra. */
    private String saveCameraShot(Bitmap shot) throws IOException {
        // The shot kept is the small picture Android puts in the data extra when no output Uri is
        // given; the library has the camera write the full-size photo to a file.
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                getIntent().getStringExtra(ImagePicker.EXTRA_SAVE_PATH));
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }
}
