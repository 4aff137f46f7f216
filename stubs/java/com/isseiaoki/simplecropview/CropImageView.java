// Stand-in for SimpleCropView 1.1.x's CropImageView (com.isseiaoki.simplecropview): shows an image loaded
// from a Uri, rotates it by 90 degrees, crops it to the mode's shape (SQUARE: the centred square, framed on
// screen), scales it down to the output max size, compresses it and saves it to a Uri. Loading and cropping
// run off the main thread; the callbacks are called on it.
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    /** FIT_IMAGE keeps the whole image. */
    public enum CropMode {
        /**
         * Only two crop modes exist in this stub, while the library also has fixed-ratio, free,
         * custom and circle modes.
         */
        FIT_IMAGE,
        SQUARE
    }

    public enum RotateDegrees {
        /**
         * Only the 90-degree turn exists in this stub; the library's RotateDegrees also has 180,
         * 270 and negative turns.
         */
        ROTATE_90D(90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Loaded images are sampled down until their longer side is at most this. */
    private static final int MAX_LOAD_SIZE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile Bitmap source;
    private CropMode cropMode = CropMode.FIT_IMAGE;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;
    private int outputMaxWidth;
    private int outputMaxHeight;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    /** The bitmap shown is the one cropped. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void rotateImage(RotateDegrees degrees) {
        Bitmap current = source;
        if (current == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        setImageBitmap(Bitmap.createBitmap(current, 0, 0, current.getWidth(), current.getHeight(), matrix, true));
    }

    public void startLoad(final Uri uri, final LoadCallback callback) {
        new Thread(() -> {
            Bitmap loaded;
            try {
                loaded = decode(uri);
            } catch (IOException | RuntimeException e) {
                loaded = null;
            }
            final Bitmap bitmap = loaded;
            mainHandler.post(() -> {
                if (bitmap == null) {
                    callback.onError();
                } else {
                    setImageBitmap(bitmap);
                    callback.onSuccess();
                }
            });
        }).start();
    }

    private Bitmap decode(Uri uri) throws IOException {
        ContentResolver resolver = getContext().getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_LOAD_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The crop of the image shown, scaled down (keeping its proportions) to fit the output max size. */
    public Bitmap getCroppedBitmap() {
        Bitmap current = source;
        if (current == null) {
            return null;
        }
        Bitmap cropped = current;
        // The square is always the centred one, since this stub has no touch handling; in the
        // library the user can move and resize the crop frame.
        if (cropMode == CropMode.SQUARE) {
            int side = Math.min(current.getWidth(), current.getHeight());
            cropped = Bitmap.createBitmap(current, (current.getWidth() - side) / 2, (current.getHeight() - side) / 2, side, side);
        }
        if (outputMaxWidth <= 0 || outputMaxHeight <= 0) {
            return cropped;
        }
        float scale = Math.min((float) outputMaxWidth / cropped.getWidth(), (float) outputMaxHeight / cropped.getHeight());
        if (scale >= 1f) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                Math.max(1, Math.round(cropped.getHeight() * scale)), true);
    }

    /** Crops (CropCallback), then compresses the crop into saveUri (SaveCallback). */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        new Thread(() -> {
            final Bitmap cropped = getCroppedBitmap();
            if (cropped == null) {
                mainHandler.post(cropCallback::onError);
                return;
            }
            mainHandler.post(() -> cropCallback.onSuccess(cropped));
            boolean saved;
            try (OutputStream out = "file".equals(saveUri.getScheme()) ? new FileOutputStream(saveUri.getPath())
                    : getContext().getContentResolver().openOutputStream(saveUri)) {
                saved = out != null && cropped.compress(compressFormat, compressQuality, out);
            } catch (IOException | RuntimeException e) {
                saved = false;
            }
            final boolean ok = saved;
            mainHandler.post(() -> {
                if (ok) {
                    saveCallback.onSuccess(saveUri);
                } else {
                    saveCallback.onError();
                }
            });
        }).start();
    }

    /** In SQUARE mode, the part that will be kept is framed and the rest dimmed. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        // FIT_IMAGE gets no frame here and SQUARE gets no handles or guide lines, whereas the
        // library draws its frame and handles in every crop mode.
        if (cropMode != CropMode.SQUARE || drawable == null) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        float side = Math.min(image.width(), image.height());
        RectF frame = new RectF(image.centerX() - side / 2, image.centerY() - side / 2,
                image.centerX() + side / 2, image.centerY() + side / 2);
        canvas.save();
        canvas.clipRect(image);
        canvas.clipOutRect(frame);
        canvas.drawColor(0x88000000);
        canvas.restore();
        canvas.drawRect(frame, framePaint);
    }
}
