/*
 * Shows one row per pending outgoing chat message and runs its send: binding a row hands the
 * entry's fields and views to a sender chosen by tipo, for video, image, audio, or text and phone.
 * Each sender starts only if its entry in the shared static modelList is in arquivo_enviar and not
 * in em_envio; it then builds a Retrofit request on an AsyncTask and enqueues it. Replies set the
 * entry to arquivo_ok or arquivo_cancelar, or leave it pending with retry and cancel buttons, and
 * returned messages go into Chat_Activity.adapter. The list is cleared only once getTeste_Sair
 * finds nothing pending.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Lista_Envio_Arquivos;
import Classes.diversas.model.Enviar_Mensagens;
import Classes.diversas.model.Mensagens;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.ApiConfig;
import Classes.diversas.util.AppConfig;
import Classes.diversas.util.Config;
import Classes.diversas.util.ProgressRequestBody_Nova;

import android.annotation.SuppressLint;
import android.app.Activity;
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
 * The sender classes below are inner, not static, so each one reads and writes this adapter's
 * contador and calls its helpers getIdMaior, getTeste_Sair and removerAll. A sender object is
 * created on every bind and is kept reachable only by the AsyncTask, Retrofit callbacks and click
 * listeners that capture it. Most of the state that outlives a bind is therefore in the static
 * fields, in each entry's state value, or in the row views, whose visibility is the only record of
 * what the user sees.
 */
public class Adapter_Enviar_Mensagens extends RecyclerView.Adapter<Holder_Lista_Envio_Arquivos> {

    /**
     * Holds the most recently started request of any send in any row. Chat_Activity cancels it
     * when the room is left; the cancel button of a row acts on that row's own request.
     */
    public static Call<String> call;
    /**
     * Set only by the audio, image and video senders, each of which overwrites it with its own
     * AsyncTask just before executing it. It therefore refers to the latest file send, whichever
     * row that was. Text and phone sends run their AsyncTask without storing it here.
     */
    public static AsyncTask<Void, Integer, String> task;
    /**
     * Entries whose send request is still in flight, so a rebind does not start them again.
     */
    private static final Set<Enviar_Mensagens> em_envio = Collections.newSetFromMap(new IdentityHashMap<Enviar_Mensagens, Boolean>());
    /**
     * Static, so every adapter instance and every sender callback shares one list, and the last
     * constructor call decides which list that is. Positions captured at bind time are used later
     * to index whatever list this holds when the reply arrives.
     */
    public static List<Enviar_Mensagens> modelList;
    Context context;
    Activity activity;
    /**
     * Counts messages returned in send replies since the last automatic scroll. Each non-empty
     * reply array adds its full length, and besides the constructor it is reset to 0 only in the
     * branch where Chat_Activity.rolar_barra lets the chat scroll; otherwise the running total is
     * written to Chat_Activity.txt_contador.
     */
    int contador;

