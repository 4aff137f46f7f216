/*
 * Fills each row of the room's video gallery from a Lista_Imagens entry. The row shows the
 * sender's photo or letter avatar, a preview image, the reformatted date, and download and play
 * controls that all work on one local file derived from the video link. A tap on the nick picks a
 * follow-up screen from the current room preference, passing the sender's data through static
 * fields that a returned Runnable reads when run. Deleting and blocking post to the server through
 * Volley while a SpotsDialog is shown, and only proceed while
 * Lista_Galeria_Videos_Activity.instance is set. The list, context, activity and last pending
 * requests are static, so a new adapter replaces what every instance uses.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Galeria_Lista_Videos;
import Classes.diversas.model.Lista_Imagens;
import Classes.diversas.util.Diversas;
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Carrega_Imagens;
import calvitia.spicychat.Carrega_Videos;
import calvitia.spicychat.Chat_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.Dialog_Enviar_Mensagem;
import calvitia.spicychat.Lista_Galeria_Videos_Activity;
import calvitia.spicychat.R;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room's video gallery: each row shows the sender, the video's preview image, and downloads
 * the video before playing it from the local copy. Sharing, deleting (url_excluir_video) and the
 * moderator's room block work as in the image gallery.
 */
public class CustomAdapter_Galeria_Videos_RecicleView extends RecyclerView.Adapter<Holder_Galeria_Lista_Videos> {

    /**
     * Static, so the Runnables and Volley callbacks use whichever context the latest constructor
     * stored.
     */
    static Context context;
    private static Activity activity;
    public static List<Lista_Imagens> modelList;
    /**
     * Only the most recently created progress dialog is kept here. FimDialog can dismiss only that
     * one.
     */
    private AlertDialog pDialog;
    /**
     * Hold the last delete and block requests. Each call to ExcluirVideo or Bloquear replaces
     * them.
     */
    static StringRequest postRequest,postRequest4;
    private int lastPosition = -1;
    /**
     * Row types from Lista_Imagens.getType(). Only 0 fills the row; 1 shows an empty placeholder
     * row.
     */
    public static final int TYPE_COM_FOTO = 0;
    public static final int TYPE_SEM_FOTO = 1;
    /**
     * Copied from the tapped row just before a Runnable runs. The Runnable reads them when run()
     * executes, not when it is created.
     */
    private static String Id, Foto, Nick, Status_Perfil, Reservado, FCM_DESTINO;
    private ImageLoader imageLoader;

