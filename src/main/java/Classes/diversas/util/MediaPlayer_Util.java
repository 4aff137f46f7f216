/*
 * Plays, pauses and downloads chat audio files, keeping a SeekBar, a time label and play/pause
 * icons in step with one shared static MediaPlayer. PlayNovo releases any earlier player, prepares
 * a local file and starts it, and PausePlay toggles that same player, so PausePlay needs PlayNovo
 * to have run first. seekUpdation reposts the static run Runnable every 100 ms through
 * seekHandler, and run calls seekUpdation again, so stopping playback must remove those callbacks.
 * Download fetches a file on an AsyncTask into the app's external audio folder and shows its
 * duration. On failure it asks the server to delete the message, through ExcluirMensagem_chat or
 * ExcluirMensagem_reservado depending on which chat screen has a live instance.
 */
package Classes.diversas.util;

import Classes.diversas.adapter.CustomAdapter_Chat_Reservado_RecicleView2;
import Classes.diversas.adapter.CustomAdapter_Mensagens_RecicleView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import calvitia.spicychat.Chat_Activity;
import calvitia.spicychat.Chat_Reservado_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayer_Util {

    /**
     * The one player shared by the whole app: PlayNovo replaces it, and every other method and
     * listener here reads it directly.
     */
    public static MediaPlayer player;
    /**
     * Created when this class loads, so it posts to the looper of that thread; it drives the 100
     * ms progress loop.
     */
    public static Handler seekHandler = new Handler();
    /**
     * Set by Download to the file it is currently writing.
     */
    static File arquivo;
    /**
     * The SeekBar the progress loop updates; seekUpdation swaps it in, so run follows the bar that
     * most recently started playing.
     */
    @SuppressLint("StaticFieldLeak")
    static SeekBar bar2;
    /**
     * One tick of the progress loop: seekUpdation posts this same Runnable again, so it repeats
     * until seekHandler.removeCallbacks(run) is called.
     */
    public static Runnable run = new Runnable() {

        @Override
        public void run() {
            seekUpdation(bar2);
        }
    };

    /**
     * Starts a local audio file from its beginning and replaces whatever was playing. The file
     * plays only if it exists and reports a duration over 100 ms; a shorter one is deleted and a
     * toast is shown. The completion and seek listeners are attached even when the file was
     * missing or rejected.
     */
    public static void PlayNovo(final Context context, final File arquivo, final SeekBar bar, final TextView tempo, final ImageView play, final ImageView pause) {
        //cancelar audio se tiver tocando
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            // Releasing frees the old player before the field is overwritten, and removing run
            // stops the loop from polling a released player.
            player.release();
            seekHandler.removeCallbacks(run);
        }
        player = new MediaPlayer();
        try {
            File file = new File(arquivo.getAbsolutePath());
            // A missing file is skipped silently: the new player stays unprepared and no toast is
            // shown.
            if (file.exists()) {
                player.setDataSource(arquivo.getAbsolutePath());
                player.prepare();
                //se a duração for maior que 100 ms, toca o audio; senão o arquivo está corrompido.
                if (player.getDuration() > 100) {
                    // The bar works in milliseconds, like getCurrentPosition and seekTo, so its
                    // values pass through unchanged.
                    bar.setMax(player.getDuration());
                    bar.setProgress(player.getCurrentPosition());
                    player.start();
                    if (pause.getVisibility() != View.VISIBLE) {
                        pause.setVisibility(View.VISIBLE);
                    }
                    if (play.getVisibility() != View.INVISIBLE) {
                        play.setVisibility(View.INVISIBLE);
                    }
                    // Starts the 100 ms polling loop and makes this bar the one it follows.
                    seekUpdation(bar);
                } else {
                    //delete audio corrompido
                    file.delete();
                    Toast.makeText(context, "Arquivo Corrompido", Toast.LENGTH_LONG).show();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a natural end this resets the label and the bar and swaps the icons back; the bar
        // stays disabled until seekUpdation enables it again.
        player.setOnCompletionListener(new OnCompletionListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCompletion(MediaPlayer mp) {
                tempo.setText("00:00");
                TrocaBotoes(play, pause);
                bar.setProgress(0);
                bar.setEnabled(false);
            }
        });
        // Only user drags seek the player; changes made by seekUpdation also arrive here and just
        // refresh the label.
        bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress,
                                          boolean fromUser) {
                Log.i("Tranverse Change: ", Integer.toString(progress));
                if (fromUser) {
                    player.seekTo(progress);

                }
                seekbar.setProgress(progress);
                // Formats progress plus 1 ms as minutes within the hour and seconds. For example,
                // progress 75000 gives 75001 ms, which is 1 minute and 75 - 60 = 15 seconds, so
                // "01:15". Hours are dropped, so 3600000 shows "00:00".
                String nTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(progress + 1)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(progress + 1)),
                        TimeUnit.MILLISECONDS.toSeconds(progress + 1) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progress + 1)));
                tempo.setText(nTime);

            }
        });
    }

    /**
     * Toggles the shared player between paused and playing and swaps the icons to match. The seek
     * listener is bound again in both branches.
     */
    public static void PausePlay(SeekBar bar, TextView tempo, ImageView play, ImageView pause) {
        if (player.isPlaying()) {
            player.pause();
            // The loop is stopped while paused so the bar is not rewritten with the frozen
            // position.
            seekHandler.removeCallbacks(run);
            if (pause.getVisibility() != View.INVISIBLE) {
                pause.setVisibility(View.INVISIBLE);
            }
            if (play.getVisibility() != View.VISIBLE) {
                play.setVisibility(View.VISIBLE);
            }
        } else {
            if (pause.getVisibility() != View.VISIBLE) {
                pause.setVisibility(View.VISIBLE);
            }
            if (play.getVisibility() != View.INVISIBLE) {
                play.setVisibility(View.INVISIBLE);
            }
            player.start();
            seekUpdation(bar);
            // Registered again on resume so that completion resets the views passed to this call.
            player.setOnCompletionListener(new OnCompletionListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onCompletion(MediaPlayer mp) {
                    tempo.setText("00:00");
                    TrocaBotoes(play, pause);
                    bar.setProgress(0);
                    bar.setEnabled(false);
                }
            });

        }
        bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress,
                                          boolean fromUser) {
                Log.i("Tranverse Change: ", Integer.toString(progress));
                if (fromUser) {
                    player.seekTo(progress);

                }
                seekbar.setProgress(progress);
                String nTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(progress + 1)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(progress + 1)),
                        TimeUnit.MILLISECONDS.toSeconds(progress + 1) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progress + 1)));
                tempo.setText(nTime);

            }
        });

    }

    /**
     * Shows play, hides pause and ends the polling loop only when the player is no longer playing.
     * Called from onCompletion, this resets the icons after a natural end.
     */
    static void TrocaBotoes(ImageView play, ImageView pause) {
        if (!player.isPlaying()) {
            if (pause.getVisibility() != View.INVISIBLE) {
                pause.setVisibility(View.INVISIBLE);
            }
            if (play.getVisibility() != View.VISIBLE) {
                play.setVisibility(View.VISIBLE);
            }
            seekHandler.removeCallbacks(run);
        }
    }

    /**
     * Copies the playback position to the bar, schedules run again in 100 ms and enables the bar,
     * which onCompletion had disabled. Each call posts one more run, so a new loop should only
     * start after removeCallbacks(run).
     */
    public static void seekUpdation(SeekBar bar) {
        bar.setProgress(player.getCurrentPosition());
        seekHandler.postDelayed(run, 100);
        bar.setEnabled(true);
        // Records the bar so the next tick of run updates this one.
        bar2 = bar;
        // Hands the active bar to the adapter of whichever chat screen has a live instance,
        // checking the public chat first.
        if (Chat_Activity.instance != null) {
            CustomAdapter_Mensagens_RecicleView.bar2 = bar;
        } else if (Chat_Reservado_Activity.instance != null) {
            CustomAdapter_Chat_Reservado_RecicleView2.bar2 = bar;
        }
    }

    /**
     * Downloads an audio attachment from link on a background thread and shows percent progress in
     * pb, with the download and play buttons hidden. When it finishes it hides pb, shows play and
     * writes the file's duration into tempo. If the download threw, the partial file is deleted
     * and the message at position with the given id is removed through the server.
     */
    @SuppressLint("StaticFieldLeak")
    public static void Download(final String link, final DonutProgress pb, final ImageView play, final ImageView dow, final TextView tempo, final Context context, final int position, final String id) {
        if (dow.getVisibility() != View.INVISIBLE) {
            dow.setVisibility(View.INVISIBLE);
        }
        if (pb.getVisibility() != View.VISIBLE) {
            pb.setVisibility(View.VISIBLE);
        }
        if (play.getVisibility() != View.INVISIBLE) {
            play.setVisibility(View.INVISIBLE);
        }
        new AsyncTask<Void, Integer, String>() {
            // Stays null after a failed download; onPostExecute uses this to choose between
            // showing the duration and deleting the message.
            File arquivoBaixado;

            @Override
            protected String doInBackground(Void... voids) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    //create url and connect
                    URL url = new URL(link);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();

                    // download the file
                    input = new BufferedInputStream(url.openStream());
                    // The file name is the text after the last slash of the link, so a link ending
                    // in /audios/a1.mp3 gives a1.mp3.
                    int index = link.lastIndexOf("/");
                    String name = null;
                    if (index > 0) {
                        name = link.substring(index + 1, link.length());
                    }
                    File sdcard = Environment.getExternalStorageDirectory().getAbsoluteFile();
                    // Saved under external storage in the folder "<app name>/<app name> <audios>".
                    // The folders are not created here, so they must already exist, otherwise
                    // FileOutputStream throws and the download counts as failed.
                    arquivoBaixado = new File(sdcard, context.getString(R.string.app_name) + File.separator + context.getString(R.string.app_name) + " " + context.getString(R.string.audios) + File.separator + name);
                    arquivo = arquivoBaixado;
                    output = new FileOutputStream(arquivoBaixado);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // Copies 1 KB at a time. Progress is published only when the server sent a
                    // content length, as a whole percent: for example, 512 of 2048 bytes gives 25.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) {// only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);
                    }

                    output.flush();
                } catch (Exception e) {
                    // Any failure, such as a bad URL or a write error, deletes the partial file
                    // and nulls the field, so onPostExecute treats the download as failed.
                    e.printStackTrace();
                    if (arquivoBaixado != null) {
                        arquivoBaixado.delete();
                    }
                    arquivoBaixado = null;
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // The result is always null; success is signalled through arquivoBaixado instead.
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {

                super.onProgressUpdate(values);
                // onProgressUpdate runs on the UI thread, so the DonutProgress can be set directly
                // with the 0 to 100 value.
                pb.setMax(100);
                pb.setProgress(values[0]);

            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(String s) {
                //deixando invisivel o progress e botao de download e deixar visivel o botao de play.
                if (dow.getVisibility() != View.INVISIBLE) {
                    dow.setVisibility(View.INVISIBLE);
                }
                if (pb.getVisibility() != View.INVISIBLE) {
                    pb.setVisibility(View.INVISIBLE);
                }
                if (play.getVisibility() != View.VISIBLE) {
                    play.setVisibility(View.VISIBLE);
                }
                if (arquivoBaixado != null) {
                    // A temporary player used only to read the duration; it is released in finally
                    // and never touches the shared player.
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(arquivoBaixado.getAbsolutePath());
                        player.prepare();
                        // The duration is shown as mm:ss within the hour: 95000 ms gives 1 minute
                        // and 95 - 60 = 35 seconds, so "01:35".
                        String tempo_texto = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(player.getDuration())
                                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(player.getDuration())),
                                TimeUnit.MILLISECONDS.toSeconds(player.getDuration()) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(player.getDuration())));
                        tempo.setText(tempo_texto);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        player.release();
                    }
                } else {
                    Toast.makeText(context, "Arquivo Corrompido", Toast.LENGTH_LONG).show();
                    // The public chat takes precedence when both screens have a live instance.
                    if (Chat_Activity.instance != null) {
                        ExcluirMensagem_chat(position, id, context);
                    } else if (Chat_Reservado_Activity.instance != null) {
                        ExcluirMensagem_reservado(position, id, context);
                    }
                }
            }
        }.execute(null, null, null);

    }

    /**
     * Posts a delete request for id_mensagem in the public chat room. If the JSON reply's resposta
     * field trims to "ok", the row at posicao is removed from the chat adapter. Error responses
     * are ignored, and the request is queued only while Chat_Activity has a live instance.
     */
    public static void ExcluirMensagem_chat(final int posicao, final String id_mensagem, final Context context) {
        StringRequest stringrequest = new StringRequest(Request.Method.POST, Urls.url_excluir_mensagem,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String resposta = null;
                        try {
                            // A reply that is not JSON or has no resposta field leaves resposta
                            // null, so nothing is removed.
                            JSONObject json = new JSONObject(response);
                            resposta = json.getString("resposta");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (resposta != null) {

                            if (resposta.trim().equals("ok")) {
                                if (Chat_Activity.instance != null) {
                                    Chat_Activity.adapter.removerItem(posicao);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();
                // The room and user ids come from stored preferences; id_teste sends the same
                // value as id_cadastro.
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("id_mensagem", id_mensagem);
                params.put("id_teste", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                return params;
            }
        };
        if (Chat_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(stringrequest);
        }
    }
    /**
     * Follows the same flow for a private chat, using its own URL and adapter. The other party is
     * identified by fcm_destino and by the stored nome_sala, which is sent as id_destino.
     */
    public static void ExcluirMensagem_reservado(final int posicao, final String id_mensagem, final Context context) {
        StringRequest stringrequest = new StringRequest(Request.Method.POST, Urls.url_excluir_mensagem_reservada,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String resposta = null;
                        try {
                            JSONObject json = new JSONObject(response);
                            resposta = json.getString("resposta");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (resposta != null) {

                            if (resposta.trim().equals("ok")) {
                                if (Chat_Reservado_Activity.instance!= null) {
                                    Chat_Reservado_Activity.adapter.removerItem(posicao);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                // fcm_destino is sent as stored, untrimmed, unlike the other preference values.
                params.put("fcm_destino", PreferencesUtil.recuperarPreference(context, "fcm_destino"));
                params.put("id_destino", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("id_mensagem", id_mensagem);
                return params;
            }
        };
        if (Chat_Reservado_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(stringrequest);
        }
    }

}
