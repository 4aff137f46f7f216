/*
 * Binds the room's chat messages to RecyclerView rows and carries out the actions offered on them.
 * onBindViewHolder fills the header (photo or initial, nick, to whom), formats the date, hands the
 * tipo-specific content to the static BindConteudo, Audio and Preview helpers, which the private
 * chat's list also calls, and decides whether the delete button shows. Profile-card actions,
 * reports, blocking and message deletion are Volley POSTs queued under the "Volley_chat" tag,
 * framed by InicioDialog and FimDialog, and queued only while Chat_Activity.instance is non-null.
 * Shared state lives in static fields and preferences: the message list, MediaPlayer_Util's single
 * player with the "posicao2" id and bar2, the ad counter and the report counters.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Mensagens;
import Classes.diversas.model.Mensagens;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.MediaPlayer_Util;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Carrega_Imagens;
import calvitia.spicychat.Carrega_Videos;
import calvitia.spicychat.Chat_Activity;
import calvitia.spicychat.Configuracoes_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.Dialog_Enviar_Mensagem;
import calvitia.spicychat.Imagem_Grande_Activity;
import calvitia.spicychat.Lista_Imagens_Activity;
import calvitia.spicychat.Lista_Videos_Activity;
import calvitia.spicychat.R;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room's message list. Each row is one message of tipo normal (text), fone (phone card),
 * imagem, video or audio, from the user (Type 1, right) or from someone else (Type 0, left, with
 * the sender's photo, nick and "fala para"). A tap on the sender opens AlertaDialog's profile card,
 * whose buttons send to, list the media of, report or block that user. context, activity and
 * modelList are static, so a new adapter replaces what every instance sees.
 */
public class CustomAdapter_Mensagens_RecicleView extends RecyclerView.Adapter<Holder_Mensagens> {

    /**
     * Values of Mensagens.getType(), which getItemViewType returns unchanged; onCreateViewHolder
     * checks only for TYPE_MINHA, so any other value gets the left-hand layout.
     */
    public static final int TYPE_OUTROS = 0;
    public static final int TYPE_MINHA = 1;

    /**
     * Static because the static helper Adm reads it, so Adm only works once some adapter instance
     * has been built.
     */
    static Context context;
    /**
     * Starts every intent and dialog of this class, and its main_content view is the anchor for
     * the result snack bars.
     */
    private static Activity activity;
    /**
     * getItemCount tolerates a null list, but getItemViewType, onBindViewHolder and
     * ExcluirMensagem's lookup read it directly.
     */
    public static List<Mensagens> modelList;
    /**
     * Kept per instance; used for senders' photos and passed on to BindConteudo for media
     * previews.
     */
    private ImageLoader imageLoader;
    /**
     * Only one progress dialog reference: InicioDialog replaces it on each call and FimDialog
     * dismisses whichever is current, so overlapping requests share the last one.
     */
    private AlertDialog pDialog;
    /**
     * Holds the request most recently built by Bloquear, Denunciar, Denunciar_Usuario,
     * ExcluirDenuncia or ExcluirMensagem; each overwrites it just before queueing it.
     */
    static StringRequest postRequest;

    /**
     * Seek bar of the audio now playing; MediaPlayer_Util points it at the playing row's bar.
     */
    public static SeekBar bar2;
    /**
     * Category chosen in AlertaDialog.dialogDenunciar, sent by the user report.
     */
    public static String Denuncia = "";
    /**
     * Preference key of the counter that media openings, calls and some screens raise; at 5 or
     * more an interstitial ad is shown and the counter goes back to "0". Launcher_Link keeps the
     * same key.
     */
    public static String cont_mostra_anuncio = "cont_anun";

    /**
     * Preference holding the id of the message whose audio is playing; "a" means none.
     */
    static final String POSICAO = "posicao2";

    /**
     * Stores the three shared values in the static fields, lifts every StrictMode thread-policy
     * check on the calling thread so file and network calls on it are not flagged, then asks the
     * VM twice for a garbage collection, which it may ignore.
     */
    public CustomAdapter_Mensagens_RecicleView(Context context, ArrayList<Mensagens> modelList, Activity activity, ImageLoader imageLoader) {
        CustomAdapter_Mensagens_RecicleView.context = context;
        CustomAdapter_Mensagens_RecicleView.modelList = modelList;
        CustomAdapter_Mensagens_RecicleView.activity = activity;
        this.imageLoader = imageLoader;

        // permitAll builds a policy with all detections off; setThreadPolicy applies it only to
        // the thread running this constructor.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Each collection request is wrapped on its own so that an exception from one never stops
        // construction; exceptions are discarded.
        try {
            System.gc();
        } catch (Exception e) {
        }
        try {
            Runtime.getRuntime().gc();
        } catch (Exception e) {
        }
    }