    /**
     * Stores the caller's list itself in the static modelList, without copying it, so inserts,
     * removerItem and removerAll change that same ArrayList the caller still holds. Creating a
     * second adapter replaces the list for the first one as well, since the field is shared.
     */
    public Adapter_Enviar_Mensagens(Context context, ArrayList<Enviar_Mensagens> modelList) {
        this.context = context;
        this.modelList = modelList;
        contador = 0;
        // On SDK levels above 9, replaces the calling thread's StrictMode policy with one built by
        // permitAll, which turns off every thread check. Disk and network work done on that
        // thread, such as decoding the image preview or writing the video thumbnail during
        // binding, is then neither logged nor penalised.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Inflates lista_envio_arquivo with attachToRoot false, because RecyclerView adds the row to
     * the parent itself. viewType is not used, so every row, whatever its tipo, starts from this
     * one layout and is shaped afterwards by setting view visibility.
     */
    @NonNull
    @Override
    public Holder_Lista_Envio_Arquivos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_envio_arquivo, parent, false);
        return new Holder_Lista_Envio_Arquivos(view);
    }

    /**
     * Binding is what starts a send: each call passes the entry's fields and this holder's views
     * to a new sender, which uploads only an entry still in arquivo_enviar and not in em_envio, so
     * rebinding a row during an upload does not send it twice. The lint check is suppressed
     * because position is captured by the sender's callbacks and later used to index modelList,
     * whatever entry sits at that index by then.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final Holder_Lista_Envio_Arquivos holder, final int position) {
        // Set for every tipo before the branch; text and phone rows then hide this view, and it
        // shows again only if their send ends in an error.
        holder.txt_informe_para.setText(modelList.get(position).getFala_Para());
        // tipo picks the sender by comparing it with the Chat_Activity constants in turn. A tipo
        // matching none of the five starts nothing and leaves the recycled holder's views and
        // listeners as an earlier bind left them.
        if (modelList.get(position).getTipo().equals(Chat_Activity.tipo_video)) {
            try {
                // prog_send belongs to text and phone rows, while file rows show upload progress
                // in the pg_envia ring, so a holder recycled from a text row must hide it first.
                if (holder.prog_send.getVisibility() != View.GONE) {
                    holder.prog_send.setVisibility(View.GONE);
                }
                // Every view the sender may need later, including the retry button and the
                // progress ring, is passed in so its callbacks can update this row directly. Any
                // Exception or OutOfMemoryError raised while starting, such as from making the
                // video thumbnail, is dropped and the row keeps whatever state it had reached.
                new Mensagem_Video_envio().Mensagem_Video(context, modelList.get(position).getCall(), holder.rel_env, holder.bt_cancelar, holder.img_envia, modelList.get(position).getTeste_Nome()
                        , modelList.get(position).getNome_Sala(), modelList.get(position).getId_Cadastro(), modelList.get(position).getTipo(), modelList.get(position).getArquivo(), modelList.get(position).getMensagem()
                        , modelList.get(position).getDestino(), modelList.get(position).getReservado(), modelList.get(position).getFala_Para(), modelList.get(position).getTitulo(), modelList.get(position).getNick()
                        , modelList.get(position).getLink(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getMen_Status(), modelList.get(position).getReser()
                        , modelList.get(position).getData_Nasc(), modelList.get(position).getFcm_Local(), modelList.get(position).getFcm_Destino(), position, holder.txt_tipo, holder.txt_informe_para, holder.pg_envia, holder.lay, holder.bt_reenviar);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            // Set after the sender call, so the label is written even when the sender skipped the
            // entry because it was already in flight, sent or cancelled.
            holder.txt_tipo.setText(context.getString(R.string.enviando_video));
        } else if (modelList.get(position).getTipo().equals(Chat_Activity.tipo_imagem)) {
            try {
                if (holder.prog_send.getVisibility() != View.GONE) {
                    holder.prog_send.setVisibility(View.GONE);
                }
                // Same flow as the video branch; Mensagem_Imagem also decodes the whole image file
                // for the preview on this thread, which is why OutOfMemoryError is caught as well.
                new Mensagem_Imagem_envio().Mensagem_Imagem(context, modelList.get(position).getCall(), holder.rel_env, holder.bt_cancelar, holder.img_envia, modelList.get(position).getTeste_Nome()
                        , modelList.get(position).getNome_Sala(), modelList.get(position).getId_Cadastro(), modelList.get(position).getTipo(), modelList.get(position).getArquivo(), modelList.get(position).getMensagem()
                        , modelList.get(position).getDestino(), modelList.get(position).getReservado(), modelList.get(position).getFala_Para(), modelList.get(position).getTitulo(), modelList.get(position).getNick()
                        , modelList.get(position).getLink(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getMen_Status(), modelList.get(position).getReser()
                        , modelList.get(position).getData_Nasc(), modelList.get(position).getFcm_Local(), modelList.get(position).getFcm_Destino(), position, holder.txt_tipo, holder.txt_informe_para, holder.pg_envia, holder.lay, holder.bt_reenviar);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            holder.txt_tipo.setText(context.getString(R.string.enviando_imagem));
        } else if (modelList.get(position).getTipo().equals(Chat_Activity.tipo_audio)) {
            try {
                if (holder.prog_send.getVisibility() != View.GONE) {
                    holder.prog_send.setVisibility(View.GONE);
                }
                // Audio differs from the other file sends in its arguments: it passes the File
                // from getFile_Audio instead of a Uri, and getNome_Audio in place of the message
                // text.
                new Mensagem_Audio_envio().Mensagem_Audio(context, modelList.get(position).getCall(), holder.rel_env, holder.bt_cancelar, holder.img_envia, modelList.get(position).getTeste_Nome()
                        , modelList.get(position).getNome_Sala(), modelList.get(position).getId_Cadastro(), modelList.get(position).getTipo(), modelList.get(position).getFile_Audio(), modelList.get(position).getDestino()
                        , modelList.get(position).getReservado(), modelList.get(position).getFala_Para(), modelList.get(position).getTitulo(), modelList.get(position).getNome_Audio(), modelList.get(position).getNick()
                        , modelList.get(position).getLink(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getMen_Status(), modelList.get(position).getReser()
                        , modelList.get(position).getData_Nasc(), modelList.get(position).getFcm_Local(), modelList.get(position).getFcm_Destino(), position, holder.txt_tipo, holder.txt_informe_para, holder.pg_envia, holder.lay, holder.bt_reenviar);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            holder.txt_tipo.setText(context.getString(R.string.enviando_audio));
        } else if (modelList.get(position).getTipo().equals(Chat_Activity.tipo_normal)) {
            // Text rows hide every row view before sending, because Mensagem_Normal never makes
            // them visible while the request is under way. A text or phone send therefore shows
            // nothing in this list until its reply is an error, when the full row with retry and
            // cancel appears.
            try {
                if (holder.pg_envia.getVisibility() != View.GONE) {
                    holder.pg_envia.setVisibility(View.GONE);
                }
                if (holder.bt_cancelar.getVisibility() != View.GONE) {
                    holder.bt_cancelar.setVisibility(View.GONE);
                }
                if (holder.rel_env.getVisibility() != View.GONE) {
                    holder.rel_env.setVisibility(View.GONE);
                }
                if (holder.txt_tipo.getVisibility() != View.GONE) {
                    holder.txt_tipo.setVisibility(View.GONE);
                }
                if (holder.txt_informe_para.getVisibility() != View.GONE) {
                    holder.txt_informe_para.setVisibility(View.GONE);
                }
                if (holder.img_envia.getVisibility() != View.GONE) {
                    holder.img_envia.setVisibility(View.GONE);
                }
                if (holder.lay.getVisibility() != View.GONE) {
                    holder.lay.setVisibility(View.GONE);
                }
                if (holder.bt_reenviar.getVisibility() != View.GONE) {
                    holder.bt_reenviar.setVisibility(View.GONE);
                }
                // prog_send is passed where the file senders get pg_envia, and getFone is passed
                // as well; it is the one field text and phone sends carry that the file sends do
                // not.
                new Mensagem_Normal_envio().Mensagem_Normal(context, modelList.get(position).getCall(), holder.rel_env, holder.bt_cancelar, holder.img_envia, modelList.get(position).getTeste_Nome(), modelList.get(position).getNome_Sala(), modelList.get(position).getId_Cadastro(), modelList.get(position).getTipo()
                        , modelList.get(position).getMensagem(), modelList.get(position).getDestino(), modelList.get(position).getReservado(), modelList.get(position).getFala_Para(), modelList.get(position).getTitulo(), modelList.get(position).getNick(), modelList.get(position).getLink(), modelList.get(position).getSexo()
                        , modelList.get(position).getInteresse(), modelList.get(position).getFone(), modelList.get(position).getMen_Status(), modelList.get(position).getReser(), modelList.get(position).getData_Nasc(), modelList.get(position).getFcm_Local(), modelList.get(position).getFcm_Destino(), position, holder.txt_tipo, holder.txt_informe_para, holder.prog_send, holder.lay, holder.bt_reenviar);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            // Written while txt_tipo is hidden, so the label is already in place if an error reply
            // makes the row visible.
            holder.txt_tipo.setText(context.getString(R.string.enviando_mensagem));
        } else if (modelList.get(position).getTipo().equals(Chat_Activity.tipo_fone)) {
            try {
                // Phone rows are prepared exactly like text rows, for the same reason: the shared
                // sender shows nothing until an error.
                if (holder.pg_envia.getVisibility() != View.GONE) {
                    holder.pg_envia.setVisibility(View.GONE);
                }
                if (holder.bt_cancelar.getVisibility() != View.GONE) {
                    holder.bt_cancelar.setVisibility(View.GONE);
                }
                if (holder.rel_env.getVisibility() != View.GONE) {
                    holder.rel_env.setVisibility(View.GONE);
                }
                if (holder.txt_tipo.getVisibility() != View.GONE) {
                    holder.txt_tipo.setVisibility(View.GONE);
                }
                if (holder.txt_informe_para.getVisibility() != View.GONE) {
                    holder.txt_informe_para.setVisibility(View.GONE);
                }
                if (holder.img_envia.getVisibility() != View.GONE) {
                    holder.img_envia.setVisibility(View.GONE);
                }
                if (holder.lay.getVisibility() != View.GONE) {
                    holder.lay.setVisibility(View.GONE);
                }
                if (holder.bt_reenviar.getVisibility() != View.GONE) {
                    holder.bt_reenviar.setVisibility(View.GONE);
                }

                // Phone entries go through the same text sender; Mensagem_Normal compares tipo
                // with tipo_fone only to choose the telephone icon, and sends tipo itself
                // unchanged.
                new Mensagem_Normal_envio().Mensagem_Normal(context, modelList.get(position).getCall(), holder.rel_env, holder.bt_cancelar, holder.img_envia, modelList.get(position).getTeste_Nome(), modelList.get(position).getNome_Sala(), modelList.get(position).getId_Cadastro(), modelList.get(position).getTipo()
                        , modelList.get(position).getMensagem(), modelList.get(position).getDestino(), modelList.get(position).getReservado(), modelList.get(position).getFala_Para(), modelList.get(position).getTitulo(), modelList.get(position).getNick(), modelList.get(position).getLink(), modelList.get(position).getSexo()
                        , modelList.get(position).getInteresse(), modelList.get(position).getFone(), modelList.get(position).getMen_Status(), modelList.get(position).getReser(), modelList.get(position).getData_Nasc(), modelList.get(position).getFcm_Local(), modelList.get(position).getFcm_Destino(), position, holder.txt_tipo, holder.txt_informe_para, holder.prog_send, holder.lay, holder.bt_reenviar);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            holder.txt_tipo.setText(context.getString(R.string.enviando_fone));
        }
        try {
            // Asks for a garbage collection after every bind, whichever branch ran; the VM may
            // treat it as a hint only, and any error from the request is dropped so binding never
            // fails here.
            System.gc();
        } catch (Exception | OutOfMemoryError ignored) {
        }
        try {
            Runtime.getRuntime().gc();
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * Wraps a complete new video send in a Runnable that the retry button runs directly inside its
     * click handler. It can start an upload only because the error paths leave the entry in
     * arquivo_enviar and have already removed it from em_envio. The thumbnail deleted when the
     * failed reply arrived is made again by Mensagem_Video, which always creates and saves a fresh
     * one before uploading.
     */
    public Runnable ReenviarVideo(final Context context, final Call<String> call, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String teste_nome, final String nome_sala, final String id_cadastro, final String tipo
            , final Uri arquivo, final String mensagem, final String destino, final String reservado, final String fala_para, final String titulo, final String nick, final String link1, final String sexo, final String interesse, final String men_status
            , final String reser, final String data_nascimento, final String fcm_local, final String fcm_destino, final int position, final TextView txt_tipo, final TextView txt_informe_para, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    new Mensagem_Video_envio().Mensagem_Video(context, call, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar);
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        };
    }

    /**
     * Same as ReenviarVideo for images. The retry reaches the upload only if the image file still
     * exists; an erro reply, a non-2xx reply or a failure other than a cancel all keep the file,
     * while success, bloqueado and cancel delete it.
     */
    public Runnable ReenviarImagem(final Context context, final Call<String> call, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String teste_nome, final String nome_sala, final String id_cadastro, final String tipo
            , final Uri arquivo, final String mensagem, final String destino, final String reservado, final String fala_para, final String titulo, final String nick, final String link1, final String sexo, final String interesse, final String men_status
            , final String reser, final String data_nascimento, final String fcm_local, final String fcm_destino, final int position, final TextView txt_tipo, final TextView txt_informe_para, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    new Mensagem_Imagem_envio().Mensagem_Imagem(context, call, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar);
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        };
    }

    /**
     * Takes the audio File itself rather than a Uri, matching Mensagem_Audio's parameters. The
     * retried send checks arquivo for existence again, so a file removed after the failed attempt
     * ends the send with the not-found toast and marks the entry cancelled.
     */
    public Runnable ReenviarAudio(final Context context, final Call<String> call, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String teste_nome, final String nome_sala, final String id_cadastro, final String tipo
            , final File arquivo, final String destino, final String reservado, final String fala_para, final String titulo, final String nome_Audio, final String nick, final String link1, final String sexo, final String interesse, final String men_status, final String reser
            , final String data_nascimento, final String fcm_local, final String fcm_destino, final int position, final TextView txt_tipo, final TextView txt_informe_para, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    new Mensagem_Audio_envio().Mensagem_Audio(context, call, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, destino, reservado, fala_para, titulo, nome_Audio, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar);
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        };
    }

    /**
     * Rebuilds a text or phone send from the captured fields with a fresh Mensagem_Normal_envio,
     * under the same state and em_envio guard as the first attempt.
     */
    public Runnable ReenviarMensagem(final Context context, final Call<String> call, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String teste_nome, final String nome_sala, final String id_cadastro, final String tipo
            , final String mensagem, final String destino, final String reservado, final String fala_para, final String titulo, final String nick, final String link1, final String sexo, final String interesse, final String fone, final String men_status
            , final String reser, final String data_nascimento, final String fcm_local, final String fcm_destino, final int position, final TextView txt_tipo, final TextView txt_informe_para, final ProgressBar pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The error paths left pg_envia INVISIBLE and Mensagem_Normal never shows it,
                    // so the retry makes it visible here to mark that a resend is under way; the
                    // next reply hides it again, GONE on success or INVISIBLE on another error.
                    if (pg_envia.getVisibility() != View.VISIBLE) {
                        pg_envia.setVisibility(View.VISIBLE);
                    }
                    new Mensagem_Normal_envio().Mensagem_Normal(context, call, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, fone, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar);
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        };
    }

    /**
     * Used as the cancel action of file rows after their request has ended with an error, so there
     * is no request to cancel: it only marks the entry at position arquivo_cancelar, hides the row
     * and clears the list when nothing else is pending.
     */
    public Runnable CancelarEnvio(final RelativeLayout rel_env, final ImageButton bt_cancelar, final TextView txt_tipo, final TextView txt_informe_para, final CircleImageView img_envia, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar, final int position) {
        return new Runnable() {
            @Override
            public void run() {
                // The size check still lets position equal to size through; the try around get
                // covers that index as well as any shrinking of the list since the row was bound,
                // leaving the list untouched in those cases.
                if (modelList != null && modelList.size() >= position) {
                    try {
                        // Setting arquivo_cancelar is what removes this entry from getTeste_Sair's
                        // count. An errored entry keeps arquivo_enviar, so until it is cancelled
                        // or retried successfully the list cannot be cleared.
                        modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                    } catch (Exception ignored) {
                    }
                }

                // Each view is changed only when it is not already GONE, which avoids a
                // setVisibility call for views already hidden.
                if (bt_cancelar.getVisibility() != View.GONE) {
                    bt_cancelar.setVisibility(View.GONE);
                }
                if (rel_env.getVisibility() != View.GONE) {
                    rel_env.setVisibility(View.GONE);
                }
                if (txt_tipo.getVisibility() != View.GONE) {
                    txt_tipo.setVisibility(View.GONE);
                }
                if (txt_informe_para.getVisibility() != View.GONE) {
                    txt_informe_para.setVisibility(View.GONE);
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
                // Clears the list only when getTeste_Sair finds no entry still in arquivo_enviar.
                // For example, with one entry just cancelled and another still uploading, the list
                // is kept so the uploading row and its captured position survive.
                if (!getTeste_Sair()) {
                    removerAll();
                }
            }
        };
    }

    /**
     * Same steps as CancelarEnvio for text and phone rows, whose progress view is a ProgressBar
     * rather than a DonutProgress; it also hides Chat_Activity.pb_send, the chat screen's sending
     * indicator.
     */
    public Runnable CancelarEnvio_Normal(final RelativeLayout rel_env, final ImageButton bt_cancelar, final TextView txt_tipo, final TextView txt_informe_para, final CircleImageView img_envia, final ProgressBar pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar, final int position) {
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
                if (txt_informe_para.getVisibility() != View.GONE) {
                    txt_informe_para.setVisibility(View.GONE);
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
                try {
                    // pb_send is a static view of the chat screen; the try drops any error from
                    // reaching it, such as the field not being set.
                    if (Chat_Activity.pb_send.getVisibility() != View.GONE) {
                        Chat_Activity.pb_send.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows until a list has been set.
        return modelList != null ? modelList.size() : 0;
    }

    /**
     * Returns the entry typed as Object, so a caller needs to cast it to Enviar_Mensagens; an
     * index outside the list throws to the caller.
     */
    public Object getItem(int posicao) {
        return modelList.get(posicao);
    }

    /**
     * Notifies with the index computed after add, which is the new last position; for a list that
     * held 3 entries, the new row is reported at index 3.
     */
    public void insertItem(Enviar_Mensagens m) {
        modelList.add(m);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * posicao must lie between 0 and the current size, as List.add requires; unlike removerItem,
     * an invalid index throws to the caller before any notification.
     */
    public void insertItemPosition(int posicao, Enviar_Mensagens m) {
        modelList.add(posicao, m);
        notifyItemInserted(posicao);
    }

    /**
     * After removing, notifyItemRangeChanged rebinds every later row so their views get the
     * shifted positions. Example: removing index 2 from 5 entries leaves 4, and the range starts
     * at 2 with a count of 2. An invalid index throws inside the try and nothing is notified.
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
     * Empties the shared list in place, so the ArrayList handed to the constructor empties too,
     * then redraws every row; any failure is dropped.
     */
    public void removerAll() {
        try {
            modelList.clear();
            this.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends one audio file with upload progress. The sender is its own UploadCallbacks, so
     * ProgressRequestBody_Nova reports percentages back to onProgressUpdate together with this
     * row's progress ring and cancel button.
     */
    class Mensagem_Audio_envio implements ProgressRequestBody_Nova.UploadCallbacks {
        /**
         * Holds this sender under a name usable inside the AsyncTask, where this means the task
         * object instead.
         */
        final ProgressRequestBody_Nova.UploadCallbacks listener = this;
        /**
         * Holds the last reply parsed as a message array; it is read only inside the onResponse
         * that filled it.
         */
        private JSONArray jArray;
        /**
         * Written by doInBackground on the AsyncTask thread and read by the cancel click on the
         * main thread; volatile makes the written request visible to that click without locking.
         */
        private volatile Call<String> call_envio;

        /**
         * Starts one audio upload for the entry at position, or does nothing when that entry is
         * not in arquivo_enviar or is already in em_envio. It shows the row with the audio icon,
         * progress at 0, cancel visible and retry invisible, checks the file, then builds and
         * enqueues the request on an AsyncTask; the reply decides the entry's final state.
         */
        private void Mensagem_Audio(final Context context, final Call<String> call2, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String teste_nome, final String nome_sala, final String id_cadastro
                , final String tipo, final File arquivo, final String destino, final String reservado, final String fala_para, final String titulo, final String nome_Audio, final String nick, final String link1, final String sexo, final String interesse
                , final String men_status, final String reser, final String data_nascimento, final String fcm_local, final String fcm_destino, final int position, final TextView txt_tipo, final TextView txt_informe_para, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
            // Both checks are needed: the state test skips entries already sent or cancelled, and
            // em_envio skips an entry whose request is still being built or is in flight when the
            // row is bound again.
            if (modelList.get(position).getEstado_Envio().equals(Config.arquivo_enviar) && !em_envio.contains(modelList.get(position))) {
                // Resets the ring so a recycled or retried row does not start from the previous
                // upload's percentage.
                pg_envia.setProgress(0);
                // Sets the shared call before doInBackground replaces it with the real upload. The
                // row's cancel button acts on call_envio, which is null until that upload is built.
                call = call2;
                try {
                    // The icon is set inside a try so a missing drawable does not stop the send.
                    img_envia.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_audio));
                } catch (Exception ignored) {
                }
                // INVISIBLE rather than GONE keeps the retry button's space in the layout, so the
                // row does not shift when retry is shown after an error.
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
                if (txt_informe_para.getVisibility() != View.VISIBLE) {
                    txt_informe_para.setVisibility(View.VISIBLE);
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

                // A missing file ends the send before em_envio.add, so no callback will later have
                // to remove it; the entry becomes arquivo_cancelar and the row is hidden just as
                // for a user cancel.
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
                    if (txt_informe_para.getVisibility() != View.GONE) {
                        txt_informe_para.setVisibility(View.GONE);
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
                // item_envio is captured by reference so the callbacks remove exactly this object
                // from em_envio, even if the list has changed or been cleared by then.
                final Enviar_Mensagens item_envio = modelList.get(position);
                // Added before the task starts, so a bind that happens while the request is still
                // being built already sees the entry as in flight.
                em_envio.add(item_envio);
                // doInBackground only builds and enqueues the request and returns null at once;
                // the upload then runs on Retrofit's own threads. The callbacks change views, so
                // they rely on Retrofit delivering them on the main thread.
                task = new AsyncTask<Void, Integer, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // A new ApiConfig proxy is created for every send from the Retrofit
                        // instance that AppConfig supplies.
                        ApiConfig request = AppConfig.getRetrofit().create(ApiConfig.class);
                        // teste_nome equal to local or ddd selects enviarAudio, which has no
                        // titulo field; any other value selects enviarAudio_Novas, which sends
                        // titulo as well. All other parts are the same in both branches.
                        if (teste_nome.equals("local") || teste_nome.equals("ddd")) {
                            // The file body is wrapped in ProgressRequestBody_Nova so that writing
                            // it reports progress to listener, with pg_envia and bt_cancelar
                            // passed along for onProgressUpdate to update.
                            ProgressRequestBody_Nova requestFile = new ProgressRequestBody_Nova(pg_envia, bt_cancelar, arquivo, listener);
                            // Sent as the multipart part named file under the audio file's own
                            // name, which also goes separately as the plain-text name part.
                            MultipartBody.Part body = MultipartBody.Part.createFormData("file", arquivo.getName(), requestFile);

                            RequestBody name = RequestBody.create(MediaType.parse("text/plain"), arquivo.getName());
                            RequestBody nome_sala_ = RequestBody.create(MediaType.parse("text/plain"), nome_sala.trim());
                            RequestBody id_cadastro_ = RequestBody.create(MediaType.parse("text/plain"), id_cadastro.trim());
                            RequestBody tipo_ = RequestBody.create(MediaType.parse("text/plain"), tipo.trim());
                            RequestBody destino_ = RequestBody.create(MediaType.parse("text/plain"), destino.trim());
                            RequestBody reservado_ = RequestBody.create(MediaType.parse("text/plain"), reservado.trim());
                            RequestBody fala_para_ = RequestBody.create(MediaType.parse("text/plain"), fala_para.trim());
                            RequestBody nome_Audio_ = RequestBody.create(MediaType.parse("text/plain"), nome_Audio.trim());
                            RequestBody nick_ = RequestBody.create(MediaType.parse("text/plain"), nick.trim());
                            RequestBody link1_ = RequestBody.create(MediaType.parse("text/plain"), link1.trim());
                            RequestBody sexo_ = RequestBody.create(MediaType.parse("text/plain"), sexo.trim());
                            RequestBody interesse_ = RequestBody.create(MediaType.parse("text/plain"), interesse.trim());
                            RequestBody men_status_ = RequestBody.create(MediaType.parse("text/plain"), men_status.trim());
                            RequestBody data_nascimento_ = RequestBody.create(MediaType.parse("text/plain"), data_nascimento.trim());
                            RequestBody reser_ = RequestBody.create(MediaType.parse("text/plain"), reser.trim());
                            // id_teste carries getIdMaior: the trimmed id of the last message in
                            // Chat_Activity.adapter, or 0 when that list is empty.
                            RequestBody id_teste = RequestBody.create(MediaType.parse("text/plain"), getIdMaior().trim());
                            // The two fcm values are sent exactly as given, without the trim
                            // applied to every other text part.
                            RequestBody fcm_local_ = RequestBody.create(MediaType.parse("text/plain"), fcm_local);
                            RequestBody fcm_destino_ = RequestBody.create(MediaType.parse("text/plain"), fcm_destino);
                            // call_envio gives this row's cancel button its own request; call is
                            // overwritten too, so the shared field now points at this upload
                            // instead of call2.
                            call = call_envio = request.enviarAudio(body, name, nome_sala_, id_cadastro_, tipo_, destino_, reservado_, fala_para_, nome_Audio_, nick_, link1_, sexo_, interesse_, men_status_, data_nascimento_, reser_, id_teste, fcm_local_, fcm_destino_);
                        } else {
                            ProgressRequestBody_Nova requestFile = new ProgressRequestBody_Nova(pg_envia, bt_cancelar, arquivo, listener);
                            MultipartBody.Part body = MultipartBody.Part.createFormData("file", arquivo.getName(), requestFile);

                            RequestBody name = RequestBody.create(MediaType.parse("text/plain"), arquivo.getName());
                            RequestBody nome_sala_ = RequestBody.create(MediaType.parse("text/plain"), nome_sala.trim());
                            RequestBody id_cadastro_ = RequestBody.create(MediaType.parse("text/plain"), id_cadastro.trim());
                            RequestBody tipo_ = RequestBody.create(MediaType.parse("text/plain"), tipo.trim());
                            RequestBody destino_ = RequestBody.create(MediaType.parse("text/plain"), destino.trim());
                            RequestBody reservado_ = RequestBody.create(MediaType.parse("text/plain"), reservado.trim());
                            RequestBody fala_para_ = RequestBody.create(MediaType.parse("text/plain"), fala_para.trim());
                            RequestBody titulo_ = RequestBody.create(MediaType.parse("text/plain"), titulo.trim());
                            RequestBody nome_Audio_ = RequestBody.create(MediaType.parse("text/plain"), nome_Audio.trim());
                            RequestBody nick_ = RequestBody.create(MediaType.parse("text/plain"), nick.trim());
                            RequestBody link1_ = RequestBody.create(MediaType.parse("text/plain"), link1.trim());
                            RequestBody sexo_ = RequestBody.create(MediaType.parse("text/plain"), sexo.trim());
                            RequestBody interesse_ = RequestBody.create(MediaType.parse("text/plain"), interesse.trim());
                            RequestBody men_status_ = RequestBody.create(MediaType.parse("text/plain"), men_status.trim());
                            RequestBody data_nascimento_ = RequestBody.create(MediaType.parse("text/plain"), data_nascimento.trim());
                            RequestBody reser_ = RequestBody.create(MediaType.parse("text/plain"), reser.trim());
                            RequestBody id_teste = RequestBody.create(MediaType.parse("text/plain"), getIdMaior().trim());
                            RequestBody fcm_local_ = RequestBody.create(MediaType.parse("text/plain"), fcm_local);
                            RequestBody fcm_destino_ = RequestBody.create(MediaType.parse("text/plain"), fcm_destino);
                            call = call_envio = request.enviarAudio_Novas(body, name, nome_sala_, id_cadastro_, tipo_, destino_, reservado_, fala_para_, titulo_, nome_Audio_, nick_, link1_, sexo_, interesse_, men_status_, data_nascimento_, reser_, id_teste, fcm_local_, fcm_destino_);
                        }
                        // enqueue returns at once and sends the request asynchronously, so
                        // doInBackground finishes while the upload is still running.
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Removed first, whatever the outcome, so a retry or a later bind
                                // can start this entry again.
                                em_envio.remove(item_envio);
                                //SE CONSEGUIR CONECTAR NO SERVIDOR
                                if (response.isSuccessful()) {
                                    // A successful HTTP reply hides the whole row before its body
                                    // is read; only the erro branch shows some controls again.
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
                                    if (txt_informe_para.getVisibility() != View.GONE) {
                                        txt_informe_para.setVisibility(View.GONE);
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
                                    // The body is first read as an object with a resposta key. A
                                    // reply that is a JSON array fails this parse, leaving
                                    // resultado null, and is then handled by the last branch as a
                                    // list of new messages.
                                    JSONObject json_object = null;
                                    String resultado = null;
                                    try {
                                        json_object = new JSONObject(response.body().toString());
                                        resultado = json_object.getString("resposta");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // bloqueado counts as finished: the entry becomes arquivo_ok,
                                    // so it is never retried, and a dialog titled with the
                                    // reservado string shows nao_pode_reservado followed by
                                    // fala_para.
                                    if (resultado != null && resultado.trim().equals("bloqueado")) {
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        // The dialog needs the chat screen, so it is opened only
                                        // while Chat_Activity.instance is set; any error while
                                        // opening it is dropped.
                                        if (Chat_Activity.instance != null) {
                                            try {
                                                new AlertaDialog().DialogAlerta250(context, context.getString(R.string.reservado), context.getString(R.string.nao_pode_reservado) + " " + fala_para, context.getString(R.string.ok));
                                            } catch (Exception | OutOfMemoryError ignored) {
                                            }
                                        }
                                    } else if (resultado != null && resultado.trim().equals("erro")) {
                                        // erro keeps the entry in arquivo_enviar so a retry passes
                                        // the state check. Only retry, cancel and the ring, reset
                                        // to 0, are shown again; rel_env, txt_tipo,
                                        // txt_informe_para, img_envia and lay stay GONE from the
                                        // step above.
                                        if (Chat_Activity.instance != null) {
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
                                                // The cancel listener is replaced because this
                                                // request has ended; CancelarEnvio changes state and
                                                // views only, with no request left to cancel.
                                                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        CancelarEnvio(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                    }
                                                });
                                                // call2 is passed on unchanged, so a retry starts
                                                // with the same call value the first attempt was
                                                // given.
                                                bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        ReenviarAudio(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, destino, reservado, fala_para, titulo, nome_Audio, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        // The toast is shown even when the chat screen is gone,
                                        // through the context captured at bind time.
                                        Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Any other reply, including an object whose resposta is
                                        // something else, marks the entry arquivo_ok and may clear
                                        // the list before the message array is parsed, so a later
                                        // parse error does not undo either step.
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        try {
                                            // The body is parsed again, this time as the array of
                                            // messages the server returned; an empty array ends
                                            // here without touching contador, scrolling or
                                            // id_teste.
                                            jArray = new JSONArray(response.body().toString());
                                            if (jArray.length() == 0) {
                                                return;
                                            }
                                            // contador grows by every returned message, including
                                            // any Verificar_Mensagem rejects below. Example:
                                            // contador at 2 and a reply of 3 messages gives 5,
                                            // even if only 1 of them is inserted.
                                            contador = contador + jArray.length();
                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject json_data = jArray.getJSONObject(i);
                                                int eu_tenho = 0;
                                                // eu_tenho is 1 when the message's trimmed
                                                // id_cadastro equals the id_cadastro this sender was
                                                // given, and 0 otherwise.
                                                if (json_data.getString("id_cadastro").trim().equals(id_cadastro)) {
                                                    eu_tenho = 1;
                                                }
                                                // Non-digits are stripped from the id before it is
                                                // checked and stored; a value such as a12b3 becomes
                                                // 123. The message is built and inserted only when
                                                // Verificar_Mensagem accepts that id.
                                                if (Chat_Activity.Verificar_Mensagem((json_data.getString(String.valueOf("id")).trim()).replaceAll("\\D*", ""))) {
                                                    Chat_Activity.men = new Mensagens((json_data.getString(String.valueOf("id")).trim()).replaceAll("\\D*", ""), json_data.getString("nick"), json_data.getString("mensagem"),
                                                            json_data.getString("data"), json_data.getString("id_cadastro"), json_data.getString("link_foto"), json_data.getString("sexo")
                                                            , json_data.getString("interesse"), json_data.getString("tipo"), json_data.getString("destino"), json_data.getString("link_arquivo"), json_data.getString("data_nas")
                                                            , json_data.getString("reservado"), json_data.getString("fala_para"), json_data.getString("men_status"), json_data.getString("status"), json_data.getString("reser")
                                                            , eu_tenho, json_data.getString("fcm"));
                                                    // Chat_Activity.men is overwritten for each inserted
                                                    // message and is left holding the last one inserted.
                                                    Chat_Activity.adapter.insertItem(Chat_Activity.men);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A malformed array or a missing key ends here after
                                            // logging; contador keeps the increment already added,
                                            // and no scroll or counter display follows.
                                            Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                                            return;
                                        }
                                        // With rolar_barra set, the counter is reset and the chat
                                        // scrolls to its new last item; otherwise the accumulated
                                        // count is written to txt_contador and both fab_contador
                                        // and txt_contador are made visible.
                                        if (Chat_Activity.rolar_barra) {
                                            contador = 0;
                                            //SETAR ULTIMA POSICAO DA LISTA
                                            Chat_Activity.cont_adapter = (Chat_Activity.adapter.getItemCount() - 1);
                                            // A scroll already running is given the new target
                                            // instead of being replaced, so replies arriving close
                                            // together do not restart it.
                                            if (Chat_Activity.smoothScrolle.isRunning()) {
                                                Chat_Activity.smoothScrolle.setTargetPosition(Chat_Activity.cont_adapter);
                                            } else {
                                                // calculateSpeedPerPixel gives the time to travel
                                                // one pixel, here SPEED divided by the screen's
                                                // densityDpi, so the same SPEED takes less time per
                                                // pixel on denser screens.
                                                Chat_Activity.smoothScrolle = new LinearSmoothScroller(context) {
                                                    @Override
                                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                        return Chat_Activity.SPEED / displayMetrics.densityDpi;
                                                    }
                                                };
                                                Chat_Activity.smoothScrolle.setTargetPosition(Chat_Activity.cont_adapter);
                                                Chat_Activity.layoutManager.startSmoothScroll(Chat_Activity.smoothScrolle);
                                            }
                                        } else {
                                            Chat_Activity.txt_contador.setText(String.valueOf(contador));
                                            Chat_Activity.fab_contador.setVisibility(View.VISIBLE);
                                            Chat_Activity.txt_contador.setVisibility(View.VISIBLE);
                                        }
                                        // Records the id of the chat's last item in
                                        // Chat_Activity.id_teste, the same value getIdMaior would
                                        // now send with the next request.
                                        if (Chat_Activity.adapter.getItemCount() > 0) {
                                            Chat_Activity.men = (Mensagens) Chat_Activity.adapter.getItem((Chat_Activity.adapter.getItemCount() - 1));
                                            Chat_Activity.id_teste = Chat_Activity.men.getId().trim();
                                        }
                                    }
                                } else {
                                    // error case
                                    if (Chat_Activity.instance != null) {
                                        // A non-2xx HTTP reply is handled like erro: retry and
                                        // cancel shown, the ring reset to 0, and the entry left
                                        // pending so the retry can send it.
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
                                                public void onClick(View v) {
                                                    CancelarEnvio(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ReenviarAudio(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, destino, reservado, fala_para, titulo, nome_Audio, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                em_envio.remove(item_envio);
                                // A cancel ends the send as arquivo_cancelar; when the row's own
                                // cancel click caused it, the row was already hidden there.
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
                                    // error case
                                    if (Chat_Activity.instance != null) {
                                        // Any other failure, such as no connection or a timeout,
                                        // is treated like an HTTP error: the entry stays pending
                                        // and retry is offered.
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
                                                public void onClick(View v) {
                                                    CancelarEnvio(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ReenviarAudio(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, destino, reservado, fala_para, titulo, nome_Audio, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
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
                // execute uses AsyncTask's default executor, which runs tasks one after another;
                // each doInBackground here returns right after enqueue, so a queued task waits
                // only briefly.
                task.execute((Void) null);
                // Set right after execute, so call_envio may still be null when the task has not
                // yet run; the click then only hides the row and marks the entry.
                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels the request built for this row. isExecuted is false for a
                        // call that was never enqueued, so only an enqueued request is cancelled;
                        // its onFailure then sees isCanceled.
                        if (call_envio != null) {
                            if (call_envio.isExecuted()) {
                                call_envio.cancel();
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
                        if (txt_informe_para.getVisibility() != View.GONE) {
                            txt_informe_para.setVisibility(View.GONE);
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
                        // The entry is marked here as well, because a request that was never
                        // enqueued gets no onFailure to do it.
                        if (modelList != null && modelList.size() >= position) {
                            try {
                                modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                            } catch (Exception ignored) {
                            }
                        }
                        if (!getTeste_Sair()) {
                            removerAll();
                        }
                    }
                });
            }
        }

        /**
         * Shows each reported percentage; from 95 upward the cancel button is made invisible, so a
         * nearly finished upload can no longer be cancelled from the row. Example: 94 leaves it
         * visible and 95 hides it; an error reply later makes it visible again.
         */
        @Override
        public void onProgressUpdate(DonutProgress pg_envia, ImageButton bt_cancelar, int percentage) {
            pg_envia.setProgress(percentage);
            if (pg_envia.getProgress() >= 95) {
                bt_cancelar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Empty: the end of an upload is handled in the Retrofit callbacks, which also know the
         * server's answer.
         */
        @Override
        public void onFinish(DonutProgress pg_envia) {

        }

        /**
         * Empty: failed uploads reach onFailure of the Retrofit callback instead.
         */
        @Override
        public void onError() {
        }
    }

    /**
     * Sends one image, with the same flow and outcomes as Mensagem_Audio_envio. In addition, the
     * file at arquivo's path is deleted once the send ends, except after an error that offers a
     * retry.
     */
    class Mensagem_Imagem_envio implements ProgressRequestBody_Nova.UploadCallbacks {
        /**
         * Holds this sender under a name usable inside the AsyncTask, where this means the task
         * object instead.
         */
        final ProgressRequestBody_Nova.UploadCallbacks listener = this;
        private JSONArray jArray;
        /**
         * Written on the AsyncTask thread and read by the cancel click on the main thread;
         * volatile makes the written request visible to that click.
         */
        private volatile Call<String> call_envio;

        /**
         * Starts one image upload for the entry at position under the same guard as
         * Mensagem_Audio. The image is read from arquivo's path as a File, shown as the preview,
         * and uploaded under its own name; row views and reply handling match the audio send, plus
         * the file deletions that ReenviarImagem depends on.
         */
        private void Mensagem_Imagem(final Context context, final Call<String> call2, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String teste_nome, final String nome_sala, final String id_cadastro
                , final String tipo, final Uri arquivo, final String mensagem, final String destino, final String reservado, final String fala_para, final String titulo, final String nick, final String link1, final String sexo, final String interesse
                , final String men_status, final String reser, final String data_nascimento, final String fcm_local, final String fcm_destino, final int position, final TextView txt_tipo, final TextView txt_informe_para, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
            if (modelList.get(position).getEstado_Envio().equals(Config.arquivo_enviar) && !em_envio.contains(modelList.get(position))) {
                pg_envia.setProgress(0);
                // The shared call starts as call2 and is replaced by the real request once
                // doInBackground builds it.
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
                if (txt_informe_para.getVisibility() != View.VISIBLE) {
                    txt_informe_para.setVisibility(View.VISIBLE);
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

                // The Uri's path component is taken as a file path, so only a Uri that names a
                // local file passes the exists check.
                File file = new File(arquivo.getPath());
                if (!file.exists()) {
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
                    if (txt_informe_para.getVisibility() != View.GONE) {
                        txt_informe_para.setVisibility(View.GONE);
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
                    // The entry is marked cancelled so getTeste_Sair stops counting it and the
                    // list can be cleared.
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

                // Decodes the full image on the calling thread for the preview; decodeFile returns
                // null for a file it cannot decode, and setImageBitmap(null) then leaves the
                // preview empty.
                img_envia.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                final Enviar_Mensagens item_envio = modelList.get(position);
                em_envio.add(item_envio);
                task = new AsyncTask<Void, Integer, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        ApiConfig request = AppConfig.getRetrofit().create(ApiConfig.class);
                        // local or ddd selects enviarImagem without titulo; any other value
                        // selects enviarImagem_Nova, which adds titulo as a separate part.
                        if (teste_nome.equals("local") || teste_nome.equals("ddd")) {
                            ProgressRequestBody_Nova requestFile = new ProgressRequestBody_Nova(pg_envia, bt_cancelar, file, listener);
                            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

                            RequestBody name = RequestBody.create(MediaType.parse("text/plain"), file.getName());
                            RequestBody nome_sala_ = RequestBody.create(MediaType.parse("text/plain"), nome_sala.trim());
                            RequestBody id_cadastro_ = RequestBody.create(MediaType.parse("text/plain"), id_cadastro.trim());
                            RequestBody tipo_ = RequestBody.create(MediaType.parse("text/plain"), tipo.trim());
                            // Unlike the audio send, the image send carries the message text as
                            // the mensagem part.
                            RequestBody mensagem_ = RequestBody.create(MediaType.parse("text/plain"), mensagem.trim());
                            RequestBody destino_ = RequestBody.create(MediaType.parse("text/plain"), destino.trim());
                            RequestBody reservado_ = RequestBody.create(MediaType.parse("text/plain"), reservado.trim());
                            RequestBody fala_para_ = RequestBody.create(MediaType.parse("text/plain"), fala_para.trim());
                            RequestBody nick_ = RequestBody.create(MediaType.parse("text/plain"), nick.trim());
                            RequestBody link1_ = RequestBody.create(MediaType.parse("text/plain"), link1.trim());
                            RequestBody sexo_ = RequestBody.create(MediaType.parse("text/plain"), sexo.trim());
                            RequestBody interesse_ = RequestBody.create(MediaType.parse("text/plain"), interesse.trim());
                            RequestBody men_status_ = RequestBody.create(MediaType.parse("text/plain"), men_status.trim());
                            RequestBody data_nascimento_ = RequestBody.create(MediaType.parse("text/plain"), data_nascimento.trim());
                            RequestBody reser_ = RequestBody.create(MediaType.parse("text/plain"), reser.trim());
                            RequestBody id_teste = RequestBody.create(MediaType.parse("text/plain"), getIdMaior().trim());
                            RequestBody fcm_local_ = RequestBody.create(MediaType.parse("text/plain"), fcm_local);
                            RequestBody fcm_destino_ = RequestBody.create(MediaType.parse("text/plain"), fcm_destino);
                            // call_envio gives this row's cancel button its own request, and the
                            // shared call now points at this upload.
                            call = call_envio = request.enviarImagem(body, name, nome_sala_, id_cadastro_, tipo_, mensagem_, destino_, reservado_, fala_para_, nick_, link1_, sexo_, interesse_, men_status_, data_nascimento_, reser_, id_teste, fcm_local_, fcm_destino_);
                        } else {
                            Log.w("Mensagem_Imagem", "3");
                            ProgressRequestBody_Nova requestFile = new ProgressRequestBody_Nova(pg_envia, bt_cancelar, file, listener);
                            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

                            RequestBody name = RequestBody.create(MediaType.parse("text/plain"), file.getName());
                            RequestBody nome_sala_ = RequestBody.create(MediaType.parse("text/plain"), nome_sala.trim());
                            RequestBody id_cadastro_ = RequestBody.create(MediaType.parse("text/plain"), id_cadastro.trim());
                            RequestBody tipo_ = RequestBody.create(MediaType.parse("text/plain"), tipo.trim());
                            RequestBody mensagem_ = RequestBody.create(MediaType.parse("text/plain"), mensagem.trim());
                            RequestBody destino_ = RequestBody.create(MediaType.parse("text/plain"), destino.trim());
                            RequestBody reservado_ = RequestBody.create(MediaType.parse("text/plain"), reservado.trim());
                            RequestBody fala_para_ = RequestBody.create(MediaType.parse("text/plain"), fala_para.trim());
                            RequestBody titulo_ = RequestBody.create(MediaType.parse("text/plain"), titulo.trim());
                            RequestBody nick_ = RequestBody.create(MediaType.parse("text/plain"), nick.trim());
                            RequestBody link1_ = RequestBody.create(MediaType.parse("text/plain"), link1.trim());
                            RequestBody sexo_ = RequestBody.create(MediaType.parse("text/plain"), sexo.trim());
                            RequestBody interesse_ = RequestBody.create(MediaType.parse("text/plain"), interesse.trim());
                            RequestBody men_status_ = RequestBody.create(MediaType.parse("text/plain"), men_status.trim());
                            RequestBody data_nascimento_ = RequestBody.create(MediaType.parse("text/plain"), data_nascimento.trim());
                            RequestBody reser_ = RequestBody.create(MediaType.parse("text/plain"), reser.trim());
                            RequestBody id_teste = RequestBody.create(MediaType.parse("text/plain"), getIdMaior().trim());
                            RequestBody fcm_local_ = RequestBody.create(MediaType.parse("text/plain"), fcm_local);
                            RequestBody fcm_destino_ = RequestBody.create(MediaType.parse("text/plain"), fcm_destino);
                            call = call_envio = request.enviarImagem_Nova(body, name, nome_sala_, id_cadastro_, tipo_, mensagem_, destino_, reservado_, fala_para_, titulo_, nick_, link1_, sexo_, interesse_, men_status_, data_nascimento_, reser_, id_teste, fcm_local_, fcm_destino_);
                        }

                        // Same enqueue as the audio send; replies arrive after doInBackground has
                        // already returned.
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Removed first so every outcome frees the entry for a retry or
                                // rebind.
                                em_envio.remove(item_envio);
                                //SE CONSEGUIR CONECTAR NO SERVIDOR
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
                                    if (txt_informe_para.getVisibility() != View.GONE) {
                                        txt_informe_para.setVisibility(View.GONE);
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
                                    JSONObject json_object = null;
                                    String resultado = null;
                                    try {
                                        // Parsed as in the audio send; a message array fails here,
                                        // leaving resultado null for the last branch.
                                        json_object = new JSONObject(response.body().toString());
                                        resultado = json_object.getString("resposta");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The image file is deleted unless the reply is "erro", so a
                                    // retry after an error still finds it.
                                    try {
                                        if (!(resultado != null && resultado.trim().equals("erro")) && file.exists()) {
                                            file.delete();
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    // bloqueado marks the entry arquivo_ok and shows the dialog;
                                    // the image file was already deleted by the step above, since
                                    // resultado is not erro.
                                    if (resultado != null && resultado.trim().equals("bloqueado")) {
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        if (Chat_Activity.instance != null) {
                                            try {
                                                new AlertaDialog().DialogAlerta250(context, context.getString(R.string.reservado), context.getString(R.string.nao_pode_reservado) + " " + fala_para, context.getString(R.string.ok));
                                            } catch (Exception | OutOfMemoryError ignored) {
                                            }
                                        }
                                        try {
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    } else if (resultado != null && resultado.trim().equals("erro")) {
                                        // erro keeps both the file and the pending state, and
                                        // shows retry, cancel and the ring reset to 0.
                                        if (Chat_Activity.instance != null) {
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
                                                    public void onClick(View v) {
                                                        CancelarEnvio(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                    }
                                                });
                                                bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // ReenviarImagem receives arquivo, not file, so the
                                                        // retry rebuilds the File from the Uri and checks
                                                        // its existence again.
                                                        ReenviarImagem(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Chat_Activity.GravarDataFoto is called only for an image
                                        // send whose reply is neither bloqueado nor erro, before
                                        // the message array is parsed.
                                        Chat_Activity.GravarDataFoto();
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        try {
                                            // Same message-array handling as the audio send: an
                                            // empty array returns early, and each accepted id is
                                            // inserted into Chat_Activity.adapter.
                                            jArray = new JSONArray(response.body().toString());
                                            if (jArray.length() == 0) {
                                                return;
                                            }
                                            // As in the audio send, contador counts every returned
                                            // message, inserted or not.
                                            contador = contador + jArray.length();
                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject json_data = jArray.getJSONObject(i);
                                                int eu_tenho = 0;
                                                if (json_data.getString("id_cadastro").trim().equals(id_cadastro)) {
                                                    eu_tenho = 1;
                                                }
                                                if (Chat_Activity.Verificar_Mensagem((json_data.getString(String.valueOf("id")).trim()).replaceAll("\\D*", ""))) {
                                                    Chat_Activity.men = new Mensagens((json_data.getString(String.valueOf("id")).trim()).replaceAll("\\D*", ""), json_data.getString("nick"), json_data.getString("mensagem"),
                                                            json_data.getString("data"), json_data.getString("id_cadastro"), json_data.getString("link_foto"), json_data.getString("sexo")
                                                            , json_data.getString("interesse"), json_data.getString("tipo"), json_data.getString("destino"), json_data.getString("link_arquivo"), json_data.getString("data_nas")
                                                            , json_data.getString("reservado"), json_data.getString("fala_para"), json_data.getString("men_status"), json_data.getString("status"), json_data.getString("reser")
                                                            , eu_tenho, json_data.getString("fcm"));
                                                    Chat_Activity.adapter.insertItem(Chat_Activity.men);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                                            return;
                                        }
                                        // Scrolls to the new last item, or shows the running
                                        // count, exactly as after an audio send.
                                        if (Chat_Activity.rolar_barra) {
                                            contador = 0;
                                            //SETAR ULTIMA POSICAO DA LISTA
                                            Chat_Activity.cont_adapter = (Chat_Activity.adapter.getItemCount() - 1);
                                            if (Chat_Activity.smoothScrolle.isRunning()) {
                                                Chat_Activity.smoothScrolle.setTargetPosition(Chat_Activity.cont_adapter);
                                            } else {
                                                Chat_Activity.smoothScrolle = new LinearSmoothScroller(context) {
                                                    @Override
                                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                        return Chat_Activity.SPEED / displayMetrics.densityDpi;
                                                    }
                                                };
                                                Chat_Activity.smoothScrolle.setTargetPosition(Chat_Activity.cont_adapter);
                                                Chat_Activity.layoutManager.startSmoothScroll(Chat_Activity.smoothScrolle);
                                            }
                                        } else {
                                            Chat_Activity.txt_contador.setText(String.valueOf(contador));
                                            Chat_Activity.fab_contador.setVisibility(View.VISIBLE);
                                            Chat_Activity.txt_contador.setVisibility(View.VISIBLE);
                                        }
                                        // Keeps Chat_Activity.id_teste equal to the last item's
                                        // id, the value the next send passes as id_teste.
                                        if (Chat_Activity.adapter.getItemCount() > 0) {
                                            Chat_Activity.men = (Mensagens) Chat_Activity.adapter.getItem((Chat_Activity.adapter.getItemCount() - 1));
                                            Chat_Activity.id_teste = Chat_Activity.men.getId().trim();
                                        }
                                    }
                                } else {
                                    // error case
                                    if (Chat_Activity.instance != null) {
                                        // Non-2xx reply: the image file is kept, so the retry
                                        // wired below can upload it again.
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
                                                public void onClick(View v) {
                                                    CancelarEnvio(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ReenviarImagem(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                em_envio.remove(item_envio);
                                // A cancel deletes the image file as well. Other failures keep
                                // it, so a retry can upload it again.
                                try {
                                    if (call.isCanceled() && file.exists()) {
                                        file.delete();
                                    }
                                } catch (Exception ignored) {
                                }
                                // A cancel marks the entry arquivo_cancelar; the image file was
                                // removed just above.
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
                                    // error case
                                    if (Chat_Activity.instance != null) {
                                        // Other failures keep the file and the pending state, and
                                        // offer retry as for an HTTP error.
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
                                                public void onClick(View v) {
                                                    CancelarEnvio(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ReenviarImagem(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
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
                // Runs on AsyncTask's default serial executor; doInBackground ends right after
                // enqueue.
                task.execute((Void) null);
                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a request already built and enqueued is cancelled; before that the
                        // click still hides the row and marks the entry.
                        if (call_envio != null) {
                            if (call_envio.isExecuted()) {
                                call_envio.cancel();
                            }
                        }
                        // The cancel click deletes the image file at once, before onFailure checks
                        // for it again; the entry is then cancelled and cannot be sent afterwards.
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
                        if (txt_informe_para.getVisibility() != View.GONE) {
                            txt_informe_para.setVisibility(View.GONE);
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
                        // Marked here too, since a request never enqueued gets no onFailure.
                        if (modelList != null && modelList.size() >= position) {
                            try {
                                modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                            } catch (Exception ignored) {
                            }
                        }
                        if (!getTeste_Sair()) {
                            removerAll();
                        }
                    }
                });
            }
        }

        /**
         * Same progress handling as the audio send: from 95 percent on, the cancel button is
         * hidden.
         */
        @Override
        public void onProgressUpdate(DonutProgress pg_envia, ImageButton bt_cancelar, int percentage) {
            pg_envia.setProgress(percentage);
            if (pg_envia.getProgress() >= 95) {
                bt_cancelar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Empty: the end of the upload is handled in the Retrofit callbacks.
         */
        @Override
        public void onFinish(DonutProgress pg_envia) {

        }

        /**
         * Empty: failures are handled in onFailure.
         */
        @Override
        public void onError() {

        }
    }

    /**
     * Sends one video together with a thumbnail image made from it. Progress is reported for the
     * video part only, since only that part is wrapped in ProgressRequestBody_Nova.
     */
    class Mensagem_Video_envio implements ProgressRequestBody_Nova.UploadCallbacks {
        /**
         * Holds this sender under a name usable inside the AsyncTask, where this means the task
         * object instead.
         */
        final ProgressRequestBody_Nova.UploadCallbacks listener = this;
        private JSONArray jArray;
        /**
         * Written on the AsyncTask thread and read by the cancel click on the main thread;
         * volatile makes the written request visible to that click.
         */
        private volatile Call<String> call_envio;

        /**
         * Inside the same guard as the other file sends, it first makes a micro thumbnail of the
         * video and saves it through savebitmap, then shows the row and uploads both files in one
         * request. The thumbnail file is deleted when the video is missing, on every reply or
         * failure, and on cancel, so each attempt makes its own.
         */
        private void Mensagem_Video(final Context context, final Call<String> call2, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String teste_nome, final String nome_sala, final String id_cadastro
                , final String tipo, final Uri arquivo, final String mensagem, final String destino, final String reservado, final String fala_para, final String titulo, final String nick, final String link1, final String sexo, final String interesse
                , final String men_status, final String reser, final String data_nascimento, final String fcm_local, final String fcm_destino, final int position, final TextView txt_tipo, final TextView txt_informe_para, final DonutProgress pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
            if (modelList.get(position).getEstado_Envio().equals(Config.arquivo_enviar) && !em_envio.contains(modelList.get(position))) {
                // createVideoThumbnail returns null when it cannot read the video; savebitmap then
                // drops the error from compressing it, and the preview is set to nothing.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(arquivo.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                // The file name comes from the row position; position 3, for example, gives
                // 3v.jpg, so a later send bound at the same position writes to the same path.
                File f_bitmap = savebitmap(context, bitmap, String.valueOf(position) + "v.jpg");
                try {
                    img_envia.setImageBitmap(bitmap);
                } catch (Exception ignored) {
                }
                pg_envia.setProgress(0);
                // The shared call starts as call2 and is replaced by the real request once
                // doInBackground builds it.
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
                if (txt_informe_para.getVisibility() != View.VISIBLE) {
                    txt_informe_para.setVisibility(View.VISIBLE);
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

                // The Uri's path component is taken as the video's file path, as in the image
                // send.
                File file = new File(arquivo.getPath());
                if (!file.exists()) {
                    Toast.makeText(context, "Video não encontrado, tente novamente.", Toast.LENGTH_SHORT).show();
                    try {
                        // The thumbnail just saved is removed when the video itself cannot be
                        // found.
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
                    if (txt_informe_para.getVisibility() != View.GONE) {
                        txt_informe_para.setVisibility(View.GONE);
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
                    // Marked cancelled so getTeste_Sair stops counting this entry.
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

                // item_envio is captured by reference so the callbacks remove exactly this object
                // from em_envio.
                final Enviar_Mensagens item_envio = modelList.get(position);
                em_envio.add(item_envio);
                task = new AsyncTask<Void, Integer, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        RequestBody requestFile;
                        RequestBody name_img;
                        ProgressRequestBody_Nova requestFile_video;
                        MultipartBody.Part body_video;
                        MultipartBody.Part body_img;
                        RequestBody name_video;

                        RequestBody nome_sala_;
                        RequestBody id_cadastro_;
                        RequestBody tipo_;
                        RequestBody mensagem_;
                        RequestBody destino_;
                        RequestBody reservado_;
                        RequestBody fala_para_;
                        RequestBody titulo_;
                        RequestBody nick_;
                        RequestBody link1_;
                        RequestBody sexo_;
                        RequestBody interesse_;
                        RequestBody men_status_;
                        RequestBody data_nascimento_;
                        RequestBody reser_;
                        RequestBody id_teste;
                        RequestBody fcm_local_;
                        RequestBody fcm_destino_;

                        // Encodes the local path of the video into a name that has no slashes or spaces
                        String imgDecodableString = id_cadastro + nome_sala + "_p_1x_" + arquivo.getPath().replace("/", "1_z_0");
                        // Worked example: id_cadastro 12, nome_sala sala and path /sd/a b.mp4
                        // first give 12sala_p_1x_1_z_0sd1_z_0a b.mp4, and this step turns the
                        // space into 0_w_1, giving 12sala_p_1x_1_z_0sd1_z_0a0_w_1b.mp4.
                        imgDecodableString = imgDecodableString.replace(" ", "0_w_1");

                        // local or ddd selects enviarVideo; any other value selects
                        // enviarVideo_Nova, and the two differ in where the encoded path goes.
                        ApiConfig request = AppConfig.getRetrofit().create(ApiConfig.class);
                        if (teste_nome.equals("local") || teste_nome.equals("ddd")) {
                            Log.w("Mensagem_Video", "2");
                            // Only the video is wrapped for progress, so the ring measures the
                            // video bytes while the thumbnail is sent as a plain body.
                            requestFile_video = new ProgressRequestBody_Nova(pg_envia, bt_cancelar, file, listener);
                            body_video = MultipartBody.Part.createFormData("file", file.getName(), requestFile_video);

                            name_video = RequestBody.create(MediaType.parse("text/plain"), file.getName());
                            requestFile = RequestBody.create(MediaType.parse("*/*"), f_bitmap);
                            body_img = MultipartBody.Part.createFormData("file_img", f_bitmap.getName(), requestFile);

                            name_img = RequestBody.create(MediaType.parse("text/plain"), f_bitmap.getName());

                            nome_sala_ = RequestBody.create(MediaType.parse("text/plain"), nome_sala.trim());
                            id_cadastro_ = RequestBody.create(MediaType.parse("text/plain"), id_cadastro.trim());
                            tipo_ = RequestBody.create(MediaType.parse("text/plain"), tipo.trim());
                            mensagem_ = RequestBody.create(MediaType.parse("text/plain"), mensagem.trim());
                            destino_ = RequestBody.create(MediaType.parse("text/plain"), destino.trim());
                            reservado_ = RequestBody.create(MediaType.parse("text/plain"), reservado.trim());
                            fala_para_ = RequestBody.create(MediaType.parse("text/plain"), fala_para.trim());
                            // In this branch the encoded path is sent in the titulo part,
                            // replacing titulo, since enviarVideo has no separate part for it.
                            titulo_ = RequestBody.create(MediaType.parse("text/plain"), imgDecodableString.trim());
                            nick_ = RequestBody.create(MediaType.parse("text/plain"), nick.trim());
                            link1_ = RequestBody.create(MediaType.parse("text/plain"), link1.trim());
                            sexo_ = RequestBody.create(MediaType.parse("text/plain"), sexo.trim());
                            interesse_ = RequestBody.create(MediaType.parse("text/plain"), interesse.trim());
                            men_status_ = RequestBody.create(MediaType.parse("text/plain"), men_status.trim());
                            data_nascimento_ = RequestBody.create(MediaType.parse("text/plain"), data_nascimento.trim());
                            reser_ = RequestBody.create(MediaType.parse("text/plain"), reser.trim());
                            id_teste = RequestBody.create(MediaType.parse("text/plain"), getIdMaior().trim());
                            fcm_local_ = RequestBody.create(MediaType.parse("text/plain"), fcm_local);
                            fcm_destino_ = RequestBody.create(MediaType.parse("text/plain"), fcm_destino);

                            // call_envio gives this row's cancel button its own request, and the
                            // shared call now points at this upload.
                            call = call_envio = request.enviarVideo(body_video, name_video, body_img, name_img, nome_sala_, id_cadastro_, tipo_, mensagem_, destino_, reservado_, fala_para_, titulo_, nick_, link1_, sexo_, interesse_, men_status_, data_nascimento_, reser_, id_teste, fcm_local_, fcm_destino_);

                        } else {
                            Log.w("Mensagem_Video", "3");
                            requestFile_video = new ProgressRequestBody_Nova(pg_envia, bt_cancelar, file, listener);
                            body_video = MultipartBody.Part.createFormData("file", file.getName(), requestFile_video);

                            name_video = RequestBody.create(MediaType.parse("text/plain"), file.getName());
                            requestFile = RequestBody.create(MediaType.parse("*/*"), f_bitmap);
                            body_img = MultipartBody.Part.createFormData("file_img", f_bitmap.getName(), requestFile);

                            name_img = RequestBody.create(MediaType.parse("text/plain"), f_bitmap.getName());

                            nome_sala_ = RequestBody.create(MediaType.parse("text/plain"), nome_sala.trim());
                            id_cadastro_ = RequestBody.create(MediaType.parse("text/plain"), id_cadastro.trim());
                            tipo_ = RequestBody.create(MediaType.parse("text/plain"), tipo.trim());
                            mensagem_ = RequestBody.create(MediaType.parse("text/plain"), mensagem.trim());
                            destino_ = RequestBody.create(MediaType.parse("text/plain"), destino.trim());
                            reservado_ = RequestBody.create(MediaType.parse("text/plain"), reservado.trim());
                            fala_para_ = RequestBody.create(MediaType.parse("text/plain"), fala_para.trim());
                            titulo_ = RequestBody.create(MediaType.parse("text/plain"), titulo.trim());
                            // enviarVideo_Nova sends titulo as given and carries the encoded path
                            // in its own caminho part.
                            RequestBody caminho_ = RequestBody.create(MediaType.parse("text/plain"), imgDecodableString.trim());
                            nick_ = RequestBody.create(MediaType.parse("text/plain"), nick.trim());
                            link1_ = RequestBody.create(MediaType.parse("text/plain"), link1.trim());
                            sexo_ = RequestBody.create(MediaType.parse("text/plain"), sexo.trim());
                            interesse_ = RequestBody.create(MediaType.parse("text/plain"), interesse.trim());
                            men_status_ = RequestBody.create(MediaType.parse("text/plain"), men_status.trim());
                            data_nascimento_ = RequestBody.create(MediaType.parse("text/plain"), data_nascimento.trim());
                            reser_ = RequestBody.create(MediaType.parse("text/plain"), reser.trim());
                            id_teste = RequestBody.create(MediaType.parse("text/plain"), getIdMaior().trim());
                            fcm_local_ = RequestBody.create(MediaType.parse("text/plain"), fcm_local);
                            fcm_destino_ = RequestBody.create(MediaType.parse("text/plain"), fcm_destino);

                            call = call_envio = request.enviarVideo_Nova(body_video, name_video, body_img, name_img, nome_sala_, id_cadastro_, tipo_, mensagem_, destino_, reservado_, fala_para_, titulo_, caminho_, nick_, link1_, sexo_, interesse_, men_status_, data_nascimento_, reser_, id_teste, fcm_local_, fcm_destino_);
                        }
                        // Same enqueue as the other file sends; replies arrive after
                        // doInBackground has returned.
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // The thumbnail is deleted on every reply before the outcome is
                                // checked; a retry makes a new one through Mensagem_Video.
                                em_envio.remove(item_envio);
                                try {
                                    if (f_bitmap.exists()) {
                                        f_bitmap.delete();
                                    }
                                } catch (Exception ignored) {
                                }
                                //SE CONSEGUIR CONECTAR NO SERVIDOR
                                if (response.isSuccessful()) {
                                    // A successful HTTP reply hides the row before the body is
                                    // read, as in the audio send.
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
                                    if (txt_informe_para.getVisibility() != View.GONE) {
                                        txt_informe_para.setVisibility(View.GONE);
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
                                    JSONObject json_object = null;
                                    String resultado = null;
                                    try {
                                        // Parsed as in the audio send; a message array fails here,
                                        // leaving resultado null for the last branch.
                                        json_object = new JSONObject(response.body().toString());
                                        resultado = json_object.getString("resposta");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // bloqueado marks the entry arquivo_ok and shows the dialog;
                                    // unlike images, the video file itself is never deleted by
                                    // this sender.
                                    if (resultado != null && resultado.trim().equals("bloqueado")) {
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        if (Chat_Activity.instance != null) {
                                            try {
                                                new AlertaDialog().DialogAlerta250(context, context.getString(R.string.reservado), context.getString(R.string.nao_pode_reservado) + " " + fala_para, context.getString(R.string.ok));
                                            } catch (Exception | OutOfMemoryError ignored) {
                                            }
                                        }
                                        try {
                                            if (f_bitmap.exists()) {
                                                f_bitmap.delete();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    } else if (resultado != null && resultado.trim().equals("erro")) {
                                        // erro keeps the entry pending and shows retry, cancel and
                                        // the ring reset to 0; the video file is untouched.
                                        if (Chat_Activity.instance != null) {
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
                                                    public void onClick(View v) {
                                                        CancelarEnvio(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                    }
                                                });
                                                bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The retry passes arquivo again, so Mensagem_Video
                                                        // makes and saves a new thumbnail from the same
                                                        // video path.
                                                        ReenviarVideo(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Any other reply marks the entry arquivo_ok and may clear
                                        // the list before the message array is parsed.
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        try {
                                            // Same message-array handling as the audio send: empty
                                            // returns early, and only ids accepted by
                                            // Verificar_Mensagem are inserted.
                                            jArray = new JSONArray(response.body().toString());
                                            if (jArray.length() == 0) {
                                                return;
                                            }
                                            // contador counts every returned message, whether or
                                            // not it is inserted.
                                            contador = contador + jArray.length();
                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject json_data = jArray.getJSONObject(i);
                                                int eu_tenho = 0;
                                                if (json_data.getString("id_cadastro").trim().equals(id_cadastro)) {
                                                    eu_tenho = 1;
                                                }
                                                if (Chat_Activity.Verificar_Mensagem((json_data.getString(String.valueOf("id")).trim()).replaceAll("\\D*", ""))) {
                                                    Chat_Activity.men = new Mensagens((json_data.getString(String.valueOf("id")).trim()).replaceAll("\\D*", ""), json_data.getString("nick"), json_data.getString("mensagem"),
                                                            json_data.getString("data"), json_data.getString("id_cadastro"), json_data.getString("link_foto"), json_data.getString("sexo")
                                                            , json_data.getString("interesse"), json_data.getString("tipo"), json_data.getString("destino"), json_data.getString("link_arquivo"), json_data.getString("data_nas")
                                                            , json_data.getString("reservado"), json_data.getString("fala_para"), json_data.getString("men_status"), json_data.getString("status"), json_data.getString("reser")
                                                            , eu_tenho, json_data.getString("fcm"));
                                                    Chat_Activity.adapter.insertItem(Chat_Activity.men);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                                            return;
                                        }
                                        // Scrolls to the new last item, or shows the running
                                        // count, as after the other sends.
                                        if (Chat_Activity.rolar_barra) {
                                            contador = 0;
                                            //SETAR ULTIMA POSICAO DA LISTA
                                            Chat_Activity.cont_adapter = (Chat_Activity.adapter.getItemCount() - 1);
                                            if (Chat_Activity.smoothScrolle.isRunning()) {
                                                Chat_Activity.smoothScrolle.setTargetPosition(Chat_Activity.cont_adapter);
                                            } else {
                                                Chat_Activity.smoothScrolle = new LinearSmoothScroller(context) {
                                                    @Override
                                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                        return Chat_Activity.SPEED / displayMetrics.densityDpi;
                                                    }
                                                };
                                                Chat_Activity.smoothScrolle.setTargetPosition(Chat_Activity.cont_adapter);
                                                Chat_Activity.layoutManager.startSmoothScroll(Chat_Activity.smoothScrolle);
                                            }
                                        } else {
                                            Chat_Activity.txt_contador.setText(String.valueOf(contador));
                                            Chat_Activity.fab_contador.setVisibility(View.VISIBLE);
                                            Chat_Activity.txt_contador.setVisibility(View.VISIBLE);
                                        }
                                        // Keeps Chat_Activity.id_teste equal to the last item's
                                        // id.
                                        if (Chat_Activity.adapter.getItemCount() > 0) {
                                            Chat_Activity.men = (Mensagens) Chat_Activity.adapter.getItem((Chat_Activity.adapter.getItemCount() - 1));
                                            Chat_Activity.id_teste = Chat_Activity.men.getId().trim();
                                        }
                                    }
                                } else {
                                    // error case
                                    if (Chat_Activity.instance != null) {
                                        // Non-2xx reply: same retry and cancel wiring as for erro,
                                        // with the entry left pending.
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
                                                public void onClick(View v) {
                                                    CancelarEnvio(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ReenviarVideo(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // Deleted on every failure, cancelled or not; a retry makes a new
                                // thumbnail.
                                em_envio.remove(item_envio);
                                try {
                                    if (f_bitmap.exists()) {
                                        f_bitmap.delete();
                                    }
                                } catch (Exception ignored) {
                                }
                                // A cancel marks the entry arquivo_cancelar and may clear the
                                // list.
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
                                    // error case
                                    if (Chat_Activity.instance != null) {
                                        // Other failures keep the entry pending and offer retry as
                                        // for an HTTP error.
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
                                        bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CancelarEnvio(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                            }
                                        });

                                        try {
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ReenviarVideo(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, arquivo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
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
                // Runs on AsyncTask's default serial executor; doInBackground ends right after
                // enqueue.
                task.execute((Void) null);
                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a request already built and enqueued is cancelled; before that the
                        // click still hides the row and marks the entry.
                        if (call_envio != null) {
                            if (call_envio.isExecuted()) {
                                call_envio.cancel();
                            }
                        }
                        // The cancel click deletes only the thumbnail; the video file at arquivo
                        // stays where it was.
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
                        if (txt_informe_para.getVisibility() != View.GONE) {
                            txt_informe_para.setVisibility(View.GONE);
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
                        // Marked here too, since a request never enqueued gets no onFailure.
                        if (modelList != null && modelList.size() >= position) {
                            try {
                                modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                            } catch (Exception ignored) {
                            }
                        }
                        if (!getTeste_Sair()) {
                            removerAll();
                        }
                    }
                });
            }
        }

        /**
         * Same progress handling as the audio send: from 95 percent on, the cancel button is
         * hidden.
         */
        @Override
        public void onProgressUpdate(DonutProgress pg_envia, ImageButton bt_cancelar, int percentage) {
            pg_envia.setProgress(percentage);
            if (pg_envia.getProgress() >= 95) {
                bt_cancelar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Empty: the end of the upload is handled in the Retrofit callbacks.
         */
        @Override
        public void onFinish(DonutProgress pg_envia) {

        }

        /**
         * Empty: failures are handled in onFailure.
         */
        @Override
        public void onError() {

        }
    }

    /**
     * Writes bmp as a PNG to external storage under app_name, then app_name followed by the imagem
     * string, then name, and returns that File. The two folders are not created here: if they are
     * missing, or writing fails for any reason, the error is dropped and the returned File does
     * not exist.
     */
    private File savebitmap(Context context, Bitmap bmp, String name) {
        File extStorageDirectory = Environment.getExternalStorageDirectory().getAbsoluteFile();
        File folder = new File(extStorageDirectory, context.getString(R.string.app_name) + File.separator + context.getString(R.string.app_name) + " " + context.getString(R.string.imagem) + File.separator + name);

        // An existing file at the path is deleted first and a File for the same path is built
        // again before the stream opens it.
        if (folder.exists()) {
            folder.delete();
            folder = new File(extStorageDirectory, context.getString(R.string.app_name) + File.separator + context.getString(R.string.app_name) + " " + context.getString(R.string.imagem) + File.separator + name);
            Log.e("file exist", "" + folder + ",Bitmap= " + bmp);
        }
        try (OutputStream outStream = new FileOutputStream(folder)) {
            // Quality 100 has no effect for PNG, which is lossless, so the whole bitmap is written
            // as it is.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            Log.e("gravou", folder + "");
        } catch (Exception | OutOfMemoryError ignored) {
        }

        Log.e("file", folder + "");
        return folder;
    }

    /**
     * Returns the trimmed id of the last item in Chat_Activity.adapter, or 0 when that adapter is
     * empty. As a side effect it leaves Chat_Activity.men holding that last item. Every sender
     * passes the result as the id_teste part of its request.
     */
    private String getIdMaior() {
        Integer id_teste = 0;
        String id_letras = "";
        if (Chat_Activity.adapter.getItemCount() > 0) {
            Chat_Activity.men = (Mensagens) Chat_Activity.adapter.getItem((Chat_Activity.adapter.getItemCount() - 1));
            id_letras = Chat_Activity.men.getId().trim();
        } else {
            id_letras = String.valueOf(id_teste);
        }
        return id_letras;
    }

    /**
     * Returns true when any entry's trimmed state equals arquivo_enviar, that is, when a send is
     * still in flight or waiting for retry. Example: states ok, enviar, cancelar give true; ok,
     * cancelar give false; an empty list gives false. The loop does not stop early, and an
     * exception returns whatever was found so far.
     */
    private Boolean getTeste_Sair() {
        Boolean sair = false;
        try {
            for (int i = 0; i < getItemCount(); i++) {
                if (modelList.get(i).getEstado_Envio().trim().equals(Config.arquivo_enviar)) {
                    sair = true;
                }
            }
        } catch (Exception ignored) {
        }
        return sair;
    }

    /**
     * Sends text and phone messages as plain string fields, with no file and no progress
     * callbacks. The chat screen's pb_send is hidden as soon as any reply or failure arrives.
     */
    class Mensagem_Normal_envio {
        /**
         * Holds the last reply parsed as a message array; it is read only inside the onResponse
         * that filled it.
         */
        private JSONArray jArray;
        /**
         * Written on the AsyncTask thread and read by the cancel click on the main thread;
         * volatile makes the written request visible to that click.
         */
        private volatile Call<String> call_envio;

        /**
         * Same guard as the file senders. Apart from the icon it changes no row view while
         * sending, so the row stays as onBindViewHolder or a retry left it until the reply
         * arrives.
         */
        private void Mensagem_Normal(final Context context, final Call<String> call2, final RelativeLayout rel_env, final ImageButton bt_cancelar, final CircleImageView img_envia, final String teste_nome, final String nome_sala, final String id_cadastro, final String tipo
                , final String mensagem, final String destino, final String reservado, final String fala_para, final String titulo, final String nick, final String link1, final String sexo, final String interesse, final String fone, final String men_status
                , final String reser, final String data_nascimento, final String fcm_local, final String fcm_destino, final int position, final TextView txt_tipo, final TextView txt_informe_para, final ProgressBar pg_envia, final RelativeLayout lay, final ImageButton bt_reenviar) {
            if (modelList.get(position).getEstado_Envio().equals(Config.arquivo_enviar) && !em_envio.contains(modelList.get(position))) {

                // Phone and text share this sender; eh_fone only picks the telephone or the
                // message icon, and tipo itself is sent unchanged.
                boolean eh_fone = tipo.equals(Chat_Activity.tipo_fone);
                try {
                    if (eh_fone) {
                        img_envia.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_telefone));
                    } else {
                        img_envia.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_mensagem));
                    }
                } catch (Exception ignored) {
                }

                // The shared call starts as call2 and is replaced by the real request once
                // doInBackground builds it.
                call = call2;
                final Enviar_Mensagens item_envio = modelList.get(position);
                // item_envio is captured by reference and added before the task starts, so a
                // rebind during the request is skipped.
                em_envio.add(item_envio);
                // Not stored in task, so cancelling relies on the request alone.
                new AsyncTask<Void, Integer, String>() {
                    // Only builds and enqueues the request, returning null at once, as in the file
                    // senders.
                    @Override
                    protected String doInBackground(Void... params) {
                        ApiConfig request = AppConfig.getRetrofit().create(ApiConfig.class);
                        // local or ddd selects enviarMensagem, which has no titulo; any other
                        // value selects enviarMensagem_Nova. Both carry fone, and every field
                        // except the two fcm values is trimmed.
                        if (teste_nome.equals("local") || teste_nome.equals("ddd")) {
                            call = call_envio = request.enviarMensagem(nome_sala.trim(), id_cadastro.trim(), tipo.trim(), mensagem.trim()
                                    , destino.trim(), reservado.trim(), fala_para.trim(), nick.trim(), link1.trim(), sexo.trim(), interesse.trim(), men_status.trim(), data_nascimento.trim(), reser.trim(), fone.trim(), getIdMaior().trim(), fcm_local, fcm_destino);

                        } else {
                            call = call_envio = request.enviarMensagem_Nova(nome_sala.trim(), id_cadastro.trim(), tipo.trim(), mensagem.trim()
                                    , destino.trim(), reservado.trim(), fala_para.trim(), titulo.trim(), nick.trim(), link1.trim(), sexo.trim(), interesse.trim(), men_status.trim(), data_nascimento.trim(), reser.trim(), fone.trim(), getIdMaior().trim(), fcm_local, fcm_destino);
                        }
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Removed first so every outcome frees the entry for a retry or
                                // rebind.
                                em_envio.remove(item_envio);
                                try {
                                    // Hidden on every reply and failure; the try drops any error
                                    // from reaching the static view, such as it being unset.
                                    if (Chat_Activity.pb_send.getVisibility() != View.GONE) {
                                        Chat_Activity.pb_send.setVisibility(View.GONE);
                                    }
                                } catch (Exception ignored) {
                                }
                                //SE CONSEGUIR CONECTAR NO SERVIDOR
                                if (response.isSuccessful()) {
                                    // A successful HTTP reply hides the row before reading the
                                    // body, even though a text row is usually hidden already.
                                    if (bt_cancelar.getVisibility() != View.GONE) {
                                        bt_cancelar.setVisibility(View.GONE);
                                    }
                                    if (rel_env.getVisibility() != View.GONE) {
                                        rel_env.setVisibility(View.GONE);
                                    }
                                    if (txt_tipo.getVisibility() != View.GONE) {
                                        txt_tipo.setVisibility(View.GONE);
                                    }
                                    if (txt_informe_para.getVisibility() != View.GONE) {
                                        txt_informe_para.setVisibility(View.GONE);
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
                                    JSONObject json_object = null;
                                    String resultado = null;
                                    try {
                                        // Parsed as in the file sends; a message array fails here,
                                        // leaving resultado null for the last branch.
                                        json_object = new JSONObject(response.body().toString());
                                        resultado = json_object.getString("resposta");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (resultado != null && resultado.trim().equals("bloqueado")) {
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        if (Chat_Activity.instance != null) {
                                            try {
                                                new AlertaDialog().DialogAlerta250(context, context.getString(R.string.reservado), context.getString(R.string.nao_pode_reservado) + " " + fala_para, context.getString(R.string.ok));
                                            } catch (Exception | OutOfMemoryError ignored) {
                                            }
                                        }
                                    } else if (resultado != null && resultado.trim().equals("erro")) {
                                        // erro brings back the whole row, unlike the file sends,
                                        // with pg_envia INVISIBLE so nothing spins until a retry
                                        // shows it again.
                                        if (Chat_Activity.instance != null) {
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
                                            if (txt_informe_para.getVisibility() != View.VISIBLE) {
                                                txt_informe_para.setVisibility(View.VISIBLE);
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
                                                if (Chat_Activity.pb_send.getVisibility() != View.GONE) {
                                                    Chat_Activity.pb_send.setVisibility(View.GONE);
                                                }
                                            } catch (Exception ignored) {
                                            }

                                            try {
                                                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // CancelarEnvio_Normal is used because this row's
                                                        // progress view is a ProgressBar, and it also hides
                                                        // pb_send.
                                                        CancelarEnvio_Normal(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                    }
                                                });
                                                bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        ReenviarMensagem(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, fone, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Any other reply marks the entry arquivo_ok and may clear
                                        // the list before the message array is parsed.
                                        if (modelList != null && modelList.size() >= position) {
                                            try {
                                                modelList.get(position).setEstadoEnvio(Config.arquivo_ok);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        if (!getTeste_Sair()) {
                                            removerAll();
                                        }
                                        try {
                                            // Same message-array handling as the file sends: empty
                                            // returns early, and only ids accepted by
                                            // Verificar_Mensagem are inserted.
                                            jArray = new JSONArray(response.body().toString());
                                            if (jArray.length() == 0) {
                                                return;
                                            }
                                            // contador counts every returned message, inserted or
                                            // not.
                                            contador = contador + jArray.length();
                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject json_data = jArray.getJSONObject(i);
                                                // Same rule as the file sends, written as one
                                                // expression: 1 when the trimmed id_cadastro of the
                                                // message equals this sender's.
                                                int eu_tenho = json_data.getString("id_cadastro").trim().equals(id_cadastro) ? 1 : 0;
                                                if (Chat_Activity.Verificar_Mensagem((json_data.getString(String.valueOf("id")).trim()).replaceAll("\\D*", ""))) {
                                                    Chat_Activity.men = new Mensagens((json_data.getString(String.valueOf("id")).trim()).replaceAll("\\D*", ""), json_data.getString("nick"), json_data.getString("mensagem"),
                                                            json_data.getString("data"), json_data.getString("id_cadastro"), json_data.getString("link_foto"), json_data.getString("sexo")
                                                            , json_data.getString("interesse"), json_data.getString("tipo"), json_data.getString("destino"), json_data.getString("link_arquivo"), json_data.getString("data_nas")
                                                            , json_data.getString("reservado"), json_data.getString("fala_para"), json_data.getString("men_status"), json_data.getString("status"), json_data.getString("reser")
                                                            , eu_tenho, json_data.getString("fcm"));
                                                    Chat_Activity.adapter.insertItem(Chat_Activity.men);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                                            return;
                                        }
                                        // Scrolls to the new last item, or shows the running
                                        // count, as after the file sends.
                                        if (Chat_Activity.rolar_barra) {
                                            contador = 0;
                                            //SETAR ULTIMA POSICAO DA LISTA
                                            Chat_Activity.cont_adapter = (Chat_Activity.adapter.getItemCount() - 1);
                                            if (Chat_Activity.smoothScrolle.isRunning()) {
                                                Chat_Activity.smoothScrolle.setTargetPosition(Chat_Activity.cont_adapter);
                                            } else {
                                                Chat_Activity.smoothScrolle = new LinearSmoothScroller(context) {
                                                    @Override
                                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                        return Chat_Activity.SPEED / displayMetrics.densityDpi;
                                                    }
                                                };
                                                Chat_Activity.smoothScrolle.setTargetPosition(Chat_Activity.cont_adapter);
                                                Chat_Activity.layoutManager.startSmoothScroll(Chat_Activity.smoothScrolle);
                                            }
                                        } else {
                                            Chat_Activity.txt_contador.setText(String.valueOf(contador));
                                            Chat_Activity.fab_contador.setVisibility(View.VISIBLE);
                                            Chat_Activity.txt_contador.setVisibility(View.VISIBLE);
                                        }
                                        // Keeps Chat_Activity.id_teste equal to the last item's
                                        // id.
                                        if (Chat_Activity.adapter.getItemCount() > 0) {
                                            Chat_Activity.men = (Mensagens) Chat_Activity.adapter.getItem((Chat_Activity.adapter.getItemCount() - 1));
                                            Chat_Activity.id_teste = Chat_Activity.men.getId().trim();
                                        }
                                    }
                                } else {
                                    // error case
                                    if (Chat_Activity.instance != null) {
                                        // Non-2xx reply: the full row is shown with retry and
                                        // cancel, and the entry stays pending.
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
                                        if (txt_informe_para.getVisibility() != View.VISIBLE) {
                                            txt_informe_para.setVisibility(View.VISIBLE);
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
                                            if (Chat_Activity.pb_send.getVisibility() != View.GONE) {
                                                Chat_Activity.pb_send.setVisibility(View.GONE);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        try {
                                            bt_cancelar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    CancelarEnvio_Normal(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ReenviarMensagem(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, fone, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    Toast.makeText(context, context.getString(R.string.erro_envio), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                em_envio.remove(item_envio);
                                try {
                                    if (Chat_Activity.pb_send.getVisibility() != View.GONE) {
                                        Chat_Activity.pb_send.setVisibility(View.GONE);
                                    }
                                } catch (Exception ignored) {
                                }
                                // A cancel marks the entry arquivo_cancelar and may clear the
                                // list.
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
                                    // error case
                                    if (Chat_Activity.instance != null) {
                                        // Other failures show the full row with retry and cancel,
                                        // as for an HTTP error, and keep the entry pending.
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
                                        if (txt_informe_para.getVisibility() != View.VISIBLE) {
                                            txt_informe_para.setVisibility(View.VISIBLE);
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
                                                public void onClick(View v) {
                                                    CancelarEnvio_Normal(rel_env, bt_cancelar, txt_tipo, txt_informe_para, img_envia, pg_envia, lay, bt_reenviar, position).run();
                                                }
                                            });
                                            bt_reenviar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ReenviarMensagem(context, call2, rel_env, bt_cancelar, img_envia, teste_nome, nome_sala, id_cadastro, tipo, mensagem, destino, reservado, fala_para, titulo, nick, link1, sexo, interesse, fone, men_status, reser, data_nascimento, fcm_local, fcm_destino, position, txt_tipo, txt_informe_para, pg_envia, lay, bt_reenviar).run();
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
                }.execute((Void) null, null, null);
                // Besides hiding the row and marking the entry like the file senders, it hides
                // pb_send, which otherwise only a reply or failure of an enqueued request would
                // hide.
                bt_cancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (call_envio != null) {
                            if (call_envio.isExecuted()) {
                                call_envio.cancel();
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
                        if (txt_informe_para.getVisibility() != View.GONE) {
                            txt_informe_para.setVisibility(View.GONE);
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
                        // Marked here too, since a request never enqueued gets no onFailure.
                        if (modelList != null && modelList.size() >= position) {
                            try {
                                modelList.get(position).setEstadoEnvio(Config.arquivo_cancelar);
                            } catch (Exception ignored) {
                            }
                        }
                        if (!getTeste_Sair()) {
                            removerAll();
                        }
                        try {
                            if (Chat_Activity.pb_send.getVisibility() != View.GONE) {
                                Chat_Activity.pb_send.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }
    }
}
