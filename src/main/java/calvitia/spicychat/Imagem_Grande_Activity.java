/*
 * Full-screen zoomable view of the image at the "foto" extra, loaded by Universal Image Loader
 * into a TouchImageView. The progress bar is hidden once loading ends either way, and a failure
 * shows a placeholder. The static instance lets other code close the screen through Sair.
 */
package calvitia.spicychat;

import Classes.diversas.util.TouchImageView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

//MOSTRA UMA IMAGEM EM TELA CHEIA, COM ZOOM
public class Imagem_Grande_Activity extends AppCompatActivity {

    public static Imagem_Grande_Activity instance;
    /**
     * Posts to the main looper, for callers on other threads.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    public static void Sair() {
        Imagem_Grande_Activity activity = instance;
        // Cleared before finish so the static field no longer points to the closing screen.
        instance = null;
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagem_grande);
        instance = this;
        TouchImageView img = findViewById(R.id.imgFotoGrande);
        final ProgressBar pg = findViewById(R.id.pg_bar);
        ((CustomApplication) getApplication()).getImageLoader().displayImage(getIntent().getStringExtra("foto"), img, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                pg.setVisibility(View.GONE);
                ((TouchImageView) view).setImageResource(R.drawable.img_indisponivel);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                pg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clear only if it still points to this screen, so a newer instance is not forgotten.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
