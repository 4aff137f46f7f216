/*
 * IntentService worker that downloads the address in Launcher_Link.link_download into an app-named
 * folder on external storage, under the file name in Launcher_Link.Nome_Arquivo. Both inputs come
 * from static fields, not from the intent. While reading, it sends Download snapshots by local
 * broadcast with whole megabytes and a percentage; on completion it refreshes the gallery and
 * sends 100; any exception deletes the file and sends -1.
 */
package calvitia.spicychat;

import Classes.diversas.model.Download;
import Classes.diversas.util.Diversas;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//BAIXA A IMAGEM COMPARTILHADA (Launcher_Link.link_download) PARA A PASTA DE IMAGENS DO APP,
//AVISANDO O ANDAMENTO, OU A FALHA, AO Launcher_Link (MESSAGE_PROGRESS, extra "download")
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String link = Launcher_Link.link_download;
        // Path is <storage>/<app_name>/<app_name> <imagem>/<Nome_Arquivo>.
        File arquivo = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), getString(R.string.app_name) + File.separator + getString(R.string.app_name) + " " + getString(R.string.imagem) + File.separator + Launcher_Link.Nome_Arquivo);
        Download download = new Download();
        try {
            HttpURLConnection conexao = (HttpURLConnection) new URL(link).openConnection();
            // -1 when the server gives no length; then no progress is sent until the final 100.
            long total = conexao.getContentLength();
            // Whole megabytes, truncated: 3.5 MB becomes 3.
            download.setTotalFileSize((int) (total / (1024 * 1024)));
            arquivo.getParentFile().mkdirs();
            try (InputStream in = conexao.getInputStream(); OutputStream out = new FileOutputStream(arquivo)) {
                byte[] buffer = new byte[8192];
                long baixados = 0;
                int lidos;
                while ((lidos = in.read(buffer)) > 0) {
                    out.write(buffer, 0, lidos);
                    baixados += lidos;
                    // A chunk that reaches the total is skipped so 100 is sent once, after the
                    // gallery refresh. With total 2,000,000, after 500,000 bytes progress is 25
                    // and the current size 0 MB.
                    if (total > 0 && baixados < total) {
                        download.setCurrentFileSize((int) (baixados / (1024 * 1024)));
                        download.setProgress((int) (baixados * 100 / total));
                        enviar(download);
                    }
                }
            }
            Diversas.refreshGallery(arquivo, this);
            download.setProgress(100);
            enviar(download);
        } catch (Exception e) {
            // Removes the partial file before reporting the failure.
            arquivo.delete();
            // avisa a falha (rede ou resposta de erro do servidor) ao Launcher_Link
            download.setProgress(-1);
            enviar(download);
        }
    }

    private void enviar(Download download) {
        Intent intent = new Intent(Launcher_Link.MESSAGE_PROGRESS);
        intent.putExtra("download", download);
        // Local broadcast: only receivers registered in this process get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