    /**
     * Stops the audio that is playing, resets its seek bar and redraws the rows so the playing one
     * shows play again. Callers then clear the "posicao2" preference.
     */
    public static void Stop() {
        // stop() followed by reset() returns the player to its idle state so a new source can be
        // prepared; a player in a state where stop is not allowed throws, and that is ignored.
        try {
            if (MediaPlayer_Util.player != null) {
                MediaPlayer_Util.player.stop();
                MediaPlayer_Util.player.reset();
            }
        } catch (Exception e) {
        }
        // Removing the posted runnable ends the periodic seek-bar updates; without it the bar
        // would keep being driven after the player stopped.
        MediaPlayer_Util.seekHandler.removeCallbacks(MediaPlayer_Util.run);
        // bar2 is null until some audio has been played, so the reset is skipped then.
        if (bar2 != null) {
            bar2.setProgress(0);
            bar2.setEnabled(false);
        }
        // Rebinding every row lets Audio see that the player no longer plays, so the row that was
        // playing shows play again instead of pause.
        if (Chat_Activity.adapter != null) {
            Chat_Activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The message's own type is the view type, so onCreateViewHolder receives 0 or 1 directly.
     */
    @Override
    public int getItemViewType(int position) {
        return modelList.get(position).getType();
    }

    @NonNull
    @Override
    public Holder_Mensagens onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Own messages use the right-hand layout; everything else, including unexpected type
        // values, falls through to the layout with the sender header.
        if (viewType == TYPE_MINHA) {
            return new Holder_Mensagens(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_mensagens_eu, parent, false));
        }
        return new Holder_Mensagens(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_mensagens, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final Holder_Mensagens holder, final int position) {
        // Every bind rewires all listeners, because a recycled holder still carries the listeners
        // of the message it showed before.
        final Mensagens m = modelList.get(position);

        //region CABEÇALHO: foto, nick e para quem fala
        holder.view_relative.setVisibility(m.getType() == TYPE_MINHA ? View.GONE : View.VISIBLE);
        holder.nick.setText(m.getNick());
        // Only the exact string "sim" marks a reserved message; null or any other value shows the
        // ordinary label.
        if (m.getReservado() != null && m.getReservado().equals("sim")) {
            holder.fala_para.setText(context.getString(R.string.fala_reservado_para));
        } else {
            holder.fala_para.setText(context.getString(R.string.fala_para));
        }
        holder.para.setText(m.getPara());
        // The sender's local id is passed so the initial's colour can be chosen per sender when
        // there is no photo.
        Foto(holder, m.getLink(), m.getNick(), m.getId_Local());

        // The header is GONE on own messages, so in practice only other people's rows open the
        // profile card.
        holder.view_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarregarInfo(m);
            }
        });
        //endregion

        holder.data.setText(Data(m.getData()));

        //region CONTEUDO CONFORME O TIPO
        BindConteudo(context, activity, imageLoader, holder, m, position, CarregaImagem(m));
        //endregion

        //region EXCLUIR: a própria mensagem, ou a de quem não é moderador quando o usuário é moderador
        boolean adm = Adm(PreferencesUtil.recuperarPreference(context, "id_cadastro"));
        // Example: a moderator sees the button on own messages and on ordinary users' messages but
        // not on another moderator's; a non-moderator sees it only on own messages. Adm(null) is
        // false, so a missing id_cadastro means non-moderator.
        if (m.getType() == TYPE_MINHA || (adm && !Adm(m.getId_Local()))) {
            holder.bt_lixo.setVisibility(View.VISIBLE);
        } else {
            holder.bt_lixo.setVisibility(View.GONE);
        }
        // Deletion waits for the snack bar's "sim" action and then uses the message id, not the
        // position, because the row may have moved by the time the user confirms.
        holder.bt_lixo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnackBar.SnackAction(context, v, context.getString(R.string.confirma_excluir_mensagem), context.getString(R.string.sim), new Runnable() {
                    @Override
                    public void run() {
                        ExcluirMensagem(m.getId());
                    }
                });
            }
        });
        //endregion
    }

    /**
     * Fills the part of a row that depends on tipo; shared with the private chat's list.
     * carrega_imagem false leaves image and video previews as a placeholder until opened.
     */
    static void BindConteudo(final Context context, final Activity activity, ImageLoader imageLoader, final Holder_Mensagens holder,
                             final Mensagens m, final int position, boolean carrega_imagem) {
        // Trimmed so the equals checks against Chat_Activity's tipo constants still match with
        // stray spaces; a tipo that matches none leaves only the caption visible.
        final String tipo = m.getTipo().trim();
        final String link = m.getLink_Arquivo();

        // All four content blocks are hidden first so a recycled row never keeps the block of its
        // previous message; each branch below then shows only its own.
        holder.mensagem.setVisibility(View.GONE);
        holder.relative_imagem.setVisibility(View.GONE);
        holder.linear_player.setVisibility(View.GONE);
        holder.linear_fone.setVisibility(View.GONE);

        // Text, or the caption of a phone card, image or video.
        if (m.getMensagem() != null && m.getMensagem().trim().length() > 0) {
            holder.mensagem.setText(m.getMensagem());
            holder.mensagem.setVisibility(View.VISIBLE);
        }

        if (tipo.equals(Chat_Activity.tipo_fone)) {
            // The phone number travels in link_arquivo; a tap dials it.
            holder.linear_fone.setVisibility(View.VISIBLE);
            holder.fone.setText(link);
            holder.linear_fone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call; if no app handles it the exception is swallowed and
                        // nothing happens.
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + link.trim())));
                    } catch (Exception e) {
                    }
                }
            });

        } else if (tipo.equals(Chat_Activity.tipo_imagem)) {
            // Image rows share the media block with video rows; play, download strip and length
            // are video-only and are hidden because a recycled row may have shown a video.
            holder.relative_imagem.setVisibility(View.VISIBLE);
            holder.play_video.setVisibility(View.GONE);
            holder.linear_dow.setVisibility(View.GONE);
            holder.txtDuracao.setVisibility(View.GONE);
            holder.bt_compartilar.setVisibility(View.VISIBLE);
            // Images preview the file link itself, while the video branch below previews a
            // thumbnail link built by Miniatura.
            Preview(context, imageLoader, holder.arquivo, holder.pg_arquvo, link, carrega_imagem);

            holder.arquivo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the large image counts one step toward the interstitial ad; sharing
                    // does not count.
                    ContaAnuncio(context);
                    Intent i = new Intent(context, Imagem_Grande_Activity.class);
                    i.putExtra("foto", link);
                    activity.startActivity(i);
                }
            });
            holder.bt_compartilar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Compartilhar(activity, link, context.getString(R.string.imagem), "image/*");
                }
            });

        } else if (tipo.equals(Chat_Activity.tipo_video)) {
            // The same File is handed to MostraVideo, Download and Assistir, so showing state,
            // downloading and playing all work on one local path.
            final File arquivo = CustomAdapter_Lista_Videos_RecicleView.ArquivoVideo(context, link);
            holder.relative_imagem.setVisibility(View.VISIBLE);
            holder.bt_compartilar.setVisibility(View.VISIBLE);
            Preview(context, imageLoader, holder.arquivo, holder.pg_arquvo, CustomAdapter_Lista_Videos_RecicleView.Miniatura(link), carrega_imagem);
            CustomAdapter_Lista_Videos_RecicleView.MostraVideo(arquivo, holder.linear_dow, holder.img_dow, holder.txtBaixar, holder.pg_dow,
                    holder.play_video, holder.txtDuracao);

            // Clearing the listener matters when the recycled row last showed an image, whose
            // preview opened the large image; a video preview does nothing on a tap.
            holder.arquivo.setOnClickListener(null);
            holder.img_dow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomAdapter_Lista_Videos_RecicleView.Download(context, link, arquivo, holder.img_dow, holder.txtBaixar, holder.pg_dow,
                            holder.linear_dow, holder.play_video, holder.txtDuracao);
                }
            });
            holder.play_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomAdapter_Lista_Videos_RecicleView.Assistir(context, arquivo);
                }
            });
            holder.bt_compartilar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Compartilhar(activity, link, context.getString(R.string.videos), "video/*");
                }
            });

        } else if (tipo.equals(Chat_Activity.tipo_audio)) {
            holder.linear_player.setVisibility(View.VISIBLE);
            // The adapter position goes along because the audio download receives it.
            Audio(context, holder, m, position);
        }
    }

    /**
     * Audio row. A file already in the audio folder (the sender's own recording, or one downloaded
     * before) shows play and its length; otherwise the download button, which saves it there
     * through MediaPlayer_Util.Download. Only one audio plays at a time: starting another one
     * stops the first.
     */
    static void Audio(final Context context, final Holder_Mensagens holder, final Mensagens m, final int position) {
        // The expected local path is <external storage>/<app name>/<app name> <audios label>/<last
        // link segment>; e.g. a link ending in "x/y/voz.3gp" gives the file "voz.3gp" in that
        // folder. A link with no "/" gives lastIndexOf −1, +1 = 0, so the whole link is the name.
        final String link = m.getLink_Arquivo();
        final File audio = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), context.getString(R.string.app_name) + File.separator
                + context.getString(R.string.app_name) + " " + context.getString(R.string.audios) + File.separator + link.substring(link.lastIndexOf("/") + 1));
        // Playing only when this message's id is the stored "posicao2" id and the shared player is
        // actually playing; a paused audio therefore binds as not playing and shows play.
        boolean tocando = m.getId().equals(PreferencesUtil.recuperarPreference(context, POSICAO))
                && MediaPlayer_Util.player != null && MediaPlayer_Util.player.isPlaying();

        // The download spinner and elapsed time are reset on every bind, including the playing
        // row's.
        holder.pg_audio.setVisibility(View.INVISIBLE);
        holder.mRunTime.setText("00:00");
        if (tocando) {
            // The playing row was bound again (scrolled back): progress goes to this row's bar.
            holder.mDow.setVisibility(View.INVISIBLE);
            holder.mPlayMedia.setVisibility(View.INVISIBLE);
            holder.mPauseMedia.setVisibility(View.VISIBLE);
            // getDuration is in milliseconds, so setting it as max lets the update loop write the
            // player's position straight into this bar.
            holder.mMediaSeekBar.setMax(MediaPlayer_Util.player.getDuration());
            // Removing the pending runnable first keeps a single update loop, now attached to this
            // holder's bar instead of the bar this row had before recycling.
            MediaPlayer_Util.seekHandler.removeCallbacks(MediaPlayer_Util.run);
            MediaPlayer_Util.seekUpdation(holder.mMediaSeekBar);
        } else {
            if (holder.mMediaSeekBar == bar2 || holder.mMediaSeekBar == CustomAdapter_Chat_Reservado_RecicleView2.bar2) {
                // This bar belonged to the playing row before being recycled.
                MediaPlayer_Util.seekHandler.removeCallbacks(MediaPlayer_Util.run);
            }
            // Every non-playing row starts with an empty, disabled bar, whatever the recycled
            // holder showed.
            holder.mMediaSeekBar.setProgress(0);
            holder.mMediaSeekBar.setEnabled(false);
            holder.mPauseMedia.setVisibility(View.INVISIBLE);
            // The local file decides: present shows play, absent shows download.
            if (audio.exists()) {
                holder.mDow.setVisibility(View.INVISIBLE);
                holder.mPlayMedia.setVisibility(View.VISIBLE);
            } else {
                holder.mDow.setVisibility(View.VISIBLE);
                holder.mPlayMedia.setVisibility(View.INVISIBLE);
            }
        }
        // Duracao reads the length from the local file; blank until the audio has been saved.
        holder.mTotalTime.setText(audio.exists() ? CustomAdapter_Lista_Videos_RecicleView.Duracao(audio) : "");

        holder.mDow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download receives this row's spinner, play and download buttons and total-time
                // label, plus the position and message id.
                MediaPlayer_Util.Download(link, holder.pg_audio, holder.mPlayMedia, holder.mDow, holder.mTotalTime, context, position, m.getId());
            }
        });
        holder.mPlayMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable with a matching id only while the audio is paused, since the play
                // button is invisible while it plays; a null player means nothing can resume, so
                // it starts anew below.
                if (m.getId().equals(PreferencesUtil.recuperarPreference(context, POSICAO)) && MediaPlayer_Util.player != null) {
                    // The same audio, paused: resume it.
                    MediaPlayer_Util.PausePlay(holder.mMediaSeekBar, holder.mRunTime, holder.mPlayMedia, holder.mPauseMedia);
                } else {
                    // Only a playing player is stopped; both lists are redrawn so whichever row
                    // was playing shows play again.
                    if (MediaPlayer_Util.player != null && MediaPlayer_Util.player.isPlaying()) {
                        // The room may stay open under a private chat, so both lists are told.
                        Stop();
                        CustomAdapter_Chat_Reservado_RecicleView2.Stop();
                    }
                    // The id is stored before PlayNovo, so later binds and clicks recognise this
                    // row as the current audio.
                    PreferencesUtil.gravarPreference(context, POSICAO, m.getId());
                    MediaPlayer_Util.PlayNovo(context, audio, holder.mMediaSeekBar, holder.mRunTime, holder.mPlayMedia, holder.mPauseMedia);
                }
            }
        });
        holder.mPauseMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same toggle as the resume path; PausePlay flips between playing and paused
                // and swaps the two buttons.
                MediaPlayer_Util.PausePlay(holder.mMediaSeekBar, holder.mRunTime, holder.mPlayMedia, holder.mPauseMedia);
            }
        });
    }

    /**
     * Loads an image or video preview into view, or shows the placeholder when carregar is false.
     */
    static void Preview(final Context context, ImageLoader imageLoader, final ImageView view, final ProgressBar pg, String link, boolean carregar) {
        // With carregar false nothing is fetched: spinner hidden and the generic image placeholder
        // set, so a recycled row never keeps the previous bitmap.
        if (!carregar) {
            pg.setVisibility(View.GONE);
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.imagem));
            return;
        }
        try {
            // The listener keeps the spinner in step with loading; on failure the
            // unavailable-image drawable replaces whatever the view held.
            imageLoader.displayImage(link, view, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View v) {
                    pg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                    pg.setVisibility(View.GONE);
                    view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_indisponivel));
                }

                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                    pg.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View v) {
                    pg.setVisibility(View.GONE);
                }
            });
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * The settings' image filter: the user's own media and, with "carrega_todas" (the default), all
     * media load by themselves; "carrega_homens"/"carrega_mulher" load only media from men (sexo 1)
     * or women (sexo 2); "nao_carrega" loads none. The rest open on a tap.
     */
    private boolean CarregaImagem(Mensagens m) {
        // The user's own media always loads, whatever the filter.
        if (m.getType() == TYPE_MINHA) {
            return true;
        }
        // Each option is stored under a key equal to its own value, so reading key carrega_todas
        // and getting that same string back means "all"; null, never set, also counts as all.
        String todas = PreferencesUtil.recuperarPreference(context, Configuracoes_Activity.carrega_todas);
        if (todas == null || todas.equals(Configuracoes_Activity.carrega_todas)) {
            return true;
        }
        // Checked in the order all, men, women; the first key whose stored value equals its own
        // name wins. E.g. men selected and sexo "2" returns false, so the placeholder shows.
        // "1".equals also copes with a null sexo.
        if (Configuracoes_Activity.carrega_homens.equals(PreferencesUtil.recuperarPreference(context, Configuracoes_Activity.carrega_homens))) {
            return "1".equals(m.getSexo());
        }
        if (Configuracoes_Activity.carrega_mulher.equals(PreferencesUtil.recuperarPreference(context, Configuracoes_Activity.carrega_mulher))) {
            return "2".equals(m.getSexo());
        }
        // No option matched, as with nao_carrega: the preview stays a placeholder.
        return false;
    }

    /**
     * Sender's photo, or the nick's first letter on a colour circle when the profile has none.
     */
    private void Foto(final Holder_Mensagens holder, String link, String nick, String id) {
        // A null link, the fixed default-profile image link, or "0" all count as no photo and take
        // the initial branch.
        if (link != null && !link.equals("http://chat.example/imagens_perfil/perfil.jpg") && !link.equals("0")) {
            holder.foto.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);
            try {
                // The small spinner shows while the photo loads and is hidden on every outcome,
                // including failure and cancel.
                imageLoader.displayImage(link, holder.foto, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.pg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.pg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.pg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.pg.setVisibility(View.GONE);
                    }
                });
            } catch (Exception | OutOfMemoryError e) {
            }
        } else {
            holder.pg.setVisibility(View.GONE);
            // INVISIBLE keeps the photo's layout space, so the initial occupies the same place a
            // photo would.
            holder.foto.setVisibility(View.INVISIBLE);
            try {
                // First character of the trimmed nick, upper-cased, in bold white size-30 text on
                // a round background whose colour Diversas.RetornaCor picks from the sender id; a
                // null or empty nick throws inside the try and no initial is drawn.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(30)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(nick.trim().substring(0, 1), Diversas.RetornaCor(context, id));
                holder.imgNick.setImageDrawable(drawable);
                holder.imgNick.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" from the server shown as "dd-MM-yyyy HH:mm:ss"; anything else as it
     * came.
     */
    static String Data(String data) {
        // Parsing and formatting use the default locale and time zone on both sides, so the clock
        // time is not shifted. A null date makes parse throw NullPointerException, which returns
        // null unchanged.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formato.parse(data);
            // The same formatter is reused with the display pattern, so the parsed instant is only
            // rewritten in the new order.
            formato.applyPattern("dd-MM-yyyy HH:mm:ss");
            return formato.format(date);
        } catch (ParseException | NullPointerException e) {
            return data;
        }
    }

    /**
     * Adds one opening to the ad counter; the first stores "0".
     */
    static void ContaAnuncio(Context context) {
        if (PreferencesUtil.recuperarPreference(context, cont_mostra_anuncio) != null) {
            // Stored as a decimal string; e.g. "4" becomes "5", the level at which the ad is due.
            // A non-numeric stored value makes Integer.valueOf throw NumberFormatException, which
            // is not caught here.
            int cont = Integer.valueOf(PreferencesUtil.recuperarPreference(context, cont_mostra_anuncio).trim()) + 1;
            PreferencesUtil.gravarPreference(context, cont_mostra_anuncio, String.valueOf(cont));
        } else {
            // The first opening writes "0", not "1", so the second opening is the first to reach
            // "1".
            PreferencesUtil.gravarPreference(context, cont_mostra_anuncio, "0");
        }
    }

    /**
     * True when id is one of the moderators stored as adm_0 … adm_(cont_adm − 1).
     */
    static boolean Adm(String id) {
        // Not a moderator when the id is null or no moderator count is stored.
        if (id == null || PreferencesUtil.recuperarPreference(context, "cont_adm") == null) {
            return false;
        }
        // Example: cont_adm "2" compares the trimmed id with adm_0 and adm_1; a non-numeric count
        // throws NumberFormatException.
        int cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(context, "cont_adm"));
        for (int i = 0; i < cont_adm; i++) {
            if (id.trim().equals(PreferencesUtil.recuperarPreference(context, "adm_" + String.valueOf(i)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shares a media link: the local copy when it was saved in the app's folder for that media,
     * otherwise a short dynamic link to it.
     */
    static void Compartilhar(final Activity activity, String link, String pasta, String mime) {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same layout as Audio's path, with pasta naming the media folder: images pass the imagem
        // label, videos the videos label.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), activity.getString(R.string.app_name) + File.separator
                + activity.getString(R.string.app_name) + " " + pasta + File.separator + link.substring(link.lastIndexOf("/") + 1));

        // A local copy is shared as a stream of the given MIME type, with the app name as subject
        // and the link string resource as text.
        if (dir.exists()) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType(mime);
            i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dir));
            i.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.link));
            activity.startActivity(Intent.createChooser(i, activity.getString(R.string.compartilhar)));
        } else {
            // The long link wraps the media URL under the app's dynamic-link domain with default
            // Android parameters; it is built locally, and only the shortening below needs the
            // network.
            DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(link))
                    .setDynamicLinkDomain("chatapp.page.link")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                    .buildDynamicLink();

            // Shortening runs asynchronously with the SHORT suffix; the chooser opens from the
            // callback, not from this method.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(dynamicLink.getUri())
                    .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                    .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                            // On failure the error is logged and a toast shown; nothing is shared.
                            if (task.isSuccessful()) {
                                Uri shortLink = task.getResult().getShortLink();
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                                i.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                                activity.startActivity(Intent.createChooser(i, activity.getString(R.string.compartilhar)));
                            } else {
                                Log.e("LINK: ", "ERRO");
                                Toast.makeText(activity, activity.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    //region CARTÃO DE PERFIL
    /**
     * Opens the sender's profile card. Its buttons: send a reserved message, image or video to the
     * sender; list the images or videos the sender sent in this room; report; block in the room.
     */
    private void CarregarInfo(final Mensagens m) {
        // idaddeString turns the birth date into whole years; if it cannot be parsed the age stays
        // blank so the card still opens.
        String idade;
        try {
            idade = String.valueOf(Diversas.idaddeString(m.getData_nas())) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
            idade = "";
        }
        // All actions are built now as Runnables and handed to AlertaDialog, which runs them from
        // its buttons; any exception while building or showing the card is swallowed and no card
        // appears.
        try {
            new AlertaDialog().AlertaInfo(activity, m.getLink(), m.getNick(), idade, m.getSexo(), m.getInteresse(), m.getId_Local().trim(),
                    m.getStatus(), m.getStatus_Perfil(), m.getFcm_Destino(),
                    Enviar(m, Dialog_Enviar_Mensagem.class), Enviar(m, Carrega_Imagens.class), Enviar(m, Carrega_Videos.class),
                    Lista(m, Lista_Imagens_Activity.class), Lista(m, Lista_Videos_Activity.class),
                    Denunciar(m), Bloquear(m), Chat_Activity.id_criador, "chat");
        } catch (Exception e) {
        }
    }

    /**
     * Sends to the sender privately: Dialog_Enviar_Mensagem (text, audio, phone) or
     * Carrega_Imagens / Carrega_Videos with activity "chat_reservado".
     */
    private Runnable Enviar(final Mensagens m, final Class<?> tela) {
        // The same extras serve all three screens; only the two media loaders also get "activity"
        // = "chat_reservado". Each getter is trimmed at run time, so a null field throws when the
        // button is pressed, not when the card opens.
        return new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(context, tela);
                if (tela != Dialog_Enviar_Mensagem.class) {
                    in.putExtra("activity", "chat_reservado");
                }
                in.putExtra("foto", m.getLink().trim());
                in.putExtra("nick", m.getNick().trim());
                in.putExtra("id", m.getId_Local().trim());
                in.putExtra("status_perfil", m.getStatus_Perfil().trim());
                in.putExtra("reservado", m.getReser().trim());
                in.putExtra("fcm_destino", m.getFcm_Destino());
                activity.startActivity(in);
            }
        };
    }

    /**
     * Opens the list of images or videos the sender sent in this room.
     */
    private Runnable Lista(final Mensagens m, final Class<?> tela) {
        return new Runnable() {
            @Override
            public void run() {
                // Only nick, id and photo link are passed; the list screen identifies the sender
                // by the trimmed id.
                Intent in = new Intent(context, tela);
                in.putExtra("nick", m.getNick().trim());
                in.putExtra("id", m.getId_Local().trim());
                in.putExtra("foto", m.getLink().trim());
                activity.startActivity(in);
            }
        };
    }

    /**
     * Moderator or room creator: blocks the sender in this room (url_bloquear).
     */
    private Runnable Bloquear(final Mensagens m) {
        return new Runnable() {
            @Override
            public void run() {
                // InicioDialog shows nothing when Chat_Activity.instance is null, the same
                // condition that skips queueing below, so no dialog is left open without a
                // request.
                InicioDialog();
                postRequest = new StringRequest(Request.Method.POST, Urls.url_bloquear, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialog();
                        String resposta = null;
                        try {
                            // Success is a JSON body whose "resposta" is "ok"; a non-JSON body
                            // leaves resposta null and shows the generic error snack.
                            resposta = new JSONObject(response).getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Snack bars need the chat screen, so nothing is shown if it has gone
                        // while the request was in flight.
                        if (Chat_Activity.instance != null) {
                            if (resposta != null && resposta.trim().equals("ok")) {
                                SnackBar.SnackNull(context, activity.findViewById(R.id.main_content), context.getString(R.string.usuario_bloqueado));
                            } else {
                                SnackBar.SnackNull(context, activity.findViewById(R.id.main_content), context.getString(R.string.erroSistema));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialog();
                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // id_sala is the stored nome_sala preference; every value is trimmed, so a
                        // missing preference or field throws while the body is built.
                        Map<String, String> params = new Hashtable<>();
                        params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                        params.put("id_destino", m.getId_Local().trim());
                        params.put("fcm_destino", m.getFcm_Destino().trim());
                        params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                        return params;
                    }
                };

                if (Chat_Activity.instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");
                }
            }
        };
    }
    //endregion

    //region DENÚNCIA DE USUÁRIO
    /**
     * Asks the server for the user's existing report on the sender in this room (raw text, blank
     * when none), then opens the report dialog: a category to report, or the report already made
     * with the option to delete it.
     */
    private Runnable Denunciar(final Mensagens m) {
        return new Runnable() {
            @Override
            public void run() {
                // Cleared before the lookup so a category left from an earlier report cannot be
                // sent with this one.
                Denuncia = "";
                InicioDialog();
                postRequest = new StringRequest(Request.Method.POST, Urls.url_verificar_denuncia, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialog();
                        // A null body comes only from parseNetworkResponse's failed decoding,
                        // which leads to the error snack below.
                        if (response != null) {
                            // Blank replies become "" (no report yet); otherwise only trailing
                            // whitespace goes, e.g. " abc \n" becomes " abc", leading spaces kept.
                            String denuncia = response.trim().length() == 0 ? "" : response.replaceAll("\\s+$", "");
                            if (Chat_Activity.instance != null) {
                                try {
                                    // OKDenunciar and ExcluirDenuncia are the dialog's two
                                    // outcomes: file a new report or withdraw the existing one.
                                    new AlertaDialog().dialogDenunciar(activity, m.getId_Local().trim(), context.getString(R.string.denunciar),
                                            denuncia, m.getLink(), m.getNick(), OKDenunciar(m), ExcluirDenuncia(m));
                                } catch (Exception e) {
                                }
                            }
                        } else if (Chat_Activity.instance != null) {
                            SnackBar.SnackNull(context, activity.findViewById(R.id.main_content), context.getString(R.string.erroSistema));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialog();
                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<>();
                        params.put("id_denunciante", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                        params.put("id_destino", m.getId_Local().trim());
                        params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                        return params;
                    }

                    // The body is the report text itself, decoded as UTF-8.
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String resposta;
                        try {
                            // Java always supports UTF-8, so the catch is not expected to run; it
                            // would yield a null body, which onResponse handles.
                            resposta = new String(response.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            resposta = null;
                        }
                        return Response.success(resposta, HttpHeaderParser.parseCacheHeaders(response));
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // No extra headers are added to the request.
                        return new HashMap<>();
                    }
                };

                if (Chat_Activity.instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");
                }
            }
        };
    }

    /**
     * Moderators report without limit; others up to 3 reports, then not again on the day stored
     * in data_denuncia (the same counters as the room report).
     */
    private Runnable OKDenunciar(final Mensagens m) {
        return new Runnable() {
            @Override
            public void run() {
                // Moderators skip both the counter check and the daily limit and send at once.
                if (Adm(PreferencesUtil.recuperarPreference(context, "id_cadastro"))) {
                    Denunciar_Usuario(m);
                    return;
                }
                // Example: a non-moderator with cont_denuncia "3" gets today's date written to
                // data_denuncia and the counter reset to "0"; if data_denuncia then equals
                // data_denuncia_ini the limit dialog shows and nothing is sent, otherwise
                // Denunciar_Usuario sends and raises the counter to "1".
                if (PreferencesUtil.recuperarPreference(context, "cont_denuncia") != null
                        && Integer.valueOf(PreferencesUtil.recuperarPreference(context, "cont_denuncia").trim()) >= 3) {
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
                    PreferencesUtil.gravarPreference(context, "data_denuncia", formatador.format(new Date(System.currentTimeMillis())));
                    PreferencesUtil.gravarPreference(context, "cont_denuncia", "0");
                }
                if (PreferencesUtil.recuperarPreference(context, "data_denuncia") != null
                        && PreferencesUtil.recuperarPreference(context, "data_denuncia").equals(PreferencesUtil.recuperarPreference(context, "data_denuncia_ini"))) {
                    try {
                        new AlertaDialog().DialogAlerta(activity, context.getString(R.string.denunciar),
                                context.getString(R.string.limite_denuncia), context.getString(R.string.ok));
                    } catch (Exception e) {
                    }
                    return;
                }
                Denunciar_Usuario(m);
            }
        };
    }

    /**
     * Sends the report (url_denunciar) with the category chosen in the dialog.
     */
    private void Denunciar_Usuario(final Mensagens m) {
        // The counter rises before the request is sent, so a report that fails on the server still
        // counts toward the limit.
        if (PreferencesUtil.recuperarPreference(context, "cont_denuncia") != null) {
            int cont = Integer.valueOf(PreferencesUtil.recuperarPreference(context, "cont_denuncia").trim()) + 1;
            PreferencesUtil.gravarPreference(context, "cont_denuncia", String.valueOf(cont));
        } else {
            PreferencesUtil.gravarPreference(context, "cont_denuncia", "1");
        }

        InicioDialog();
        postRequest = new StringRequest(Request.Method.POST, Urls.url_denunciar, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success here is "resposta" equal to "1", unlike the "ok" that block and delete
                // expect.
                FimDialog();
                String resposta = null;
                try {
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Chat_Activity.instance != null) {
                    if (resposta != null && resposta.trim().equals("1")) {
                        SnackBar.SnackNull(context, activity.findViewById(R.id.main_content), context.getString(R.string.denuncia_inserida));
                    } else {
                        SnackBar.SnackNull(context, activity.findViewById(R.id.main_content), context.getString(R.string.erro_servidor));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FimDialog();
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("id_denunciante", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("id_destino", m.getId_Local().trim());
                params.put("fcm_destino", m.getFcm_Destino().trim());
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                // Denuncia is read when Volley builds the body, after the report dialog has stored
                // the chosen category.
                params.put("denuncia", Denuncia);
                return params;
            }
        };

        if (Chat_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");
        }
    }

    /**
     * Withdraws the user's report on the sender in this room (url_excluir_denuncia).
     */
    private Runnable ExcluirDenuncia(final Mensagens m) {
        return new Runnable() {
            @Override
            public void run() {
                // Like the report, withdrawal succeeds on "resposta" equal to "1" and then shows
                // the deleted-report snack.
                InicioDialog();
                postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_denuncia, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialog();
                        String resposta = null;
                        try {
                            resposta = new JSONObject(response).getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (Chat_Activity.instance != null) {
                            if (resposta != null && resposta.trim().equals("1")) {
                                SnackBar.SnackNull(context, activity.findViewById(R.id.main_content), context.getString(R.string.denuncia_excluida));
                            } else {
                                SnackBar.SnackNull(context, activity.findViewById(R.id.main_content), context.getString(R.string.erroSistema));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialog();
                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<>();
                        // The same user, target and room identify the report to remove as were
                        // used when it was filed.
                        params.put("id_denunciante", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                        params.put("id_destino", m.getId_Local().trim());
                        params.put("fcm_destino", m.getFcm_Destino().trim());
                        params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                        return params;
                    }
                };

                if (Chat_Activity.instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");
                }
            }
        };
    }
    //endregion

    /**
     * Deletes a message of the room on the server (url_excluir_mensagem); the row goes when the
     * reply is {"resposta":"ok"}. The row is looked up by id, since rows may have moved meanwhile.
     */
    private void ExcluirMensagem(final String id_mensagem) {
        // The dialog opens before the request is built and is dismissed by both the reply and the
        // error listener.
        InicioDialog();
        postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_mensagem, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                FimDialog();
                String resposta = null;
                try {
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any reply other than "ok", including a non-JSON body, shows a toast; unlike the
                // snack bars this is not gated on the chat screen.
                if (resposta != null && resposta.trim().equals("ok")) {
                    if (Chat_Activity.instance != null) {
                        // Linear search by id at reply time; if the message is no longer in the
                        // list nothing is removed.
                        for (int i = 0; i < modelList.size(); i++) {
                            if (modelList.get(i).getId().equals(id_mensagem)) {
                                removerItem(i);
                                break;
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FimDialog();
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                // The message id is sent as given, without trimming, unlike the preference values.
                params.put("id_mensagem", id_mensagem);
                params.put("id_teste", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                return params;
            }
        };

        if (Chat_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return modelList != null ? modelList.size() : 0;
    }

    /**
     * Returns the message itself, typed as Object; an out-of-range position throws.
     */
    public Object getItem(int position) {
        return modelList.get(position);
    }

    /**
     * Appends and announces the new last index, e.g. a list that grows to 10 items notifies
     * position 9.
     */
    public void insertItem(Mensagens item) {
        modelList.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /** The callers notify the insert. */
    public void insertItemPosition(int position, Mensagens item) {
        modelList.add(position, item);
    }

    /**
     * The range change rebinds every row after the removed one so their captured positions are
     * refreshed; e.g. removing 3 from 10 items leaves 9 and rebinds positions 3 to 8. An
     * out-of-range index throws and is ignored.
     */
    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception e) {
        }
    }

    /**
     * Shown only while the chat screen exists; a new dialog is built each call and is cancelable,
     * so back can close it before the reply arrives.
     */
    private void InicioDialog() {
        if (Chat_Activity.instance != null) {
            try {
                // A freshly built dialog is never showing yet, so the check always lets show run.
                pDialog = new SpotsDialog(activity, R.style.Custom);
                pDialog.setCancelable(true);
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dismisses only the dialog from the latest InicioDialog; errors such as a window already gone
     * are ignored.
     */
    private void FimDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
