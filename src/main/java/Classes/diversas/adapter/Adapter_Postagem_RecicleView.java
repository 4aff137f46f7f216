/*
 * Binds a list of Postagens to RecyclerView rows and handles each row's actions: profile photos or
 * letter avatars, like, dislike and comment counters, an inline comment box, deletion, and opening
 * other screens. Each action posts form parameters with Volley through CustomApplication's queue,
 * then updates the row's views and the matching Postagens item from the JSON reply. Shared state
 * lives in static fields. Each new instance replaces context and modelList. pos2 and view carry a
 * pending delete from the button click to RunExcluir_Postagem. card_comentario, card_resposta,
 * bt_comente, pos and edt are filled when the comments screen opens, so AtualizaPosicao can later
 * change that row.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Postagem;
import Classes.diversas.model.Postagens;
import Classes.diversas.util.AlertaDialog;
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
import android.os.Build;
import android.os.StrictMode;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Comentarios_Postagem_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.Imagem_Grande_Activity;
import calvitia.spicychat.Postagem_Activity;
import calvitia.spicychat.R;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are Holder_Postagem objects built from R.layout.lista_postagens. Every bind reads its item
 * by index through the static modelList, so the list given to the constructor is shared with any
 * code that reads or edits modelList directly.
 */
public class Adapter_Postagem_RecicleView extends RecyclerView.Adapter<Holder_Postagem> {

    /**
     * Static, so every instance and AtualizaPosicao use the Context of the most recently
     * constructed adapter; AtualizaPosicao has no adapter reference of its own.
     */
    static Context context;
    private ImageLoader imageLoader;
    Activity activity;
    Adapter_Postagem_RecicleView adapter;
    /**
     * Holds the last JSON array parsed by Comentar, Like or DisLike. It is static and overwritten
     * by whichever reply arrives last, so it only has meaning inside the callback that just
     * assigned it.
     */
    private static JSONArray jArray;

    /**
     * Views of the row whose comments screen was opened last. The bt_comentarios handler saves
     * them so AtualizaPosicao can hide the cards and change the counter without a holder.
     */
    static RelativeLayout card_comentario,card_resposta;
    static Button bt_comente;
    /**
     * pos is the row index saved with those views for AtualizaPosicao.
     */
    static int pos;
    /**
     * pos2 is the index of the row whose delete button was tapped last; RunExcluir_Postagem reads
     * it later.
     */
    static int pos2;
    EmojIconActions emojIcon;
    static EmojiconEditText edt;
    /**
     * The tapped delete button, used as the anchor for the confirmation and result snackbars.
     */
    static View view;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    /**
     * Progress dialog created by InicioDialog and closed by FimDialogOK. It is assigned only on
     * the UI thread and only while Postagem_Activity.instance is set.
     */
    private AlertDialog pDialog;
    /**
     * Comentar, Like and DisLike reuse this static slot. Each call replaces the reference before
     * queueing, so it points at the newest request.
     */
    static StringRequest postRequest,postRequest4;

    /**
     * Shared by all instances and by AtualizaPosicao; orig and men are not read anywhere in this
     * class.
     */
    public static List<Postagens> modelList;
    public static List<Postagens> orig;
    public Postagens men;

    /**
     * The context and list go into static fields, so a second adapter sends the first one's binds
     * to the new list. The constructor also sets StrictMode's thread policy to permitAll on SDK
     * above 9 and asks the VM for a garbage collection twice, ignoring any exception from those
     * calls.
     */
    public Adapter_Postagem_RecicleView(Context context, ArrayList modelList, Activity activity, ImageLoader imageLoader) {

        Adapter_Postagem_RecicleView.context = context;
        Adapter_Postagem_RecicleView.modelList = modelList;
        this.activity = activity;
        this.imageLoader = imageLoader;

        // permitAll lifts every thread-policy check for the calling thread, including checks on
        // disk and network access from the main thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        try {
            System.gc();
        } catch (Exception ignored) {
        }