    /**
     * Besides storing references, the constructor replaces the calling thread's StrictMode policy
     * and requests garbage collection.
     */
    public CustomAdapter_Galeria_Videos_RecicleView(Context context, ArrayList<Lista_Imagens> modelList, Activity activity,
                                                     ImageLoader imageLoader) {

        CustomAdapter_Galeria_Videos_RecicleView.context = context;
        CustomAdapter_Galeria_Videos_RecicleView.modelList = modelList;
        CustomAdapter_Galeria_Videos_RecicleView.activity = activity;
        this.imageLoader = imageLoader;

        // Applies a policy that permits all operations on the calling thread, for every SDK level
        // above 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        try{
            System.gc();
        }catch(Exception e){}
        try{
            Runtime.getRuntime().gc();
        }catch(Exception e){}
    }

    @Override
    @NonNull
    public Holder_Galeria_Lista_Videos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder_Galeria_Lista_Videos(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_galeria_videos, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final Holder_Galeria_Lista_Videos holder, final int position) {

        // Each row type sets the visibility of the views it uses, because recycled holders keep
        // whatever state the previous row left.
        if (modelList.get(position).getType() == TYPE_COM_FOTO) {

            holder.relative_perfil.setVisibility(View.VISIBLE);
            holder.bt_compartilar.setVisibility(View.VISIBLE);
            holder.bt_excluir.setVisibility(View.GONE);

            // Rows whose profile link differs from the fixed default picture load the real photo
            // with a spinner. Rows with that default get a coloured letter avatar instead.
            if(!modelList.get(position).getLink_Perfil().equals("http://chatapp.example/chatapp/imagens_perfil/perfil.jpg")){

                holder.img_perfil.setVisibility(View.VISIBLE);
                holder.img_nick.setVisibility(View.GONE);

                try {
                    imageLoader.displayImage(modelList.get(position).getLink_Perfil(), holder.img_perfil, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.pg_bar_perfil.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            holder.pg_bar_perfil.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.pg_bar_perfil.setVisibility(View.GONE);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.pg_bar_perfil.setVisibility(View.GONE);
                        }
                    });
                }catch (Exception | OutOfMemoryError e){

                }
            }else{
                // Exibir cor no lugar da imagem
                holder.pg_bar_perfil.setVisibility(View.GONE);
                // Hidden until the drawable is built. A blank nick makes substring(0, 1) throw,
                // and the avatar then stays invisible.
                holder.img_nick.setVisibility(View.INVISIBLE);
                try {
                    // First character of the trimmed nick, e.g. " ana" gives "a", which the
                    // builder below turns into "A".
                    String nick_str = modelList.get(position).getNick().trim().toString().substring(0, 1);

                    TextDrawable drawable = TextDrawable.builder()
                            .beginConfig()
                            .textColor(Color.WHITE)
                            .useFont(Typeface.DEFAULT)
                            .fontSize(30)
                            .bold()
                            .toUpperCase()
                            .endConfig()
                            .buildRound(nick_str, Diversas.RetornaCor(context, modelList.get(position).getId_Cadastro()));

                    holder.img_nick.setImageDrawable(drawable);
                    holder.img_nick.setVisibility(View.VISIBLE);
                }catch (Exception e){

                }
            }

            // One File per row, captured by the download and play listeners so that MostraVideo,
            // Download and Assistir all refer to the same path.
            final File arquivo = CustomAdapter_Lista_Videos_RecicleView.ArquivoVideo(context, modelList.get(position).getLink());

            try {
                // The preview is loaded from the URI that Miniatura derives from the video link,
                // not from the video itself.
                imageLoader.displayImage(CustomAdapter_Lista_Videos_RecicleView.Miniatura(modelList.get(position).getLink()), holder.foto, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.pg_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.pg_bar.setVisibility(View.GONE);
                        if (Lista_Galeria_Videos_Activity.instance != null) {
                            // The placeholder is set only while the gallery activity instance
                            // still exists.
                            holder.foto.setImageDrawable(context.getResources().getDrawable(R.drawable.sem_imagem));
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.pg_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.pg_bar.setVisibility(View.GONE);
                    }
                });

                // Evicts any memory-cached bitmap for this preview URI right after the display
                // request.
                MemoryCacheUtils.removeFromCache(CustomAdapter_Lista_Videos_RecicleView.Miniatura(modelList.get(position).getLink()), imageLoader.getMemoryCache());

            } catch (Exception | OutOfMemoryError e) {
            }

            final String data_model = modelList.get(position).getData();
            Date date = null;

            // Parses the server format "yyyy-MM-dd HH:mm:ss" and reformats it as "dd-MM-yyyy
            // HH:mm:ss". A date that fails to parse is shown unchanged.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = dateFormat.parse(data_model);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateFormat.applyPattern("dd-MM-yyyy HH:mm:ss");
            String data_new = date != null ? dateFormat.format(date) : data_model;
            holder.data.setText(data_new);
            holder.nick.setText(modelList.get(position).getNick());

            // Clicks on your own row do nothing. On other rows the room decides the action: room 7
            // opens Carrega_Imagens, room 18 opens Carrega_Videos, and other rooms open
            // Dialog_Enviar_Mensagem. Each branch finishes the current activity first.
            holder.nick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With the "uf" preference set, each room name matches either bare or with the
                    // trimmed uf value appended, e.g. uf "X" lets "7X" route like "7".
                    if (PreferencesUtil.recuperarPreference(context, "uf") != null) {

                        // Sexo "1" in room 8 and Sexo "2" in room 9 fall into empty branches, so
                        // the tap does nothing there.
                        if ("1".equals(Chat_Activity.Sexo) && (PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("8")
                                || PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("8" + PreferencesUtil.recuperarPreference(context, "uf").trim()))) {

                        } else {
                            if ("2".equals(Chat_Activity.Sexo) && (PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("9")
                                    || PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("9" + PreferencesUtil.recuperarPreference(context, "uf").trim()))) {

                            } else {
                                if (PreferencesUtil.recuperarPreference(context, "nome_sala").trim().equals("7")
                                        || PreferencesUtil.recuperarPreference(context, "nome_sala").trim().equals("7" + PreferencesUtil.recuperarPreference(context, "uf").trim())) {
                                    // In rooms 7 and 18 a sender whose Status_Perfil is "exc" only
                                    // produces the conta_desativada toast.
                                    if (!modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim())) {
                                        if (!modelList.get(position).getStatus_Perfil().equals("exc")) {
                                            // The statics must be filled before run(), because the
                                            // Runnable builds its Intent from them at that moment.
                                            Foto = modelList.get(position).getLink_Perfil().trim();
                                            Nick = modelList.get(position).getNick().trim();
                                            Id = modelList.get(position).getId_Cadastro().trim();
                                            Reservado = modelList.get(position).getReser().trim();
                                            FCM_DESTINO = modelList.get(position).getFcm();
                                            // run() is called directly, so the new screen starts
                                            // on this click's thread. Nothing else is scheduled.
                                            enviarArquivo().run();
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.conta_desativada), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } else {
                                    if (PreferencesUtil.recuperarPreference(context, "nome_sala").trim().equals("18")
                                            || PreferencesUtil.recuperarPreference(context, "nome_sala").trim().equals("18" + PreferencesUtil.recuperarPreference(context, "uf").trim())) {
                                        if (!modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim())) {
                                            if (!modelList.get(position).getStatus_Perfil().equals("exc")) {
                                                Foto = modelList.get(position).getLink_Perfil().trim();
                                                Nick = modelList.get(position).getNick().trim();
                                                Id = modelList.get(position).getId_Cadastro().trim();
                                                Reservado = modelList.get(position).getReser().trim();
                                                FCM_DESTINO = modelList.get(position).getFcm();
                                                enviarVideo().run();
                                            } else {
                                                Toast.makeText(context, context.getString(R.string.conta_desativada), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        if (!modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim())) {
                                            if (!modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim())) {
                                                Foto = modelList.get(position).getLink_Perfil().trim();
                                                Nick = modelList.get(position).getNick().trim();
                                                Id = modelList.get(position).getId_Cadastro().trim();
                                                // Only the message branch refreshes Status_Perfil.
                                                // The image and video branches leave whatever value
                                                // an earlier tap stored.
                                                Status_Perfil = modelList.get(position).getStatus_Perfil().trim();
                                                Reservado = modelList.get(position).getReser().trim();
                                                FCM_DESTINO = modelList.get(position).getFcm();
                                                enviarMensagem().run();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else if (Chat_Activity.Sexo != null) {
                        try {
                            // && binds tighter than ||, so this reads as (Sexo "1" and room 8) or
                            // (Sexo "2" and room 9).
                            if (Chat_Activity.Sexo.equals("1") && PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("8") || Chat_Activity.Sexo.equals("2")
                                    && PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("9")) {

                            } else {
                                if (PreferencesUtil.recuperarPreference(context, "nome_sala").trim().equals("7")) {

                                    if (!modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim())) {
                                        if (!modelList.get(position).getStatus_Perfil().equals("exc")) {
                                            Foto = modelList.get(position).getLink_Perfil().trim();
                                            Nick = modelList.get(position).getNick().trim();
                                            Id = modelList.get(position).getId_Cadastro().trim();
                                            Reservado = modelList.get(position).getReser().trim();
                                            FCM_DESTINO = modelList.get(position).getFcm();
                                            enviarArquivo().run();
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.conta_desativada), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    if (PreferencesUtil.recuperarPreference(context, "nome_sala").trim().equals("18")) {
                                        if (!modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim())) {
                                            if (!modelList.get(position).getStatus_Perfil().equals("exc")) {
                                                Foto = modelList.get(position).getLink_Perfil().trim();
                                                Nick = modelList.get(position).getNick().trim();
                                                Id = modelList.get(position).getId_Cadastro().trim();
                                                Reservado = modelList.get(position).getReser().trim();
                                                FCM_DESTINO = modelList.get(position).getFcm();
                                                enviarVideo().run();
                                            } else {
                                                Toast.makeText(context, context.getString(R.string.conta_desativada), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        if (!modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim())) {
                                            if (!modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim())) {
                                                Foto = modelList.get(position).getLink_Perfil().trim();
                                                Nick = modelList.get(position).getNick().trim();
                                                Id = modelList.get(position).getId_Cadastro().trim();
                                                Status_Perfil = modelList.get(position).getStatus_Perfil().trim();
                                                Reservado = modelList.get(position).getReser().trim();
                                                FCM_DESTINO = modelList.get(position).getFcm();
                                                enviarMensagem().run();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // Sets the download and play views for this row from the local file.
            CustomAdapter_Lista_Videos_RecicleView.MostraVideo(arquivo, holder.linear_dow, holder.img_dow, holder.txtBaixar, holder.pg_dow,
                    holder.play_video, holder.txtDuracao);

            holder.img_dow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. removerItem's range notification
                    // rebinds later rows so their captured positions stay current.
                    CustomAdapter_Lista_Videos_RecicleView.Download(context, modelList.get(position).getLink(), arquivo, holder.img_dow,
                            holder.txtBaixar, holder.pg_dow, holder.linear_dow, holder.play_video, holder.txtDuracao);
                }
            });

            holder.play_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomAdapter_Lista_Videos_RecicleView.Assistir(context, arquivo);
                }
            });



            // Delete and block buttons are shown when the current id_cadastro equals any of adm_0
            // to adm_(cont_adm-1). The second loop hides both again on rows written by the user or
            // by any admin.
            Boolean adm = false;
            if (PreferencesUtil.recuperarPreference(context, "cont_adm") != null) {
                // cont_adm is the number of adm_N entries stored in preferences.
                int cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(context, "cont_adm"));

                for (int i = 0; i < cont_adm; i++) {

                    // Once a match sets adm it stays true. Because the inner check repeats the
                    // same comparison, the buttons are made visible only on the matching
                    // iteration.
                    if (PreferencesUtil.recuperarPreference(context, "id_cadastro").equals(
                            PreferencesUtil.recuperarPreference(context, "adm_" + String.valueOf(i)))) {
                        adm = true;
                    }

                    if (adm) {
                        if (PreferencesUtil.recuperarPreference(context, "id_cadastro").equals(PreferencesUtil.recuperarPreference(context, "adm_" + String.valueOf(i)))) {
                            holder.bt_excluir.setVisibility(View.VISIBLE);
                            holder.bt_bloquear.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Example: adm_0 "5", adm_1 "9", current user "5". A row by "7" keeps both
                // buttons, a row by "9" loses both, and a row by "5" loses both before the check
                // below restores delete.
                for (int i = 0; i < cont_adm; i++) {

                    if (modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim())
                            || modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "adm_" + String.valueOf(i)))) {
                        holder.bt_bloquear.setVisibility(View.GONE);
                        holder.bt_excluir.setVisibility(View.GONE);
                    }
                }
            }

            // Every user can delete their own videos, admin or not.
            if (modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim())) {
               holder.bt_excluir.setVisibility(View.VISIBLE);
            }

            holder.bt_excluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the video's id, its author's id and the bound position, which is later
                    // used to remove the row.
                    ExcluirVideo(modelList.get(position).getId().trim(), modelList.get(position).getId_Cadastro().trim(), position);
                }
            });

            holder.bt_bloquear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Any exception while starting the block request is ignored.
                        Bloquear(v, position, holder.bt_bloquear);
                    } catch (Exception e) {
                    }
                }
            });

        } else if (modelList.get(position).getType() == TYPE_SEM_FOTO) {
            // The placeholder row shows the raw date text without reformatting and hides every
            // control.
            holder.data.setText(modelList.get(position).getData());
            holder.foto.setImageDrawable(context.getResources().getDrawable(R.drawable.sem_imagem));
            holder.pg_bar.setVisibility(View.GONE);
            holder.bt_bloquear.setVisibility(View.GONE);
            holder.bt_excluir.setVisibility(View.GONE);
            holder.relative_perfil.setVisibility(View.GONE);
            holder.bt_compartilar.setVisibility(View.GONE);
            holder.linear_dow.setVisibility(View.GONE);
            holder.play_video.setVisibility(View.GONE);
            holder.txtDuracao.setVisibility(View.GONE);
        }

        // Attached for both row types. The TYPE_SEM_FOTO branch hides the button, so only filled
        // rows can be tapped.
        holder.bt_compartilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The dialog opened here is closed on every path below: directly for a local file,
                // or in the short-link callback.
                InicioDialog();

                // The file name is the text after the last '/', e.g. "a/b/clip.mp4" gives
                // "clip.mp4". With no slash, or a slash only at index 0, the name falls back to
                // "1".
                int lastIndex = modelList.get(position).getLink().lastIndexOf("/");
                String nome_foto_final = "1";

                if (lastIndex > 0) {
                    nome_foto_final = modelList.get(position).getLink().substring(lastIndex+1, modelList.get(position).getLink().length());
                 }

                // Verificar se o video já existe no armazenamento
                File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), activity.getString(R.string.app_name) + File.separator + activity.getString(R.string.app_name) +
                        " " + activity.getString(R.string.videos) + File.separator + nome_foto_final);

                // A video already on disk is shared as a video stream. Otherwise a link to it is
                // shared.
                if(dir.exists()){
                    Log.e("dir.exists(): ", nome_foto_final);
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("video/*");
                    i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dir));
                    i.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.link));

                    activity.startActivity(Intent.createChooser(i, context.getString(R.string.compartilhar)));
                    FimDialog();
                }else {
                    Log.e("dir.exists(): ", "Nao existe");

                    // Preparar url
                    DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse(modelList.get(position).getLink()))
                            .setDynamicLinkDomain("chatapp.page.link")
                            .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                            .buildDynamicLink();
                    Log.e("LINK: ", dynamicLink.getUri().toString());


                    // Criar o link curto
                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLongLink(dynamicLink.getUri())
                            .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                            .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                                @Override
                                public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                    if (task.isSuccessful()) {

                                        Uri shortLink = task.getResult().getShortLink();
                                        Log.e("LINK: ", shortLink.toString());

                                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                        i.setType("text/plain");
                                        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                                        // The short link goes both as EXTRA_STREAM and as the
                                        // plain-text body.
                                        i.putExtra(Intent.EXTRA_STREAM, shortLink);
                                        i.putExtra(Intent.EXTRA_TEXT, shortLink.toString());

                                        activity.startActivity(Intent.createChooser(i, context.getString(R.string.compartilhar)));
                                        FimDialog();

                                    } else {
                                        Log.e("LINK: ", "ERRO");
                                        FimDialog();
                                    }
                                }
                            });
                }
            }
        });

        try {
            // Same entrance animation as the other lists: a random duration from 0 to 999 ms,
            // played only for positions beyond lastPosition.
            setAnimation(holder.itemView, position);
        } catch (Exception e) {
        }
    }

    public void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(new Random().nextInt(1000));//to make duration random number between [0,1000>
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    /**
     * Returns a Runnable that finishes the gallery activity and then starts Dialog_Enviar_Mensagem
     * with the static row fields as extras. It is the only one of the three Runnables that passes
     * status_perfil.
     */
    public Runnable enviarMensagem() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(context, Dialog_Enviar_Mensagem.class);
                in.putExtra("foto", Foto);
                in.putExtra("nick", Nick);
                in.putExtra("id", Id);
                in.putExtra("status_perfil", Status_Perfil);
                in.putExtra("reservado", Reservado);
                in.putExtra("fcm_destino", FCM_DESTINO);
                activity.finish();
                context.startActivity(in);
            }
        };
        return runnable;
    }

    /**
     * Like enviarMensagem but opens Carrega_Imagens. The "activity" extra is "chat_reservado" and
     * there is no status_perfil.
     */
    public Runnable enviarArquivo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Intent in = new Intent(context, Carrega_Imagens.class);
                in.putExtra("activity", "chat_reservado");
                in.putExtra("foto", Foto);
                in.putExtra("nick", Nick);
                in.putExtra("id", Id);
                in.putExtra("reservado", Reservado);
                in.putExtra("fcm_destino", FCM_DESTINO);
                activity.finish();
                context.startActivity(in);
            }
        };
        return runnable;
    }

    /**
     * Same as enviarArquivo but the target is Carrega_Videos.
     */
    public Runnable enviarVideo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Intent in = new Intent(context, Carrega_Videos.class);
                in.putExtra("activity", "chat_reservado");
                in.putExtra("foto", Foto);
                in.putExtra("nick", Nick);
                in.putExtra("id", Id);
                in.putExtra("reservado", Reservado);
                in.putExtra("fcm_destino", FCM_DESTINO);
                activity.finish();
                context.startActivity(in);
            }
        };
        return runnable;
    }

    /**
     * Posts id_cadastro, id_destino, fcm_destino and id_sala to url_bloquear. A trimmed "resposta"
     * of "ok" shows usuario_bloqueado and hides the lock button passed in. Any other reply,
     * including one that is not JSON and leaves resposta null, shows erroSistema.
     */
    public void Bloquear(final View v, final int posicao, final ImageButton cadeado) {
        InicioDialog();

        postRequest4 = new StringRequest(Request.Method.POST, Urls.url_bloquear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                FimDialog();

                String resposta = null;
                try {
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The snackbar and button change happen only while the gallery activity instance
                // exists. FimDialog above runs either way.
                if (resposta != null && resposta.trim().equals("ok")) {
                    if (Lista_Galeria_Videos_Activity.instance != null) {
                        SnackBar.SnackNull(context, v, context.getString(R.string.usuario_bloqueado));
                        cadeado.setVisibility(View.GONE);
                    }
                } else {
                    if (Lista_Galeria_Videos_Activity.instance != null) {
                        SnackBar.SnackNull(context, v, context.getString(R.string.erroSistema));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FimDialog();
                // Network and server errors show erro_servidor whether or not the activity is
                // still open.
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                // getParams runs when Volley builds the body, so it reads whichever item is at
                // posicao in the list at that moment.
                params.put("id_destino", modelList.get(posicao).getId_Cadastro().trim());
                params.put("fcm_destino", modelList.get(posicao).getFcm().trim());
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());

                return params;
            }
        };

        // InicioDialog uses the same instance check. When the activity is gone, neither the dialog
        // nor the request is started.
        if (Lista_Galeria_Videos_Activity.instance != null) {
            if (!postRequest4.isCanceled()) {
                CustomApplication.getInstance().addToRequestQueue(postRequest4, "Volley_codigo");
            }
        }
    }

    /**
     * Posts the video id, the author id and the current room to url_excluir_video. Only a trimmed
     * "ok" in the JSON "resposta" field removes the row at pos.
     */
    private void ExcluirVideo(final String id_mensagem, final String id_cadastro, final int pos) {
        InicioDialog();

        postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_video, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                FimDialog();

                // Processar a string json
                String resposta = null;
                JSONObject object;

                try {
                    object = new JSONObject(response);
                    resposta = object.getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (resposta != null && resposta.trim().equals("ok")) {
                    if (Lista_Galeria_Videos_Activity.instance != null) {
                        // Removal also needs the activity instance. After an "ok" with the
                        // activity gone, the list is left unchanged.
                        removerItem(pos);
                    }

                } else {
                    if (Lista_Galeria_Videos_Activity.instance != null) {
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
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
                params.put("id_mensagem", id_mensagem.trim());
                params.put("id_cadastro", id_cadastro.trim());
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());

                return params;
            }
        };

        if (Lista_Galeria_Videos_Activity.instance != null) {
            if (!postRequest.isCanceled()) {
                // The request goes to the application-wide queue under the tag "Volley_codigo",
                // the same tag used for block requests.
                CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_codigo");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return ((modelList != null) ? modelList.size() : 0);
    }

    public Object getItem(int pos) {
        return modelList.get(pos);
    }

    public void insertItem(Lista_Imagens item) {
        modelList.add(item);
        // The appended item is last, so its index is the new count minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    public void insertItemPosition(int pos, Lista_Imagens item) {
        modelList.add(pos, item);
        notifyItemInserted(pos);
    }

    /**
     * Removing shifts later items down by one. The range notification rebinds them so their
     * listeners capture the new positions. An index out of range throws inside the try, and
     * nothing is notified.
     */
    public void removerItem(final int id) {
        try {
            modelList.remove(id);
            notifyItemRemoved(id);
            notifyItemRangeChanged(id, modelList.size() - id);
        } catch (Exception e) {
        }
    }

    /**
     * Each call creates and shows a new cancelable SpotsDialog and replaces pDialog, so
     * overlapping requests leave earlier dialogs unreferenced.
     */
    private void InicioDialog() {
        if (Lista_Galeria_Videos_Activity.instance != null) {
            try {
                pDialog = new SpotsDialog(activity, R.style.Custom);
                pDialog.setCancelable(true);

                if (pDialog != null && !pDialog.isShowing()) {
                    pDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dismisses pDialog only if it is showing and the gallery activity instance exists. Any
     * exception while dismissing is ignored.
     */
    private void FimDialog() {
        if (Lista_Galeria_Videos_Activity.instance != null) {
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }
}
