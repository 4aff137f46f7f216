/*
 * Binds a list of Top_Likes records into RecyclerView rows and turns taps on those rows into
 * Volley POST requests. Each row shows a user's nick, age, sex and interest icons, status text,
 * profile photo, and like, dislike and comment totals. onBindViewHolder fills a Holder_Top_Likes
 * and wires click listeners that call Comentar, Like and DisLike with the holder's views and the
 * bound position. Each handler swaps in a progress indicator, posts to a URL from Urls, and on a
 * JSON array reply rewrites the button counts and the row model's Tipo_Like or comment count. The
 * row list, the context, the last request and the views captured by the comment button are static,
 * so every adapter instance and the nested AtualizaPosicao class share them. InicioDialog and
 * FimDialogOK show and dismiss one shared spinner dialog on the activity's UI thread.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Top_Likes;
import Classes.diversas.model.Top_Likes;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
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

import calvitia.spicychat.Comentarios_Perfil_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.Imagem_Grande_Activity;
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

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter keeps no per-row state of its own: every bind rereads the Top_Likes model at the
 * given position and rebuilds listeners, so a recycled holder never keeps the previous row's
 * handlers.
 */
public class Adapter_Top_Like_RecicleView extends RecyclerView.Adapter<Holder_Top_Likes> {

    /**
     * Loader passed in by the caller and used for the three avatar images in each row and for the
     * comment avatar after a successful post.
     */
    private ImageLoader imageLoader;
    /**
     * Needed by InicioDialog and FimDialogOK, which post their work to this activity's UI thread
     * and build the dialog against it.
     */
    Activity activity;
    /**
     * Static, so the last constructed adapter's context is the one seen by every instance and by
     * AtualizaPosicao when it reads resources and preferences.
     */
    static Context context;
    EmojIconActions emojIcon;
    /**
     * The constructor stores the caller's list reference itself, so insertions and removals made
     * here also change the caller's list. Because the field is static, building a second adapter
     * replaces the list for the first one too.
     */
    public static List<Top_Likes> modelList;
    Adapter_Top_Like_RecicleView adapter;
    /**
     * Single spinner dialog shared by InicioDialog and FimDialogOK; it stays null until
     * InicioDialog has run on the UI thread.
     */
    private static android.app.AlertDialog pDialog;
    public static List<Top_Likes> orig;
    /**
     * Scratch array that Comentar, Like and DisLike overwrite with each parsed reply; it is read
     * only inside the same response callback.
     */
    private static JSONArray jArray;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind,
     * and only setAnimation updates it.
     */
    private int lastPosition = -1;
    /**
     * Holds the most recently built request, overwritten by every comment, like or dislike tap;
     * the queue keeps its own reference to each request.
     */
    static StringRequest postRequest, postRequest4;  //___REQUISICAO VOLLEY
    /**
     * Views from the row whose comment button last opened the comments screen, stored so that
     * AtualizaPosicao can hide that row's cards later.
     */
    static RelativeLayout card_comentario, card_resposta;
    static Button bt_comente;
    static EmojiconEditText edt;
    /**
     * Row index stored together with the views above; Atualiza_Comentario uses it to find the
     * model to decrement.
     */
    static int pos;