        try {
            Runtime.getRuntime().gc();
        } catch (Exception ignored) {
        }
    }

    /**
     * Inflates lista_postagens with attachToRoot false, because RecyclerView attaches the row
     * itself; viewType is not used, so every row has the same layout.
     */
    @NonNull
    @Override
    public Holder_Postagem onCreateViewHolder(@NonNull ViewGroup parent,
                                              int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_postagens, parent, false);

        return new Holder_Postagem(view);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can attach before any data exists.
        return modelList != null ?
                modelList.size() : 0;
    }

    public Object getItem(int i) {
        // Plain index access: an index outside 0..size-1 throws IndexOutOfBoundsException.
        return modelList.get(i);
    }

    public void insertItem(Postagens men) {

        // Appends first, then reports the new last index. With 3 items, the add makes 4 and
        // notifyItemInserted(3) is sent.
        modelList.add(men);
        notifyItemInserted(getItemCount() - 1);

    }

    public void insertItemPosition(int position, Postagens men) {

        // Later items shift one step. The position must be within 0..size, otherwise add throws
        // before any notification is sent.
        modelList.add(position,men);
        notifyItemInserted(position);

    }

    /**
     * Método destinado a remover item da lista
     *
     * @param position Posição do item a ser removido
     */
    public void removerItem(int position) {
        try {
            modelList.remove(position);
            // The rows below have shifted, but their click listeners still hold the position
            // captured at bind, so the range change forces them to rebind. Example: with 5 items,
            // removing index 2 leaves size 4, and the range (2, 2) rebinds the items now at 2 and
            // 3. The catch swallows an invalid index and no notification is sent.
            notifyItemRemoved(position);
            //Notifico que foi feito alguma alteração na lista, e passo a quantidade de itens que vêm depois
            notifyItemRangeChanged(position, modelList.size() - position);
        }catch (Exception er){}
    }

    /**
     * Binds one whole row from modelList.get(position): header, counters, description, the comment
     * and reply cards, images and click listeners. Each listener captures this bind's position, so
     * it stays correct only until the list shifts and the row is rebound.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final Holder_Postagem holder,
                                 final int position) {

        holder.txtNick.setText(modelList.get(position).getNick());

        // The stored timestamp is parsed with the year-first pattern and shown with the day-first
        // pattern.
        String dataHoraSalva = modelList.get(position).getData_Postagem();

        Date dataHora = null;
        SimpleDateFormat formato;
        formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            dataHora = formato.parse(dataHoraSalva);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // applyPattern reuses the same formatter for output. dataHora is null only when parsing
        // threw, and then the raw stored string is shown instead.
        formato.applyPattern("dd-MM-yyyy HH:mm:ss");
        String dataHoraFormatada = dataHora != null ? formato.format(dataHora) : dataHoraSalva;
        holder.txtData.setText(dataHoraFormatada);

        // A profile link that differs from the fixed default-image link means a real photo: it
        // loads into imgPerfil and the letter avatar is hidden. Otherwise the photo turns
        // INVISIBLE, keeping its space, and a round letter avatar is drawn.
        if(!modelList.get(position).getLink_Perfil().equals("http://app.example/imagens_perfil/perfil.jpg")) {
            holder.imgPerfil.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);
            try {
                //  Baixar Imagens...

                try {

                    // pb_perfil is shown while the loader works and hidden on failure, completion
                    // and cancellation, so any outcome the listener reports clears it.
                    imageLoader.displayImage(modelList.get(position).getLink_Perfil(), holder.imgPerfil, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.pb_perfil.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.pb_perfil.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.pb_perfil.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.pb_perfil.setVisibility(View.GONE);
                        }
                    });

                } catch (Exception erro) {
                }

            } catch (OutOfMemoryError erro) {
            }
        }else{
            holder.pb_perfil.setVisibility(View.GONE);
            holder.imgPerfil.setVisibility(View.INVISIBLE);
            try{
                // The avatar is the first character of the trimmed nick, upper-cased by the
                // builder, at font size 35. Diversas.RetornaCor picks its color from the post
                // owner's id. An empty nick makes substring throw; the catch skips it and imgNick
                // keeps whatever it showed before.
                String mNick = modelList.get(position).getNick().trim().toString().substring(0,1);
                TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).fontSize(35).bold()
                        .toUpperCase().endConfig().buildRound(mNick, Diversas.RetornaCor(context, modelList.get(position).getId_Cadastro()) );
                holder.imgNick.setImageDrawable(drawable);
                holder.imgNick.setVisibility(View.VISIBLE);

            }catch (Exception ignored){}
        }

        try{
            // Counter text is built in four steps: trim, strip every non-digit, convert with
            // Diversas.strToInt (second argument 0), then format with the default locale's
            // grouping separator. Example: "12345" becomes 12345 and shows as "12,345" in an
            // English locale. If any step throws, the button keeps its previous text.
            String val = modelList.get(position).getLikes_Postagem().trim().replaceAll("\\D*","");
            int good =  Diversas.strToInt(val,0);
            String textoFormatado = new Formatter().format("%,d", good).toString();

            holder.bt_like.setText(textoFormatado);
        }catch (Exception ignored){}

        try{
            // Same digit stripping and grouping as the like counter, applied to the dislike count.
            String val = modelList.get(position).getDislikes_Postagem().trim().replaceAll("\\D*","");
            int good =  Diversas.strToInt(val,0);
            String textoFormatado = new Formatter().format("%,d", good).toString();

            holder.bt_deslike.setText(textoFormatado);
        }catch (Exception ignored){}

        try{

            // Same treatment for the comment count. The raw string stays in the model, and the
            // click handlers compare that raw string with "0".
            String val = modelList.get(position).getCont_Comentarios().trim().replaceAll("\\D*","");
            int good =  Diversas.strToInt(val,0);
            String textoFormatado = new Formatter().format("%,d", good).toString();

            holder.bt_comentarios.setText(textoFormatado);
        }catch (Exception ignored){}

        // A null or blank description hides the text view. Otherwise Linkify.ALL turns web
        // addresses, email addresses, phone numbers and map addresses in it into links.
        if(modelList.get(position).getDescricao() != null && modelList.get(position).getDescricao().trim().length() > 0) {
            holder.txtDescricao.setVisibility(View.VISIBLE);
            holder.txtDescricao.setText(modelList.get(position).getDescricao());
            Linkify.addLinks(holder.txtDescricao, Linkify.ALL);
        }else{
            holder.txtDescricao.setVisibility(View.GONE);
        }

        // A comment exists only when the value is non-null, not the literal text "null" and not
        // blank; AtualizaPosicao writes "null" so this test fails after a comment is removed. This
        // card takes its profile link, nick and id from preferences, not from the post, and the
        // input hint switches to the edit prompt.
        if (modelList.get(position).getComentarios() != null && !modelList.get(position).getComentarios().equals("null") && modelList.get(position).getComentarios().trim().length() > 0) {
            holder.card_comentario.setVisibility(View.VISIBLE);

            holder.txtcomentario.setText(modelList.get(position).getComentarios());
            holder.edt.setHint(context.getString(R.string.edite_seu_comentario));

            // Same default-link check as the header, but against the "link" preference; the letter
            // avatar here uses font size 25 instead of 35.
            if (!PreferencesUtil.recuperarPreference(context, "link" ).equals("http://app.example/imagens_perfil/perfil.jpg")) {
                holder.img_perfil_comentario.setVisibility(View.VISIBLE);
                holder.imgNick_Comenta.setVisibility(View.GONE);
                try {
                    //  Baixar Imagens...

                    try {

                        imageLoader.displayImage(PreferencesUtil.recuperarPreference(context, "link" ), holder.img_perfil_comentario, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.pb_comentario.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.pb_comentario.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.pb_comentario.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                holder.pb_comentario.setVisibility(View.GONE);
                            }
                        });

                    } catch (Exception erro) {
                    }

                } catch (OutOfMemoryError erro) {
                }
            }else{
                holder.pb_comentario.setVisibility(View.GONE);
                holder.img_perfil_comentario.setVisibility(View.INVISIBLE);
                try{
                    String mNick = PreferencesUtil.recuperarPreference(context, "nick" ).trim().toString().substring(0,1);
                    TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).fontSize(25).bold()
                            .toUpperCase().endConfig().buildRound(mNick, Diversas.RetornaCor(context, PreferencesUtil.recuperarPreference(context, "id_cadastro" )));
                    holder.imgNick_Comenta.setImageDrawable(drawable);
                    holder.imgNick_Comenta.setVisibility(View.VISIBLE);

                }catch (Exception ignored){}
            }
        } else {
            // With no comment the card is hidden and the hint invites a new comment, so a recycled
            // row does not show another post's comment.
            holder.card_comentario.setVisibility(View.GONE);
            holder.edt.setHint(context.getString(R.string.comente_aqui));
        }

        // The reply card follows the same "null" and blank rule. It shows the post owner's photo
        // or letter avatar, taken from the post rather than from preferences.
        if (modelList.get(position).getRespostas() != null && !modelList.get(position).getRespostas().equals("null") && modelList.get(position).getRespostas().trim().length() > 0) {
            holder.card_resposta.setVisibility(View.VISIBLE);
            holder.txtresposta.setText(modelList.get(position).getRespostas());

            if (!modelList.get(position).getLink_Perfil().equals("http://app.example/imagens_perfil/perfil.jpg")) {
                holder.img_perfil_resposta.setVisibility(View.VISIBLE);
                holder.imgNick_Responde.setVisibility(View.GONE);
                try {
                    //  Baixar Imagens...
                    try {

                        imageLoader.displayImage(modelList.get(position).getLink_Perfil(), holder.img_perfil_resposta, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.pb_resposta.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.pb_resposta.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.pb_resposta.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                holder.pb_resposta.setVisibility(View.GONE);
                            }
                        });

                    } catch (Exception erro) {
                    }

                } catch (OutOfMemoryError erro) {
                }
            }else{
                holder.pb_resposta.setVisibility(View.GONE);
                holder.img_perfil_resposta.setVisibility(View.INVISIBLE);
                try{
                    String mNick = modelList.get(position).getNick().trim().toString().substring(0,1);
                    TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).fontSize(25).bold()
                            .toUpperCase().endConfig().buildRound(mNick, Diversas.RetornaCor(context, modelList.get(position).getId_Cadastro()));
                    holder.imgNick_Responde.setImageDrawable(drawable);
                    holder.imgNick_Responde.setVisibility(View.VISIBLE);

                }catch (Exception ignored){}
            }
        } else {
            holder.card_resposta.setVisibility(View.GONE);
        }

        try {
            //  Baixar Imagens...
            try {

                // Main post image, using pg_postagem as its progress bar. Any Exception or
                // OutOfMemoryError from starting the load is swallowed, and the image view keeps
                // whatever it held.
                imageLoader.displayImage(modelList.get(position).getLink_Postagem(), holder.imgFoto, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.pg_postagem.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.pg_postagem.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.pg_postagem.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.pg_postagem.setVisibility(View.GONE);
                        }
                    });
            } catch (Exception | OutOfMemoryError erro) {
            }
        } catch (Exception ignored) {
        }

        holder.imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the full-image screen with the post's image link under "foto" and the
                    // fixed value "perfil" under "teste".
                    Intent intent = new Intent(context, Imagem_Grande_Activity.class);
                    intent.putExtra("foto", modelList.get(position).getLink_Postagem());
                    intent.putExtra("teste", "perfil");
                    context.startActivity(intent);
                } catch (Exception ignored) {

                }
            }
        });

        try{
            // Holders are recycled, so the inline comment area is closed on every bind; otherwise
            // a box opened on one post would appear open on another.
            if(holder.rel_comentario.getVisibility() != View.GONE) {
                holder.rel_comentario.setVisibility(View.GONE);
            }
        }catch (Exception ignored){
        }

        // The comment counter doubles as a toggle. On someone else's post, the first tap opens the
        // inline box and focuses the input. The next tap closes it and, if the count string is not
        // "0", opens the comments screen. On the viewer's own post, the screen opens at once when
        // the count is not "0".
        holder.bt_comentarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ownership is decided by comparing the post's id_cadastro with the "id_cadastro"
                // preference string.
                if(!modelList.get(position).getId_Cadastro().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro" ))) {

                    try {
                        if (holder.rel_comentario.getVisibility() == View.GONE) {
                            holder.rel_comentario.setVisibility(View.VISIBLE);
                            holder.edt.requestFocus();
                        }else{
                            holder.rel_comentario.setVisibility(View.GONE);

                                if (!modelList.get(position).getCont_Comentarios().equals("0")) {

                                    // These statics are filled before the screen starts, so
                                    // AtualizaPosicao can reach this row later. Only this branch
                                    // sets them; the own-post branch below does not.
                                    card_comentario = holder.card_comentario;
                                    card_resposta = holder.card_resposta;
                                    bt_comente = holder.bt_comentarios;
                                    pos = position;
                                    edt = holder.edt;

                                    // The extras identify the post and its owner; "origem" is
                                    // always "top" from this adapter.
                                    Intent intent = new Intent(context, Comentarios_Postagem_Activity.class);
                                    intent.putExtra("origem", "top");
                                    intent.putExtra("nick_destino", modelList.get(position).getNick());
                                    intent.putExtra("link_destino", modelList.get(position).getLink_Perfil());
                                    intent.putExtra("link_postagem", modelList.get(position).getLink_Postagem());
                                    intent.putExtra("id_destino", modelList.get(position).getId_Cadastro());
                                    intent.putExtra("id_postagem", modelList.get(position).getId());
                                    intent.putExtra("fcm_destino", modelList.get(position).getFcm());
                                    context.startActivity(intent);

                                }

                        }
                    } catch (Exception ignored) {
                    }
                }else{

                    if (!modelList.get(position).getCont_Comentarios().equals("0")) {

                        try {

                            Intent intent = new Intent(context, Comentarios_Postagem_Activity.class);
                            intent.putExtra("origem", "top");
                            intent.putExtra("nick_destino", modelList.get(position).getNick());
                            intent.putExtra("link_destino", modelList.get(position).getLink_Perfil());
                            intent.putExtra("link_postagem", modelList.get(position).getLink_Postagem());
                            intent.putExtra("id_destino", modelList.get(position).getId_Cadastro());
                            intent.putExtra("id_postagem", modelList.get(position).getId());
                            intent.putExtra("fcm_destino", modelList.get(position).getFcm());
                            context.startActivity(intent);

                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });

        // A new EmojIconActions is made on every bind, so the emoji toggle (emogi) acts on this
        // holder's current edt and rel_comentario. setIconsIds sets the keyboard and smiley icons
        // it swaps between.
        emojIcon = new EmojIconActions(context, holder.rel_comentario, holder.edt, holder.emogi);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_black_24dp, R.drawable.ic_insert_emoticon_black_24dp);

        // On their own post the viewer cannot like or dislike and sees the delete button; on other
        // posts the buttons are re-enabled and delete is hidden, resetting any recycled state.
        if(modelList.get(position).getId_Cadastro().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro" ))) {
            holder.bt_like.setEnabled(false);
            holder.bt_deslike.setEnabled(false);
            holder.bt_excluir.setVisibility(View.VISIBLE);
        }else{
            holder.bt_like.setEnabled(true);
            holder.bt_deslike.setEnabled(true);
            holder.bt_excluir.setVisibility(View.GONE);
        }

        // When the stored id is "1", the delete button is shown on every post, overriding the hide
        // above.
        if(PreferencesUtil.recuperarPreference(context, "id_cadastro" ).equals("1")) {
            holder.bt_excluir.setVisibility(View.VISIBLE);
        }

        // The backgrounds reflect the viewer's current vote. The chosen button turns gray, and the
        // other gets the efeito_bt background with its left padding of 40 set again, because
        // setting a background resource can replace the padding. With no recorded vote, both
        // buttons get efeito_bt.
        if(modelList.get(position).getTipo_Like_Postagem().equals(AlertaDialog.like)){
            try {
                holder.bt_like.setBackgroundColor(context.getResources().getColor(R.color.colorGrayLite));
                holder.bt_deslike.setBackgroundResource(R.drawable.efeito_bt);
                holder.bt_deslike.setPadding(40, 0, 0, 0);
            }catch (Exception erro){}
        }else
        if(modelList.get(position).getTipo_Like_Postagem().equals(AlertaDialog.deslike)){
            try {
                holder.bt_deslike.setBackgroundColor(context.getResources().getColor(R.color.colorGrayLite));
                holder.bt_like.setBackgroundResource(R.drawable.efeito_bt);
                holder.bt_like.setPadding(40, 0, 0, 0);
            }catch (Exception erro){}
        }else{
            holder.bt_like.setBackgroundResource(R.drawable.efeito_bt);
            holder.bt_like.setPadding(40,0,0,0);
            holder.bt_deslike.setBackgroundResource(R.drawable.efeito_bt);
            holder.bt_deslike.setPadding(40,0,0,0);
        }

        holder.bt_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                        // Like and DisLike receive this row's views and position; the post image's
                        // pg_postagem serves as their progress bar.
                        Like(holder.pg_postagem, holder.bt_like, holder.bt_deslike, holder.bt_comentarios, position );

                }catch (Exception ignored){}
            }
        });

        holder.bt_deslike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                        DisLike(holder.pg_postagem, holder.bt_like, holder.bt_deslike, holder.bt_comentarios, position );

                }catch (Exception ignored){}
            }
        });

        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                        // Sends the text in this row's edt as a comment. Every view the reply must
                        // update is passed in, because the adapter keeps no map from position to
                        // holder.
                        Comentar(holder.edt, holder.send, holder.pb_send, holder.card_comentario, holder.pb_comentario, holder.img_perfil_comentario, holder.txtcomentario, holder.card_resposta, holder.bt_like, holder.bt_deslike, holder.bt_comentarios, position, holder.imgNick_Comenta );
                }catch (Exception ignored){}
            }
        });

        holder.imgPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo or the letter avatar (below) opens the same profile dialog
                // with the post owner's details.
                CarregarInfo(activity, context, modelList.get(position).getId_Cadastro() , modelList.get(position).getLink_Perfil().trim(),
                        modelList.get(position).getNick().trim(), modelList.get(position).getData_nas(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getStatus_Men(),
                        modelList.get(position).getStatus_Perfil(), modelList.get(position).getReservado(), modelList.get(position).getFcm()
                );
            }
        });

        holder.imgNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarregarInfo(activity, context, modelList.get(position).getId_Cadastro() , modelList.get(position).getLink_Perfil().trim(),
                        modelList.get(position).getNick().trim(), modelList.get(position).getData_nas(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getStatus_Men(),
                        modelList.get(position).getStatus_Perfil(), modelList.get(position).getReservado(), modelList.get(position).getFcm()
                );
            }
        });

        holder.bt_excluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and position are saved in statics before the snackbar shows.
                view = v;
                pos2 = position;

                try {
                    // The snackbar's "sim" action runs RunExcluir_Postagem. That Runnable reads
                    // pos2 and view when it runs, not when it is created.
                    SnackBar.SnackAction(context, view, context.getString(R.string.confirma_excluir_postagem), context.getString(R.string.sim), RunExcluir_Postagem());
                }catch (Exception ignored){}
            }
        });

        // The gallery button is hidden while Postagem_Activity.teste is "outros", "meus" or
        // "unica"; INVISIBLE keeps its space in the layout.
        if (Postagem_Activity.teste.equals("outros") || Postagem_Activity.teste.equals("meus") || Postagem_Activity.teste.equals("unica")) {
            holder.bt_galeria.setVisibility(View.INVISIBLE);
        } else {
            holder.bt_galeria.setVisibility(View.VISIBLE);
        }

        holder.bt_galeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Switches the Postagem_Activity statics to this owner's posts (id_busca set
                    // to the owner's id, teste set to "outros"). A reload through RunCarrega on a
                    // fresh Postagem_Activity object is then posted to the UI thread. Once teste
                    // is "outros", later binds hide this button.
                    Postagem_Activity.id_busca = modelList.get(position).getId_Cadastro();
                    Postagem_Activity.teste = "outros";
                    Postagem_Activity.runOnUI( new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                new Postagem_Activity().RunCarrega().run();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception ignored) {
                }
            }
        });

        try {
            // Runs last, so the animation applies to the fully bound row.
            setAnimation(holder.itemView, position);
        }catch (Exception ignored){}

    }

    public void setAnimation(View viewToAnimate, int position) {
        // Only a row bound at a position above the highest seen so far grows from zero to full
        // size around its center, over a random 0 to 999 ms. Example: binding 0, 1 and 2 while
        // scrolling down animates each; scrolling back to 1 does not, because 1 is not above 2.
        if (position > lastPosition) {
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            animation.setDuration(new Random().nextInt(1000));
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public Runnable RunExcluir_Postagem() {
        return new Runnable() {
            public void run() {
                try {
                    // Wrapped in a Runnable so the snackbar action can start the delete. Any
                    // exception, such as pos2 now lying outside the list, is ignored.
                    Excluir_Postagem(modelList.get(pos2).getId(), modelList.get(pos2).getId_Cadastro(), pos2, view );
                }catch (Exception ignored){}
            }
        };
    }

    /**
     * Shows the progress dialog, then posts the post id and the post owner's id_cadastro. The
     * dialog is closed on both the reply and a network error.
     */
    private void Excluir_Postagem(final String id, final String id_cadastro, final int posicao, final View v) {
        InicioDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_postagem,
                response -> {

                    FimDialogOK();

                        String h2 = null;

                        try {
                            // Only a JSON object whose "resposta" trims to "ok" counts as success.
                            // Any other body, including one that is not a JSON object, leaves h2
                            // null or different and shows the server-error toast.
                            JSONObject jsonObject = new JSONObject(response);
                            h2 = jsonObject.getString("resposta");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(h2 != null && h2.trim().equals("ok")) {
                            // The item is removed only while Postagem_Activity.instance is set,
                            // using the position captured when the delete button was tapped.
                            try { if(Postagem_Activity.instance != null) {
                                SnackBar.SnackNull(context, v, context.getString(R.string.postagem_excluida));
                                removerItem(posicao);
                            }
                           } catch (Exception ignored){}
                        } else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }

                },
                error -> {
                    FimDialogOK();
                    Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", id_cadastro);
                params.put("id_postagem", id);

                return params;
            }
        };

        // Queued without a tag, unlike the comment and vote requests.
        CustomApplication.getInstance().addToRequestQueue(postRequest);
    }

    private void CarregarInfo(Activity activity, Context context, String id, String link, String nick, String data_nas, String sexo, String interesse, String status, String status_perfil, String reservado, String fcm) {

        String idade = "";

        try {
            // The age text is the number from Diversas.idaddeString followed by the "anos" string.
            // If the birth date can't be parsed, idade stays empty and the dialog still opens. The
            // dialog receives "postagem" as its origin.
            idade = String.valueOf(Diversas.idaddeString(data_nas)) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            AlertaDialog alerta = new AlertaDialog();
            alerta.AlertaInfo_Reservado(activity, context, id, link, nick, idade, sexo, interesse, status, status_perfil, reservado, "postagem", fcm);
        } catch (Exception ignored) {
        }
    }

    private void Comentar(final EmojiconEditText edt, final ImageButton send, final ProgressBar pb_send,
                          final RelativeLayout card_comentario, final ProgressBar pb_comentario,
                          final CircleImageView img_perfil_comentario, final EmojiconTextView txtcomentario,
                          final RelativeLayout card_resposta, final Button bt_like,
                          final Button bt_deslike, final Button bt_comentarios, final int position, ImageView imgNick_Comenta) {

            // Empty or blank text does nothing at all. More than 200 characters after trimming
            // only shows the limit toast.
            if (edt != null && edt.getText().toString().trim().length() > 0) {
                if (edt.getText().toString().trim().length() <= 200) {

                    // While the request is pending, send is hidden and pb_send shown; both the
                    // reply and the error callback restore them.
                    if(send.getVisibility() != View.GONE) {
                        send.setVisibility(View.GONE);
                   }

                    if(pb_send.getVisibility() != View.VISIBLE) {
                        pb_send.setVisibility(View.VISIBLE);
                    }

                    postRequest = new StringRequest(Request.Method.POST, Urls.url_comentar_postagem,
                            response -> {

                                if(send.getVisibility() != View.VISIBLE) {
                                    send.setVisibility(View.VISIBLE);
                                }

                                if(pb_send.getVisibility() != View.GONE) {
                                    pb_send.setVisibility(View.GONE);
                               }

                                  // The reply is read first as an object with "resposta". A
                                  // success reply is a JSON array, so new JSONObject throws, h2
                                  // stays null, and the null branch below is the success path.
                                  // "bloqueado" shows the blocked dialog naming the post owner;
                                  // any other value shows the server-error toast.
                                  String h2 = null;

                                  try {
                                      JSONObject jsonObject = new JSONObject(response);
                                      h2 = jsonObject.getString("resposta");

                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }

                                  if (h2 != null && !h2.equals("erro") && h2.trim().equals("bloqueado")) {
                                      try {
                                          if(Postagem_Activity.instance != null) {
                                              AlertaDialog alerta = new AlertaDialog();
                                              alerta.DialogAlerta250(context, context.getString(R.string.reservado), context.getString(R.string.nao_pode_comentar_perfil) + " " + modelList.get(position).getNick(), context.getString(R.string.ok));
                                          }
                                    } catch (Exception ignored){}
                                  }else

                                if (h2 == null) {

                                    // If the comment card was hidden, it is shown with the
                                    // viewer's photo or letter avatar from preferences, mirroring
                                    // the bind logic. If the card is already visible, it is left
                                    // as is and only its text is replaced.
                                    if (card_comentario.getVisibility() != View.VISIBLE) {

                                        card_comentario.setVisibility(View.VISIBLE);
                                        if (!PreferencesUtil.recuperarPreference(context, "link" ).equals("http://app.example/imagens_perfil/perfil.jpg")) {
                                            img_perfil_comentario.setVisibility(View.VISIBLE);
                                            imgNick_Comenta.setVisibility(View.GONE);
                                            try {
                                                //  Baixar Imagens...

                                                try {

                                                    imageLoader.displayImage(PreferencesUtil.recuperarPreference(context,"link" ), img_perfil_comentario, new ImageLoadingListener() {

                                                        @Override
                                                        public void onLoadingStarted(String imageUri, View view) {
                                                            pb_comentario.setVisibility(View.VISIBLE);
                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                            pb_comentario.setVisibility(View.GONE);

                                                        }

                                                        @Override
                                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                            pb_comentario.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View view) {
                                                            pb_comentario.setVisibility(View.GONE);
                                                        }
                                                    });

                                                } catch (Exception erro) {
                                                }

                                            } catch (OutOfMemoryError erro) {
                                            }
                                        }else{
                                            pb_comentario.setVisibility(View.GONE);
                                            img_perfil_comentario.setVisibility(View.INVISIBLE);
                                            try{
                                                String mNick = PreferencesUtil.recuperarPreference(context, "nick").trim().toString().substring(0,1);
                                                TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).fontSize(25).bold()
                                                        .toUpperCase().endConfig().buildRound(mNick, Diversas.RetornaCor(context, PreferencesUtil.recuperarPreference(context, "id_cadastro" )));
                                                imgNick_Comenta.setImageDrawable(drawable);
                                                imgNick_Comenta.setVisibility(View.VISIBLE);

                                            }catch (Exception ignored){}
                                        }
                                    }

                                    // The card text is copied from edt before edt is cleared, and
                                    // the reply card is hidden.
                                    txtcomentario.setText(edt.getText().toString().trim());
                                    edt.setHint(context.getString(R.string.edite_seu_comentario));

                                    if (card_resposta.getVisibility() != View.GONE) {
                                        card_resposta.setVisibility(View.GONE);
                                    }

                                    // getParams has already read edt when the request was sent,
                                    // which happens before this callback, so clearing here does
                                    // not empty the sent comment.
                                    edt.setText("");

                                        try {

                                            // Each array element carries likes, dislikes and
                                            // cont_comentarios. Only the comment count is saved
                                            // into the model; likes and dislikes only change
                                            // button text. An empty array returns with every
                                            // counter untouched.
                                            jArray = new JSONArray(response);

                                            if (jArray.length() == 0) {
                                                return;
                                            }

                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject e = jArray.getJSONObject(i);

                                                try {
                                                    String val = e.getString("likes_postagem").trim().replaceAll("\\D*", "");
                                                    int good =  Diversas.strToInt(val,0);
                                                    String textoFormatado = new Formatter().format("%,d", good).toString();

                                                    bt_like.setText(textoFormatado);
                                                } catch (Exception ignored) {
                                                }

                                                try {
                                                    String val = e.getString("dislikes_postagem").trim().replaceAll("\\D*", "");
                                                    int good =  Diversas.strToInt(val,0);
                                                    String textoFormatado = new Formatter().format("%,d", good).toString();

                                                    bt_deslike.setText(textoFormatado);
                                                } catch (Exception ignored) {
                                                }

                                                try {
                                                    // The stored count keeps only digits, so the click
                                                    // handler's later comparison with "0" matches.
                                                    modelList.get(position).setCont_Comentarios(e.getString("cont_comentarios").trim().replaceAll("\\D*", ""));

                                                    String val = e.getString("cont_comentarios").trim().replaceAll("\\D*", "");
                                                    int good =  Diversas.strToInt(val,0);
                                                    String textoFormatado = new Formatter().format("%,d", good).toString();

                                                    bt_comentarios.setText(textoFormatado);
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Log.e("log_erro_retor_comentar", "Error parsing data " + e.toString());
                                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                        }
                                } else {
                                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                }

                            },
                            error -> {

                                if(send.getVisibility() != View.VISIBLE) {
                                    send.setVisibility(View.VISIBLE);
                                }

                                if(pb_send.getVisibility() != View.GONE) {
                                    pb_send.setVisibility(View.GONE);
                                }

                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            }
                    ) {
                        // Volley calls getParams when it sends the request, so the comment is read
                        // from edt at that moment. link_foto and nick come from preferences, so
                        // the request carries the commenter's own photo link and nick.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new Hashtable<String, String>();
                            params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                            params.put("id_destino", modelList.get(position).getId_Cadastro());
                            params.put("fcm_destino", modelList.get(position).getFcm());
                            params.put("id_postagem", modelList.get(position).getId());
                            params.put("link_postagem", modelList.get(position).getLink_Postagem());
                            params.put("comentario", edt.getText().toString().trim());
                            params.put("link_foto", PreferencesUtil.recuperarPreference(context, "link".trim()));
                            params.put("nick", PreferencesUtil.recuperarPreference(context, "nick").trim());
                            return params;
                        }
                    };

                    // Queued under the tag "Volley_coversas", the same tag as most vote requests.
                    CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");

                }else{
                    Toast.makeText(context, context.getString(R.string.limite_comentario), Toast.LENGTH_SHORT).show();
                }
            }
    }

    private void Like(final ProgressBar pg_bar, final Button bt_like, final Button bt_deslike, final Button bt_comentarios,  final int position) {

        // Vote toggle for like. When the stored vote is the text "null" or a dislike, a like is
        // posted; when it is already a like, the like is removed. Any other stored value does
        // nothing. Example: tapping like on a disliked post posts tipo_like=like, and the reply
        // stores the like and turns the like button gray.
        if (modelList.get(position).getTipo_Like_Postagem().equals("null") || modelList.get(position).getTipo_Like_Postagem().equals(AlertaDialog.deslike)) {

            if (pg_bar.getVisibility() != View.VISIBLE) {
                pg_bar.setVisibility(View.VISIBLE);
            }

            postRequest = new StringRequest(Request.Method.POST, Urls.url_like_postagem,
                    response -> {

                        if(pg_bar.getVisibility() != View.GONE) {
                            pg_bar.setVisibility(View.GONE);
                        }

                            try {

                                jArray = new JSONArray(response);

                                // An empty array returns early; the counters and the stored vote
                                // stay unchanged, and the progress bar was already hidden above.
                                if(jArray.length() == 0) {
                                    return;
                                }

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject e = jArray.getJSONObject(i);

                                    try {
                                        String val = e.getString("likes_postagem").trim().replaceAll("\\D*", "");
                                        int good =  Diversas.strToInt(val,0);
                                        String textoFormatado = new Formatter().format("%,d", good).toString();

                                        bt_like.setText(textoFormatado);
                                        // The vote is stored only after the likes count parsed and
                                        // was shown. If that step throws, the model keeps the old
                                        // vote.
                                        modelList.get(position).setTipo_Like_Postagem(AlertaDialog.like);
                                        bt_like.setBackgroundColor(context.getResources().getColor(R.color.colorGrayLite));
                                        bt_deslike.setBackgroundResource(R.drawable.efeito_bt);
                                        bt_deslike.setPadding(40,0,0,0);

                                    } catch (Exception ignored) {
                                    }

                                    try {
                                        String val = e.getString("dislikes_postagem").trim().replaceAll("\\D*", "");
                                        int good =  Diversas.strToInt(val,0);
                                        String textoFormatado = new Formatter().format("%,d", good).toString();

                                        bt_deslike.setText(textoFormatado);
                                    } catch (Exception ignored) {
                                    }

                                    try {
                                        String val = e.getString("cont_comentarios").trim().replaceAll("\\D*", "");
                                        int good =  Diversas.strToInt(val,0);
                                        String textoFormatado = new Formatter().format("%,d", good).toString();

                                        bt_comentarios.setText(textoFormatado);
                                    } catch (Exception ignored) {
                                    }

                                }

                                if(pg_bar.getVisibility() != View.GONE) {
                                    pg_bar.setVisibility(View.GONE);
                                }

                                } catch(JSONException e){
                                    Log.e("log_erro_retor_likes", "Error parsing data " + e.toString());

                                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                }

                    },
                    error -> {

                        if(pg_bar.getVisibility() != View.GONE) {
                            pg_bar.setVisibility(View.GONE);
                        }

                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Besides the ids, the like request carries the owner's fcm value, the post's
                    // image link, and the viewer's photo link and nick from preferences.
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                    params.put("id_destino", modelList.get(position).getId_Cadastro());
                    params.put("fcm_destino", modelList.get(position).getFcm());
                    params.put("id_postagem", modelList.get(position).getId());
                    params.put("link_postagem", modelList.get(position).getLink_Postagem());
                    params.put("tipo_like", AlertaDialog.like);
                    params.put("link_foto", PreferencesUtil.recuperarPreference(context, "link").trim());
                    params.put("nick", PreferencesUtil.recuperarPreference(context, "nick").trim());
                    return params;
                }
            };

            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");

        } else if (modelList.get(position).getTipo_Like_Postagem().equals(AlertaDialog.like)){

            if (pg_bar.getVisibility() != View.VISIBLE) {
                pg_bar.setVisibility(View.VISIBLE);
            }

            // Removing a like posts only the viewer's id, the owner's id and the post id.
            postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_like_postagem,
                    response -> {

                        if(pg_bar.getVisibility() != View.GONE) {
                            pg_bar.setVisibility(View.GONE);
                        }

                        try {

                            jArray = new JSONArray(response);

                            if(jArray.length() == 0) {
                                return;
                            }

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject e = jArray.getJSONObject(i);

                                    // The vote is reset to the literal text "null", the same
                                    // marker the toggle tests for, before the counters are parsed.
                                    modelList.get(position).setTipo_Like_Postagem("" +
                                            "null");

                                try {
                                    String val = e.getString("likes_postagem").trim().replaceAll("\\D*", "");
                                    int good =  Diversas.strToInt(val,0);
                                    String textoFormatado = new Formatter().format("%,d", good).toString();

                                    bt_like.setText(textoFormatado);
                                    bt_like.setBackgroundResource(R.drawable.efeito_bt);
                                    bt_like.setPadding(40,0,0,0);
                                } catch (Exception ignored) {
                                }

                                try {
                                    String val = e.getString("dislikes_postagem").trim().replaceAll("\\D*", "");
                                    int good =  Diversas.strToInt(val,0);
                                    String textoFormatado = new Formatter().format("%,d", good).toString();

                                    bt_deslike.setText(textoFormatado);
                                } catch (Exception ignored) {
                                }

                                try {
                                    String val = e.getString("cont_comentarios").trim().replaceAll("\\D*", "");
                                    int good =  Diversas.strToInt(val,0);
                                    String textoFormatado = new Formatter().format("%,d", good).toString();

                                    bt_comentarios.setText(textoFormatado);
                                } catch (Exception ignored) {
                                }
                            }

                            if(pg_bar.getVisibility() != View.GONE) {
                                pg_bar.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            Log.e("log_erro_exclui_likes", "Error parsing data " + e.toString());

                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }

                    },
                    error -> {

                        if(pg_bar.getVisibility() != View.GONE) {
                            pg_bar.setVisibility(View.GONE);
                        }

                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                    params.put("id_destino", modelList.get(position).getId_Cadastro());
                    params.put("id_postagem", modelList.get(position).getId());
                    return params;
                }
            };

            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");

        }
    }

    /**
     * Mirror of Like: with no vote or a like, a dislike is posted; with a dislike, it is removed
     * through url_excluir_deslike_postagem. Unlike Like, the new vote is stored before the
     * counters are parsed, so it changes even if a counter fails to parse.
     */
    private void DisLike(final ProgressBar pg_bar, final Button bt_like, final Button bt_deslike, final Button bt_comentarios, final int position) {

        if (modelList.get(position).getTipo_Like_Postagem().equals("null") || modelList.get(position).getTipo_Like_Postagem().equals(AlertaDialog.like)) {

            if (pg_bar.getVisibility() != View.VISIBLE) {
                pg_bar.setVisibility(View.VISIBLE);
            }

            postRequest = new StringRequest(Request.Method.POST, Urls.url_deslike_postagem,
                    response -> {

                        if(pg_bar.getVisibility() != View.GONE) {
                            pg_bar.setVisibility(View.GONE);
                        }

                            try {

                                jArray = new JSONArray(response);

                                if(jArray.length() == 0) {
                                    return;
                                }

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject e = jArray.getJSONObject(i);

                                    modelList.get(position).setTipo_Like_Postagem(AlertaDialog.deslike);

                                    try {
                                        String val = e.getString("likes_postagem").trim().replaceAll("\\D*", "");
                                        int good =  Diversas.strToInt(val,0);
                                        String textoFormatado = new Formatter().format("%,d", good).toString();

                                        bt_like.setText(textoFormatado);
                                    } catch (Exception ignored) {
                                    }

                                    try {
                                        String val = e.getString("dislikes_postagem").trim().replaceAll("\\D*", "");
                                        int good =  Diversas.strToInt(val,0);
                                        String textoFormatado = new Formatter().format("%,d", good).toString();

                                        bt_deslike.setText(textoFormatado);
                                        // Gray moves to the dislike button, and the like button
                                        // gets efeito_bt with its padding set again.
                                        bt_deslike.setBackgroundColor(context.getResources().getColor(R.color.colorGrayLite));
                                        bt_like.setBackgroundResource(R.drawable.efeito_bt);
                                        bt_like.setPadding(40,0,0,0);
                                    } catch (Exception ignored) {
                                    }

                                    try {
                                        String val = e.getString("cont_comentarios").trim().replaceAll("\\D*", "");
                                        int good =  Diversas.strToInt(val,0);
                                        String textoFormatado = new Formatter().format("%,d", good).toString();

                                        bt_comentarios.setText(textoFormatado);
                                    } catch (Exception ignored) {
                                    }
                                }

                                if(pg_bar.getVisibility() != View.GONE) {
                                    pg_bar.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                Log.e("log_erro_exclui_delikes", "Error parsing data " + e.toString());

                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }

                    },
                    error -> {

                        if(pg_bar.getVisibility() != View.GONE) {
                            pg_bar.setVisibility(View.GONE);
                        }

                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                    params.put("id_destino", modelList.get(position).getId_Cadastro());
                    params.put("fcm_destino", modelList.get(position).getFcm());
                    params.put("id_postagem", modelList.get(position).getId());
                    params.put("link_postagem", modelList.get(position).getLink_Postagem());
                    params.put("tipo_like", AlertaDialog.deslike);
                    params.put("link_foto", PreferencesUtil.recuperarPreference(context, "link").trim());
                    params.put("nick", PreferencesUtil.recuperarPreference(context, "nick").trim());
                    return params;
                }
            };

            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");

        } else if (modelList.get(position).getTipo_Like_Postagem().equals(AlertaDialog.deslike)){

            if (pg_bar.getVisibility() != View.VISIBLE) {
                pg_bar.setVisibility(View.VISIBLE);
            }

            postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_deslike_postagem,
                    response -> {

                        if(pg_bar.getVisibility() != View.GONE) {
                            pg_bar.setVisibility(View.GONE);
                        }

                        try {

                            jArray = new JSONArray(response);

                            if(jArray.length() == 0) {
                                return;
                            }

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject e = jArray.getJSONObject(i);

                                // Back to the "null" marker, so the next tap on either button
                                // posts a fresh vote.
                                modelList.get(position).setTipo_Like_Postagem("null");

                                try {
                                    String val = e.getString("likes_postagem").trim().replaceAll("\\D*", "");
                                    int good =  Diversas.strToInt(val,0);
                                    String textoFormatado = new Formatter().format("%,d", good).toString();

                                    bt_like.setText(textoFormatado);
                                } catch (Exception ignored) {
                                }

                                try {
                                    String val = e.getString("dislikes_postagem").trim().replaceAll("\\D*", "");
                                    int good =  Diversas.strToInt(val,0);
                                    String textoFormatado = new Formatter().format("%,d", good).toString();

                                    bt_deslike.setText(textoFormatado);
                                    bt_deslike.setBackgroundResource(R.drawable.efeito_bt);
                                    bt_deslike.setPadding(40,0,0,0);
                                } catch (Exception ignored) {
                                }

                                try {
                                    String val = e.getString("cont_comentarios").trim().replaceAll("\\D*", "");
                                    int good =  Diversas.strToInt(val,0);
                                    String textoFormatado = new Formatter().format("%,d", good).toString();

                                    bt_comentarios.setText(textoFormatado);
                                } catch (Exception ignored) {
                                }
                            }

                            if(pg_bar.getVisibility() != View.GONE) {
                                pg_bar.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            Log.e("log_erro_exclui_delikes", "Error parsing data " + e.toString());

                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }

                    },
                    error -> {

                        if(pg_bar.getVisibility() != View.GONE) {
                            pg_bar.setVisibility(View.GONE);
                        }

                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                    params.put("id_destino", modelList.get(position).getId_Cadastro());
                    params.put("id_postagem", modelList.get(position).getId());
                    return params;
                }
            };

            // Queued under the tag "Volley_chat", while the other vote requests use
            // "Volley_coversas".
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");

        }
    }

    /**
     * Starts a thread only to post work to the UI thread, so the dialog is always created there.
     * It is shown only while Postagem_Activity.instance is set. Each call creates a new
     * SpotsDialog and replaces pDialog, and setCancelable(true) lets the user dismiss it.
     */
    public void InicioDialog() {

        Thread background = new Thread(new Runnable() {

            // After call for background.start this run method
            // call
            public void run() {

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (Postagem_Activity.instance != null) {
                                try {
                                    pDialog = new SpotsDialog(activity, R.style.Custom);
                                    pDialog.setCancelable(true);
                                    if (!pDialog.isShowing()) {
                                        pDialog.show();
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    });

            }
        });

        // Start Thread
        background.start();  //After call start method thread called run Method
    }

    /**
     * Also posts to the UI thread, and dismisses whatever pDialog refers to when the post runs. If
     * no dialog was created, the null falls into the catch.
     */
    public void FimDialogOK() {
        Thread background = new Thread(new Runnable() {

            // After call for background.start this run method
            // call
            public void run() {

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (Postagem_Activity.instance != null) {
                                try {
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }

                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        });

            }
        });

        // Start Thread
        background.start();  //After call start method thread called run Method
    }

    /**
     * Static, so other code can call it without an adapter instance. It relies on the statics
     * filled by the bt_comentarios handler. If it runs before any comments screen was opened,
     * card_comentario is null and the first check throws outside the try.
     */
    static class AtualizaPosicao {

        /**
         * Undoes the shown comment on the saved row: hides both cards, marks the comment as the
         * text "null" so later binds keep the card hidden, and lowers the count by one.
         */
        public void Atualiza_Comentario() {

            if (card_comentario.getVisibility() != View.GONE) {
                card_comentario.setVisibility(View.GONE);
            }

            if (card_resposta.getVisibility() != View.GONE) {
                card_resposta.setVisibility(View.GONE);
            }

            // Writing "null" rather than null keeps the bind-time test (non-null, not "null", not
            // blank) consistent with what the server data uses.
            modelList.get(pos).setComentarios("null");

            try {
                // Example: a stored count of "5" becomes "4" in the model and on bt_comente. A
                // count that Integer.parseInt rejects leaves the count, the button text and the
                // hint unchanged, though the cards above are already hidden.
                String f = String.valueOf(Integer.parseInt(modelList.get(pos).getCont_Comentarios()) - 1);

                modelList.get(pos).setCont_Comentarios(f);

                String val = f;
                int good =  Diversas.strToInt(val,0);
                String textoFormatado = new Formatter().format("%,d", good).toString();

                bt_comente.setText(textoFormatado);

                edt.setHint(context.getString(R.string.comente_aqui));
            } catch (Exception ignored) {
            }

        }
    }
}
