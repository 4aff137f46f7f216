/*
 * Binds a list of post comments into RecyclerView rows and runs the row actions: replying,
 * deleting a comment, and blocking or unblocking its author. onBindViewHolder reads each
 * Comentarios_Postagem from the static modelList, together with static fields of
 * Comentarios_Postagem_Activity (Id_Destino, Nick_Destino, Link_Destino) and the logged-in id from
 * PreferencesUtil. From these it decides which avatar, reply block and buttons a row shows. The
 * click handlers it attaches call Responder, Excluir_Comentario, Bloquear and Desbloquear, which
 * each post a form request through the application's Volley queue and update the row or the list
 * when the JSON field "resposta" comes back. Excluir_Comentario, Bloquear and Desbloquear wrap
 * their request in InicioDialog and FimDialogOK, which share the pDialog field.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Comentarios_Perfil;
import Classes.diversas.model.Comentarios_Postagem;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Comentarios_Perfil_Activity;
import calvitia.spicychat.Comentarios_Postagem_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.Postagem_Activity;
import calvitia.spicychat.R;
import calvitia.spicychat.Top_Likes_Activity;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dmax.dialog.SpotsDialog;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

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

public class Adapter_Comentarios_Postagem_RecicleView extends RecyclerView.Adapter<Holder_Comentarios_Perfil>{

    // foto padrão de quem não enviou foto de perfil
    private static final String URL_LINK_PERFIL = "http://app.example/app/imagens_perfil/perfil.jpg";

    /**
     * Used for resources, preferences, toasts and snackbars. The request callbacks also read it,
     * so it must stay valid while requests are in flight.
     */
    Context context;
    /**
     * Static, so every adapter instance shares one list and each constructor call replaces it. The
     * adapter edits this list in place (add, remove, setRespostas) rather than working on a copy.
     */
    public static List<Comentarios_Postagem> modelList;
    /**
     * Needed for runOnUiThread in the dialog helpers, for the isFinishing check before the
     * blocked-reply dialog, and as the host of the profile info dialog.
     */
    Activity activity;

    /**
     * Supplied by the caller. It loads both the commenter photo and the reply author photo.
     */
    private ImageLoader imageLoader;
    /**
     * Highest position animated so far. It starts at -1, so the row at position 0 is animated on
     * its first bind.
     */
    private int lastPosition = -1;
    public static List<Comentarios_Postagem> orig;

    /**
     * Progress dialog created by InicioDialog and dismissed by FimDialogOK. Only the most recently
     * created one is held.
     */
    private AlertDialog pDialog;
    /**
     * Holds the last request built by Responder. Excluir_Comentario, Bloquear and Desbloquear
     * declare local variables of the same name, which hide this field inside those methods.
     */
    static StringRequest postRequest;
    static StringRequest postRequest4;

    /**
     * Reassigned on every bind, so it refers only to the emoji controller of the most recently
     * bound row.
     */
    EmojIconActions emojIcon;

    Adapter_Comentarios_Postagem_RecicleView adapter;

    /**
     * The raw ArrayList passed in becomes the shared static list itself, so later changes through
     * either reference are seen by both.
     */
    public Adapter_Comentarios_Postagem_RecicleView(
            Context context, ArrayList modelList, Activity activity, ImageLoader imageLoader2) {
        this.context = context;
        this.modelList = modelList;
        this.activity = activity;
        this.imageLoader = imageLoader2;
        // Installs a thread policy that permits every operation on the calling thread, normally
        // the main thread, so StrictMode does not flag disk or network access made there. The
        // version check only skips API levels 9 and below.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Both calls only request a collection. The empty catch blocks keep any exception from
        // them silent.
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
     * The row is inflated with attachToRoot false because RecyclerView attaches the view itself.
     * The parent is still passed so the layout params from lista_comentarios_perfil take effect.
     */
    @NonNull
    @Override
    public Holder_Comentarios_Perfil onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder_Comentarios_Perfil(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_comentarios_perfil, parent, false));
    }


    /**
     * Returns 0 when modelList is null, so an adapter built before the list exists shows nothing
     * instead of throwing.
     */
    @Override
    public int getItemCount() {
        return (null != modelList ? modelList.size() : 0);
    }

    /**
     * No bounds check: an index outside 0..size-1 throws IndexOutOfBoundsException from the list.
     */
    public Object getItem(int location) {
        return modelList.get(location);
    }

    /**
     * Appends the item and notifies the new last index. With 3 items, the added one lands at index
     * 3, which is getItemCount() - 1 after the add.
     */
    public void insertItem(Comentarios_Postagem item) {
        modelList.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * i must be in 0..size. The item at i and every item after it shift one place down.
     */
    public void insertItemPosition(int i, Comentarios_Postagem item) {
        modelList.add(i, item);
        notifyItemInserted(i);
    }

    /**
     * The range change rebinds every later row, because each row's click listeners captured their
     * bind-time position. Example: with 5 items, removing index 2 leaves 4 and calls
     * notifyItemRangeChanged(2, 2), which rebinds rows 2 and 3. If the index is invalid, remove
     * throws before anything changes and the catch swallows it.
     */
    public void removerItem(int posicao) {
        try {
            modelList.remove(posicao);
            notifyItemRemoved(posicao);
            notifyItemRangeChanged(posicao, modelList.size() - posicao);
        } catch (Exception e) {

        }
    }

    /**
     * Each listener below captures this position as a final int, so it acts on that index until
     * the row is bound again.
     */
    @Override
    public void onBindViewHolder(@NonNull final Holder_Comentarios_Perfil holder, final int position) {

        // Set unconditionally. When there is no reply, its container rel_responde is hidden
        // further down.
        holder.txtNick.setText(modelList.get(position).getNick());
        holder.txtresposta.setText(modelList.get(position).getRespostas());

        // A reply counts as present only when it is non-null, is not the literal text "null", and
        // is not blank after trimming. The same three-part test is repeated in the owner branch
        // below.
        if (modelList.get(position).getRespostas() != null && !modelList.get(position).getRespostas().equals("null") && modelList.get(position).getRespostas().trim().length() > 0) {
            holder.edt.setHint(context.getString(R.string.editar_resposta));
            //data resposta
            String data = modelList.get(position).getData_resposta();
            // The stored timestamp is reordered for display: year-month-day becomes
            // day-month-year, with the time unchanged. One SimpleDateFormat is reused by swapping
            // its pattern after parsing.
            SimpleDateFormat dt3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date4 = null;
            try {
                date4 = dt3.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dt3.applyPattern("dd-MM-yyyy HH:mm:ss");
            String dataFinal = dt3.format(date4);
            holder.txtData_Resposta.setText(dataFinal);

            holder.rel_responde.setVisibility(View.VISIBLE);
            holder.img_responde.setVisibility(View.VISIBLE);

            // The reply avatar comes from Comentarios_Postagem_Activity statics, not from the
            // row's item, so every row with a reply shows the same reply avatar.
            if (!Comentarios_Postagem_Activity.Link_Destino.equals(URL_LINK_PERFIL)) {
                holder.imgFoto_Responde.setVisibility(View.VISIBLE);
                holder.imgNick_Responde.setVisibility(View.GONE);
                // The inner catch drops exceptions from displayImage and the outer one drops
                // OutOfMemoryError, which leaves the image view as it was.
                try {
                    try {
                        // The listener shows the row's reply spinner when the download starts.
                        // Each of the three end states (failed, complete, cancelled) hides it.
                        imageLoader.displayImage(Comentarios_Postagem_Activity.Link_Destino, holder.imgFoto_Responde, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.pg_bar_responde.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.pg_bar_responde.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.pg_bar_responde.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                holder.pg_bar_responde.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception e) {
                    }
                } catch (OutOfMemoryError e) {
                }
            } else {
                // Without a photo, imgFoto_Responde becomes INVISIBLE rather than GONE, so it
                // keeps its space in the layout while the letter drawable in imgNick_Responde is
                // shown.
                holder.pg_bar_responde.setVisibility(View.GONE);
                holder.imgFoto_Responde.setVisibility(View.INVISIBLE);
                try {

                    // Takes the first character of the trimmed nick. An empty nick makes substring
                    // throw, the catch below swallows it, and imgNick_Responde keeps whatever it
                    // showed before.
                    String nome = Comentarios_Postagem_Activity.Nick_Destino.trim().toString().substring(0, 1);

                    // Builds a round badge with the uppercased letter in white bold at size 25,
                    // filled with the color Diversas.RetornaCor returns for Id_Destino.
                    TextDrawable drawable = TextDrawable.builder()
                            .beginConfig()
                            .textColor(Color.WHITE)
                            .useFont(Typeface.DEFAULT)
                            .fontSize(25)
                            .bold()
                            .toUpperCase()
                            .endConfig()
                            .buildRound(nome, Diversas.RetornaCor(context, Comentarios_Postagem_Activity.Id_Destino));

                    holder.imgNick_Responde.setImageDrawable(drawable);
                    holder.imgNick_Responde.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                }
            }

        } else {
            // Without a reply, the editor hint asks for a new reply instead of an edit, and both
            // reply containers are hidden. They are set in both branches because rows are
            // recycled.
            holder.edt.setHint(context.getString(R.string.digite_resposta));
            holder.rel_responde.setVisibility(View.GONE);
            holder.img_responde.setVisibility(View.GONE);
        }

        // Age is the birth date turned into years by Diversas.idaddeString, followed by the
        // localized "years" word. On ParseException, idade stays null.
        String idade = null;
        try {
            idade = Diversas.idaddeString(modelList.get(position).getData_nas()) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.txtIdade.setText(idade);

        // Same timestamp reordering as for the reply date above, applied here to the comment
        // itself.
        holder.txtcomentario.setText(modelList.get(position).getComentarios());
        //data
        String data = modelList.get(position).getData_comentario();
        SimpleDateFormat dt3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date4 = null;
        try {
            date4 = dt3.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dt3.applyPattern("dd-MM-yyyy HH:mm:ss");
        String dataFinal = dt3.format(date4);

        holder.txtData_Comentario.setText(dataFinal);
        // Commenter avatar: the same photo-or-letter choice as the reply avatar, but keyed on the
        // row's own link, nick and Id_Cadastro, and drawn with a larger letter size of 40.
        if (!modelList.get(position).getLink().equals(URL_LINK_PERFIL)) {
            holder.imgFoto.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);
            try {
                try {
                    imageLoader.displayImage(modelList.get(position).getLink(), holder.imgFoto, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.pg_bar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.pg_bar.setVisibility(View.GONE);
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
                } catch (Exception e) {
                }
            } catch (OutOfMemoryError e) {
            }
        } else {
            holder.pg_bar.setVisibility(View.GONE);
            holder.imgFoto.setVisibility(View.INVISIBLE);
            try {


                // Same empty-nick behaviour as the reply badge: the exception is swallowed and
                // imgNick is left unchanged.
                String nome = modelList.get(position).getNick().trim().toString().substring(0, 1);

                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(40)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(nome, Diversas.RetornaCor(context, modelList.get(position).getId_Cadastro()));

                holder.imgNick.setImageDrawable(drawable);
                holder.imgNick.setVisibility(View.VISIBLE);

            } catch (Exception e) {
            }
        }

        // Only imgFoto gets this listener, so tapping the letter avatar in imgNick opens nothing.
        // The click opens the commenter's profile info through CarregarInfo, with the trimmed link
        // and nick.
        holder.imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarregarInfo(activity, context,
                        modelList.get(position).getId_Cadastro(),
                        modelList.get(position).getLink().trim(),
                        modelList.get(position).getNick().trim(),
                        modelList.get(position).getData_nas(),
                        modelList.get(position).getSexo(),
                        modelList.get(position).getInteresse(),
                        modelList.get(position).getStatus_Men(),
                        modelList.get(position).getStatus_Perfil(),
                        modelList.get(position).getReser(),
                        modelList.get(position).getFcm());
            }
        });

        //emoji
        emojIcon = new EmojIconActions(context, holder.card_resposta, holder.edt, holder.emogi);
        // Wires the emoji button to the reply editor edt inside card_resposta. The icon ids set
        // next are the keyboard and emoji drawables the button switches between.
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_white_24dp, R.drawable.ic_insert_emoticon_white_24dp);


        // When the logged-in id from preferences equals Comentarios_Postagem_Activity.Id_Destino,
        // the row offers reply, block and delete. Otherwise, delete is shown only to the comment's
        // own author.
        if (Comentarios_Postagem_Activity.Id_Destino.equals(PreferencesUtil.recuperarPreference(context, "id_cadastro"))) {

            // A profile status of "exc" hides the reply card and the block button and shows the
            // txtExcluida notice in their place.
            if (modelList.get(position).getStatus_Perfil().equals("exc")) {
                holder.card_resposta.setVisibility(View.GONE);
                holder.txtExcluida.setVisibility(View.VISIBLE);
                holder.bt_bloquear.setVisibility(View.GONE);
            } else {

                // If a reply already exists, the card starts hidden and is opened through
                // rel_responde below. If not, the card is shown so the owner can write the first
                // reply.
                if (modelList.get(position).getRespostas() != null && !modelList.get(position).getRespostas().equals("null") && modelList.get(position).getRespostas().trim().length() > 0) {
                    holder.card_resposta.setVisibility(View.GONE);
                } else {
                    holder.card_resposta.setVisibility(View.VISIBLE);
                }

                // Each tap on the shown reply flips the card between GONE and VISIBLE. This is how
                // an existing reply is reopened for editing.
                holder.rel_responde.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (
                                    holder.card_resposta.getVisibility() == View.GONE) {
                                holder.card_resposta.setVisibility(View.VISIBLE);
                            } else {
                                holder.card_resposta.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // Reset here because a recycled row may have come from an "exc" item.
                holder.txtExcluida.setVisibility(View.GONE);
            }
            // The lock icon reflects the item: closed when Id_Cadastro equals Id_Bloqueado, open
            // otherwise. The click handler below reads the icon back to choose the action, so icon
            // and state must stay in step.
            if (modelList.get(position).getId_Cadastro().equals(modelList.get(position).getId_Bloqueado())) {
                holder.bt_bloquear.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_white_24dp));
            } else {
                holder.bt_bloquear.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_white_24dp));
            }

            // No else is needed here, because the "exc" branch above already set the button to
            // GONE.
            if (!modelList.get(position).getStatus_Perfil().equals("exc")) {
                holder.bt_bloquear.setVisibility(View.VISIBLE);
            }
            holder.bt_excluir.setVisibility(View.VISIBLE);
        } else {
            //descide mostrar o excluir aqui
            holder.card_resposta.setVisibility(View.GONE);
            // Non-owners never see the reply card or the block button. The delete button appears
            // only on comments whose Id_Cadastro is the logged-in id.
            holder.bt_bloquear.setVisibility(View.GONE);
            if (modelList.get(position).getId_Cadastro().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro"))) {
                holder.bt_excluir.setVisibility(View.VISIBLE);
            } else {
                holder.bt_excluir.setVisibility(View.GONE);
            }
        }


        // The current state is read from the icon. Its ConstantState is compared with a freshly
        // loaded closed-lock drawable: a closed lock means the user is blocked, so the tap
        // unblocks, and any other icon means the tap blocks. Both calls send the logged-in id and
        // the commenter's id.
        holder.bt_bloquear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Drawable constantState = holder.bt_bloquear.getDrawable();
                    if (constantState.getConstantState().equals(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_white_24dp).getConstantState())) {
                        Desbloquear(holder.bt_bloquear, PreferencesUtil.recuperarPreference(context, "id_cadastro"),
                                modelList.get(position).getId_Cadastro(), v);
                    } else {
                        Bloquear(holder.bt_bloquear, PreferencesUtil.recuperarPreference(context, "id_cadastro"),
                                modelList.get(position).getId_Cadastro(), v);
                    }
                } catch (Exception e) {
                }
            }
        });

        // Passes this row's views to Responder so the response callback can update the row
        // directly. An exception thrown while starting the reply is swallowed.
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Responder(holder.edt, holder.send, holder.pb_send, holder.txtresposta,
                            holder.rel_responde, holder.txtData_Resposta, position, holder.imgFoto_Responde,
                            holder.pg_bar_responde, holder.img_responde, holder.imgNick_Responde);
                } catch (Exception e) {
                }
            }
        });
        // Sends the comment id together with its id_destino and id_local fields. The list index to
        // remove is looked up again by id when the server answers.
        holder.bt_excluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Excluir_Comentario(modelList.get(position).getId(),
                            modelList.get(position).getId_Destino(),
                            modelList.get(position).getId_Local(), position, v);
                } catch (Exception e) {
                }
            }
        });
        //Animação... 0n
        try {
            // Animation errors are swallowed so they never stop a bind.
            setAnimation(holder.itemView, position);
        } catch (Exception e) {
        }
        //Animação... off
    }

    /**
     * Grows the row from zero to full size around its centre, but only for positions beyond
     * lastPosition, so rows scrolled back into view are not animated again. Each row gets a random
     * duration of 0 to 999 ms. Example: after positions 0 to 7 were shown, binding 5 again skips
     * the animation, while binding 8 runs it and sets lastPosition to 8.
     */
    public void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

            anim.setDuration(new Random().nextInt(1000));
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    /**
     * Converts the birth date into the same "age + years" text used in the list and opens
     * AlertaDialog.AlertaInfo_Reservado with the tag "comentario". If the date cannot be parsed,
     * the dialog gets an empty age. Any exception from building the dialog is dropped.
     */
    private void CarregarInfo(Activity activity, Context context,
                              String id,
                              String link,
                              String nick,
                              String idade,
                              String sexo,
                              String interesse,
                              String status,
                              String status_perfil, String reser, String fcm) {

        String idadeFinal = "";
        try {
            idadeFinal = Diversas.idaddeString(idade) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            AlertaDialog alerta = new AlertaDialog();
            alerta.AlertaInfo_Reservado(activity, context,
                    id,
                    link,
                    nick,
                    idadeFinal,
                    sexo,
                    interesse,
                    status,
                    status_perfil,
                    reser,
                    "comentario", fcm);
        } catch (Exception e) {
        }
    }

    /**
     * Posts id_local, id_destino and id_postagem (the comment id) to
     * url_excluir_comentario_postagem. If "resposta" trims to "ok", it removes the first item with
     * that id and shows a snackbar. It then calls Atualiza_Comentario when
     * Postagem_Activity.instance is set, and resets the comment hint when
     * Comentarios_Postagem_Activity.instance is set.
     */
    private void Excluir_Comentario(final String id, final String id_destino, final String id_local, final int posicao, final View v) {
        InicioDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_comentario_postagem,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String erro = null;
                        try {
                            JSONObject obj = new JSONObject(response);
                            erro = obj.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An unparsable body or a missing "resposta" leaves erro null. That case
                        // goes to the server-error toast like any value other than "ok".
                        if (erro != null && erro.trim().equals("ok")
                        ) {
                            // Searching by id instead of trusting a stored index keeps the removal
                            // correct if the list shifted while the request was in flight.
                            for (int i = 0; i < modelList.size(); i++) {
                                if (id.equals(modelList.get(i).getId())) {
                                    removerItem(i);
                                    break;
                                }
                            }
                            try {
                                SnackBar.SnackNull(context, v, context.getString(R.string.comentario_excluido));
                                if (Postagem_Activity.instance != null) {
                                    new Adapter_Postagem_RecicleView.AtualizaPosicao().Atualiza_Comentario();
                                }
                                if (Comentarios_Postagem_Activity.instance != null) {
                                    Comentarios_Postagem_Activity.edt_comentario.setHint(context.getString(R.string.comente_aqui));
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network or HTTP failures close the dialog and show the generic system-error
                    // toast. This is distinct from the server-error toast used when the answer is
                    // not "ok".
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialogOK();
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so a null id in any of these fields throws when
                // Volley builds the request body.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_local", id_local);
                params.put("id_destino", id_destino);
                params.put("id_postagem", id);
                return params;
            }
        };
// add it to the RequestQueue
        CustomApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Posts the logged-in id as id_cadastro and the commenter as id_destino to
     * url_bloquear_reservado. On "ok", it switches the button to the closed lock, which the click
     * handler later reads as blocked.
     */
    private void Bloquear(final ImageButton cadeado, final String id_local, final String id_destino, final View v) {
        InicioDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.url_bloquear_reservado,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String erro = null;
                        try {
                            JSONObject obj = new JSONObject(response);
                            erro = obj.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (erro != null && erro.trim().equals("ok")
                        ) {
//atualiza imagem botao bloqueado
                            try {
                                // Only the button icon is updated here; the list item is left as
                                // it was.
                                cadeado.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_white_24dp));
                                SnackBar.SnackNull(context, v, context.getString(R.string.usuario_bloqueado));
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialogOK();
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", id_local);
                params.put("id_destino", id_destino);
                return params;
            }
        };
// add it to the RequestQueue
        CustomApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Mirror of Bloquear against url_desbloquear_reservado, with the same parameters. On "ok", it
     * restores the open lock.
     */
    private void Desbloquear(final ImageButton cadeado, final String id_local, final String id_destino, final View v) {
        InicioDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.url_desbloquear_reservado,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String erro = null;
                        try {
                            JSONObject obj = new JSONObject(response);
                            erro = obj.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (erro != null && erro.trim().equals("ok")
                        ) {
                            try {
                                cadeado.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_white_24dp));
                                SnackBar.SnackNull(context, v, context.getString(R.string.usuario_desbloqueado));

                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialogOK();
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", id_local);
                params.put("id_destino", id_destino);
                return params;
            }
        };
// add it to the RequestQueue
        CustomApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Sends a reply to the comment at position. The trimmed text must be 1 to 200 characters:
     * blank text does nothing, and longer text shows the limit toast. While the request runs,
     * pb_send replaces the send button, and both callbacks swap them back.
     */
    private void Responder(final EmojiconEditText edt, final ImageButton send, final ProgressBar pb_send,
                           final EmojiconTextView txtresposta, final RelativeLayout rel_resposta, final TextView txt_data,
                           final int position, final ImageView imgFoto_Responde, final ProgressBar pg_bar_responde,
                           final RelativeLayout img_responde, final ImageView imgNick_Responde) {
        if (edt != null && edt.getText().toString().trim().length() > 0) {// caso for diferente de null e maior que zero...
            // Example: text that is 201 characters long after trimming goes to the limit toast.
            // Surrounding spaces are not counted.
            if (edt.getText().toString().trim().length() <= 200) {
// mudar botao para carregador de progresso...
                if (send.getVisibility() != View.GONE) {
                    send.setVisibility(View.GONE);
                }
                if (pb_send.getVisibility() != View.VISIBLE) {
                    pb_send.setVisibility(View.VISIBLE);
                }
                postRequest = new StringRequest(Request.Method.POST, Urls.url_responder_postagem,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("Responder", "Data: " + response);
// voltar o botao de mandar ao original....
                                if (send.getVisibility() != View.VISIBLE) {
                                    send.setVisibility(View.VISIBLE);
                                }
                                if (pb_send.getVisibility() != View.GONE) {
                                    pb_send.setVisibility(View.GONE);
                                }
                                String erro = null;
                                // Example: {"resposta":"bloqueado"} gives "bloqueado", a body with
                                // only a "data" key gives null, and {} gives "erro". A body that
                                // is not JSON also becomes "erro".
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    erro = obj.optString("resposta", obj.has("data") ? null : "erro");
                                } catch (JSONException e) {
                                    erro = "erro";
                                    e.printStackTrace();
                                }
                                // This branch treats a missing "resposta" with a "data" key
                                // as success and then reads "data" from the same response. Any other value
                                // except "bloqueado" falls through to the erro_servidor toast.
                                if (erro != null && !erro.equals("erro")
                                        && erro.trim().equals("bloqueado")) {
                                    // The blocked-reply dialog is skipped when the activity is
                                    // finishing, so nothing is shown over an activity that is
                                    // closing.
                                    if (!activity.isFinishing()) {
                                        try {
                                            AlertaDialog alerta = new AlertaDialog();
                                            alerta.DialogAlerta250(context, context.getString(R.string.reservado),
                                                    context.getString(R.string.nao_pode_responder_perfil) + " "
                                                            + modelList.get(position).getNick(),
                                                    context.getString(R.string.ok));
                                        } catch (Exception e) {
                                        }

                                    }
                                } else {
                                    if (erro == null) {
                                        // The model keeps the trimmed text, so a later rebind
                                        // shows the same reply without asking the server again.
                                        modelList.get(position).setRespostas(edt.getText().toString().trim());
                                        txtresposta.setText(modelList.get(position).getRespostas());
                                        if (txtresposta.getVisibility() != View.VISIBLE) {
                                            txtresposta.setVisibility(View.VISIBLE);
                                        }
                                        // The hint and the avatar are set up only when the reply
                                        // area was hidden, that is, on the first reply. Editing an
                                        // existing reply changes only the text and the date.
                                        if (rel_resposta.getVisibility() != View.VISIBLE) {
                                            rel_resposta.setVisibility(View.VISIBLE);
                                            edt.setHint(context.getString(R.string.editar_resposta));

                                            //adiciona imagens aqui
                                            if (!Comentarios_Postagem_Activity.Link_Destino.equals(URL_LINK_PERFIL)) {
                                                imgFoto_Responde.setVisibility(View.VISIBLE);
                                                imgNick_Responde.setVisibility(View.GONE);
                                                try {
                                                    try {
                                                        imageLoader.displayImage(Comentarios_Postagem_Activity.Link_Destino, imgFoto_Responde, new ImageLoadingListener() {
                                                            @Override
                                                            public void onLoadingStarted(String imageUri, View view) {
                                                                pg_bar_responde.setVisibility(View.VISIBLE);
                                                            }

                                                            @Override
                                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                                pg_bar_responde.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                                pg_bar_responde.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onLoadingCancelled(String imageUri, View view) {
                                                                pg_bar_responde.setVisibility(View.GONE);
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                    }
                                                } catch (OutOfMemoryError e) {
                                                }
                                            } else {
                                                pg_bar_responde.setVisibility(View.GONE);
                                                imgFoto_Responde.setVisibility(View.INVISIBLE);
                                                try {

                                                    // Here the letter and the color come from the
                                                    // logged-in user's preferences. A later rebind
                                                    // redraws this badge from Nick_Destino and
                                                    // Id_Destino instead.
                                                    String nome = PreferencesUtil.recuperarPreference(context, "nick").trim().toString().substring(0, 1);

                                                    TextDrawable drawable = TextDrawable.builder()
                                                            .beginConfig()
                                                            .textColor(Color.WHITE)
                                                            .useFont(Typeface.DEFAULT)
                                                            .fontSize(25)
                                                            .bold()
                                                            .toUpperCase()
                                                            .endConfig()
                                                            .buildRound(nome, Diversas.RetornaCor(context, PreferencesUtil.recuperarPreference(context, "id_cadastro")));

                                                    imgNick_Responde.setImageDrawable(drawable);
                                                    imgNick_Responde.setVisibility(View.VISIBLE);

                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                        // The server time of the reply is read from "data" and
                                        // reformatted. If it is missing or unparsable, date4 stays
                                        // null and the previous date text is kept.
                                        String data = null;
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            data = obj.getString("data");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        SimpleDateFormat dt3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date date4 = null;
                                        try {
                                            if (data != null) {
                                                date4 = dt3.parse(data);
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        dt3.applyPattern("dd-MM-yyyy HH:mm:ss");
                                        if (date4 != null) {
                                            String dataFinal = dt3.format(date4);
                                            txt_data.setText(dataFinal);
                                        }
                                        // The editor is cleared only after success, so a failed
                                        // send keeps the text for another try.
                                        edt.setText("");
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // A failure restores the send button and shows the server-error toast.
                            // The model and the typed text are left untouched.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (send.getVisibility() != View.VISIBLE) {
                                    send.setVisibility(View.VISIBLE);
                                }
                                if (pb_send.getVisibility() != View.GONE) {
                                    pb_send.setVisibility(View.GONE);
                                }
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }
                        }
                ) {
                    // Volley calls getParams when it builds the body, not when the request is
                    // created, so this sends whatever the editor and the list hold at that moment.
                    // The parameters are the logged-in id, nick and photo link from preferences,
                    // plus the commenter's id, FCM token and post link.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                        params.put("id_destino", modelList.get(position).getId_Cadastro());
                        params.put("id_postagem", modelList.get(position).getId());
                        params.put("resposta", edt.getText().toString().trim());
                        params.put("link_postagem", modelList.get(position).getLink_Postagem());
                        params.put("fcm_destino", modelList.get(position).getFcm());
                        params.put("link_foto", PreferencesUtil.recuperarPreference(context, "link").trim());
                        params.put("nick", PreferencesUtil.recuperarPreference(context, "nick").trim());
                        return params;
                    }
                };
//add it to the RequestQueue
                CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
            } else {
                Toast.makeText(context, context.getString(R.string.limite_comentario), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog is shown only while Comentarios_Perfil_Activity.instance is set. The hop through
     * a new thread to runOnUiThread means it appears after this method returns. Each call
     * replaces the pDialog reference, and FimDialogOK closes only the newest dialog.
     */
    public void InicioDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Comentarios_Perfil_Activity.instance != null) {
                            try {
                                // setCancelable(true) lets the user close the dialog with back
                                // while the request keeps running. FimDialogOK then finds it not
                                // showing and does nothing.
                                pDialog = new SpotsDialog(activity, R.style.Custom);
                                pDialog.setCancelable(true);
                                if (!pDialog.isShowing()) {
                                    pDialog.show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Closes the dialog held in pDialog on the UI thread, again only while
     * Comentarios_Perfil_Activity.instance is set. If InicioDialog never created a dialog, pDialog
     * is null and the catch swallows the resulting exception.
     */
    public void FimDialogOK() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Comentarios_Perfil_Activity.instance != null) {
                            try {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        }).start();
    }


}
