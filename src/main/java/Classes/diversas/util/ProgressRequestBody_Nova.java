/*
 * Streams a file as an OkHttp request body and reports upload percentage to an UploadCallbacks
 * listener on the main thread. writeTo reads the file in 2048-byte chunks, writes each one to the
 * sink and posts a ProgressUpdater with the bytes sent so far. The listener receives the
 * DonutProgress and ImageButton given to the constructor so it can update them. contentLength
 * reports the file size, which gives OkHttp the body length.
 */
package Classes.diversas.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

//corpo de requisição que informa o progresso do envio do arquivo
public class ProgressRequestBody_Nova extends RequestBody {
    private File mFile;
    private UploadCallbacks mListener;
    private final static int DEFAULT_BUFFER_SIZE = 2048;
    private ImageButton bt_cancelar_local;
    private DonutProgress progress_local;
    private String mPath;

    public interface UploadCallbacks {
        void onProgressUpdate(DonutProgress mImageView, ImageButton bt, int percentage);
        void onError();
        void onFinish(DonutProgress mImageView);
    }

    public ProgressRequestBody_Nova(DonutProgress img, ImageButton btn, final File file,  final  UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
        progress_local = img;
        bt_cancelar_local= btn;
    }

    @Override
    public MediaType contentType() {
        // A wildcard type, so the server is not told the actual format of the file.
        return MediaType.parse("*/*");
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {
                    //update progress on UI thread
                    handler.post(new ProgressUpdater(uploaded, fileLength));
                    uploaded += read;
                    sink.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }


    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }


        @Override
        public void run() {
            // Integer percent of the file size: 2048 of 4096 bytes gives 50.
            mListener.onProgressUpdate(progress_local,bt_cancelar_local, (int) (100 * mUploaded / mTotal));
        }
    }
}
