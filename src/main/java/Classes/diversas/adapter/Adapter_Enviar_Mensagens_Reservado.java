/*
 * Runs a queue of outgoing messages as a RecyclerView adapter. Binding a row picks one of four
 * inner senders by the entry's tipo, and these upload text, phone, image, audio or video entries
 * through Retrofit. A sender starts only for an entry in the Config.arquivo_enviar state that is
 * not in the static em_envio set. It builds its request on an AsyncTask, and its callbacks update
 * the entry's state, the row's views and the row's cancel and retry buttons. Replies that carry a
 * JSON array of messages are appended to Chat_Reservado_Activity's adapter. The queue list and the
 * last request are static, so all instances share them.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Lista_Envio_Arquivos;
import Classes.diversas.model.Enviar_Mensagens;
import Classes.diversas.model.Mensagens;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.ApiConfig;
import Classes.diversas.util.AppConfig;
import Classes.diversas.util.Config;
import Classes.diversas.util.NotificationUtils;
import Classes.diversas.util.ProgressRequestBody_Nova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Chat_Activity;
import calvitia.spicychat.Chat_Reservado_Activity;
import calvitia.spicychat.R;

import com.github.lzyzsd.circleprogress.DonutProgress;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each row is a Holder_Lista_Envio_Arquivos inflated from lista_envio_arquivo and bound to one
 * queued Enviar_Mensagens. Image, audio and video rows report progress through the DonutProgress
 * pg_envia. Text and phone rows use the plain ProgressBar prog_send instead. That split is why
 * there are two cancel helpers, one for each progress view type.
 */
public class Adapter_Enviar_Mensagens_Reservado extends RecyclerView.Adapter<Holder_Lista_Envio_Arquivos> {

    /**
     * The context given to the constructor. onBindViewHolder uses it for the label strings and
     * passes it on to every sender, which use it for icons, toasts and the blocking dialog.
     */
    Context context;
    /**
     * Static, so the constructor of any instance replaces the queue that every instance and sender
     * sees. Senders, callbacks and cancel helpers index it by the row position captured at bind
     * time, and removerAll empties it for all of them at once.
     */
    public static List<Enviar_Mensagens> modelList;
    /**
     * Static and shared by all rows. It holds the most recently assigned request. A cancel click on
     * a text row acts on whatever request is stored here at click time.
     */
    public static Call<String> call;
    /**
     * Holds the AsyncTask started most recently by an image or a video send. Text and audio sends
     * start an anonymous task without storing it. It is only assigned and then executed in this
     * class.
     */
    public static AsyncTask<Void, Integer, String> task;
    /**
     * Entries whose send request is still in flight, so a rebind does not start them again.
     */
    private static final Set<Enviar_Mensagens> em_envio = Collections.newSetFromMap(new IdentityHashMap<Enviar_Mensagens, Boolean>());
    /**
     * Running count of messages received in replies. Every reply adds its whole array length,
     * including entries that Verificar_Mensagem rejects. The count resets to zero whenever
     * rolar_barra is true; otherwise it is shown on txt_contador. Example: replies of 3 and then 2
     * messages while rolar_barra stays false show 3, then 5. The field belongs to the adapter, so
     * all inner senders of one adapter add to the same count.
     */
    int contador;