    /**
     * The raw ArrayList is stored as a List of Top_Likes without checks, so a list holding other
     * types fails only when a row is bound.
     */
    public Adapter_Top_Like_RecicleView(Context context, ArrayList modelList, Activity activity, ImageLoader imageLoader) {
        this.context = context;
        this.modelList = modelList;
        this.activity = activity;

        this.imageLoader=imageLoader;

        // Lifts all StrictMode thread checks on the thread that builds the adapter, so disk or
        // network work on that thread is not flagged or penalised.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Both calls only request a collection from the runtime; any exception is ignored and
        // construction continues.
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
     * Each row is inflated from lista_top_likes with attachToRoot false, so the RecyclerView
     * decides when to attach it.
     */
    @NonNull
    @Override
    public Holder_Top_Likes onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder_Top_Likes(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_top_likes, parent, false));
    }

    /**
     * A null list counts as empty rather than throwing, so the RecyclerView can be laid out before
     * a list is supplied.
     */
    @Override
    public int getItemCount() {
        return (null != modelList ? modelList.size() : 0);
    }

    /**
     * No bounds check: an index outside 0 to size minus 1 throws IndexOutOfBoundsException to the
     * caller.
     */
    public Object getItem(int location) {
        return modelList.get(location);
    }


    /**
     * Appends at the end and notifies the new last index; with 4 rows, the item goes to index 4
     * and getItemCount() - 1 gives 4.
     */
    public void insertItem(Top_Likes contatos) {
        modelList.add(contatos);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * pos must lie between 0 and the current size; otherwise the list throws before any
     * notification and the exception reaches the caller.
     */
    public void insertItemPosition(int pos,Top_Likes contatos) {
        modelList.add(pos,contatos);
        notifyItemInserted(pos);
    }


    /**
     * Any failure, such as an index outside the list, is swallowed and leaves the list and the
     * display unchanged.
     */
    public void removerItem(int location) {

        try {
            modelList.remove(location);
            notifyItemRemoved(location);
            // Rebinds every row that shifted up so their captured positions refresh; with 5 rows
            // and location 1, four remain and rows 1 to 3 are rebound, a count of 4 - 1 = 3.
            notifyItemRangeChanged(location, modelList.size() - location);
        }catch (Exception e){
        }

    }

    /**
     * Click listeners capture the position passed to this bind, which is why the lint warning on
     * using position inside listeners is suppressed.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Holder_Top_Likes holder, int position) {

        // Nick and registration date are shown as stored, with no formatting.
        holder.txtNick.setText(modelList.get(position).getNick());
        holder.txtData_Cadastro.setText(modelList.get(position).getData_cadastro());
        int valor = 0;
        Formatter fmt;
        String total_fmt = "";

        //___ FORMATA CORRETAMENTE VALORES DE LIKES
        try {
            valor = 0;

            // Non-digits are stripped before conversion, so " 1.234 " becomes "1234"; a minus sign
            // is stripped as well, so "-5" becomes "5". The result is then passed to
            // Diversas.strToInt with 0 as its second argument.
            valor = Integer.valueOf(Diversas.strToInt(modelList.get(position).getLikes().trim().replaceAll("\\D*", ""), 0));

            fmt = new Formatter();
            total_fmt = fmt.format("%,d", valor).toString();

            // "%,d" adds the default locale's grouping separator, so 12345 reads "12,345" under an
            // English locale. A failure anywhere in the block leaves the previous text on the
            // button.
            holder.bt_like.setText(total_fmt);
        } catch (Exception e) {
        }

        //___ FORMATA CORRETAMENTE VALORES DE DISLIKES
        try {
            // Same digit-stripping and grouping as for likes, applied to the dislike total.
            valor = 0;

            valor = Integer.valueOf(Diversas.strToInt(modelList.get(position).getDislikes().trim().replaceAll("\\D*", ""), 0));

            fmt = new Formatter();
            total_fmt = fmt.format("%,d", valor).toString();

            holder.bt_deslike.setText(total_fmt);
        } catch (Exception e) {
        }

        //___ FORMATA CORRETAMENTE VALORES DE COMENTARIOS
        try {
            // Same digit-stripping and grouping, applied to the comment count shown on the
            // comments button.
            valor = 0;

            valor = Integer.valueOf(Diversas.strToInt(modelList.get(position).getCont_Comentarios().trim().replaceAll("\\D*", ""), 0));

            fmt = new Formatter();
            total_fmt = fmt.format("%,d", valor).toString();

            holder.bt_comentarios.setText(total_fmt);
        } catch (Exception e) {
        }

        //__ TRATAMENTO DA IDADE DO USUARIO
        String txt_idade = null;
        try {
            // Builds the age text from the birth date plus the localised word for years; on a
            // ParseException the text stays null.
            txt_idade = Diversas.idaddeString(modelList.get(position).getData_nas()) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Receives null when the birth date did not parse, which clears the age field.
        holder.txtIdade.setText(txt_idade);

        //__ SETA SEXO DO USUARIO
        switch (modelList.get(position).getSexo()) {
            // Sex codes "1", "2" and "3" pick the male, female and question-mark icons; any other
            // code sets nothing.
            case "1":
                holder.imgSexo.setImageDrawable(context.getResources().getDrawable(R.mipmap.icone_masculino));
                break;
            case "2":
                holder.imgSexo.setImageDrawable(context.getResources().getDrawable(R.mipmap.icone_feminino));
                break;
            case "3":
                holder.imgSexo.setImageDrawable(context.getResources().getDrawable(R.mipmap.icone_interrogacao));
                break;
        }

        //__ SETA INTERESSE SEXUAL DO USUARIO
        switch (modelList.get(position).getInteresse()) {
            // Interest codes map to male, female and both icons; the same three codes are handled
            // and others set nothing.
            case "1":
                holder.imgInteresse.setImageDrawable(context.getResources().getDrawable(R.mipmap.icone_masculino));
                break;
            case "2":
                holder.imgInteresse.setImageDrawable(context.getResources().getDrawable(R.mipmap.icone_feminino));
                break;
            case "3":
                holder.imgInteresse.setImageDrawable(context.getResources().getDrawable(R.mipmap.icone_ambos));
                break;
        }

        //TRATAMENTO A MENSAGEM DE STATUS NULL E NAO NULL
        if (modelList.get(position).getStatus_Men() != null && modelList.get(position).getStatus_Men().trim().length() > 0) {
            // Status is shown only when it is non-null and not blank; otherwise the view is GONE
            // so it takes no space.
            holder.txtStatus.setVisibility(View.VISIBLE);
            holder.txtStatus.setText(modelList.get(position).getStatus_Men());
            // Turns any web addresses, emails, phone numbers and map addresses in the status into
            // tappable links.
            Linkify.addLinks(holder.txtStatus, Linkify.ALL);
        } else {
            holder.txtStatus.setVisibility(View.GONE);
        }

        //TRATAMENTO COMENTARIO NULLO MOSTRA SE NAO FOR NULL
        if (modelList.get(position).getComentarios() != null && !modelList.get(position).getComentarios().equals("null") && modelList.get(position).getComentarios().trim().length() > 0) {
            // The comment card appears only when the comment is non-null, not the literal text
            // "null" and not blank. The literal "null" is what Atualiza_Comentario writes after a
            // comment is removed.
            holder.card_comentario.setVisibility(View.VISIBLE);
            holder.txtcomentario.setText(modelList.get(position).getComentarios());
            // The hint switches to edit wording because a comment already exists for this profile.
            holder.edt.setHint(context.getString(R.string.edite_seu_comentario));
            // The avatar here comes from Top_Likes_Activity.Link, the same value Comentar sends as
            // link_foto. A real picture is loaded unless that link is the default profile-picture
            // address.
            if (!Top_Likes_Activity.Link.equals("http://spicychat.example/spicychat/imagens_perfil/perfil.jpg")){
                holder.img_perfil_comentario.setVisibility(View.VISIBLE);
                holder.imgNick.setVisibility(View.GONE);
                try {
                    try {

                        // The progress bar follows the load: shown on start and hidden on failure,
                        // completion or cancellation, so it never stays up after the request ends.
                        imageLoader.displayImage(Top_Likes_Activity.Link, holder.img_perfil_comentario, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.pb_comentario.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                                holder.pb_comentario.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View v, Bitmap bmp) {
                                holder.pb_comentario.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                holder.pb_comentario.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception e) {

                    }
                } catch (OutOfMemoryError e) {
                }
            }else{
                // With the default picture, the photo view becomes INVISIBLE and keeps its space,
                // and a round letter badge is drawn over it instead.
                holder.pb_comentario.setVisibility(View.GONE);
                holder.img_perfil_comentario.setVisibility(View.INVISIBLE);
                try {
                    // The letter comes from the stored nick preference; a nick of "  xyz" trims to
                    // "xyz" and gives "x", which the builder shows as "X".
                    String string = PreferencesUtil.recuperarPreference(context, "nick");
                    String firstLetter = String.valueOf(string.trim().toString().substring(0, 1));

                    // The badge colour comes from Diversas.RetornaCor with the stored id_cadastro.
                    // A missing or empty nick makes substring throw, which is caught and leaves
                    // the badge unchanged.
                    TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).fontSize(20) /* size in px */.bold().toUpperCase().endConfig().buildRound(firstLetter, Diversas.RetornaCor(context, PreferencesUtil
                            .recuperarPreference(context, "id_cadastro")));
                    holder.imgNick.setImageDrawable(drawable);
                    holder.imgNick.setVisibility(View.VISIBLE);

                }catch (Exception e){

                }
            }
        } else {
            // Without a comment the card is hidden and the input hint invites a new comment.
            holder.card_comentario.setVisibility(View.GONE);
            holder.edt.setHint(context.getString(R.string.comente_aqui));
        }

        //TRATAMENTO DE RESPOSTA NULL E NAO NULL
        if (modelList.get(position).getRespostas() != null && !modelList.get(position).getRespostas().equals("null") && modelList.get(position).getRespostas().trim().length() > 0) {
            // Same presence rules as the comment: a reply must be non-null, not the literal "null"
            // and not blank.
            holder.card_resposta.setVisibility(View.VISIBLE);
            holder.txtresposta.setText(modelList.get(position).getRespostas());
            // The reply avatar uses this row's own link, not the viewer's, and falls back to a
            // letter badge when that link is the default picture.
            if (!modelList.get(position).getLink().equals("http://spicychat.example/spicychat/imagens_perfil/perfil.jpg")) {
                holder.img_perfil_resposta.setVisibility(View.VISIBLE);
                holder.imgNick_Responde.setVisibility(View.GONE);
                try {
                    try {

                        imageLoader.displayImage(modelList.get(position).getLink(), holder.img_perfil_resposta, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.pb_resposta.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                                holder.pb_resposta.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View v, Bitmap bmp) {
                                holder.pb_resposta.setVisibility(View.GONE);

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                holder.pb_resposta.setVisibility(View.GONE);

                            }
                        });
                    } catch (Exception e) {

                    }
                } catch (OutOfMemoryError e) {
                }
            }else{
                holder.pb_resposta.setVisibility(View.GONE);
                holder.img_perfil_resposta.setVisibility(View.INVISIBLE);
                try {
                    // The badge letter and colour come from this row's nick and id_cadastro, drawn
                    // at font size 25 rather than the 20 used for the comment badge.
                    String string = modelList.get(position).getNick().trim();
                    String firstLetter = String.valueOf(string.trim().toString().substring(0, 1));

                    TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).fontSize(25) /* size in px */.bold().toUpperCase().endConfig().buildRound(firstLetter, Diversas.RetornaCor(context, modelList.get(position).getId_Cadastro()));
                    holder.imgNick_Responde.setImageDrawable(drawable);
                    holder.imgNick_Responde.setVisibility(View.VISIBLE);

                }catch (Exception e){

                }
            }
        } else {
            // Hiding the reply card on rows without a reply clears any card left visible by a
            // recycled holder.
            holder.card_resposta.setVisibility(View.GONE);
        }

        //__ EXIBE IMAGEM DO PERFIL DO USUARIO
        try {

            // The main profile photo always loads from the row's link, the default picture
            // included; pg_bar tracks the load. An OutOfMemoryError here is caught along with
            // ordinary exceptions.
            imageLoader.displayImage(modelList.get(position).getLink(), holder.imgFoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.pg_bar.setVisibility(View.VISIBLE);

                }

                @Override
                public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                    holder.pg_bar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap bmp) {
                    holder.pg_bar.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.pg_bar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
        }catch (OutOfMemoryError e) {

        }

        //__ IMAGEM DO PERFIL DO USUARIO CLICK
        holder.imgFoto.setOnClickListener(new View.OnClickListener() {
            // The default-picture check runs at tap time, so it uses the link the model holds at
            // that moment.
            public void onClick(View view) {
                // Only a real photo opens Imagem_Grande_Activity, with extras "foto" and "teste"
                // set to "perfil"; the default picture shows a snackbar saying the profile has no
                // photo.
                boolean sem_foto = modelList.get(position).getLink().equals("http://spicychat.example/spicychat/imagens_perfil/perfil.jpg");
                try {
                    if (!sem_foto) {
                        Intent it = new Intent(context, Imagem_Grande_Activity.class);
                        it.putExtra("foto", modelList.get(position).getLink());
                        it.putExtra("teste", "perfil");
                        context.startActivity(it);
                    } else {
                        SnackBar.SnackNull(context, view, context.getString(R.string.perfil_sem_foto));
                    }

                } catch (Exception e) {
                }
            }
        });


        //SEM FOTO E EXCLUIR CONTA SOMENTE PARA O CADASTRO 1
        if (PreferencesUtil.recuperarPreference(context, "id_cadastro").equals("1")) {
            // The sem_foto and excluir_conta buttons are shown and wired only when the stored
            // id_cadastro preference equals "1". Each passes this row's id_cadastro to
            // Diversas.Atualiza_Sem_Foto or Diversas.Excluir_Conta.
            holder.sem_foto.setVisibility(View.VISIBLE);
            holder.excluir_conta.setVisibility(View.VISIBLE);
            holder.sem_foto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        Diversas.Atualiza_Sem_Foto(context, modelList.get(position).getId_Cadastro());
                    } catch (Exception e) {
                    }
                }
            });
            holder.excluir_conta.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        Diversas.Excluir_Conta(context, modelList.get(position).getId_Cadastro());
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            holder.sem_foto.setVisibility(View.GONE);
            holder.excluir_conta.setVisibility(View.GONE);
        }

        // Every bind starts with the comment input row collapsed, so a recycled holder never shows
        // another row's open editor.
        try {
            if (holder.rel_comentario.getVisibility() != View.GONE) {
                holder.rel_comentario.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        ///______ COMENTARIOS _______\\\\

        holder.bt_comentarios.setOnClickListener(new View.OnClickListener() {
            // The first branch covers profiles other than the viewer's own, where a comment can be
            // written.
            public void onClick(View view) {
                if (!modelList.get(position).getId_Cadastro().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro"))) {
                    try {
                        // First tap opens the input row and focuses the editor; a second tap
                        // closes it and, if the count is not "0", opens the full comments screen.
                        if (holder.rel_comentario.getVisibility() == View.GONE) {
                            holder.rel_comentario.setVisibility(View.VISIBLE);
                            holder.edt.requestFocus();
                        } else {
                            holder.rel_comentario.setVisibility(View.GONE);
                            if (!modelList.get(position).getCont_Comentarios().equals("0")) {
                                // These static assignments must happen before starting the
                                // activity, because AtualizaPosicao reads them later to update
                                // this row. They hold only the latest row opened this way.
                                card_comentario = holder.card_comentario;
                                card_resposta = holder.card_resposta;
                                bt_comente = holder.bt_comentarios;
                                pos = position;
                                edt = holder.edt;
                                // Extras tell Comentarios_Perfil_Activity the source is "top" and
                                // give the target's nick, link, id, trimmed profile status and fcm
                                // value.
                                Intent it = new Intent(context, Comentarios_Perfil_Activity.class);
                                it.putExtra("origem", "top");
                                it.putExtra("nick_destino", modelList.get(position).getNick());
                                it.putExtra("link_destino", modelList.get(position).getLink());
                                it.putExtra("id_destino", modelList.get(position).getId_Cadastro());
                                it.putExtra("status_perfil", modelList.get(position).getStatus_Perfil().trim());
                                it.putExtra("fcm_destino", modelList.get(position).getFcm());
                                context.startActivity(it);
                            }
                        }
                    } catch (Exception e) {
                    }

                }else{
                    // On the viewer's own row there is no input toggle; a non-zero count opens the
                    // comments screen directly without storing views for AtualizaPosicao.
                    if (!modelList.get(position).getCont_Comentarios().equals("0")) {
                        try {
                            Intent it = new Intent(context, Comentarios_Perfil_Activity.class);
                            it.putExtra("origem", "top");
                            it.putExtra("nick_destino", modelList.get(position).getNick());
                            it.putExtra("link_destino", modelList.get(position).getLink());
                            it.putExtra("id_destino", modelList.get(position).getId_Cadastro());
                            it.putExtra("status_perfil", modelList.get(position).getStatus_Perfil().trim());
                            it.putExtra("fcm_destino", modelList.get(position).getFcm());
                            context.startActivity(it);
                        }catch (Exception e){

                        }
                    }
                }
            }
        });
        // Binds the emoji keyboard toggle to this row's input row, editor and emoji button; the
        // keyboard and emoticon icons swap as it toggles. A new instance is made on every bind and
        // replaces the field.
        emojIcon = new EmojIconActions(context, holder.rel_comentario, holder.edt, holder.emogi);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_black_24dp, R.drawable.ic_insert_emoticon_black_24dp);

        //__ DESATIVA LIKES DO MESMO USUARIO
        if (modelList.get(position).getId_Cadastro().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro"))) {
            // Users cannot like or dislike their own row, so both buttons are disabled when the
            // row's id matches the stored id_cadastro.
            holder.bt_like.setEnabled(false);
            holder.bt_deslike.setEnabled(false);
        } else {
            holder.bt_like.setEnabled(true);
            holder.bt_deslike.setEnabled(true);
        }

        // Highlights the current vote: the chosen button gets the light gray colour and the other
        // gets the efeito_bt background.
        if (modelList.get(position).getTipo_Like().equals(AlertaDialog.like)) {
            try {
                holder.bt_like.setBackgroundColor(context.getResources().getColor(R.color.colorGrayLite));
                holder.bt_deslike.setBackgroundResource(R.drawable.efeito_bt);
                // The left padding of 40 px is set again after each background change, since
                // setting a background resource can replace a view's padding.
                holder.bt_deslike.setPadding(40, 0, 0, 0);
            } catch (Exception e) {
            }
        } else if (modelList.get(position).getTipo_Like().equals(AlertaDialog.deslike)) {
            try {
                holder.bt_deslike.setBackgroundColor(context.getResources().getColor(R.color.colorGrayLite));
                holder.bt_like.setBackgroundResource(R.drawable.efeito_bt);
                holder.bt_like.setPadding(40, 0, 0, 0);
            } catch (Exception e) {
            }
        } else {
            // With no vote, both buttons get the normal background and padding, which also clears
            // a highlight left by a recycled holder.
            holder.bt_like.setBackgroundResource(R.drawable.efeito_bt);
            holder.bt_like.setPadding(40, 0, 0, 0);
            holder.bt_deslike.setBackgroundResource(R.drawable.efeito_bt);
            holder.bt_deslike.setPadding(40, 0, 0, 0);
        }

        //___ LIKE E DESLIKE BOTAO

        holder.bt_like.setOnClickListener(new View.OnClickListener() {
            // Passes the holder's views and this bind's position so the reply can update this row
            // directly, without a rebind.
            public void onClick(View view) {
                try {
                    Like(holder.pg_bar, holder.bt_like, holder.bt_deslike, holder.bt_comentarios, position);
                } catch (Exception e) {
                }
            }
        });

        holder.bt_deslike.setOnClickListener(new View.OnClickListener() {
            // Same wiring as the like button, but DisLike decides between adding and removing a
            // dislike.
            public void onClick(View view) {
                try {
                    DisLike(holder.pg_bar, holder.bt_like, holder.bt_deslike, holder.bt_comentarios, position);
                } catch (Exception e) {
                }
            }
        });

        //___ COMENTARIOS DIGITE

        holder.send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Hands Comentar every view its reply handler may touch: editor, send button
                    // and spinner, comment card and avatar parts, reply card and the three count
                    // buttons.
                    Comentar(holder.edt, holder.send, holder.pb_send, holder.card_comentario, holder.pb_comentario, holder.img_perfil_comentario, holder.txtcomentario, holder.card_resposta, holder.bt_like, holder.bt_deslike, holder.bt_comentarios, position, holder.imgNick);
                } catch (Exception e) {
                }
            }
        });

        //____ ANIMADOR DA LISTVIEW
        try {
            // Runs last so the entry animation starts after all content is set; any failure here
            // is ignored.
            setAnimation(holder.itemView, position);
        } catch (Exception e) {

        }
    }


    /**
     * Grows a row from zero to full size around its centre, but only the first time a higher
     * position is bound. Scrolling back to earlier rows does not replay it.
     */
    public void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Each row gets its own random duration from 0 to 999 ms, so rows appearing together
            // finish at different times.
            anim.setDuration(new Random().nextInt(1000));//to make duration random number between [0,1000)
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    //___ INICIO COMENTARIOS

    private void Comentar(EmojiconEditText edt, ImageButton send, ProgressBar pb_send, RelativeLayout card_comentario, ProgressBar pb_comentario, CircleImageView img_perfil_comentario, EmojiconTextView txtcomentario, RelativeLayout card_resposta, Button bt_like, Button bt_deslike, Button bt_comentarios, int position, ImageView img_nick) {

        // Does nothing for a null editor or blank text; text over 200 characters after trimming
        // shows the limit toast and sends nothing.
        if (edt != null && edt.getText().toString().trim().length() > 0) {
            if (edt.getText().toString().trim().length() <= 200) {
                // Swaps the send button for its spinner to block repeat taps while the request is
                // pending; both listeners swap them back.
                if (send.getVisibility() != View.GONE) {
                    send.setVisibility(View.GONE);
                }
                if (pb_send.getVisibility() != View.VISIBLE) {
                    pb_send.setVisibility(View.VISIBLE);
                }
                // The reply is either a JSON object with a "resposta" field, for blocked or error
                // results, or a JSON array of updated totals on success.
                postRequest = new StringRequest(
                        Request.Method.POST,
                        Urls.url_comentar_perfil,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (send.getVisibility() != View.VISIBLE) {
                                    send.setVisibility(View.VISIBLE);
                                }
                                if (pb_send.getVisibility() != View.GONE) {
                                    pb_send.setVisibility(View.GONE);
                                }

                                // If the reply is not a JSON object, for example when it is an
                                // array, the parse throws and resposta stays null. That null is
                                // what marks success below.
                                String resposta = null;
                                try {
                                    JSONObject json = new JSONObject(response);
                                    resposta = json.getString("resposta");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // A "bloqueado" reply shows a dialog that this profile cannot be
                                // commented on, but only while Top_Likes_Activity is alive. It
                                // then returns without touching the card or clearing the editor.
                                if (resposta != null && !resposta.equals("erro") && resposta.trim().equals("bloqueado")) {
                                    if (Top_Likes_Activity.instance != null) {
                                        try {
                                            new AlertaDialog().DialogAlerta250(context, context.getString(R.string.reservado), context.getString(R.string.nao_pode_comentar_perfil) + " " + modelList.get(position).getNick(), context.getString(R.string.ok));
                                        } catch (Exception e) {
                                        }
                                    }
                                    return;
                                }

                                // sem objeto "resposta": o retorno e a lista com os totais atualizados
                                if (resposta == null) {
                                    // The card is filled and the avatar loaded only when the card
                                    // was hidden; for an edit of an existing comment only the text
                                    // changes.
                                    if (card_comentario.getVisibility() != View.VISIBLE) {
                                        card_comentario.setVisibility(View.VISIBLE);
                                        // Same avatar rule as in onBindViewHolder: the viewer's
                                        // picture from Top_Likes_Activity.Link, or a letter badge
                                        // from the stored nick when that link is the default
                                        // picture.
                                        if (!Top_Likes_Activity.Link.equals("http://spicychat.example/spicychat/imagens_perfil/perfil.jpg")) {
                                            img_perfil_comentario.setVisibility(View.VISIBLE);
                                            img_nick.setVisibility(View.GONE);
                                            try {
                                                try {

                                                    imageLoader.displayImage(Top_Likes_Activity.Link, img_perfil_comentario, new ImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingStarted(String imageUri, View view) {
                                                            pb_comentario.setVisibility(View.VISIBLE);
                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                                                            pb_comentario.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onLoadingComplete(String imageUri, View v, Bitmap bmp) {
                                                            pb_comentario.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View view) {
                                                            pb_comentario.setVisibility(View.GONE);
                                                        }

                                                    });
                                                } catch (Exception e) {

                                                }
                                            } catch (OutOfMemoryError e) {
                                            }
                                        }else{
                                            pb_comentario.setVisibility(View.GONE);
                                            img_perfil_comentario.setVisibility(View.INVISIBLE);
                                            try {
                                                String string = PreferencesUtil.recuperarPreference(context, "nick");
                                                String firstLetter = String.valueOf(string.trim().toString().substring(0, 1));

                                                TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).fontSize(25) /* size in px */.bold().toUpperCase().endConfig().buildRound(firstLetter, Diversas.RetornaCor(context, PreferencesUtil
                                                        .recuperarPreference(context, "id_cadastro")));
                                                img_nick.setImageDrawable(drawable);
                                                img_nick.setVisibility(View.VISIBLE);

                                            }catch (Exception e){

                                            }
                                        }

                                    }
                                    // The card text is taken from the editor before the editor is
                                    // cleared a few lines down; reversing the order would show an
                                    // empty comment.
                                    txtcomentario.setText(edt.getText().toString().trim());
                                    edt.setHint(context.getString(R.string.edite_seu_comentario));

                                    // A new or edited comment hides any reply card, since the
                                    // shown reply belongs to the older comment.
                                    if (card_resposta.getVisibility() != View.GONE) {
                                        card_resposta.setVisibility(View.GONE);
                                    }

                                    // Clearing happens only in the response; getParams reads the
                                    // editor when Volley builds the request body, which comes
                                    // before this callback.
                                    edt.setText("");
                                    try {
                                        // Reparses the same reply as an array; an empty array
                                        // leaves every count as it was.
                                        jArray = new JSONArray(response);

                                        if (jArray.length() == 0) {

                                        } else {
                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject jObject = jArray.getJSONObject(i);

                                                try {
                                                    int valor = 0;
                                                    valor = Integer.valueOf(Diversas.strToInt(jObject.getString("likes").trim().replaceAll("\\D*", ""), 0));

                                                    Formatter fmt = new Formatter();
                                                    final String total_fmt = fmt.format("%,d", valor).toString();

                                                    bt_like.setText(total_fmt);
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    int valor = 0;
                                                    valor = Integer.valueOf(Diversas.strToInt(jObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0));


                                                    Formatter fmt = new Formatter();
                                                    final String total_fmt = fmt.format("%,d", valor).toString();

                                                    bt_deslike.setText(total_fmt);
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    // The model's comment count is stored as digits
                                                    // only, so later binds and the "0" checks on the
                                                    // comments button see the new value.
                                                    modelList.get(position).setCont_Comentarios(jObject.getString("comentarios").trim().replaceAll("\\D*", ""));
                                                    int valor = 0;
                                                    valor = Integer.valueOf(Diversas.strToInt(jObject.getString("comentarios").trim().replaceAll("\\D*", ""), 0));

                                                    Formatter fmt = new Formatter();
                                                    final String total_fmt = fmt.format("%,d", valor).toString();

                                                    bt_comentarios.setText(total_fmt);
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is neither a usable object nor an array is
                                        // logged and reported with the server error toast.
                                        Log.e("log_erro_retor_comentar", "Error parsing data " + e.toString());
                                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Any other "resposta" value, including "erro", gets the
                                    // generic server error toast.
                                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network or server failure the send button comes back, so
                                // the user can retry with the text still in the editor.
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
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Sends the viewer's stored id_cadastro, the target's id and fcm value,
                        // the trimmed comment, and the viewer's link and nick from
                        // Top_Likes_Activity.
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                        params.put("id_destino", modelList.get(position).getId_Cadastro());
                        params.put("fcm_destino", modelList.get(position).getFcm());
                        params.put("comentario", edt.getText().toString().trim());
                        params.put("link_foto", Top_Likes_Activity.Link);
                        params.put("nick", Top_Likes_Activity.Nick);
                        return params;
                    }
                };
                // When Top_Likes_Activity.instance is null the request is built but not queued, so
                // neither listener runs.
                if (Top_Likes_Activity.instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(
                            postRequest, "volley_contatos");
                }

            } else {
                // The 200-character limit is checked on trimmed text, so leading and trailing
                // spaces do not count.
                Toast.makeText(context, context.getString(R.string.limite_comentario), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //_____ FIM CLICK BT_COMENTARIO

    /*_______ LIKE E DISLIKES INICIO _______*/

    //_____ INICIO LIKE

    private void Like(ProgressBar pg_bar, Button bt_like, Button bt_deslike, Button bt_comentarios, int position) {

        // Acts only when the row has no vote ("null") or a dislike, by adding a like, or when it
        // already has a like, by removing it. Any other Tipo_Like value does nothing.
        if (!modelList.get(position).getTipo_Like().equals("null") && !modelList.get(position).getTipo_Like().equals(AlertaDialog.deslike)) {
            // Tapping like again on a liked row removes the like through url_excluir_like.
            if (modelList.get(position).getTipo_Like().equals(AlertaDialog.like)) {
                if (pg_bar.getVisibility() != View.VISIBLE) {
                    pg_bar.setVisibility(View.VISIBLE);
                }
                // The removal reply is a JSON array of totals; an empty array changes nothing
                // except hiding the spinner.
                postRequest = new StringRequest(
                        Request.Method.POST,
                        Urls.url_excluir_like,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    jArray = new JSONArray(response);

                                    if (jArray.length() == 0) {

                                    } else {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject jObject = jArray.getJSONObject(i);

                                            // The model's vote is reset to the literal "null" once
                                            // per object in a non-empty reply, so the next tap
                                            // takes the add-like path.
                                            modelList.get(position).setTipo_Like("null");

                                            try {
                                                int valor = 0;
                                                valor = Integer.valueOf(Diversas.strToInt(jObject.getString("likes").trim().replaceAll("\\D*", ""), 0));

                                                Formatter fmt = new Formatter();
                                                final String total_fmt = fmt.format("%,d", valor).toString();

                                                bt_like.setText(total_fmt);
                                                // Only the like button loses its highlight, since a
                                                // liked row never has the dislike highlighted.
                                                bt_like.setBackgroundResource(R.drawable.efeito_bt);
                                                bt_like.setPadding(40, 0, 0, 0);
                                            } catch (Exception e) {
                                            }
                                            try {
                                                int valor = 0;
                                                valor = Integer.valueOf(Diversas.strToInt(jObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0));


                                                Formatter fmt = new Formatter();
                                                final String total_fmt = fmt.format("%,d", valor).toString();

                                                bt_deslike.setText(total_fmt);
                                            } catch (Exception e) {
                                            }
                                            try {
                                                int valor = 0;
                                                valor = Integer.valueOf(Diversas.strToInt(jObject.getString("comentarios").trim().replaceAll("\\D*", ""), 0));


                                                Formatter fmt = new Formatter();
                                                final String total_fmt = fmt.format("%,d", valor).toString();

                                                bt_comentarios.setText(total_fmt);
                                            } catch (Exception e) {
                                            }
                                        }
                                        // The spinner is hidden both here and after the try, so it
                                        // also disappears after a parse failure or an empty array.
                                        if (pg_bar.getVisibility() != View.GONE) {
                                            pg_bar.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("log_erro_exclui_likes", "Error parsing data " + e.toString());
                                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                }
                                if (pg_bar.getVisibility() != View.GONE) {
                                    pg_bar.setVisibility(View.GONE);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a request failure the vote state and counts stay as they
                                // were; only the spinner is hidden and an error toast shown.
                                if (pg_bar.getVisibility() != View.GONE) {
                                    pg_bar.setVisibility(View.GONE);
                                }
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Removal sends only the viewer id, the target id and the profile vote
                        // type, with no fcm value, link or nick.
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                        params.put("id_destino", modelList.get(position).getId_Cadastro());
                        // AlertaDialog.tipo_perfil marks this vote as one on a profile.
                        params.put("tipo", AlertaDialog.tipo_perfil);
                        return params;
                    }
                };
                // Queued under "Volley_coversas", and only while Top_Likes_Activity.instance is
                // non-null.
                if (Top_Likes_Activity.instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(
                            postRequest, "Volley_coversas");
                }
            }
        } else {
            // The add path covers a row with no vote and a row currently disliked.
            if (pg_bar.getVisibility() != View.VISIBLE) {
                pg_bar.setVisibility(View.VISIBLE);
            }
            // Posts the new like to url_like; the reply is again an array of likes, deslikes and
            // comentarios totals.
            postRequest = new StringRequest(
                    Request.Method.POST,
                    Urls.url_like,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                jArray = new JSONArray(response);

                                if (jArray.length() == 0) {

                                } else {
                                    // Each object in the array rewrites all three counts, so with
                                    // several objects the last one's totals remain.
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jObject = jArray.getJSONObject(i);
                                        try {
                                            int valor = 0;
                                            valor = Integer.valueOf(Diversas.strToInt(jObject.getString("likes").trim().replaceAll("\\D*", ""), 0));

                                            Formatter fmt = new Formatter();
                                            final String total_fmt = fmt.format("%,d", valor).toString();

                                            bt_like.setText(total_fmt);
                                            // The model's vote becomes like only if the likes
                                            // field parsed, because it sits in the same try as the
                                            // like count.
                                            modelList.get(position).setTipo_Like(AlertaDialog.like);
                                            bt_like.setBackgroundColor(context.getResources().getColor(R.color.colorGrayLite));
                                            bt_deslike.setBackgroundResource(R.drawable.efeito_bt);
                                            bt_deslike.setPadding(40, 0, 0, 0);
                                        } catch (Exception e) {
                                        }
                                        try {
                                            int valor = 0;
                                            valor = Integer.valueOf(Diversas.strToInt(jObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0));


                                            Formatter fmt = new Formatter();
                                            final String total_fmt = fmt.format("%,d", valor).toString();

                                            bt_deslike.setText(total_fmt);
                                        } catch (Exception e) {
                                        }
                                        try {
                                            int valor = 0;
                                            valor = Integer.valueOf(Diversas.strToInt(jObject.getString("comentarios").trim().replaceAll("\\D*", ""), 0));


                                            Formatter fmt = new Formatter();
                                            final String total_fmt = fmt.format("%,d", valor).toString();

                                            bt_comentarios.setText(total_fmt);
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Hides the spinner for a non-empty reply; the check after the
                                    // try also covers empty replies and parse errors.
                                    if (pg_bar.getVisibility() != View.GONE) {
                                        pg_bar.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("log_erro_retor_likes", "Error parsing data " + e.toString());
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }
                            if (pg_bar.getVisibility() != View.GONE) {
                                pg_bar.setVisibility(View.GONE);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pg_bar.getVisibility() != View.GONE) {
                                pg_bar.setVisibility(View.GONE);
                            }
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Unlike removal, adding a like also sends the target's fcm value, the vote
                    // type and the viewer's link and nick.
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                    params.put("id_destino", modelList.get(position).getId_Cadastro());
                    params.put("fcm_destino", modelList.get(position).getFcm());
                    params.put("tipo", AlertaDialog.tipo_perfil);
                    // AlertaDialog.like tells the server which vote is being added; DisLike sends
                    // AlertaDialog.deslike in the same field.
                    params.put("tipo_like", AlertaDialog.like);
                    params.put("link_foto", Top_Likes_Activity.Link);
                    params.put("nick", Top_Likes_Activity.Nick);
                    return params;
                }
            };
            // Like the other requests, this one is only queued while Top_Likes_Activity.instance
            // is non-null.
            if (Top_Likes_Activity.instance != null) {
                CustomApplication.getInstance().addToRequestQueue(
                        postRequest, "Volley_coversas");
            }
        }
    }

    //____ FIM LIKE

    //____ INICIO DESLIKE

    private void DisLike(ProgressBar pg_bar, Button bt_like, Button bt_deslike, Button bt_comentarios, int position) {


        // Mirror of Like: a row with no vote or with a like gets a new dislike, a disliked row has
        // its dislike removed, and any other value does nothing.
        if (!modelList.get(position).getTipo_Like().equals("null") && !modelList.get(position).getTipo_Like().equals(AlertaDialog.like)) {

            // A second dislike tap on a disliked row removes the dislike through
            // url_excluir_deslike.
            if (modelList.get(position).getTipo_Like().equals(AlertaDialog.deslike)) {
                if (pg_bar.getVisibility() != View.VISIBLE) {
                    pg_bar.setVisibility(View.VISIBLE);
                }
                // Same reply shape as the like removal: an array whose objects carry likes,
                // deslikes and comentarios totals.
                postRequest = new StringRequest(
                        Request.Method.POST,
                        Urls.url_excluir_deslike,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    jArray = new JSONArray(response);

                                    if (jArray.length() == 0) {

                                    } else {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject jObject = jArray.getJSONObject(i);

                                            // Resetting the vote to the literal "null" lets the
                                            // next dislike tap add a dislike again.
                                            modelList.get(position).setTipo_Like("null");
                                            try {
                                                int valor = 0;
                                                valor = Integer.valueOf(Diversas.strToInt(jObject.getString("likes").trim().replaceAll("\\D*", ""), 0));

                                                Formatter fmt = new Formatter();
                                                final String total_fmt = fmt.format("%,d", valor).toString();

                                                bt_like.setText(total_fmt);
                                            } catch (Exception e) {
                                            }
                                            try {
                                                int valor = 0;
                                                valor = Integer.valueOf(Diversas.strToInt(jObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0));


                                                Formatter fmt = new Formatter();
                                                final String total_fmt = fmt.format("%,d", valor).toString();

                                                bt_deslike.setText(total_fmt);
                                                // The dislike highlight is replaced with the normal
                                                // background and the 40 px left padding, but only if
                                                // the deslikes field parsed.
                                                bt_deslike.setBackgroundResource(R.drawable.efeito_bt);
                                                bt_deslike.setPadding(40, 0, 0, 0);
                                            } catch (Exception e) {
                                            }
                                            try {
                                                int valor = 0;
                                                valor = Integer.valueOf(Diversas.strToInt(jObject.getString("comentarios").trim().replaceAll("\\D*", ""), 0));

                                                Formatter fmt = new Formatter();
                                                final String total_fmt = fmt.format("%,d", valor).toString();

                                                bt_comentarios.setText(total_fmt);
                                            } catch (Exception e) {
                                            }
                                        }
                                        if (pg_bar.getVisibility() != View.GONE) {
                                            pg_bar.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("log_erro_exclui_delikes", "Error parsing data " + e.toString());
                                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                }
                                if (pg_bar.getVisibility() != View.GONE) {
                                    pg_bar.setVisibility(View.GONE);
                                }
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (pg_bar.getVisibility() != View.GONE) {
                                    pg_bar.setVisibility(View.GONE);
                                }
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();
                        // Removal again sends only the viewer id, the target id and the profile
                        // vote type.
                        params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                        params.put("id_destino", modelList.get(position).getId_Cadastro());
                        params.put("tipo", AlertaDialog.tipo_perfil);
                        return params;
                    }
                };
                // This removal is queued under "Volley_chat", unlike the other requests, and only
                // while Top_Likes_Activity.instance is non-null.
                if (Top_Likes_Activity.instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(
                            postRequest, "Volley_chat");
                }
            }
        } else {
            if (pg_bar.getVisibility() != View.VISIBLE) {
                pg_bar.setVisibility(View.VISIBLE);
            }
            // Posts the new dislike to url_deslike; a like already on the row is not removed by a
            // separate request here.
            postRequest = new StringRequest(
                    Request.Method.POST,
                    Urls.url_deslike,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                jArray = new JSONArray(response);

                                if (jArray.length() == 0) {

                                } else {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jObject = jArray.getJSONObject(i);
                                        // Here the model's vote is set before the count updates,
                                        // so it changes for any non-empty reply even if every
                                        // field fails to parse.
                                        modelList.get(position).setTipo_Like(AlertaDialog.deslike);

                                        try {
                                            int valor = 0;
                                            valor = Integer.valueOf(Diversas.strToInt(jObject.getString("likes").trim().replaceAll("\\D*", ""), 0));

                                            Formatter fmt = new Formatter();
                                            final String total_fmt = fmt.format("%,d", valor).toString();

                                            bt_like.setText(total_fmt);
                                        } catch (Exception e) {
                                        }
                                        try {
                                            int valor = 0;
                                            valor = Integer.valueOf(Diversas.strToInt(jObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0));

                                            Formatter fmt = new Formatter();
                                            final String total_fmt = fmt.format("%,d", valor).toString();

                                            bt_deslike.setText(total_fmt);
                                            // The dislike highlight and the like button's reset
                                            // both sit in the deslikes try, so a missing deslikes
                                            // field leaves the old highlight.
                                            bt_deslike.setBackgroundColor(context.getResources().getColor(R.color.colorGrayLite));
                                            bt_like.setBackgroundResource(R.drawable.efeito_bt);
                                            bt_like.setPadding(40, 0, 0, 0);
                                        } catch (Exception e) {
                                        }
                                        try {
                                            int valor = 0;
                                            valor = Integer.valueOf(Diversas.strToInt(jObject.getString("comentarios").trim().replaceAll("\\D*", ""), 0));

                                            Formatter fmt = new Formatter();
                                            final String total_fmt = fmt.format("%,d", valor).toString();

                                            bt_comentarios.setText(total_fmt);
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (pg_bar.getVisibility() != View.GONE) {
                                        pg_bar.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("log_erro_exclui_delikes", "Error parsing data " + e.toString());
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }
                            if (pg_bar.getVisibility() != View.GONE) {
                                pg_bar.setVisibility(View.GONE);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pg_bar.getVisibility() != View.GONE) {
                                pg_bar.setVisibility(View.GONE);
                            }
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new Hashtable<String, String>();
                    // Same fields as adding a like, with the vote type deslike instead.
                    params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                    params.put("id_destino", modelList.get(position).getId_Cadastro());
                    params.put("fcm_destino", modelList.get(position).getFcm());
                    params.put("tipo", AlertaDialog.tipo_perfil);
                    // AlertaDialog.deslike marks the vote being added.
                    params.put("tipo_like", AlertaDialog.deslike);
                    params.put("link_foto", Top_Likes_Activity.Link);
                    params.put("nick", Top_Likes_Activity.Nick);
                    return params;
                }
            };
            // Queued under "Volley_coversas" when Top_Likes_Activity.instance is non-null.
            if (Top_Likes_Activity.instance != null) {
                CustomApplication.getInstance().addToRequestQueue(
                        postRequest, "Volley_coversas");
            }
        }
    }


    /**
     * Works only through the static fields that the comments button fills before opening
     * Comentarios_Perfil_Activity; until that tap they are null and pos is 0.
     */
    static class AtualizaPosicao {

        /**
         * Marks the stored row's comment as gone: both cards are hidden and the comment becomes
         * the literal "null", which binds treat as no comment. The count then drops by one.
         */
        public void Atualiza_Comentario() {
            if (card_comentario.getVisibility() != View.GONE) {
                card_comentario.setVisibility(View.GONE);
            }
            if (card_resposta.getVisibility() != View.GONE) {
                card_resposta.setVisibility(View.GONE);
            }

            modelList.get(pos).setComentarios("null");
            try {
                // Decrements the stored count, so "3" becomes "2", shown as "2". A count that does
                // not parse as an integer is left unchanged by the caught exception, although the
                // cards are already hidden.
                String n_comentario = String.valueOf(Integer.parseInt(modelList.get(pos).getCont_Comentarios()) - 1);
                modelList.get(pos).setCont_Comentarios(n_comentario);
                int valor = 0;
                valor = Integer.valueOf(Diversas.strToInt(n_comentario, 0));
                Formatter fmt = new Formatter();
                final String total_fmt = fmt.format("%,d", valor).toString();
                bt_comente.setText(total_fmt);
                // The hint returns to the new-comment wording because the row no longer has a
                // comment of the viewer's.
                edt.setHint(context.getString(R.string.comente_aqui));
            } catch (Exception e) {

            }
        }

    }

    /**
     * The new thread only posts work to the UI thread, where the dialog is created and shown, and
     * only while Comentarios_Perfil_Activity.instance is non-null.
     */
    public void InicioDialog() {
        new Thread(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (Comentarios_Perfil_Activity.instance != null) {
                            try {
                                // Each call builds a fresh SpotsDialog in the shared field, so
                                // calling this twice before FimDialogOK leaves the first dialog
                                // without a reference for dismissal.
                                pDialog = new SpotsDialog(activity, R.style.Custom);
                                pDialog.setCancelable(true);
                                if (!pDialog.isShowing())
                                    pDialog.show();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Dismisses the shared dialog on the UI thread while Comentarios_Perfil_Activity is alive; if
     * InicioDialog never ran, pDialog is null and the exception is caught.
     */
    public void FimDialogOK() {
        new Thread(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (Comentarios_Perfil_Activity.instance != null) {
                            try {
                                if (pDialog.isShowing())
                                    pDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        }).start();

    }
}
