/*
 * Launches the system video recorder with a 60-second limit, then copies the recorded content into
 * a timestamped mp4 in the app's external files folder and publishes its file Uri through
 * Carrega_Videos' static fields. Every path through onActivityResult returns RESULT_OK, so a
 * caller tells success from Uri_Inicio being non-null. The copy runs on a background thread, and
 * the activity finishes from the UI thread only after it ends.
 */
package calvitia.spicychat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

//GRAVA UM VIDEO PELA CAMERA DO APARELHO E O ENTREGA AO Carrega_Videos (Uri_Inicio, from_camera)
public class Camera_Video extends AppCompatActivity {

    private static final int GRAVAR_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the recorder's result still arrives, and
        // launching again would open a second recorder.
        if (savedInstanceState == null) {
            Intent gravar = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The limit is given in seconds.
            gravar.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
            try {
                startActivityForResult(gravar, GRAVAR_VIDEO);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before any outcome, so a cancelled or empty result leaves Uri_Inicio null.
        Carrega_Videos.from_camera = true;
        Carrega_Videos.Uri_Inicio = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // copia o video gravado para um arquivo do app; Carrega_Videos le o caminho da Uri.
            // A copia (dezenas de MB) corre fora da thread da tela, que so fecha ao fim dela.
            final Uri gravado = data.getData();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The timestamp in the name keeps earlier copies from being overwritten.
                    File arquivo = new File(getExternalFilesDir(null), "video_" + System.currentTimeMillis() + ".mp4");
                    boolean copiado = false;
                    try (InputStream in = getContentResolver().openInputStream(gravado);
                         OutputStream out = new FileOutputStream(arquivo)) {
                        byte[] buffer = new byte[8192];
                        int lidos;
                        while ((lidos = in.read(buffer)) > 0) {
                            out.write(buffer, 0, lidos);
                        }
                        // Set only after the whole stream has been copied; any exception skips
                        // this line and leaves Uri_Inicio null.
                        Carrega_Videos.Uri_Inicio = Uri.fromFile(arquivo);
                        copiado = true;
                    } catch (Exception ignored) {
                    }
                    final boolean ok = copiado;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ok) {
                                Toast.makeText(Camera_Video.this, getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }).start();
            // Return here so finish runs only from the copy thread's callback, not right away.
            return;
        }
        setResult(RESULT_OK);
        finish();
    }
}