    /**
     * Takes a raw ArrayList and stores it in the static modelList. Building a second adapter
     * therefore swaps the queue under the first one as well. The received-message counter starts
     * at zero for each new adapter.
     */
    public Adapter_Enviar_Mensagens_Reservado(Context context, ArrayList modelList) {
        this.context = context;
        Adapter_Enviar_Mensagens_Reservado.modelList = modelList;
        contador = 0;
        // On any SDK above 9 this installs a thread policy that permits everything, for the thread
        // that builds the adapter. Disk or network work done on that thread, such as the thumbnail
        // that savebitmap writes during a bind, then triggers no StrictMode penalty.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Inflates one row against the parent, so the row gets the parent's layout params. It does not
     * attach the row, because the RecyclerView adds the view itself.
     */
    @NonNull
    @Override
    public Holder_Lista_Envio_Arquivos onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder_Lista_Envio_Arquivos(LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.lista_envio_arquivo, viewGroup, false));
    }

    /**
     * Binding is what starts a send. The entry's tipo picks the sender, and each sender's own
     * guard makes a repeated bind of the same entry start nothing new. The bind-time position i is
     * captured by every sender and later indexes modelList. The SuppressLint silences lint's
     * RecyclerView check on that use.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Holder_Lista_Envio_Arquivos holder_lista_envio_arquivos, int i) {
        // Set for every row. Text and phone rows hide this view again below, and a tipo matching
        // none of the branches gets only this text and no send.
        holder_lista_envio_arquivos.txt_informe_para.setText(modelList.get(i).getFala_Para());
        // Media rows hide the plain prog_send bar, because their uploads report through the donut
        // pg_envia that is passed to the sender.
        if (modelList.get(i).getTipo().equals(Chat_Activity.tipo_video)) {
            try {
                if (holder_lista_envio_arquivos.prog_send.getVisibility() != View.GONE) {
                    holder_lista_envio_arquivos.prog_send.setVisibility(View.GONE);
                }
                // Starts the video upload or skips it, depending on the sender's guard. Exceptions
                // and OutOfMemoryErrors thrown by the synchronous part are swallowed, so one bad
                // row does not stop the bind. That synchronous part covers the thumbnail, the file
                // checks and the task start.
                new Mensagem_Video_envio().Mensagem_Video(context, modelList.get(i).getCall(), holder_lista_envio_arquivos.rel_env, holder_lista_envio_arquivos.bt_cancelar, holder_lista_envio_arquivos.img_envia, modelList.get(i).getId_Cadastro(), modelList.get(i).getTipo(), modelList.get(i).getArquivo(), modelList.get(i).getMensagem(), modelList.get(i).getDestino(), modelList.get(i).getNick(), modelList.get(i).getLink(), modelList.get(i).getSexo(), modelList.get(i).getInteresse(), modelList.get(i).getFcm_Local(), modelList.get(i).getFcm_Destino(), modelList.get(i).getMen_Status(), modelList.get(i).getData_Nasc(), modelList.get(i).getNick_Destino(), i, holder_lista_envio_arquivos.txt_tipo, holder_lista_envio_arquivos.pg_envia, holder_lista_envio_arquivos.lay, holder_lista_envio_arquivos.bt_reenviar);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            // The label is set after the attempt, whether or not the sender started an upload.
            holder_lista_envio_arquivos.txt_tipo.setText(context.getString(R.string.enviando_video));
        } else {
            // Image entries pass the Uri from getArquivo. Mensagem_Imagem turns the Uri into a
            // File through its path.
            if (modelList.get(i).getTipo().equals(Chat_Activity.tipo_imagem)) {
                try {
                    if (holder_lista_envio_arquivos.prog_send.getVisibility() != View.GONE) {
                        holder_lista_envio_arquivos.prog_send.setVisibility(View.GONE);
                    }
                    // Mensagem_Imagem decodes the full picked image for the preview. An
                    // OutOfMemoryError from that decoding lands in this catch and leaves the row
                    // as far as it got.
                    new Mensagem_Imagem_envio().Mensagem_Imagem(context, modelList.get(i).getCall(), holder_lista_envio_arquivos.rel_env, holder_lista_envio_arquivos.bt_cancelar, holder_lista_envio_arquivos.img_envia, modelList.get(i).getId_Cadastro(), modelList.get(i).getTipo(), modelList.get(i).getArquivo(), modelList.get(i).getMensagem(), modelList.get(i).getDestino(), modelList.get(i).getNick(), modelList.get(i).getLink(), modelList.get(i).getSexo(), modelList.get(i).getInteresse(), modelList.get(i).getFcm_Local(), modelList.get(i).getFcm_Destino(), modelList.get(i).getMen_Status(), modelList.get(i).getData_Nasc(), modelList.get(i).getNick_Destino(), i, holder_lista_envio_arquivos.txt_tipo, holder_lista_envio_arquivos.pg_envia, holder_lista_envio_arquivos.lay, holder_lista_envio_arquivos.bt_reenviar);
                } catch (Exception | OutOfMemoryError ignored) {
                }
                holder_lista_envio_arquivos.txt_tipo.setText(context.getString(R.string.enviando_imagem));
            } else {
                // Audio entries pass getFile_Audio and getNome_Audio in place of the Uri and the
                // message text, and the audio upload carries no message text part.
                if (modelList.get(i).getTipo().equals(Chat_Activity.tipo_audio)) {
                    try {
                        if (holder_lista_envio_arquivos.prog_send.getVisibility() != View.GONE) {
                            holder_lista_envio_arquivos.prog_send.setVisibility(View.GONE);
                        }
                        new Mensagem_Audio_envio().Mensagem_Audio(context, modelList.get(i).getCall(), holder_lista_envio_arquivos.rel_env, holder_lista_envio_arquivos.bt_cancelar, holder_lista_envio_arquivos.img_envia, modelList.get(i).getId_Cadastro(), modelList.get(i).getTipo(), modelList.get(i).getFile_Audio(), modelList.get(i).getDestino(), modelList.get(i).getNome_Audio(), modelList.get(i).getNick(), modelList.get(i).getLink(), modelList.get(i).getSexo(), modelList.get(i).getInteresse(), modelList.get(i).getFcm_Local(), modelList.get(i).getFcm_Destino(), modelList.get(i).getMen_Status(), modelList.get(i).getData_Nasc(), modelList.get(i).getNick_Destino(), i, holder_lista_envio_arquivos.txt_tipo, holder_lista_envio_arquivos.pg_envia, holder_lista_envio_arquivos.lay, holder_lista_envio_arquivos.bt_reenviar);
                    } catch (Exception | OutOfMemoryError ignored) {
                    }
                    holder_lista_envio_arquivos.txt_tipo.setText(context.getString(R.string.enviando_audio));

                } else {
                    // Text rows hide every part of the row before sending, so a text send shows
                    // nothing while it runs. Only a failure reshows the row, and only a retry
                    // makes prog_send visible.
                    if (modelList.get(i).getTipo().equals(Chat_Activity.tipo_normal)) {
                        try {
                            if (holder_lista_envio_arquivos.pg_envia.getVisibility() != View.GONE) {
                                holder_lista_envio_arquivos.pg_envia.setVisibility(View.GONE);
                            }
                            if (holder_lista_envio_arquivos.bt_cancelar.getVisibility() != View.GONE) {
                                holder_lista_envio_arquivos.bt_cancelar.setVisibility(View.GONE);
                            }if (holder_lista_envio_arquivos.rel_env.getVisibility() != View.GONE) {
                                holder_lista_envio_arquivos.rel_env.setVisibility(View.GONE);
                            }if (holder_lista_envio_arquivos.txt_tipo.getVisibility() != View.GONE) {
                                holder_lista_envio_arquivos.txt_tipo.setVisibility(View.GONE);
                            }
                            if (holder_lista_envio_arquivos.txt_informe_para.getVisibility() != View.GONE) {
                                holder_lista_envio_arquivos.txt_informe_para.setVisibility(View.GONE);
                            }
                            if (holder_lista_envio_arquivos.img_envia.getVisibility() != View.GONE) {
                                holder_lista_envio_arquivos.img_envia.setVisibility(View.GONE);
                            }
                            if (holder_lista_envio_arquivos.lay.getVisibility() != View.GONE) {
                                holder_lista_envio_arquivos.lay.setVisibility(View.GONE);
                            }
                            if (holder_lista_envio_arquivos.bt_reenviar.getVisibility() != View.GONE) {
                                holder_lista_envio_arquivos.bt_reenviar.setVisibility(View.GONE);
                            }
                            // The text sender receives prog_send as its progress view, where the
                            // media branches pass pg_envia. Of all the branches, only the text and
                            // phone ones pass getFone.
                            new Mensagem_Normal_envio().Mensagem_Normal(context, modelList.get(i).getCall(), holder_lista_envio_arquivos.rel_env, holder_lista_envio_arquivos.bt_cancelar, holder_lista_envio_arquivos.img_envia, modelList.get(i).getId_Cadastro(), modelList.get(i).getTipo(), modelList.get(i).getMensagem(), modelList.get(i).getDestino(), modelList.get(i).getNick(), modelList.get(i).getLink(), modelList.get(i).getSexo(), modelList.get(i).getInteresse(), modelList.get(i).getFone(), modelList.get(i).getFcm_Local(), modelList.get(i).getFcm_Destino(), modelList.get(i).getMen_Status(), modelList.get(i).getData_Nasc(), modelList.get(i).getNick_Destino(), i, holder_lista_envio_arquivos.txt_tipo, holder_lista_envio_arquivos.prog_send, holder_lista_envio_arquivos.lay, holder_lista_envio_arquivos.bt_reenviar);
                        } catch (Exception | OutOfMemoryError ignored) {
                        }
                        holder_lista_envio_arquivos.txt_tipo.setText(context.getString(R.string.enviando_mensagem));
                    } else {
                        // Phone entries go through the same sender as text. Mensagem_Normal tells
                        // them apart by tipo, which picks both the icon and the endpoint.
                        if (modelList.get(i).getTipo().equals(Chat_Activity.tipo_fone)) {

                            try {
                                if (holder_lista_envio_arquivos.pg_envia.getVisibility() != View.GONE) {
                                    holder_lista_envio_arquivos.pg_envia.setVisibility(View.GONE);
                                }
                                if (holder_lista_envio_arquivos.bt_cancelar.getVisibility() != View.GONE) {
                                    holder_lista_envio_arquivos.bt_cancelar.setVisibility(View.GONE);
                                }if (holder_lista_envio_arquivos.rel_env.getVisibility() != View.GONE) {
                                    holder_lista_envio_arquivos.rel_env.setVisibility(View.GONE);
                                }if (holder_lista_envio_arquivos.txt_tipo.getVisibility() != View.GONE) {
                                    holder_lista_envio_arquivos.txt_tipo.setVisibility(View.GONE);
                                }
                                if (holder_lista_envio_arquivos.txt_informe_para.getVisibility() != View.GONE) {
                                    holder_lista_envio_arquivos.txt_informe_para.setVisibility(View.GONE);
                                }
                                if (holder_lista_envio_arquivos.img_envia.getVisibility() != View.GONE) {
                                    holder_lista_envio_arquivos.img_envia.setVisibility(View.GONE);
                                }
                                if (holder_lista_envio_arquivos.lay.getVisibility() != View.GONE) {
                                    holder_lista_envio_arquivos.lay.setVisibility(View.GONE);
                                }
                                if (holder_lista_envio_arquivos.bt_reenviar.getVisibility() != View.GONE) {
                                    holder_lista_envio_arquivos.bt_reenviar.setVisibility(View.GONE);
                                }
                                new Mensagem_Normal_envio().Mensagem_Normal(context, modelList.get(i).getCall(), holder_lista_envio_arquivos.rel_env, holder_lista_envio_arquivos.bt_cancelar, holder_lista_envio_arquivos.img_envia, modelList.get(i).getId_Cadastro(), modelList.get(i).getTipo(), modelList.get(i).getMensagem(), modelList.get(i).getDestino(), modelList.get(i).getNick(), modelList.get(i).getLink(), modelList.get(i).getSexo(), modelList.get(i).getInteresse(), modelList.get(i).getFone(), modelList.get(i).getFcm_Local(), modelList.get(i).getFcm_Destino(), modelList.get(i).getMen_Status(), modelList.get(i).getData_Nasc(), modelList.get(i).getNick_Destino(), i, holder_lista_envio_arquivos.txt_tipo, holder_lista_envio_arquivos.prog_send, holder_lista_envio_arquivos.lay, holder_lista_envio_arquivos.bt_reenviar);
                            } catch (Exception | OutOfMemoryError ignored) {
                            }
                            holder_lista_envio_arquivos.txt_tipo.setText(context.getString(R.string.enviando_fone));
                        }
                    }
                }
            }

        }
        // Both calls only ask the VM to collect garbage after the bitmaps decoded during the bind.
        // The VM may ignore the request, and any error it raises is swallowed.
        try {
            System.gc();
        } catch (Exception | OutOfMemoryError ignored) {
        }
        try {
            Runtime.getRuntime().gc();
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * Builds a retry that runs Mensagem_Video again with the captured views and fields. Every
     * earlier outcome has deleted the old thumbnail, and the retry writes a fresh one first. It
     * uploads only while the entry is still in the arquivo_enviar state and out of em_envio, which
     * holds after a failure that was not a cancel.
     */
    public Runnable ReenviarVideo(final Context context, final Call<String> call, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String id_cadastro, final String tipo, final Uri arquivo, final String mensagem, final String destino, final String nick, final String link, final String sexo, final String interesse, final String fcm_local, final String fcm_destino, final String men_status, final String data_nascimento, final String nick_destino, final int position, final TextView txt_tipo, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
        return new Runnable() {
            @Override
            public void run() {
                // Any exception or OutOfMemoryError from the synchronous part of the retry is
                // swallowed, so a failed retry click changes nothing further.
                try {
                    new Mensagem_Video_envio().Mensagem_Video(context, call, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, mensagem, destino, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar);
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        };
    }

    /**
     * Retry for an image row. Mensagem_Imagem checks again that the file exists. A failed attempt
     * keeps the file, so the retry uploads it again.
     */
    public Runnable ReenviarImagem(final Context context, final Call<String> call, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String id_cadastro, final String tipo, final Uri arquivo, final String mensagem, final String destino, final String nick, final String link, final String sexo, final String interesse, final String fcm_local, final String fcm_destino, final String men_status, final String data_nascimento, final String nick_destino, final int position, final TextView txt_tipo, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
        return new Runnable() {
            @Override
            public void run() {
                try {

                    // Each retry makes a new Mensagem_Imagem_envio, so the retry gets its own
                    // call_envio. The cancel listener that the retry installs then targets only
                    // the new request.
                    new Mensagem_Imagem_envio().Mensagem_Imagem(context, call, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, mensagem, destino, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar);
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        };
    }

    /**
     * Retry for an audio row. It reuses the same File object. No path in this class deletes an
     * audio file, so a retry stops early only if the file is gone or the entry has left the
     * arquivo_enviar state.
     */
    public Runnable ReenviarAudio(final Context context, final Call<String> call, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String id_cadastro, final String tipo, final File arquivo, final String destino, final String nome_Audio, final String nick, final String link, final String sexo, final String interesse, final String fcm_local, final String fcm_destino, final String men_status, final String data_nascimento, final String nick_destino, final int position, final TextView txt_tipo, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // A new Mensagem_Audio_envio per retry keeps the retry's request, and
                    // therefore its cancel, apart from the failed attempt's.
                    new Mensagem_Audio_envio().Mensagem_Audio(context, call, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, destino, nome_Audio, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar);
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        };
    }

    /**
     * Retry for text and phone rows. Here pg_envia is the plain prog_send bar.
     */
    public Runnable ReenviarMensagem(final Context context, final Call<String> call, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String id_cadastro, final String tipo, final String mensagem, final String id_destino, final String nick, final String link, final String sexo, final String interesse, final String fone, final String fcm_local, final String fcm_destino, final String men_status, final String data_nascimento, final String nick_destino, final int position, final TextView txt_tipo, final ProgressBar pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The text path never makes its progress bar visible itself, so a retry turns
                    // it on before sending. The send's success path hides it again, and its error
                    // paths set it INVISIBLE.
                    if (pg_envia.getVisibility() != View.VISIBLE) {
                        pg_envia.setVisibility(View.VISIBLE);
                    }
                    new Mensagem_Normal_envio().Mensagem_Normal(context, call, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, mensagem, id_destino, nick, link, sexo, interesse, fone, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar);
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        };
    }

    /**
     * Cancel helper installed on media rows after a failed upload, when no request is running. It
     * touches no Call. It marks the entry arquivo_cancelar, hides the row, and clears the whole
     * queue once no entry is left in the arquivo_enviar state.
     */
    public Runnable CancelarEnvio(final RelativeLayout rel_env, final ImageButton bt_cancelar, final TextView txt_tipo, final CircleImageView img_envia, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar, final int position) {
        return new Runnable() {
            @Override
            public void run() {
                // Marking the entry arquivo_cancelar keeps any later bind or retry from restarting
                // it, because every sender requires the arquivo_enviar state.
                if (modelList != null && modelList.size() >= position) {
                    try {
                        modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                    } catch (Exception ignored) {
                    }
                }
                // The row is hidden rather than removed from the list. Positions captured by other
                // rows' callbacks therefore keep pointing at their own entries until the queue is
                // cleared as a whole.
                if (bt_cancelar.getVisibility() != View.GONE) {
                    bt_cancelar.setVisibility(View.GONE);
                }
                if (rel_env.getVisibility() != View.GONE) {
                    rel_env.setVisibility(View.GONE);
                }
                if (txt_tipo.getVisibility() != View.GONE) {
                    txt_tipo.setVisibility(View.GONE);
                }
                if (img_envia.getVisibility() != View.GONE) {
                    img_envia.setVisibility(View.GONE);
                }
                if (pg_envia.getVisibility() != View.GONE) {
                    pg_envia.setVisibility(View.GONE);
                }
                if (lay.getVisibility() != View.GONE) {
                    lay.setVisibility(View.GONE);
                }
                if (bt_reenviar.getVisibility() != View.GONE) {
                    bt_reenviar.setVisibility(View.GONE);
                }

                // getTeste_Sair is true while any entry is still in the arquivo_enviar state. Only
                // when none is left does removerAll empty the queue and redraw the adapter.
                if (!getTeste_Sair()) {
                    removerAll();
                }
            }
        };
    }

    /**
     * The text and phone twin of CancelarEnvio, taking a plain ProgressBar as the progress view.
     * It also hides the activity's shared pb_send indicator.
     */
    public Runnable CancelarEnvio_Normal(final RelativeLayout rel_env, final ImageButton bt_cancelar, final TextView txt_tipo, final CircleImageView img_envia, final ProgressBar pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar, final int position) {
        return new Runnable() {
            @Override
            public void run() {
                if (modelList != null && modelList.size() >= position) {
                    try {
                        modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                    } catch (Exception ignored) {
                    }
                }
                if (bt_cancelar.getVisibility() != View.GONE) {
                    bt_cancelar.setVisibility(View.GONE);
                }
                if (rel_env.getVisibility() != View.GONE) {
                    rel_env.setVisibility(View.GONE);
                }
                if (txt_tipo.getVisibility() != View.GONE) {
                    txt_tipo.setVisibility(View.GONE);
                }
                if (img_envia.getVisibility() != View.GONE) {
                    img_envia.setVisibility(View.GONE);
                }
                if (pg_envia.getVisibility() != View.GONE) {
                    pg_envia.setVisibility(View.GONE);
                }
                if (lay.getVisibility() != View.GONE) {
                    lay.setVisibility(View.GONE);
                }
                if (bt_reenviar.getVisibility() != View.GONE) {
                    bt_reenviar.setVisibility(View.GONE);
                }

                if (!getTeste_Sair()) {
                    removerAll();
                }
                // pb_send is a static view on Chat_Reservado_Activity. The try absorbs any
                // exception in reaching it, such as when it is null.
                try {
                    if(Chat_Reservado_Activity.pb_send.getVisibility() != View.GONE) {
                        Chat_Reservado_Activity.pb_send.setVisibility(View.GONE);
                    }
                }catch (Exception ignored){}
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. getTeste_Sair relies on that to bound its loop, and
        // RecyclerView to draw no rows.
        return modelList != null ? modelList.size() : 0;
    }

    /**
     * Returns the raw entry as Object, so callers cast it. An index outside the list throws from
     * the list itself.
     */
    public Object getItem(int i) {
        return modelList.get(i);
    }

    /**
     * Appends the entry and notifies the last index. After the add the size is n, so the new row
     * is n - 1; for a list of 4 entries the new one lands at index 4.
     */
    public void insertItem(Enviar_Mensagens itens) {
        modelList.add(itens);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Inserts at position, which must lie between 0 and the size. Later entries shift up by one,
     * and only the insertion itself is announced.
     */
    public void insertItemPosition(int position, Enviar_Mensagens itens) {
        modelList.add(position, itens);
        notifyItemInserted(position);
    }

    /**
     * Removes one row, then rebinds the rows after it so that they see their new positions.
     * Example: removing index 1 from 5 entries leaves 4 and refreshes 3 rows, from index 1 to 3.
     * Any exception, such as a bad index, is swallowed and no notification is sent.
     */
    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception ignored) {
        }
    }


    /**
     * Empties the shared queue and redraws every row. Any exception, such as a null list, is
     * swallowed.
     */
    public void removerAll() {
        try {
            modelList.clear();
            notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes bmp as a PNG file named nome_imagem. The file sits in a folder under external storage
     * whose name is built from the app_name and imagem strings, and an older file of that name is
     * replaced. Write errors are swallowed, whether from a null bitmap or a missing folder, and
     * the File is still returned. Callers get a path whether or not it holds an image. For row 3
     * the video sender passes 3v.jpg.
     */
    private File savebitmap(Context context, Bitmap bmp, String nome_imagem) {
        File arquivo = null;
        File path = Environment.getExternalStorageDirectory().getAbsoluteFile();
        arquivo = new File(path, context.getString(R.string.app_name) + File.separator + context.getString(R.string.app_name) + " " + context.getString(R.string.imagem) + File.separator + nome_imagem);
        // After the delete, the File is rebuilt from the same parts, so it names the same path.
        // The stream opened below creates the file again.
        if (arquivo.exists()) {
            arquivo.delete();
            arquivo = new File(path, context.getString(R.string.app_name) + File.separator + context.getString(R.string.app_name) + " " + context.getString(R.string.imagem) + File.separator + nome_imagem);
            Log.e("file exist", "" + arquivo + ",Bitmap= " + bmp);
        }
        try (OutputStream outxml = new FileOutputStream(arquivo)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outxml);
            outxml.flush();
            outxml.close();
            Log.e("gravou", "" + arquivo);
        } catch (Exception | OutOfMemoryError ignored) {
        }
        Log.e("file", "" + arquivo);
        return arquivo;
    }

    /**
     * Scans every entry and reports whether any trimmed state equals Config.arquivo_enviar. It
     * does not stop at the first match. An empty or null list gives false. An exception, such as
     * from a null state, ends the scan, and the result then reflects only the entries checked
     * before it.
     */
    private Boolean getTeste_Sair() {
        String comparar = "";
        Boolean testar = false;
        try {
            for (int i = 0; i < getItemCount(); i++) {
                comparar = modelList.get(i).getEstado_Envio().trim();
                if (comparar.equals(Config.arquivo_enviar)) {
                    testar = true;
                }
            }
        } catch (Exception ignored) {
        }
        return testar;
    }

    /**
     * Returns the trimmed id of the last message in Chat_Reservado_Activity's adapter, or "0" when
     * that adapter is empty. Every send includes this id. As a side effect it leaves that message
     * in the static Chat_Reservado_Activity.men. The senders call it from doInBackground, so it
     * reads the activity's adapter off the main thread.
     */
    private String getIdMaior() {
        String id_retorno;
        if (Chat_Reservado_Activity.adapter.getItemCount() > 0) {
            Chat_Reservado_Activity.men = (Mensagens) Chat_Reservado_Activity.adapter.getItem(Chat_Reservado_Activity.adapter.getItemCount() - 1);
            id_retorno = Chat_Reservado_Activity.men.getId().trim();
        } else {
            id_retorno = "0";
        }
        return id_retorno;
    }

    /**
     * Sends one text or phone entry with no file and no progress reporting. It keeps no request of
     * its own, so its cancel button acts through the static call field.
     */
    class Mensagem_Normal_envio {

        /**
         * Holds the last reply array this instance parsed. Only the message-list branch of the
         * reply handler uses it.
         */
        private JSONArray jArray;

        /**
         * Sets the icon, marks the entry in flight, builds and enqueues the request on an
         * AsyncTask, and arms the cancel button. All later UI work happens in the Retrofit
         * callbacks. Its text is trimmed before sending, and the phone number is sent for text
         * entries too.
         */
        private void Mensagem_Normal(final Context context, final Call<String> call2, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String id_cadastro, final String tipo, final String mensagem, final String id_destino, final String nick, final String link, final String sexo, final String interesse, final String fone, final String fcm_local, final String fcm_destino, final String men_status, final String data_nascimento, final String nick_destino, final int position, final TextView txt_tipo, final ProgressBar pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {

            // This guard is what makes rebinding start nothing twice. A redrawn row whose entry is
            // finished, cancelled or already uploading skips the whole method and keeps whatever
            // views the callbacks left.
            if (modelList.get(position).getEstado_Envio().equals(Config.arquivo_enviar) && !em_envio.contains(modelList.get(position))) {
                try {
                    // The icon depends on tipo. It is still set even though the bind has just
                    // hidden img_envia, because the error paths show it again.
                    if (tipo.equals(Chat_Activity.tipo_fone)) {
                        img_envia.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_telefone));
                    } else {
                        img_envia.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_mensagem));
                    }
                } catch (Exception ignored) {
                }
                // The shared call first holds the entry's stored request. doInBackground replaces
                // it with the request it builds.
                call = call2;
                // The entry object itself keys em_envio, not its position, so each callback
                // removes exactly the entry it started with.
                final Enviar_Mensagens item_envio = modelList.get(position);
                em_envio.add(item_envio);
                // doInBackground only builds and enqueues the request and returns null. Retrofit
                // runs the request, and the task defines no onPostExecute.
                new AsyncTask<Void, Integer, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        // A fresh ApiConfig service is created from AppConfig's Retrofit on every
                        // send.
                        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);
                        // Phone and text entries go to different endpoints with the same fields.
                        // Both send getIdMaior as it stands when the request is built, and the
                        // fcm_local and fcm_destino values are the only untrimmed strings.
                        if (tipo.equals(Chat_Activity.tipo_fone)) {
                            call = getResponse.enviarReservado_Fone(id_cadastro.trim(), mensagem.trim(), id_destino.trim(), nick.trim(), link.trim(), sexo.trim(), interesse.trim(), men_status.trim(), data_nascimento.trim(), fone.trim(), tipo.trim(), getIdMaior().trim(), fcm_local, fcm_destino);
                        } else {
                            call = getResponse.enviarReservado_Normal(id_cadastro.trim(), mensagem.trim(), id_destino.trim(), nick.trim(), link.trim(), sexo.trim(), interesse.trim(), men_status.trim(), data_nascimento.trim(), fone.trim(), tipo.trim(), getIdMaior().trim(), fcm_local, fcm_destino);
                        }

                        // enqueue returns at once, and one of the two callbacks below ends the
                        // attempt. From here on call.isExecuted() is true, which the cancel button
                        // checks.
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Leaving em_envio first, on any reply, lets a retry or a rebind
                                // start this entry again later.
                                em_envio.remove(item_envio);
                                try {
                                    // The activity-wide pb_send indicator is hidden on every
                                    // reply, successful or not.
                                    if(Chat_Reservado_Activity.pb_send.getVisibility() != View.GONE) {
                                        Chat_Reservado_Activity.pb_send.setVisibility(View.GONE);
                                    }
                                }catch (Exception ignored){}
                                // A 2xx reply first hides the whole row. The branches below then
                                // decide by the body.
                                if (response.isSuccessful()) {
                                    if (bt_cancelar.getVisibility() != View.GONE) {
                                        bt_cancelar.setVisibility(View.GONE);
                                    }
                                    if (rel_env.getVisibility() != View.GONE) {
                                        rel_env.setVisibility(View.GONE);
                                    }
                                    if (txt_tipo.getVisibility() != View.GONE) {
                                        txt_tipo.setVisibility(View.GONE);
                                    }
                                    if (img_envia.getVisibility() != View.GONE) {
                                        img_envia.setVisibility(View.GONE);
                                    }
                                    if (pg_envia.getVisibility() != View.GONE) {
                                        pg_envia.setVisibility(View.GONE);
                                    }
                                    if (lay.getVisibility() != View.GONE) {
                                        lay.setVisibility(View.GONE);
                                    }
                                    if (bt_reenviar.getVisibility() != View.GONE) {
                                        bt_reenviar.setVisibility(View.GONE);
                                    }
                                    String retorno = null;

                                    // The body is first read as an object with a resposta field. A
                                    // body that is a JSON array fails this parse and leaves
                                    // retorno null, so it reaches the last branch. An object with
                                    // any other resposta reaches that branch too and then fails
                                    // the array parse there.
                                    try {
                                        JSONObject objJson = new JSONObject(response.body().toString());
                                        retorno = objJson.getString("resposta");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // bloqueado marks the entry arquivo_ok and may clear the
                                    // queue. It then shows a dialog that names nick_destino.
                                    // Nothing is added to the chat.
                                    if (retorno != null && retorno.trim().equals("bloqueado")) {
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        // The dialog is shown only while
                                        // Chat_Reservado_Activity.instance is set. Any error or
                                        // OutOfMemoryError while building it is swallowed.
                                        if (Chat_Reservado_Activity.instance != null) {
                                            try {
                                                new AlertaDialog().DialogAlerta250(context, context.getString(R.string.reservado), context.getString(R.string.nao_pode_reservado) + " " + nick_destino, context.getString(R.string.ok));
                                            } catch (Exception | OutOfMemoryError ignored) {
                                            }
                                        }

                                    } else if (retorno != null && retorno.trim().equals("erro")) {
                                        // erro shows the whole row again with retry and cancel.
                                        // The entry stays in the arquivo_enviar state, so the
                                        // retry passes the sender's guard.
                                        if (Chat_Reservado_Activity.instance != null) {
                                            if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                                bt_reenviar.setVisibility(View.VISIBLE);
                                            }
                                            if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                                bt_cancelar.setVisibility(View.VISIBLE);
                                            }
                                            if (rel_env.getVisibility() != View.VISIBLE) {
                                                rel_env.setVisibility(View.VISIBLE);
                                            }
                                            if (txt_tipo.getVisibility() != View.VISIBLE) {
                                                txt_tipo.setVisibility(View.VISIBLE);
                                            }
                                            if (img_envia.getVisibility() != View.VISIBLE) {
                                                img_envia.setVisibility(View.VISIBLE);
                                            }
                                            // INVISIBLE rather than GONE keeps the progress bar's
                                            // space in the row layout while it is hidden.
                                            if (pg_envia.getVisibility() != View.INVISIBLE) {
                                                pg_envia.setVisibility(View.INVISIBLE);
                                            }
                                            if (lay.getVisibility() != View.VISIBLE) {
                                                lay.setVisibility(View.VISIBLE);
                                            }
                                            try {
                                                if(Chat_Reservado_Activity.pb_send.getVisibility() != View.GONE) {
                                                    Chat_Reservado_Activity.pb_send.setVisibility(View.GONE);
                                                }
                                            }catch (Exception ignored){}

                                            // Cancel is rewired to CancelarEnvio_Normal, which
                                            // only hides the row, because no request is in flight
                                            // any more. The listener set when the send started is
                                            // replaced.
                                            try {
                                                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        CancelarEnvio_Normal(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                    }
                                                });
                                                // Retry starts a fresh Mensagem_Normal with the same
                                                // arguments and the same captured position.
                                                bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        ReenviarMensagem(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, mensagem, id_destino, nick, link, sexo, interesse, fone, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        // The toast is shown even when instance is null, because
                                        // it uses the captured context rather than the activity.
                                        Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();

                                    } else {
                                        // Any other reply is read as a list of new chat messages.
                                        // The entry is marked arquivo_ok before parsing, so the
                                        // queue can be cleared even if the body is not a valid
                                        // array.
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        // Clearing happens before the messages are added. The
                                        // queue can then already be empty while the chat list is
                                        // updated below.
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        int de_mim;
                                        try {
                                            // An empty array returns at once and skips the
                                            // notification, the scroll or badge and the id update
                                            // below.
                                            jArray = new JSONArray(response.body().toString());

                                            if (jArray.length() == 0) {
                                                return;
                                            } else {
                                                contador = contador + jArray.length();
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject objJson = jArray.getJSONObject(i);

                                                    // de_mim is 1 when the message's trimmed id_cadastro
                                                    // equals the id_cadastro passed into this send, and
                                                    // 0 otherwise.
                                                    if (objJson.getString("id_cadastro").trim().equals(id_cadastro)) {
                                                        de_mim = 1;
                                                    } else {
                                                        de_mim = 0;
                                                    }

                                                    // The id is trimmed and every non-digit is stripped,
                                                    // so "a12-3" becomes "123". That digits-only id goes
                                                    // to Verificar_Mensagem, and only messages it
                                                    // accepts are built and added.
                                                    if (Chat_Reservado_Activity.Verificar_Mensagem((objJson.getString(String.valueOf("id"))).trim().replaceAll("\\D*", ""))) {

                                                        Chat_Reservado_Activity.men = new Mensagens((objJson.getString(String.valueOf("id"))).trim().replaceAll("\\D*", ""),
                                                                objJson.getString("id_cadastro"),
                                                                objJson.getString("mensagem"),
                                                                objJson.getString("data"),
                                                                objJson.getString("tipo"),
                                                                objJson.getString("link_arquivo"),
                                                                de_mim);
                                                        // Each accepted message is appended to the
                                                        // activity's adapter and left in
                                                        // Chat_Reservado_Activity.men.
                                                        Chat_Reservado_Activity.adapter.insertItem(Chat_Reservado_Activity.men);
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A malformed array is logged and ends the handler.
                                            // Messages added before the bad element stay in the
                                            // chat list, and the scroll, badge and id update are
                                            // skipped.
                                            Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                                            return;
                                        }
                                        // Of the four senders, only the text sender raises a
                                        // notification, and only while eu_enviando is false.
                                        if (!Chat_Reservado_Activity.eu_enviando) {
                                            NotificationUtils.alertaMensagem_reservado(context);
                                        }
                                        // With rolar_barra set, the list scrolls to its new last
                                        // row and the counter resets. Otherwise the counter is
                                        // shown on the floating badge.
                                        if (Chat_Reservado_Activity.rolar_barra) {
                                            contador = 0;
                                            Chat_Reservado_Activity.cont_adapter = Chat_Reservado_Activity.adapter.getItemCount() - 1;
                                            // A scroller that is still running just gets the new
                                            // target. Otherwise a new one is built and started on
                                            // the activity's layout manager.
                                            if (Chat_Reservado_Activity.smoothScroller.isRunning()) {
                                                Chat_Reservado_Activity.smoothScroller.setTargetPosition(Chat_Reservado_Activity.cont_adapter);
                                            } else {
                                                Chat_Reservado_Activity.smoothScroller = new LinearSmoothScroller(context) {
                                                    @Override
                                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                        // The result is milliseconds per pixel. A larger
                                                        // SPEED or a lower screen density gives a slower
                                                        // scroll.
                                                        return Chat_Reservado_Activity.SPEED / displayMetrics.densityDpi;
                                                    }
                                                };
                                                Chat_Reservado_Activity.smoothScroller.setTargetPosition(Chat_Reservado_Activity.cont_adapter);
                                                Chat_Reservado_Activity.layoutManager.startSmoothScroll(Chat_Reservado_Activity.smoothScroller);
                                            }
                                            // Only the text sender trims the chat. Past 60
                                            // messages, the oldest are removed from index 0 until
                                            // 40 remain; with 75 messages, 35 are dropped.
                                            if (Chat_Reservado_Activity.adapter != null && Chat_Reservado_Activity.adapter.getItemCount() > 60) {
                                                int del_men_off = Chat_Reservado_Activity.adapter.getItemCount() - 40;
                                                for (int i = 0; i < del_men_off; i++) {
                                                    Chat_Reservado_Activity.adapter.removerItem(0);
                                                    Log.e("Removeu", "posição = 0");
                                                }
                                            }
                                        } else {
                                            // The badge shows the running count from contador and
                                            // stays until other code hides it.
                                            Chat_Reservado_Activity.txt_contador.setText(String.valueOf(contador));
                                            Chat_Reservado_Activity.fab_contador.setVisibility(View.VISIBLE);
                                            Chat_Reservado_Activity.txt_contador.setVisibility(View.VISIBLE);
                                        }
                                        // id_teste ends as the trimmed id of the chat's last
                                        // message, which also stays in
                                        // Chat_Reservado_Activity.men.
                                        if (Chat_Reservado_Activity.adapter.getItemCount() > 0) {
                                            Chat_Reservado_Activity.men = (Mensagens) Chat_Reservado_Activity.adapter.getItem(Chat_Reservado_Activity.adapter.getItemCount() - 1);
                                            Chat_Reservado_Activity.id_teste = Chat_Reservado_Activity.men.getId().trim();
                                        }
                                    }
                                } else {
                                    // A non-2xx reply leaves the entry in the arquivo_enviar state
                                    // and offers retry the same way as erro. The row is shown in
                                    // full and the progress bar is INVISIBLE.
                                    if (Chat_Reservado_Activity.instance != null) {
                                        if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                            bt_reenviar.setVisibility(View.VISIBLE);
                                        }
                                        if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                            bt_cancelar.setVisibility(View.VISIBLE);
                                        }
                                        if (rel_env.getVisibility() != View.VISIBLE) {
                                            rel_env.setVisibility(View.VISIBLE);
                                        }
                                        if (txt_tipo.getVisibility() != View.VISIBLE) {
                                            txt_tipo.setVisibility(View.VISIBLE);
                                        }
                                        if (img_envia.getVisibility() != View.VISIBLE) {
                                            img_envia.setVisibility(View.VISIBLE);
                                        }
                                        if (pg_envia.getVisibility() != View.INVISIBLE) {
                                            pg_envia.setVisibility(View.INVISIBLE);
                                        }
                                        if (lay.getVisibility() != View.VISIBLE) {
                                            lay.setVisibility(View.VISIBLE);
                                        }
                                        try {
                                            if(Chat_Reservado_Activity.pb_send.getVisibility() != View.GONE) {
                                                Chat_Reservado_Activity.pb_send.setVisibility(View.GONE);
                                            }
                                        }catch (Exception ignored){}
                                        try {
                                            bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    CancelarEnvio_Normal(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ReenviarMensagem(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, mensagem, id_destino, nick, link, sexo, interesse, fone, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    // The toast follows every non-2xx reply, whether or not the
                                    // activity instance exists.
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Network failures and cancels both end here. isCanceled tells them
                            // apart.
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                em_envio.remove(item_envio);
                                try {
                                    if(Chat_Reservado_Activity.pb_send.getVisibility() != View.GONE) {
                                        Chat_Reservado_Activity.pb_send.setVisibility(View.GONE);
                                    }
                                }catch (Exception ignored){}
                                // A cancel marks the entry arquivo_cancelar, so no later bind
                                // restarts it, and may clear the queue. The row's views stay as
                                // the cancel button left them.
                                if (call.isCanceled()) {
                                    if (modelList != null && modelList.size() >= position) {
                                        try {
                                            modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    if (!getTeste_Sair()) {
                                        removerAll();
                                    }
                                } else {

                                    // Other failures keep the entry in the arquivo_enviar state
                                    // and rewire both buttons, so retry sends it again.
                                    if (Chat_Reservado_Activity.instance != null) {
                                        if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                            bt_reenviar.setVisibility(View.VISIBLE);
                                        }
                                        if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                            bt_cancelar.setVisibility(View.VISIBLE);
                                        }
                                        if (rel_env.getVisibility() != View.VISIBLE) {
                                            rel_env.setVisibility(View.VISIBLE);
                                        }
                                        if (txt_tipo.getVisibility() != View.VISIBLE) {
                                            txt_tipo.setVisibility(View.VISIBLE);
                                        }
                                        if (img_envia.getVisibility() != View.VISIBLE) {
                                            img_envia.setVisibility(View.VISIBLE);
                                        }
                                        if (pg_envia.getVisibility() != View.INVISIBLE) {
                                            pg_envia.setVisibility(View.INVISIBLE);
                                        }
                                        if (lay.getVisibility() != View.VISIBLE) {
                                            lay.setVisibility(View.VISIBLE);
                                        }

                                        try {
                                            bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    CancelarEnvio_Normal(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ReenviarMensagem(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, mensagem, id_destino, nick, link, sexo, interesse, fone, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    // The failure toast is shown for any failure that was not a
                                    // cancel.
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        return null;
                    }

                }.execute(null, null, null);

                // Armed right after the task starts, possibly before doInBackground has built the
                // request. The row is hidden and marked arquivo_cancelar whether or not any
                // request was actually cancelled.
                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only an enqueued call is cancelled. Its onFailure then sees isCanceled
                        // and repeats the arquivo_cancelar marking.
                        if (call != null && call.isExecuted()) {
                            call.cancel();
                        }

                        if (bt_cancelar.getVisibility() != View.GONE) {
                            bt_cancelar.setVisibility(View.GONE);
                        }
                        if (rel_env.getVisibility() != View.GONE) {
                            rel_env.setVisibility(View.GONE);
                        }
                        if (txt_tipo.getVisibility() != View.GONE) {
                            txt_tipo.setVisibility(View.GONE);
                        }
                        if (img_envia.getVisibility() != View.GONE) {
                            img_envia.setVisibility(View.GONE);
                        }
                        if (pg_envia.getVisibility() != View.GONE) {
                            pg_envia.setVisibility(View.GONE);
                        }
                        if (lay.getVisibility() != View.GONE) {
                            lay.setVisibility(View.GONE);
                        }
                        if (bt_reenviar.getVisibility() != View.GONE) {
                            bt_reenviar.setVisibility(View.GONE);
                        }

                        if (modelList != null && modelList.size() >= position) {
                            try {
                                modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                            } catch (Exception ignored) {
                            }
                        }
                        // Once no entry is left in the arquivo_enviar state, the shared queue is
                        // cleared.
                        if (!getTeste_Sair()) {
                            removerAll();

                        }
                        // The activity's indicator is hidden at once, without waiting for
                        // onFailure.
                        try {
                            if(Chat_Reservado_Activity.pb_send.getVisibility() != View.GONE) {
                                Chat_Reservado_Activity.pb_send.setVisibility(View.GONE);
                            }
                        }catch (Exception ignored){}

                    }
                });
            }
        }
    }

    /**
     * Uploads a picked image as multipart with progress. The picked file itself is the upload and
     * is deleted once the send ends, except after a failure that offers a retry.
     */
    class Mensagem_Imagem_envio implements ProgressRequestBody_Nova.UploadCallbacks {
        /**
         * Holds the reply array parsed by this instance, used only by the message-list branch.
         */
        private JSONArray jArray;
        /**
         * The request this instance builds. doInBackground writes it and the cancel click reads it
         * on another thread, so the field is volatile to make the written value visible to the
         * click.
         */
        private volatile Call<String> call_envio;
        /**
         * This instance, named as a field so the anonymous AsyncTask, where this means the task,
         * can hand it to ProgressRequestBody_Nova.
         */
        final ProgressRequestBody_Nova.UploadCallbacks listener = this;

        /**
         * Prepares the row, checks the picked file and shows it as the preview. It then builds a
         * multipart request on an AsyncTask and arms cancel. Replies are handled as in the text
         * sender, except that progress goes to the donut, the picked file is deleted, and the chat
         * is neither trimmed nor notified.
         */
        private void Mensagem_Imagem(final Context context, final Call<String> call2, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String id_cadastro, final String tipo, final Uri arquivo, final String mensagem, final String destino, final String nick, final String link, final String sexo, final String interesse, final String fcm_local, final String fcm_destino, final String men_status, final String data_nascimento, final String nick_destino, final int position, final TextView txt_tipo, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {

            // Same guard as the text sender: nothing happens unless the entry is in the
            // arquivo_enviar state and not in flight.
            if (modelList.get(position).getEstado_Envio().equals(Config.arquivo_enviar) && !em_envio.contains(modelList.get(position))) {
                // Progress restarts at zero before anything else, so a retry does not show the
                // last attempt's progress.
                pg_envia.setProgress(0);
                // Only the shared call is reset here. This row's cancel button reads call_envio
                // instead.
                call = call2;
                // The retry button is INVISIBLE rather than GONE while uploading, so it keeps its
                // place in the row.
                if (bt_reenviar.getVisibility() != View.INVISIBLE) {
                    bt_reenviar.setVisibility(View.INVISIBLE);
                }
                if (bt_cancelar.getVisibility() != View.VISIBLE) {
                    bt_cancelar.setVisibility(View.VISIBLE);
                }
                if (rel_env.getVisibility() != View.VISIBLE) {
                    rel_env.setVisibility(View.VISIBLE);
                }
                if (txt_tipo.getVisibility() != View.VISIBLE) {
                    txt_tipo.setVisibility(View.VISIBLE);
                }
                if (img_envia.getVisibility() != View.VISIBLE) {
                    img_envia.setVisibility(View.VISIBLE);
                }
                if (pg_envia.getVisibility() != View.VISIBLE) {
                    pg_envia.setVisibility(View.VISIBLE);
                }
                if (lay.getVisibility() != View.VISIBLE) {
                    lay.setVisibility(View.VISIBLE);
                }
                File file;
                File f_bitmap;
                // Precondition: the Uri's path must name a file on disk. Otherwise exists fails
                // and the entry is dropped.
                file = new File(arquivo.getPath());
                if (file.exists()) {
                    f_bitmap = file;
                } else {
                    // A missing file cancels the entry outright rather than offering a retry,
                    // because there is nothing left to upload.
                    Toast.makeText(context, "Imagem não encontrada, tente novamente.", Toast.LENGTH_SHORT).show();
                    try {
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception ignored) {
                    }
                    if (bt_cancelar.getVisibility() != View.GONE) {
                        bt_cancelar.setVisibility(View.GONE);
                    }
                    if (rel_env.getVisibility() != View.GONE) {
                        rel_env.setVisibility(View.GONE);
                    }
                    if (txt_tipo.getVisibility() != View.GONE) {
                        txt_tipo.setVisibility(View.GONE);
                    }
                    if (img_envia.getVisibility() != View.GONE) {
                        img_envia.setVisibility(View.GONE);
                    }
                    if (pg_envia.getVisibility() != View.GONE) {
                        pg_envia.setVisibility(View.GONE);
                    }
                    if (lay.getVisibility() != View.GONE) {
                        lay.setVisibility(View.GONE);
                    }
                    if (bt_reenviar.getVisibility() != View.GONE) {
                        bt_reenviar.setVisibility(View.GONE);
                    }


                    // The entry is marked arquivo_cancelar before the queue check, so
                    // getTeste_Sair no longer counts it.
                    if (modelList != null && modelList.size() >= position) {
                        try {
                            modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                        } catch (Exception ignored) {
                        }
                    }
                    if (!getTeste_Sair()) {
                        removerAll();
                    }
                    return;
                }
                // The full image is decoded for the preview. An OutOfMemoryError here reaches the
                // caller's catch, both in onBindViewHolder and in ReenviarImagem.
                img_envia.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                // The entry goes into em_envio only after the file check. A missing file therefore
                // never leaves it marked as in flight.
                final Enviar_Mensagens item_envio = modelList.get(position);
                em_envio.add(item_envio);
                // Stored in the shared task field before it is executed below.
                task = new AsyncTask<Void, Integer, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {

                        // As in the text sender, a new service is created per upload.
                        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);

                        // ProgressRequestBody_Nova wraps the picked file and is given the donut,
                        // the cancel button and this instance as its UploadCallbacks.
                        ProgressRequestBody_Nova fileBody = new ProgressRequestBody_Nova(pg_envia, bt_cancelar, file, listener);
                        // The file travels as form part "file" under its own name. The remaining
                        // fields are text/plain parts with trimmed values, except the file name
                        // and the fcm_local and fcm_destino values.
                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

                        RequestBody text_file_name = RequestBody.create(MediaType.parse("text/plain"), file.getName());
                        RequestBody text_id = RequestBody.create(MediaType.parse("text/plain"), id_cadastro.trim());
                        RequestBody text_destino = RequestBody.create(MediaType.parse("text/plain"), destino.trim());
                        RequestBody text_nick = RequestBody.create(MediaType.parse("text/plain"), nick.trim());
                        RequestBody text_link = RequestBody.create(MediaType.parse("text/plain"), link.trim());
                        RequestBody text_sexo = RequestBody.create(MediaType.parse("text/plain"), sexo.trim());
                        RequestBody text_interresse = RequestBody.create(MediaType.parse("text/plain"), interesse.trim());
                        RequestBody text_men_status = RequestBody.create(MediaType.parse("text/plain"), men_status.trim());
                        RequestBody text_data = RequestBody.create(MediaType.parse("text/plain"), data_nascimento.trim());
                        // getIdMaior is read when the request is built, not when the row was
                        // bound.
                        RequestBody text_id_teste = RequestBody.create(MediaType.parse("text/plain"), getIdMaior().trim());
                        // The request is stored both in the shared static call and in this
                        // instance's call_envio, which this row's cancel button reads.
                        call = call_envio = getResponse.enviarReservado_Imagem(filePart, text_file_name, text_id, RequestBody.create(MediaType.parse("text/plain"), mensagem.trim()), text_destino, text_nick, text_link, text_sexo, text_interresse, text_men_status, text_data, text_id_teste, RequestBody.create(MediaType.parse("text/plain"), fcm_local), RequestBody.create(MediaType.parse("text/plain"), fcm_destino));

                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Leaving em_envio first lets a retry start this entry again.
                                em_envio.remove(item_envio);
                                if (response.isSuccessful()) {
                                    // Progress jumps to 100 on any 2xx reply, just before the row
                                    // is hidden.
                                    pg_envia.setProgress(100);
                                    if (bt_cancelar.getVisibility() != View.GONE) {
                                        bt_cancelar.setVisibility(View.GONE);
                                    }
                                    if (rel_env.getVisibility() != View.GONE) {
                                        rel_env.setVisibility(View.GONE);
                                    }
                                    if (txt_tipo.getVisibility() != View.GONE) {
                                        txt_tipo.setVisibility(View.GONE);
                                    }
                                    if (img_envia.getVisibility() != View.GONE) {
                                        img_envia.setVisibility(View.GONE);
                                    }
                                    if (pg_envia.getVisibility() != View.GONE) {
                                        pg_envia.setVisibility(View.GONE);
                                    }
                                    if (lay.getVisibility() != View.GONE) {
                                        lay.setVisibility(View.GONE);
                                    }
                                    if (bt_reenviar.getVisibility() != View.GONE) {
                                        bt_reenviar.setVisibility(View.GONE);
                                    }
                                    // retorno stays null when the body is a JSON array. That sends
                                    // the reply to the message-list branch.
                                    String retorno = null;

                                    try {
                                        JSONObject objJson = new JSONObject(response.body().toString());
                                        retorno = objJson.getString("resposta");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The picked file is deleted unless the reply is "erro", so a
                                    // retry after an error still finds it.
                                    try {
                                        if (!(retorno != null && retorno.trim().equals("erro")) && f_bitmap.exists()) {
                                            f_bitmap.delete();
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    // bloqueado marks the entry arquivo_ok, may clear the queue,
                                    // and shows the dialog naming nick_destino while the activity
                                    // instance is set.
                                    if (retorno != null && retorno.trim().equals("bloqueado")) {
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        if (Chat_Reservado_Activity.instance != null) {
                                            try {
                                                new AlertaDialog().DialogAlerta250(context, context.getString(R.string.reservado), context.getString(R.string.nao_pode_reservado) + " " + nick_destino, context.getString(R.string.ok));
                                            } catch (Exception | OutOfMemoryError ignored) {
                                            }
                                            // The second delete only repeats the one after the
                                            // reply is parsed.
                                            try {
                                                if (f_bitmap.exists()) {
                                                    f_bitmap.delete();
                                                }
                                            } catch (Exception ignored) {
                                            }
                                        }

                                    } else if (retorno != null && retorno.trim().equals("erro")) {
                                        // erro shows retry, cancel and the donut again and resets
                                        // progress to 0. The entry stays in the arquivo_enviar
                                        // state, so the retry passes the guard.
                                        if (Chat_Reservado_Activity.instance != null) {
                                            if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                                bt_reenviar.setVisibility(View.VISIBLE);
                                            }
                                            if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                                bt_cancelar.setVisibility(View.VISIBLE);
                                            }
                                            if (pg_envia.getVisibility() != View.VISIBLE) {
                                                pg_envia.setVisibility(View.VISIBLE);
                                            }
                                            pg_envia.setProgress(0);
                                            try {
                                                // Cancel is rewired to CancelarEnvio because no
                                                // request is running any more. The donut variant
                                                // matches this row's progress view.
                                                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        CancelarEnvio(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                    }
                                                });
                                                bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        ReenviarImagem(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, mensagem, destino, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        // The error toast is shown whether or not the activity
                                        // instance exists.
                                        Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();

                                    } else {
                                        // The message-list branch marks the entry arquivo_ok and
                                        // may clear the queue before it parses. Unlike the text
                                        // sender, it neither notifies nor trims the chat.
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        int de_mim;
                                        try {
                                            jArray = new JSONArray(response.body().toString());

                                            // An empty array returns at once and skips the scroll
                                            // or badge and the id update.
                                            if (jArray.length() == 0) {
                                                return;
                                            } else {
                                                contador = contador + jArray.length();
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject objJson = jArray.getJSONObject(i);

                                                    if (objJson.getString("id_cadastro").trim().equals(id_cadastro)) {
                                                        de_mim = 1;
                                                    } else {
                                                        de_mim = 0;
                                                    }

                                                    // The same digits-only id as in the text sender:
                                                    // "a12-3" becomes "123", and only messages that
                                                    // Verificar_Mensagem accepts are added.
                                                    if (Chat_Reservado_Activity.Verificar_Mensagem((objJson.getString(String.valueOf("id"))).trim().replaceAll("\\D*", ""))) {

                                                        Chat_Reservado_Activity.men = new Mensagens((objJson.getString(String.valueOf("id"))).trim().replaceAll("\\D*", ""),
                                                                objJson.getString("id_cadastro"),
                                                                objJson.getString("mensagem"),
                                                                objJson.getString("data"),
                                                                objJson.getString("tipo"),
                                                                objJson.getString("link_arquivo"),
                                                                de_mim);
                                                        Chat_Reservado_Activity.adapter.insertItem(Chat_Reservado_Activity.men);
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A malformed array is logged and ends the handler.
                                            // Messages already added stay in the chat.
                                            Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                                            return;
                                        }

                                        // The same scroll-or-badge step as the text sender, with
                                        // no trimming afterwards.
                                        if (Chat_Reservado_Activity.rolar_barra) {
                                            contador = 0;
                                            Chat_Reservado_Activity.cont_adapter = Chat_Reservado_Activity.adapter.getItemCount() - 1;
                                            if (Chat_Reservado_Activity.smoothScroller.isRunning()) {
                                                Chat_Reservado_Activity.smoothScroller.setTargetPosition(Chat_Reservado_Activity.cont_adapter);
                                            } else {
                                                Chat_Reservado_Activity.smoothScroller = new LinearSmoothScroller(context) {
                                                    @Override
                                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                        return Chat_Reservado_Activity.SPEED / displayMetrics.densityDpi;
                                                    }
                                                };
                                                Chat_Reservado_Activity.smoothScroller.setTargetPosition(Chat_Reservado_Activity.cont_adapter);
                                                Chat_Reservado_Activity.layoutManager.startSmoothScroll(Chat_Reservado_Activity.smoothScroller);
                                            }

                                        } else {
                                            Chat_Reservado_Activity.txt_contador.setText(String.valueOf(contador));
                                            Chat_Reservado_Activity.fab_contador.setVisibility(View.VISIBLE);
                                            Chat_Reservado_Activity.txt_contador.setVisibility(View.VISIBLE);
                                        }
                                        // Leaves id_teste at the trimmed id of the chat's last
                                        // message.
                                        if (Chat_Reservado_Activity.adapter.getItemCount() > 0) {
                                            Chat_Reservado_Activity.men = (Mensagens) Chat_Reservado_Activity.adapter.getItem(Chat_Reservado_Activity.adapter.getItemCount() - 1);
                                            Chat_Reservado_Activity.id_teste = Chat_Reservado_Activity.men.getId().trim();
                                        }
                                    }
                                } else {
                                    // The deletes above sit inside the 2xx branch, so a non-2xx
                                    // reply keeps the file for the retry offered here.
                                    if (Chat_Reservado_Activity.instance != null) {
                                        if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                            bt_reenviar.setVisibility(View.VISIBLE);
                                        }
                                        if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                            bt_cancelar.setVisibility(View.VISIBLE);
                                        }
                                        if (pg_envia.getVisibility() != View.VISIBLE) {
                                            pg_envia.setVisibility(View.VISIBLE);
                                        }

                                        // The donut returns to zero, so a retry starts from an
                                        // empty ring.
                                        pg_envia.setProgress(0);
                                        try {
                                            bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    CancelarEnvio(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ReenviarImagem(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, mensagem, destino, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    // The toast is shown for every non-2xx reply.
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Both a cancel and a network failure end here. The entry leaves
                            // em_envio first in either case.
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                em_envio.remove(item_envio);
                                // A cancel deletes the picked file as well. Other failures keep
                                // it, so a retry can upload it again.
                                try {
                                    if (call.isCanceled() && f_bitmap.exists()) {
                                        f_bitmap.delete();
                                    }
                                } catch (Exception ignored) {
                                }
                                // A cancel from this row's button marks the entry arquivo_cancelar
                                // here a second time, after the click has already done it.
                                if (call.isCanceled()) {
                                    if (modelList != null && modelList.size() >= position) {
                                        try {
                                            modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    if (!getTeste_Sair()) {
                                        removerAll();
                                    }
                                } else {
                                    // Other failures keep the entry in the arquivo_enviar state
                                    // and offer retry and cancel with progress at zero.
                                    if (Chat_Reservado_Activity.instance != null) {
                                        if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                            bt_reenviar.setVisibility(View.VISIBLE);
                                        }
                                        if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                            bt_cancelar.setVisibility(View.VISIBLE);
                                        }
                                        if (pg_envia.getVisibility() != View.VISIBLE) {
                                            pg_envia.setVisibility(View.VISIBLE);
                                        }
                                        pg_envia.setProgress(0);
                                        try {

                                            bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    CancelarEnvio(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });


                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ReenviarImagem(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, mensagem, destino, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        return null;
                    }

                };
                // The three nulls form the Void varargs, which doInBackground ignores.
                task.execute(null, null, null);

                // Armed as the upload starts. The click deletes the picked file and marks the
                // entry arquivo_cancelar at once, without waiting for onFailure.
                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancels the request built for this row.
                        if (call_envio != null && call_envio.isExecuted()) {
                            call_envio.cancel();
                        }
                        // The picked file is deleted even when call_envio was still null, so a
                        // cancel before the request exists also discards the image.
                        try {
                            if (f_bitmap.exists()) {
                                f_bitmap.delete();
                            }
                        } catch (Exception ignored) {
                        }
                        if (bt_cancelar.getVisibility() != View.GONE) {
                            bt_cancelar.setVisibility(View.GONE);
                        }
                        if (rel_env.getVisibility() != View.GONE) {
                            rel_env.setVisibility(View.GONE);
                        }
                        if (txt_tipo.getVisibility() != View.GONE) {
                            txt_tipo.setVisibility(View.GONE);
                        }
                        if (img_envia.getVisibility() != View.GONE) {
                            img_envia.setVisibility(View.GONE);
                        }
                        if (pg_envia.getVisibility() != View.GONE) {
                            pg_envia.setVisibility(View.GONE);
                        }
                        if (lay.getVisibility() != View.GONE) {
                            lay.setVisibility(View.GONE);
                        }
                        if (bt_reenviar.getVisibility() != View.GONE) {
                            bt_reenviar.setVisibility(View.GONE);
                        }

                        // Marking at click time means a rebind before onFailure already skips this
                        // entry.
                        if (modelList != null && modelList.size() >= position) {
                            try {
                                modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                            } catch (Exception ignored) {
                            }
                        }
                        // Once no entry is left in the arquivo_enviar state, the whole queue is
                        // cleared.
                        if (!getTeste_Sair()) {
                            removerAll();
                        }
                    }
                });

            }
        }

        /**
         * Receives the upload's progress. From 95 percent up the cancel button is hidden, so a
         * nearly finished upload cannot be cancelled: 94 leaves it, 95 hides it. INVISIBLE keeps
         * the row layout from shifting.
         */
        @Override
        public void onProgressUpdate(DonutProgress donutProgress, ImageButton bt_cancelar, int percentage) {
            // set current progress
            donutProgress.setProgress(percentage);
            if (donutProgress.getProgress() >= 95) {
                bt_cancelar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Empty. Failures are handled in the Retrofit onResponse and onFailure above.
         */
        @Override
        public void onError() {
        }

        /**
         * Empty. Completion is handled when the reply arrives.
         */
        @Override
        public void onFinish(DonutProgress donutProgress) {
        }

    }

    /**
     * Uploads a recorded audio File with progress, like the image sender but with a fixed icon and
     * the audio name as a field. No path here deletes the audio file, so a retry can always reuse
     * it.
     */
    class Mensagem_Audio_envio implements ProgressRequestBody_Nova.UploadCallbacks {
        private JSONArray jArray;
        /**
         * Per-instance request read by this row's cancel button. It is volatile because the
         * background task writes it and the click reads it.
         */
        private volatile Call<String> call_envio;
        /**
         * This instance as the upload callback. From inside the anonymous task, this would name
         * the task instead.
         */
        final ProgressRequestBody_Nova.UploadCallbacks listener = this;

        /**
         * Takes the audio as a File, not a Uri, and sends nome_Audio in place of a message text.
         */
        private void Mensagem_Audio(final Context context, final Call<String> call2, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String id_cadastro, final String tipo, final File arquivo, final String destino, final String nome_Audio, final String nick, final String link, final String sexo, final String interesse, final String fcm_local, final String fcm_destino, final String men_status, final String data_nascimento, final String nick_destino, final int position, final TextView txt_tipo, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {

            // Same guard as the other senders: only an entry in the arquivo_enviar state that is
            // not in flight starts.
            if (modelList.get(position).getEstado_Envio().equals(Config.arquivo_enviar) && !em_envio.contains(modelList.get(position))) {
                pg_envia.setProgress(0);
                call = call2;
                try {
                    // The icon is a fixed drawable, since there is no image to preview. A failure
                    // to load it is ignored.
                    img_envia.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_audio));
                } catch (Exception ignored) {
                }
                // The retry button is INVISIBLE while uploading, so it keeps its space.
                if (bt_reenviar.getVisibility() != View.INVISIBLE) {
                    bt_reenviar.setVisibility(View.INVISIBLE);
                }
                if (bt_cancelar.getVisibility() != View.VISIBLE) {
                    bt_cancelar.setVisibility(View.VISIBLE);
                }
                if (rel_env.getVisibility() != View.VISIBLE) {
                    rel_env.setVisibility(View.VISIBLE);
                }
                if (txt_tipo.getVisibility() != View.VISIBLE) {
                    txt_tipo.setVisibility(View.VISIBLE);
                }
                if (img_envia.getVisibility() != View.VISIBLE) {
                    img_envia.setVisibility(View.VISIBLE);
                }
                if (pg_envia.getVisibility() != View.VISIBLE) {
                    pg_envia.setVisibility(View.VISIBLE);
                }
                if (lay.getVisibility() != View.VISIBLE) {
                    lay.setVisibility(View.VISIBLE);
                }
                // A missing audio file cancels the entry without offering a retry, as for images.
                if (!arquivo.exists()) {
                    Toast.makeText(context, "Audio não encontrado tente novamente.", Toast.LENGTH_SHORT).show();

                    if (bt_cancelar.getVisibility() != View.GONE) {
                        bt_cancelar.setVisibility(View.GONE);
                    }
                    if (rel_env.getVisibility() != View.GONE) {
                        rel_env.setVisibility(View.GONE);
                    }
                    if (txt_tipo.getVisibility() != View.GONE) {
                        txt_tipo.setVisibility(View.GONE);
                    }
                    if (img_envia.getVisibility() != View.GONE) {
                        img_envia.setVisibility(View.GONE);
                    }
                    if (pg_envia.getVisibility() != View.GONE) {
                        pg_envia.setVisibility(View.GONE);
                    }
                    if (lay.getVisibility() != View.GONE) {
                        lay.setVisibility(View.GONE);
                    }
                    if (bt_reenviar.getVisibility() != View.GONE) {
                        bt_reenviar.setVisibility(View.GONE);
                    }

                    // Marking the entry arquivo_cancelar stops any rebind from retrying the
                    // missing file.
                    if (modelList != null && modelList.size() >= position) {
                        try {
                            modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                        } catch (Exception ignored) {
                        }
                    }
                    if (!getTeste_Sair()) {
                        removerAll();
                    }
                    return;
                }
                // The entry enters em_envio only once the file is known to exist.
                final Enviar_Mensagens item_envio = modelList.get(position);
                em_envio.add(item_envio);
                new AsyncTask<Void, Integer, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {

                        // A new service is created for every upload.
                        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);

                        // Progress is reported for the audio part only. It is the one body wrapped
                        // in ProgressRequestBody_Nova.
                        ProgressRequestBody_Nova fileBody = new ProgressRequestBody_Nova(pg_envia, bt_cancelar, arquivo, listener);
                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", arquivo.getName(), fileBody);

                        RequestBody text_file_name = RequestBody.create(MediaType.parse("text/plain"), arquivo.getName());
                        RequestBody text_id = RequestBody.create(MediaType.parse("text/plain"), id_cadastro.trim());
                        RequestBody text_destino = RequestBody.create(MediaType.parse("text/plain"), destino.trim());
                        // nome_Audio is sent trimmed as its own part. There is no message text
                        // part for audio.
                        RequestBody text_nome_audio = RequestBody.create(MediaType.parse("text/plain"), nome_Audio.trim());
                        RequestBody text_nick = RequestBody.create(MediaType.parse("text/plain"), nick.trim());
                        RequestBody text_link = RequestBody.create(MediaType.parse("text/plain"), link.trim());
                        RequestBody text_sexo = RequestBody.create(MediaType.parse("text/plain"), sexo.trim());
                        RequestBody text_interresse = RequestBody.create(MediaType.parse("text/plain"), interesse.trim());
                        RequestBody text_men_status = RequestBody.create(MediaType.parse("text/plain"), men_status.trim());
                        RequestBody text_data = RequestBody.create(MediaType.parse("text/plain"), data_nascimento.trim());
                        // The last-message id is read when the request is built.
                        RequestBody text_id_teste = RequestBody.create(MediaType.parse("text/plain"), getIdMaior().trim());
                        // The request is stored in the shared call and in call_envio, which this
                        // row's cancel button reads.
                        call = call_envio = getResponse.enviarReservado_Audio(filePart, text_file_name, text_id, text_destino, text_nome_audio, text_nick, text_link, text_sexo, text_interresse, text_men_status, text_data, text_id_teste, RequestBody.create(MediaType.parse("text/plain"), fcm_local), RequestBody.create(MediaType.parse("text/plain"), fcm_destino));

                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                                // Leaving em_envio on any reply lets a retry start again.
                                em_envio.remove(item_envio);

                                if (response.isSuccessful()) {
                                    // Progress is set to 100 just before the row is hidden.
                                    pg_envia.setProgress(100);
                                    if (bt_cancelar.getVisibility() != View.GONE) {
                                        bt_cancelar.setVisibility(View.GONE);
                                    }
                                    if (rel_env.getVisibility() != View.GONE) {
                                        rel_env.setVisibility(View.GONE);
                                    }
                                    if (txt_tipo.getVisibility() != View.GONE) {
                                        txt_tipo.setVisibility(View.GONE);
                                    }
                                    if (img_envia.getVisibility() != View.GONE) {
                                        img_envia.setVisibility(View.GONE);
                                    }
                                    if (pg_envia.getVisibility() != View.GONE) {
                                        pg_envia.setVisibility(View.GONE);
                                    }
                                    if (lay.getVisibility() != View.GONE) {
                                        lay.setVisibility(View.GONE);
                                    }
                                    if (bt_reenviar.getVisibility() != View.GONE) {
                                        bt_reenviar.setVisibility(View.GONE);
                                    }
                                    String retorno = null;

                                    try {
                                        JSONObject objJson = new JSONObject(response.body().toString());
                                        retorno = objJson.getString("resposta");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // bloqueado marks the entry arquivo_ok and may clear the
                                    // queue. The audio file stays on disk.
                                    if (retorno != null && retorno.trim().equals("bloqueado")) {
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        // The dialog is shown only while the activity instance is
                                        // set.
                                        if (Chat_Reservado_Activity.instance != null) {
                                            try {
                                                new AlertaDialog().DialogAlerta250(context, context.getString(R.string.reservado), context.getString(R.string.nao_pode_reservado) + " " + nick_destino, context.getString(R.string.ok));
                                            } catch (Exception | OutOfMemoryError ignored) {
                                            }
                                        }

                                    } else if (retorno != null && retorno.trim().equals("erro")) {
                                        // erro shows retry, cancel and the donut with progress
                                        // reset. The entry keeps the arquivo_enviar state, so the
                                        // retry passes the guard.
                                        if (Chat_Reservado_Activity.instance != null) {
                                            if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                                bt_reenviar.setVisibility(View.VISIBLE);
                                            }
                                            if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                                bt_cancelar.setVisibility(View.VISIBLE);
                                            }
                                            if (pg_envia.getVisibility() != View.VISIBLE) {
                                                pg_envia.setVisibility(View.VISIBLE);
                                            }
                                            pg_envia.setProgress(0);
                                            try {
                                                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        CancelarEnvio(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                    }
                                                });

                                                // Retry reuses the same File and arguments through
                                                // ReenviarAudio.
                                                bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        ReenviarAudio(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, destino, nome_Audio, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();

                                    } else {
                                        // The message-list branch marks the entry arquivo_ok
                                        // before parsing. Like the image sender, it neither
                                        // notifies nor trims the chat.
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        int de_mim;
                                        try {
                                            // A body that is not a JSON array is logged below and
                                            // ends the handler.
                                            jArray = new JSONArray(response.body().toString());

                                            if (jArray.length() == 0) {
                                                return;
                                            } else {
                                                contador = contador + jArray.length();
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject objJson = jArray.getJSONObject(i);

                                                    if (objJson.getString("id_cadastro").trim().equals(id_cadastro)) {
                                                        de_mim = 1;
                                                    } else {
                                                        de_mim = 0;
                                                    }

                                                    if (Chat_Reservado_Activity.Verificar_Mensagem((objJson.getString(String.valueOf("id"))).trim().replaceAll("\\D*", ""))) {
                                                        Chat_Reservado_Activity.men = new Mensagens((objJson.getString(String.valueOf("id"))).trim().replaceAll("\\D*", ""),
                                                                objJson.getString("id_cadastro"),
                                                                objJson.getString("mensagem"),
                                                                objJson.getString("data"),
                                                                objJson.getString("tipo"),
                                                                objJson.getString("link_arquivo"),
                                                                de_mim);
                                                        Chat_Reservado_Activity.adapter.insertItem(Chat_Reservado_Activity.men);
                                                    }

                                                }
                                            }
                                        } catch (JSONException e) {
                                            Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                                            return;
                                        }

                                        // Scrolls to the new last row and resets the counter, or
                                        // else shows the counter badge.
                                        if (Chat_Reservado_Activity.rolar_barra) {
                                            contador = 0;
                                            Chat_Reservado_Activity.cont_adapter = Chat_Reservado_Activity.adapter.getItemCount() - 1;
                                            if (Chat_Reservado_Activity.smoothScroller.isRunning()) {
                                                Chat_Reservado_Activity.smoothScroller.setTargetPosition(Chat_Reservado_Activity.cont_adapter);
                                            } else {
                                                Chat_Reservado_Activity.smoothScroller = new LinearSmoothScroller(context) {
                                                    @Override
                                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                        return Chat_Reservado_Activity.SPEED / displayMetrics.densityDpi;
                                                    }
                                                };
                                                Chat_Reservado_Activity.smoothScroller.setTargetPosition(Chat_Reservado_Activity.cont_adapter);
                                                Chat_Reservado_Activity.layoutManager.startSmoothScroll(Chat_Reservado_Activity.smoothScroller);
                                            }

                                        } else {
                                            Chat_Reservado_Activity.txt_contador.setText(String.valueOf(contador));
                                            Chat_Reservado_Activity.fab_contador.setVisibility(View.VISIBLE);
                                            Chat_Reservado_Activity.txt_contador.setVisibility(View.VISIBLE);
                                        }
                                        if (Chat_Reservado_Activity.adapter.getItemCount() > 0) {
                                            Chat_Reservado_Activity.men = (Mensagens) Chat_Reservado_Activity.adapter.getItem(Chat_Reservado_Activity.adapter.getItemCount() - 1);
                                            Chat_Reservado_Activity.id_teste = Chat_Reservado_Activity.men.getId().trim();
                                        }
                                    }
                                } else {
                                    // A non-2xx reply keeps the entry in the arquivo_enviar state
                                    // and offers retry and cancel.
                                    if (Chat_Reservado_Activity.instance != null) {
                                        if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                            bt_reenviar.setVisibility(View.VISIBLE);
                                        }
                                        if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                            bt_cancelar.setVisibility(View.VISIBLE);
                                        }
                                        if (pg_envia.getVisibility() != View.VISIBLE) {
                                            pg_envia.setVisibility(View.VISIBLE);
                                        }

                                        pg_envia.setProgress(0);
                                        try {

                                            bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    CancelarEnvio(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });

                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ReenviarAudio(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, destino, nome_Audio, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Unlike the image and video senders, a cancel here deletes no file.
                            @Override
                            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                                em_envio.remove(item_envio);

                                // Cancel marks the entry arquivo_cancelar and may clear the queue.
                                // Other failures offer retry.
                                if (call.isCanceled()) {
                                    if (modelList != null && modelList.size() >= position) {
                                        try {
                                            modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    if (!getTeste_Sair()) {
                                        removerAll();
                                    }
                                } else {
                                    // Retry and cancel are shown again only while the activity
                                    // instance is set, but the toast below is shown in any case.
                                    if (Chat_Reservado_Activity.instance != null) {
                                        if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                            bt_reenviar.setVisibility(View.VISIBLE);
                                        }
                                        if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                            bt_cancelar.setVisibility(View.VISIBLE);
                                        }
                                        if (pg_envia.getVisibility() != View.VISIBLE) {
                                            pg_envia.setVisibility(View.VISIBLE);
                                        }
                                        pg_envia.setProgress(0);
                                        try {

                                            bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    CancelarEnvio(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });


                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ReenviarAudio(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, destino, nome_Audio, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        return null;
                    }

                }.execute(null, null, null);

                // Armed while the upload runs. It cancels the request built for this row.
                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (call_envio != null && call_envio.isExecuted()) {
                            call_envio.cancel();
                        }

                        if (bt_cancelar.getVisibility() != View.GONE) {
                            bt_cancelar.setVisibility(View.GONE);
                        }
                        if (rel_env.getVisibility() != View.GONE) {
                            rel_env.setVisibility(View.GONE);
                        }
                        if (txt_tipo.getVisibility() != View.GONE) {
                            txt_tipo.setVisibility(View.GONE);
                        }
                        if (img_envia.getVisibility() != View.GONE) {
                            img_envia.setVisibility(View.GONE);
                        }
                        if (pg_envia.getVisibility() != View.GONE) {
                            pg_envia.setVisibility(View.GONE);
                        }
                        if (lay.getVisibility() != View.GONE) {
                            lay.setVisibility(View.GONE);
                        }
                        if (bt_reenviar.getVisibility() != View.GONE) {
                            bt_reenviar.setVisibility(View.GONE);
                        }

                        // Marking at click time means a rebind before onFailure already skips this
                        // entry.
                        if (modelList != null && modelList.size() >= position) {
                            try {
                                modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                            } catch (Exception ignored) {
                            }
                        }
                        // The queue is cleared once no entry remains in the arquivo_enviar state.
                        if (!getTeste_Sair()) {
                            removerAll();
                        }
                    }
                });
            }
        }

        /**
         * Same rule as the image sender: progress at or above 95 hides the cancel button.
         */
        @Override
        public void onProgressUpdate(DonutProgress progress, ImageButton bt_cancelar, int percentage) {
            // set current progress
            progress.setProgress(percentage);
            if (progress.getProgress() >= 95) {
                bt_cancelar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Empty. Failures are handled in the Retrofit callbacks.
         */
        @Override
        public void onError() {
        }

        /**
         * Empty. Completion is handled when the reply arrives.
         */
        @Override
        public void onFinish(DonutProgress progress) {
        }
    }

    /**
     * Uploads a video together with a thumbnail made from it, both as multipart parts, plus an id
     * string built from the sender id and the file path. The thumbnail is a temporary file written
     * by savebitmap and deleted on every outcome. This sender never deletes the video file itself.
     */
    class Mensagem_Video_envio implements ProgressRequestBody_Nova.UploadCallbacks {
        private JSONArray jArray;
        /**
         * Per-instance request for this row's cancel button. It is volatile because the background
         * task writes it and the click reads it.
         */
        private volatile Call<String> call_envio;
        final ProgressRequestBody_Nova.UploadCallbacks listener = this;

        /**
         * Takes the video as a Uri and resolves it to a File through its path, as the image sender
         * does.
         */
        private void Mensagem_Video(final Context context, final Call<String> call2, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String id_cadastro, final String tipo, final Uri arquivo, final String mensagem, final String destino, final String nick, final String link, final String sexo, final String interesse, final String fcm_local, final String fcm_destino, final String men_status, final String data_nascimento, final String nick_destino, final int position, final TextView txt_tipo, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {

            // Same guard as the other senders. Only an entry in the arquivo_enviar state that is
            // not in flight builds a thumbnail and uploads.
            if (modelList.get(position).getEstado_Envio().equals(Config.arquivo_enviar) && !em_envio.contains(modelList.get(position))) {
                // MICRO_KIND asks for the smallest thumbnail. createVideoThumbnail returns null
                // when it cannot read the video; savebitmap then writes nothing usable, and the
                // preview gets no image.
                Bitmap bmp = ThumbnailUtils.createVideoThumbnail(arquivo.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                // The thumbnail is named from the row position, so position 3 gives "3v.jpg". It
                // is written before the video is checked, which is why the missing-video branch
                // deletes it again.
                File f_bitmap = savebitmap(context, bmp, String.valueOf(position + "v.jpg"));
                try {
                    // A failure to show the thumbnail is ignored and the upload goes on.
                    img_envia.setImageBitmap(bmp);
                } catch (Exception ignored) {
                }

                // Progress restarts at zero, so a retry does not show the last attempt's value.
                pg_envia.setProgress(0);
                call = call2;
                if (bt_reenviar.getVisibility() != View.INVISIBLE) {
                    bt_reenviar.setVisibility(View.INVISIBLE);
                }
                if (bt_cancelar.getVisibility() != View.VISIBLE) {
                    bt_cancelar.setVisibility(View.VISIBLE);
                }
                if (rel_env.getVisibility() != View.VISIBLE) {
                    rel_env.setVisibility(View.VISIBLE);
                }
                if (txt_tipo.getVisibility() != View.VISIBLE) {
                    txt_tipo.setVisibility(View.VISIBLE);
                }
                if (img_envia.getVisibility() != View.VISIBLE) {
                    img_envia.setVisibility(View.VISIBLE);
                }
                if (pg_envia.getVisibility() != View.VISIBLE) {
                    pg_envia.setVisibility(View.VISIBLE);
                }
                if (lay.getVisibility() != View.VISIBLE) {
                    lay.setVisibility(View.VISIBLE);
                }


                File file;
                File f_bitmap1;
                // Precondition: the Uri's path must name a file on disk. Otherwise the entry is
                // dropped.
                file = new File(arquivo.getPath());
                if (file.exists()) {
                    f_bitmap1 = f_bitmap;
                } else {
                    // A missing video deletes the thumbnail and cancels the entry without offering
                    // a retry.
                    Toast.makeText(context, "Video não encontrado, tente novamente.", Toast.LENGTH_SHORT).show();
                    try {
                        if (f_bitmap.exists()) {
                            f_bitmap.delete();
                        }
                    } catch (Exception ignored) {
                    }
                    if (bt_cancelar.getVisibility() != View.GONE) {
                        bt_cancelar.setVisibility(View.GONE);
                    }
                    if (rel_env.getVisibility() != View.GONE) {
                        rel_env.setVisibility(View.GONE);
                    }
                    if (txt_tipo.getVisibility() != View.GONE) {
                        txt_tipo.setVisibility(View.GONE);
                    }
                    if (img_envia.getVisibility() != View.GONE) {
                        img_envia.setVisibility(View.GONE);
                    }
                    if (pg_envia.getVisibility() != View.GONE) {
                        pg_envia.setVisibility(View.GONE);
                    }
                    if (lay.getVisibility() != View.GONE) {
                        lay.setVisibility(View.GONE);
                    }
                    if (bt_reenviar.getVisibility() != View.GONE) {
                        bt_reenviar.setVisibility(View.GONE);
                    }

                    if (modelList != null && modelList.size() >= position) {
                        try {
                            modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                        } catch (Exception ignored) {
                        }
                    }
                    if (!getTeste_Sair()) {
                        removerAll();
                    }
                    return;
                }
                // A final copy that the callbacks and the cancel listener can capture.
                final File finalF_bitmap = f_bitmap1;
                final Enviar_Mensagens item_envio = modelList.get(position);
                em_envio.add(item_envio);
                // Stored in the shared task field before it is executed.
                task = new AsyncTask<Void, Integer, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {

                        // Built from id_cadastro and the video path: every "/" in the path becomes
                        // "1_z_0", then every space in the whole string becomes "0_w_1". For id
                        // "12" and path "/a b/c.mp4" the result is
                        // "12_p_1x_1_z_0a0_w_1b1_z_0c.mp4".
                        String id_teste = (id_cadastro + "_p_1x_" + arquivo.getPath().replace("/", "1_z_0")).replace(" ", "0_w_1");
                        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);

                        // Progress covers only the video part, the one body wrapped in
                        // ProgressRequestBody_Nova. The thumbnail part is not counted.
                        ProgressRequestBody_Nova fileBody = new ProgressRequestBody_Nova(pg_envia, bt_cancelar, file, listener);
                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

                        RequestBody text_file_name = RequestBody.create(MediaType.parse("text/plain"), file.getName());
                        // The thumbnail goes as part "file_img" with a wildcard media type. OkHttp
                        // reads it from disk when the body is written, so it must still exist
                        // then.
                        RequestBody bitmapBody = RequestBody.create(MediaType.parse("*/*"), finalF_bitmap);
                        MultipartBody.Part img_capa = MultipartBody.Part.createFormData("file_img", finalF_bitmap.getName(), bitmapBody);
                        // The thumbnail's file name is also sent as its own text part.
                        RequestBody name_img_capa = RequestBody.create(MediaType.parse("text/plain"), finalF_bitmap.getName());
                        RequestBody text_id = RequestBody.create(MediaType.parse("text/plain"), id_cadastro.trim());
                        RequestBody text_destino = RequestBody.create(MediaType.parse("text/plain"), destino.trim());
                        // Two id parts are sent. This one carries the path-based string;
                        // text_id_teste1 carries the chat's last message id.
                        RequestBody text_id_teste = RequestBody.create(MediaType.parse("text/plain"), id_teste.trim());
                        RequestBody text_nick = RequestBody.create(MediaType.parse("text/plain"), nick.trim());
                        RequestBody text_link = RequestBody.create(MediaType.parse("text/plain"), link.trim());
                        RequestBody text_sexo = RequestBody.create(MediaType.parse("text/plain"), sexo.trim());
                        RequestBody text_interesse = RequestBody.create(MediaType.parse("text/plain"), interesse.trim());
                        RequestBody text_men_status = RequestBody.create(MediaType.parse("text/plain"), men_status.trim());
                        RequestBody text_data = RequestBody.create(MediaType.parse("text/plain"), data_nascimento.trim());
                        // getIdMaior is read when the request is built.
                        RequestBody text_id_teste1 = RequestBody.create(MediaType.parse("text/plain"), getIdMaior().trim());
                        // The request is stored in the shared call and in call_envio, which this
                        // row's cancel button reads.
                        call = call_envio = getResponse.enviarReservado_Video(filePart, text_file_name, img_capa, name_img_capa, text_id, RequestBody.create(MediaType.parse("text/plain"), mensagem.trim()), text_destino, text_id_teste, text_nick, text_link, text_sexo, text_interesse, text_men_status, text_data, text_id_teste1, RequestBody.create(MediaType.parse("text/plain"), fcm_local), RequestBody.create(MediaType.parse("text/plain"), fcm_destino));

                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                                // Leaving em_envio on any reply lets a retry start again.
                                em_envio.remove(item_envio);

                                // The thumbnail is deleted on every reply, before the status is
                                // read. A retry writes a new one.
                                try {
                                    if (finalF_bitmap.exists()) {
                                        finalF_bitmap.delete();
                                    }
                                } catch (Exception ignored) {
                                }

                                // A 2xx reply sets progress to 100 and hides the row before the
                                // body is read.
                                if (response.isSuccessful()) {
                                    pg_envia.setProgress(100);
                                    if (bt_cancelar.getVisibility() != View.GONE) {
                                        bt_cancelar.setVisibility(View.GONE);
                                    }
                                    if (rel_env.getVisibility() != View.GONE) {
                                        rel_env.setVisibility(View.GONE);
                                    }
                                    if (txt_tipo.getVisibility() != View.GONE) {
                                        txt_tipo.setVisibility(View.GONE);
                                    }
                                    if (img_envia.getVisibility() != View.GONE) {
                                        img_envia.setVisibility(View.GONE);
                                    }
                                    if (pg_envia.getVisibility() != View.GONE) {
                                        pg_envia.setVisibility(View.GONE);
                                    }
                                    if (lay.getVisibility() != View.GONE) {
                                        lay.setVisibility(View.GONE);
                                    }
                                    if (bt_reenviar.getVisibility() != View.GONE) {
                                        bt_reenviar.setVisibility(View.GONE);
                                    }
                                    String retorno = null;

                                    try {
                                        JSONObject objJson = new JSONObject(response.body().toString());
                                        retorno = objJson.getString("resposta");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // bloqueado marks the entry arquivo_ok, may clear the queue,
                                    // and shows the dialog while the activity instance is set.
                                    if (retorno != null && retorno.trim().equals("bloqueado")) {
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }

                                        if (Chat_Reservado_Activity.instance != null) {
                                            try {
                                                new AlertaDialog().DialogAlerta250(context, context.getString(R.string.reservado), context.getString(R.string.nao_pode_reservado) + " " + nick_destino, context.getString(R.string.ok));
                                            } catch (Exception | OutOfMemoryError ignored) {
                                            }
                                            try {
                                                if (finalF_bitmap.exists()) {
                                                    finalF_bitmap.delete();
                                                }
                                            } catch (Exception ignored) {
                                            }
                                        }

                                    } else if (retorno != null && retorno.trim().equals("erro")) {
                                        // erro shows retry, cancel and the donut with progress
                                        // reset. The entry keeps the arquivo_enviar state for the
                                        // retry.
                                        if (Chat_Reservado_Activity.instance != null) {
                                            if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                                bt_reenviar.setVisibility(View.VISIBLE);
                                            }
                                            if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                                bt_cancelar.setVisibility(View.VISIBLE);
                                            }
                                            if (pg_envia.getVisibility() != View.VISIBLE) {
                                                pg_envia.setVisibility(View.VISIBLE);
                                            }

                                            pg_envia.setProgress(0);
                                            try {

                                                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        CancelarEnvio(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                    }
                                                });

                                                // Retry runs ReenviarVideo, which rebuilds the
                                                // thumbnail deleted above.
                                                bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        ReenviarVideo(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, mensagem, destino, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();

                                    } else {
                                        // The message-list branch marks the entry arquivo_ok
                                        // before parsing. It neither notifies nor trims the chat.
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }

                                        int de_mim;
                                        try {
                                            // A body that is not a JSON array is logged below and
                                            // ends the handler.
                                            jArray = new JSONArray(response.body().toString());

                                            if (jArray.length() == 0) {
                                                return;
                                            } else {
                                                contador = contador + jArray.length();
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject objJson = jArray.getJSONObject(i);

                                                    if (objJson.getString("id_cadastro").trim().equals(id_cadastro)) {
                                                        de_mim = 1;
                                                    } else {
                                                        de_mim = 0;
                                                    }
                                                    if (Chat_Reservado_Activity.Verificar_Mensagem((objJson.getString(String.valueOf("id"))).trim().replaceAll("\\D*", ""))) {

                                                        Chat_Reservado_Activity.men = new Mensagens((objJson.getString(String.valueOf("id"))).trim().replaceAll("\\D*", ""),
                                                                objJson.getString("id_cadastro"),
                                                                objJson.getString("mensagem"),
                                                                objJson.getString("data"),
                                                                objJson.getString("tipo"),
                                                                objJson.getString("link_arquivo"),
                                                                de_mim);
                                                        Chat_Reservado_Activity.adapter.insertItem(Chat_Reservado_Activity.men);
                                                    }

                                                }
                                            }
                                        } catch (JSONException e) {
                                            Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                                            return;
                                        }

                                        // Scrolls to the new last row and resets the counter, or
                                        // else shows the counter badge.
                                        if (Chat_Reservado_Activity.rolar_barra) {
                                            contador = 0;
                                            Chat_Reservado_Activity.cont_adapter = Chat_Reservado_Activity.adapter.getItemCount() - 1;
                                            if (Chat_Reservado_Activity.smoothScroller.isRunning()) {
                                                Chat_Reservado_Activity.smoothScroller.setTargetPosition(Chat_Reservado_Activity.cont_adapter);
                                            } else {
                                                Chat_Reservado_Activity.smoothScroller = new LinearSmoothScroller(context) {
                                                    @Override
                                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                        return Chat_Reservado_Activity.SPEED / displayMetrics.densityDpi;
                                                    }
                                                };
                                                Chat_Reservado_Activity.smoothScroller.setTargetPosition(Chat_Reservado_Activity.cont_adapter);
                                                Chat_Reservado_Activity.layoutManager.startSmoothScroll(Chat_Reservado_Activity.smoothScroller);
                                            }
                                        } else {
                                            Chat_Reservado_Activity.txt_contador.setText(String.valueOf(contador));
                                            Chat_Reservado_Activity.fab_contador.setVisibility(View.VISIBLE);
                                            Chat_Reservado_Activity.txt_contador.setVisibility(View.VISIBLE);
                                        }
                                        if (Chat_Reservado_Activity.adapter.getItemCount() > 0) {
                                            Chat_Reservado_Activity.men = (Mensagens) Chat_Reservado_Activity.adapter.getItem(Chat_Reservado_Activity.adapter.getItemCount() - 1);
                                            Chat_Reservado_Activity.id_teste = Chat_Reservado_Activity.men.getId().trim();
                                        }
                                    }
                                } else {
                                    // A non-2xx reply keeps the entry in the arquivo_enviar state
                                    // and offers retry and cancel.
                                    if (Chat_Reservado_Activity.instance != null) {
                                        if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                            bt_reenviar.setVisibility(View.VISIBLE);
                                        }
                                        if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                            bt_cancelar.setVisibility(View.VISIBLE);
                                        }
                                        if (pg_envia.getVisibility() != View.VISIBLE) {
                                            pg_envia.setVisibility(View.VISIBLE);
                                        }

                                        pg_envia.setProgress(0);
                                        try {
                                            bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    CancelarEnvio(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });

                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ReenviarVideo(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, mensagem, destino, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Both a cancel and a network failure end here.
                            @Override
                            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                                em_envio.remove(item_envio);
                                // The thumbnail is removed on any failure. The video file stays.
                                try {
                                    if (finalF_bitmap.exists()) {
                                        finalF_bitmap.delete();
                                    }
                                } catch (Exception ignored) {
                                }
                                // A cancel marks the entry arquivo_cancelar and may clear the
                                // queue.
                                if (call.isCanceled()) {
                                    if (modelList != null && modelList.size() >= position) {
                                        try {
                                            modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    if (!getTeste_Sair()) {
                                        removerAll();
                                    }
                                } else {
                                    // Other failures keep the entry in the arquivo_enviar state
                                    // and offer retry and cancel with progress at zero.
                                    if (Chat_Reservado_Activity.instance != null) {
                                        if (bt_reenviar.getVisibility() != View.VISIBLE) {
                                            bt_reenviar.setVisibility(View.VISIBLE);
                                        }
                                        if (bt_cancelar.getVisibility() != View.VISIBLE) {
                                            bt_cancelar.setVisibility(View.VISIBLE);
                                        }
                                        if (pg_envia.getVisibility() != View.VISIBLE) {
                                            pg_envia.setVisibility(View.VISIBLE);
                                        }

                                        pg_envia.setProgress(0);
                                        // Cancel switches to CancelarEnvio, since the failed
                                        // request is no longer running.
                                        bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                CancelarEnvio(rel_env, bt_cancelar, txt_tipo, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                            }
                                        });

                                        try {
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ReenviarVideo(context, call2, rel_env, bt_cancelar, img_envia, id_cadastro, tipo, arquivo, mensagem, destino, nick, link, sexo, interesse, fcm_local, fcm_destino, men_status, data_nascimento, nick_destino, position, txt_tipo, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        return null;
                    }

                };
                // The three nulls form the Void varargs, which doInBackground ignores.
                task.execute(null, null, null);

                // Armed while the upload runs. It cancels the request built for this row and
                // deletes the thumbnail before collapsing the row.
                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (call_envio != null && call_envio.isExecuted()) {
                            call_envio.cancel();
                        }
                        try {
                            if (f_bitmap.exists()) {
                                f_bitmap.delete();
                            }
                        } catch (Exception ignored) {
                        }
                        if (bt_cancelar.getVisibility() != View.GONE) {
                            bt_cancelar.setVisibility(View.GONE);
                        }
                        if (rel_env.getVisibility() != View.GONE) {
                            rel_env.setVisibility(View.GONE);
                        }
                        if (txt_tipo.getVisibility() != View.GONE) {
                            txt_tipo.setVisibility(View.GONE);
                        }
                        if (img_envia.getVisibility() != View.GONE) {
                            img_envia.setVisibility(View.GONE);
                        }
                        if (pg_envia.getVisibility() != View.GONE) {
                            pg_envia.setVisibility(View.GONE);
                        }
                        if (lay.getVisibility() != View.GONE) {
                            lay.setVisibility(View.GONE);
                        }
                        if (bt_reenviar.getVisibility() != View.GONE) {
                            bt_reenviar.setVisibility(View.GONE);
                        }

                        // Marking at click time means onFailure's own cancel branch finds the
                        // entry already marked arquivo_cancelar.
                        if (modelList != null && modelList.size() >= position) {
                            try {
                                modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                            } catch (Exception ignored) {
                            }
                        }
                        // The queue is cleared once no entry remains in the arquivo_enviar state.
                        if (!getTeste_Sair()) {
                            removerAll();
                        }
                    }
                });

            }
        }

        /**
         * Receives the video part's progress and hides cancel from 95 percent up: 94 leaves the
         * button, 95 hides it.
         */
        @Override
        public void onProgressUpdate(DonutProgress donutProgress, ImageButton bt_cancelar, int percentage) {
            // set current progress
            donutProgress.setProgress(percentage);
            if (donutProgress.getProgress() >= 95) {
                bt_cancelar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Empty. Failures are handled in the Retrofit callbacks.
         */
        @Override
        public void onError() {
        }

        /**
         * Empty. Completion is handled when the reply arrives.
         */
        @Override
        public void onFinish(DonutProgress donutProgress) {
        }

    }


}
