/*
 * Binds a list of profile comments, each with an optional reply, into a RecyclerView, and handles
 * the row actions by posting form requests through the application's Volley queue. Each row shows
 * the commenter's photo, or a round initial when the link is a fixed placeholder URL; it also
 * shows age, comment text, reformatted dates and the reply with the profile owner's avatar. Which
 * controls appear depends on whether the stored id_cadastro matches the profile shown
 * (Comentarios_Perfil_Activity.Id_Destino) or the comment's author. Replying, blocking, unblocking
 * and deleting each send one POST and update the row, the list or the lock icon only after the
 * server answers "ok" (or, for a reply, returns a date). The comment list is static, so every
 * adapter instance and any other code reading modelList works on the same list.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Comentarios_Perfil;
import Classes.diversas.model.Comentarios_Perfil;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import calvitia.spicychat.CustomApplication;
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

/**
 * Rows are bound directly from the static modelList, and click listeners capture the position at
 * bind time to read the row's Comentarios_Perfil later.
 */
public class Adapter_Comentarios_Perfil_RecicleView extends RecyclerView.Adapter<Holder_Comentarios_Perfil> {

    /**
     * Never assigned in the code shown.
     */
    Adapter_Comentarios_Perfil_RecicleView adapter;
    /**
     * Holds the SpotsDialog most recently created by InicioDialog; FimDialogOK dismisses whatever
     * this field refers to when it runs.
     */
    private AlertDialog pDialog;
    Context context;
    /**
     * Static, so the constructor's assignment replaces the list for every instance, and
     * insertItem, removerItem and the request callbacks all mutate this one shared list.
     */
    public static List<Comentarios_Perfil> modelList;
    Activity activity;
    private ImageLoader imageLoader;
    /**
     * Highest position animated so far; starts at -1 so that position 0 is animated on its first
     * bind.
     */
    private int lastPosition = -1;
    /**
     * Replaced on every bind with a new EmojIconActions for that row, so it ends up referring to
     * the row bound most recently.
     */
    EmojIconActions emojIcon;

    /**
     * The list passed in is stored by reference in the static modelList, not copied, so later
     * changes the caller makes to it show up in the adapter.
     */
    public Adapter_Comentarios_Perfil_RecicleView(Context context, ArrayList<Comentarios_Perfil> modelList1, Activity activity, ImageLoader imageLoader){
        this.context = context;
        this.modelList = modelList1;
        this.activity = activity;
        this.imageLoader = imageLoader;

        // Replaces the calling thread's StrictMode policy with one that permits every operation,
        // so no StrictMode thread check is reported on that thread afterwards.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Both calls only ask the runtime to collect garbage; any exception they throw is
        // swallowed so construction still completes.
        try{
            System.gc();
        }catch (Exception error){
        }
        try{
            Runtime.getRuntime().gc();
        }catch (Exception error){
        }
    }

    @NonNull
    @Override
    public Holder_Comentarios_Perfil onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_comentarios_perfil, parent, false);
        return new Holder_Comentarios_Perfil(v);
    }

    /**
     * A null list reports zero rows instead of throwing.
     */
    public int getItemCount() {
        return modelList != null? modelList.size():0;
    }

    /**
     * No bounds check: an index outside 0..size-1 throws IndexOutOfBoundsException to the caller.
     */
    public Object getItem(int location){
        return modelList.get(location);
    }

    /**
     * The item is appended first, so getItemCount() - 1 is the index of the new last row; with 3
     * items the new row is index 3.
     */
    public void insertItem(Comentarios_Perfil obj){
        modelList.add(obj);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * The position must be between 0 and the current size inclusive, or List.add throws and no
     * notification is sent.
     */
    public void insertItemPosition(int posicao, Comentarios_Perfil obj){
        modelList.add(posicao, obj);
        notifyItemInserted(posicao);
    }

    /**
     * Any failure, such as an out-of-range index, is swallowed, and the list and the view are then
     * left unchanged.
     */
    public void removerItem(int posicao){
        try{
            modelList.remove(posicao);
            notifyItemRemoved(posicao);
            // Rows after the removed one move up by one, so they are rebound to refresh the
            // positions their listeners captured; with 5 items and position 1 removed, size
            // becomes 4 and rows 1 to 3 are refreshed.
            notifyItemRangeChanged(posicao, modelList.size() - posicao);
        }catch (Exception error){}
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final Holder_Comentarios_Perfil holder, final int position) {
        /************************************** Resposta **************************************************************/
        holder.txtNick.setText(modelList.get(position).getNick());
        // A reply counts as present only when the text is non-null, is not the literal text "null"
        // and is not blank; the same test in the owner branch below decides whether the reply card
        // starts hidden.
        holder.txtresposta.setText(modelList.get(position).getRespostas());
        if(modelList.get(position).getRespostas() != null && !modelList.get(position).getRespostas().equals("null") && modelList.get(position).getRespostas().trim().length() > 0){
            holder.edt.setHint(context.getString(R.string.editar_resposta));
            try{
                String data_resposta = null;
                data_resposta = modelList.get(position).getData_resposta();
                Date date_englesa = null;
                // Dates arrive as "yyyy-MM-dd HH:mm:ss"; applyPattern reuses the same formatter to
                // write them as "dd-MM-yyyy HH:mm:ss". A parse or format failure inside this outer
                // try is swallowed and leaves the previous date text in the recycled view.
                SimpleDateFormat formatar_data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date_englesa = formatar_data.parse(data_resposta);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                formatar_data.applyPattern("dd-MM-yyyy HH:mm:ss");
                String data_formatada = formatar_data.format(date_englesa);
                holder.txtData_Resposta.setText(data_formatada);
            }catch (Exception error){}

            holder.rel_responde.setVisibility(View.VISIBLE);
            holder.img_responde.setVisibility(View.VISIBLE);
            // Reply avatar comes from the profile owner's static link in the activity: a real
            // photo when the link differs from the placeholder URL, otherwise an initial drawn
            // from Nick_Destino.
            if(!Comentarios_Perfil_Activity.Link_Destino.equals("http://spicychat.com.br/spicychat/imagens_perfil/perfil.jpg")){
                holder.imgFoto_Responde.setVisibility(View.VISIBLE);
                holder.imgNick_Responde.setVisibility(View.GONE);
                try{
                    try{
                        // The spinner is shown when loading starts and hidden on failure,
                        // completion and cancellation, so it never stays visible after the load
                        // ends; OutOfMemoryError is caught separately from Exception.
                        imageLoader.displayImage(Comentarios_Perfil_Activity.Link_Destino, holder.imgFoto_Responde, new ImageLoadingListener() {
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
                    }catch (Exception error){
                    }
                }catch (OutOfMemoryError error){
                }
            }else{
                // The photo view is made INVISIBLE rather than GONE, so it keeps its layout space
                // while the initial image is drawn over it.
                holder.pg_bar_responde.setVisibility(View.GONE);
                holder.imgFoto_Responde.setVisibility(View.INVISIBLE);

                try{
                    // The first character of the trimmed nick becomes the avatar letter, and
                    // toUpperCase in the builder makes "ana" show as "A". An empty nick makes
                    // substring throw; the catch then leaves the initial image unchanged.
                    final String sDados = Comentarios_Perfil_Activity.Nick_Destino.trim().toString();
                    String sSigla = sDados.substring(0,1);
                    // Font size 25 here is smaller than the 40 used for the commenter's own
                    // initial below; the circle colour is whatever Diversas.RetornaCor returns for
                    // Id_Destino.
                    TextDrawable drawable = TextDrawable.builder()
                            .beginConfig()
                            .textColor(Color.WHITE) // text color
                            .useFont(Typeface.DEFAULT) // font
                            .fontSize(25) /* size in px */ // font size
                            .bold() // font style
                            .toUpperCase() // uppercase
                            .endConfig()
                            .buildRound(sSigla, Diversas.RetornaCor(context, Comentarios_Perfil_Activity.Id_Destino));
                    holder.imgNick_Responde.setImageDrawable(drawable);
                    holder.imgNick_Responde.setVisibility(View.VISIBLE);
                }catch (Exception error){
                }
            }
        }else{
            // Without a reply the edit hint asks for a new reply and both reply views are hidden,
            // so a recycled row never shows another comment's reply.
            holder.edt.setHint(context.getString(R.string.digite_resposta));
            holder.rel_responde.setVisibility(View.GONE);
            holder.img_responde.setVisibility(View.GONE);
        }
        /************************************** Resposta **************************************************************/
        String idade = null;
        // The text is the value from Diversas.idaddeString for the birth date followed by the anos
        // string; on ParseException idade stays null and the TextView is cleared.
        try {
            idade = String.valueOf(Diversas.idaddeString(modelList.get(position).getData_nas())) +" "+context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.txtIdade.setText(idade);

        holder.txtcomentario.setText(modelList.get(position).getComentarios());

        //Lógica para formatar data
        String data_Comentario = modelList.get(position).getData_comentario();
        Date date_comentario = null;
        // The comment date is converted with the same pair of patterns as the reply date, but
        // outside any outer try, so only ParseException is caught here.
        SimpleDateFormat formatar_data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date_comentario = formatar_data.parse(data_Comentario);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatar_data.applyPattern("dd-MM-yyyy HH:mm:ss");
        String data_format_coment = formatar_data.format(date_comentario);
        holder.txtData_Comentario.setText(data_format_coment);

        // Same placeholder test as for the reply avatar, applied to the commenter's own link: a
        // photo when the link differs, otherwise an initial at font size 40 coloured from
        // getId_Cadastro.
        if(!modelList.get(position).getLink().equals("http://spicychat.com.br/spicychat/imagens_perfil/perfil.jpg")){
            holder.imgFoto.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);
            try{
                try{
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
                }catch (Exception error){
                }
            }catch (OutOfMemoryError error){
            }
        }else{

            holder.pg_bar.setVisibility(View.GONE);
            // INVISIBLE keeps the photo's space in the layout while imgNick shows the initial
            // instead.
            holder.imgFoto.setVisibility(View.INVISIBLE);

            try{
                final String sDados = modelList.get(position).getNick().trim().toString();
                String sSigla = sDados.substring(0,1);
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE) // text color
                        .useFont(Typeface.DEFAULT) // font
                        .fontSize(40) /* size in px */ // font size
                        .bold() // font style
                        .toUpperCase() // uppercase
                        .endConfig()
                        .buildRound(sSigla, Diversas.RetornaCor(context, modelList.get(position).getId_Cadastro()));
                holder.imgNick.setImageDrawable(drawable);
                holder.imgNick.setVisibility(View.VISIBLE);
            }catch (Exception error){
            }
        }

        // Both the photo and the initial open the same info dialog, with link and nick trimmed, so
        // whichever view is visible reacts to a tap.
        holder.imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarregarInfo(activity, context, modelList.get(position).getId_Cadastro(), modelList.get(position).getLink().trim(), modelList.get(position).getNick().trim(),
                        modelList.get(position).getData_nas(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getStatus_Men(),
                        modelList.get(position).getStatus_Perfil(), modelList.get(position).getReser(),  modelList.get(position).getFcm());
            }
        });
        holder.imgNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarregarInfo(activity, context, modelList.get(position).getId_Cadastro(), modelList.get(position).getLink().trim(), modelList.get(position).getNick().trim(),
                        modelList.get(position).getData_nas(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getStatus_Men(),
                        modelList.get(position).getStatus_Perfil(), modelList.get(position).getReser(),  modelList.get(position).getFcm());
            }
        });

        // A fresh EmojIconActions is bound to this row's card, edit text and emoji button on every
        // bind, switching between the keyboard and emoji icons given below.
        RelativeLayout root_view = holder.card_resposta;
        emojIcon = new EmojIconActions(context, root_view, holder.edt, holder.emogi);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_white_24dp, R.drawable.ic_insert_emoticon_white_24dp);

        // True when the logged-in id_cadastro owns the profile being viewed; only then can the
        // user reply, block and delete on every comment.
        if(Comentarios_Perfil_Activity.Id_Destino.equals(PreferencesUtil.recuperarPreference(context, "id_cadastro"))) {
            // For a comment whose status is "exc" the reply card and block button are hidden and
            // txtExcluida is shown instead.
            if(modelList.get(position).getStatus_Perfil().equals("exc")){
                holder.card_resposta.setVisibility(View.GONE);
                holder.txtExcluida.setVisibility(View.VISIBLE);
                holder.bt_bloquear.setVisibility(View.GONE);
            }else{
                // An existing reply keeps the card collapsed; tapping the reply row below toggles
                // it open for editing.
                if(modelList.get(position).getRespostas() != null && !modelList.get(position).getRespostas().equals("null") && modelList.get(position).getRespostas().trim().length() > 0){
                    holder.card_resposta.setVisibility(View.GONE);
                }else{
                    holder.card_resposta.setVisibility(View.VISIBLE);
                }

                // Toggles the reply card between GONE and VISIBLE; this listener is set only in
                // the owner branch.
                holder.rel_responde.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if(holder.card_resposta.getVisibility() == View.GONE){
                                holder.card_resposta.setVisibility(View.VISIBLE);
                            }else{
                                holder.card_resposta.setVisibility(View.GONE);
                            }
                        }catch (Exception error){}
                    }
                });
                holder.txtExcluida.setVisibility(View.GONE);
            }

            // The lock icon starts closed when the comment's author id equals its Id_Bloqueado
            // value, and open otherwise; the block listener later reads this icon to choose the
            // action.
            if(modelList.get(position).getId_Cadastro().equals(modelList.get(position).getId_Bloqueado())) {
                holder.bt_bloquear.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_white_24dp));
            }else{
                holder.bt_bloquear.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_white_24dp));
            }
            // When the status is "exc" the block button keeps the GONE set just above.
            if(modelList.get(position).getStatus_Perfil().equals("exc")){

            }else {
                holder.bt_bloquear.setVisibility(View.VISIBLE);
            }
            // The profile owner can delete any comment on the profile.
            holder.bt_excluir.setVisibility(View.VISIBLE);
        }else{
            // Visitors never see the reply card or block button and can delete only comments whose
            // author id equals their own stored id_cadastro.
            holder.card_resposta.setVisibility(View.GONE);
            holder.bt_bloquear.setVisibility(View.GONE);
            if(modelList.get(position).getId_Cadastro().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro"))){
                holder.bt_excluir.setVisibility(View.VISIBLE);
            }else{
                holder.bt_excluir.setVisibility(View.GONE);
            }
        }

        // The current icon is the only block state kept on the client: a closed lock sends an
        // unblock, anything else sends a block, and each successful response swaps the icon so the
        // next tap does the opposite.
        holder.bt_bloquear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Drawables are compared by ConstantState, because getDrawable returns a new
                    // object each time while drawables from the same resource share their constant
                    // state.
                    if (holder.bt_bloquear.getDrawable().getConstantState().equals(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_white_24dp).getConstantState())) {
                        Desbloquear(holder.bt_bloquear, PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getId_Cadastro(), view);
                    }else{
                        Bloquear(holder.bt_bloquear, PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getId_Cadastro(), view);
                    }
                }catch (Exception error){}
            }
        });

        // Hands Responder every view it updates, so the response can refresh the row in place
        // without rebinding.
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Responder(holder.edt, holder.send, holder.pb_send, holder.txtresposta, holder.rel_responde,
                            holder.txtData_Resposta, position,  holder.imgFoto_Responde,
                            holder.pg_bar_responde, holder.img_responde, holder.imgNick_Responde);
                }catch (Exception error){}
            }
        });

        // Sends the comment id and the viewed profile id; the row is removed only after the server
        // confirms.
        holder.bt_excluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Excluir_Comentario(modelList.get(position).getId(), Comentarios_Perfil_Activity.Id_Destino, position, view);
                }catch (Exception error){}
            }
        });

        // Any exception from the animation is swallowed so binding itself still succeeds.
        try{
            setAnimation(holder.itemView, position);
        }catch (Exception error){}
    }

    /**
     * Aqui é onde é aplicado a animação
     * */

    public void setAnimation(View viewToAnimate, int position){
        // Only rows at a position beyond the furthest one animated so far are animated; after
        // binding 0 to 5, lastPosition is 5 and rebinding row 3 while scrolling back shows no
        // animation.
        if(position > lastPosition){
            // Scales the row from 0 to full size in both axes, pivoting on its own centre (0.5
            // relative to self).
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            // The duration is a random 0 to 999 ms, so rows appearing together grow in at
            // different speeds.
            animation.setDuration(new Random().nextInt(1000));
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Builds the age text and hands the author's fields to AlertaDialog.AlertaInfo_Reservado with
     * the "comentario" tag; if the birth date does not parse, the age stays empty and the dialog
     * is still opened.
     */
    private void CarregarInfo(Activity activity, Context context,  String Id_Cadastro, String Link, String Nick, String Data_Nas, String Sexo,
                              String Interesse, String Status_Men, String Status_Perfil, String Reservado, String Fcm){
        String idade = "";
        try {
            idade = String.valueOf(Diversas.idaddeString(Data_Nas)) + " " + context.getString(R.string.anos);
        } catch (ParseException error) {
            error.printStackTrace();
        }
        try{
            AlertaDialog alertaDialog_Info = new AlertaDialog();
            alertaDialog_Info.AlertaInfo_Reservado(activity, context, Id_Cadastro, Link, Nick, idade, Sexo, Interesse, Status_Men,
                    Status_Perfil, Reservado, "comentario", Fcm);
        }catch (Exception error){
        }
    }

    /**
     * Shows the progress dialog, posts id_destino and id, and closes the dialog in both the
     * response and error callbacks.
     */
    private void Excluir_Comentario(String id, String id_destino, int posicao, View view){
        InicioDialog();
        // This local postRequest4 shadows the static field of the same name, which is left
        // untouched.
        StringRequest postRequest4 = new StringRequest(Request.Method.POST, Urls.url_excluir_comentario,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String resposta = null;
                        try {
                            JSONObject dados = new JSONObject(response);
                            resposta = dados.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only a "resposta" of "ok", after trimming, counts as success; unparsable
                        // JSON or a missing key leaves resposta null and falls through to the
                        // server-error toast.
                        if(resposta != null && resposta.trim().equals("ok")){
                            // The row is looked up by comment id instead of the position captured
                            // at bind time, so the right item is removed even if earlier removals
                            // have shifted positions; break stops at the first match.
                            for(int i = 0; i < modelList.size(); i++){
                                if(id.equals(modelList.get(i).getId())){
                                    removerItem(i);
                                    break;
                                }
                            }
                            try{
                                SnackBar.SnackNull(context, view, context.getString(R.string.comentario_excluido));
                                // Refreshes the Top Likes screen only while its static instance is
                                // set, so the new AtualizaPosicao call is skipped when that screen
                                // does not exist.
                                if(Top_Likes_Activity.instance != null){
                                    new Adapter_Top_Like_RecicleView.AtualizaPosicao().Atualiza_Comentario();
                                }
                                // Resets the activity's comment box hint to its default text after
                                // a deletion.
                                if(Comentarios_Perfil_Activity.instance != null){
                                    Comentarios_Perfil_Activity.edt_comentario.setHint(context.getString(R.string.comente_aqui));
                                }
                            }catch (Exception error){
                            }
                        }else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show the generic system error, which differs from the
                // server-error toast used for a non-"ok" reply.
                FimDialogOK();
                Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form-encoded POST body; Hashtable rejects null
                // values, so a null id here makes put throw inside getParams.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_destino", id_destino);
                params.put("id", id);

                return params;
            }
        };
        // Queued under the "Volley_codigo" tag shared by every request in this adapter.
        CustomApplication.getInstance().addToRequestQueue(postRequest4, "Volley_codigo");
    }

    /**
     * Posts the logged-in id as id_cadastro and the commenter's id as id_destino; on "ok" the lock
     * icon turns closed, so the next tap on the block button unblocks.
     */
    private void Bloquear(ImageButton cadeado, String id_local, String id_destino, View view){
        InicioDialog();
        StringRequest postRequest4 = new StringRequest(Request.Method.POST, Urls.url_bloquear_reservado,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String resposta = null;
                        try {
                            JSONObject dados = new JSONObject(response);
                            resposta = dados.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any answer other than a trimmed "ok", including unparsable JSON, leaves
                        // the icon unchanged and shows the server-error toast.
                        if(resposta != null && resposta.trim().equals("ok")){
                            try{
                                cadeado.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_white_24dp));
                                SnackBar.SnackNull(context, view, context.getString(R.string.usuario_bloqueado));
                            }catch (Exception error){}
                        }else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FimDialogOK();
                Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", id_local);
                params.put("id_destino", id_destino);

                return params;
            }
        };
        CustomApplication.getInstance().addToRequestQueue(postRequest4, "Volley_codigo");
    }

    /**
     * The mirror of Bloquear, with the same parameters sent to the unblock URL; on "ok" it sets
     * the open-lock icon so the next tap blocks again.
     */
    private void Desbloquear(ImageButton cadeado, String id_local, String id_destino, View view){
        InicioDialog();
        StringRequest postRequest4 = new StringRequest(Request.Method.POST, Urls.url_desbloquear_reservado,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String resposta = null;
                        try {
                            JSONObject dados = new JSONObject(response);
                            resposta = dados.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(resposta != null && resposta.trim().equals("ok")){
                            try{
                                cadeado.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_white_24dp));
                                SnackBar.SnackNull(context, view, context.getString(R.string.usuario_desbloqueado));
                            }catch (Exception error){}
                        }else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FimDialogOK();
                Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", id_local);
                params.put("id_destino", id_destino);

                return params;
            }
        };
        CustomApplication.getInstance().addToRequestQueue(postRequest4, "Volley_codigo");
    }

    /**
     * Sends or replaces the reply to one comment and updates the given row views in place when the
     * server returns a date.
     */
    private void Responder(EmojiconEditText edt, ImageButton send, ProgressBar pb_send, EmojiconTextView txtresposta, RelativeLayout rel_resposta,
                           TextView txt_data, int position, ImageView imgFoto_Responde, ProgressBar pg_bar_responde, RelativeLayout img_resposta,
                           ImageView imgNick_Responde){

        // Blank input does nothing at all, with no request and no message; only non-blank text
        // goes on to the length check.
        if(edt != null && edt.getText().toString().trim().length() > 0){
            // The limit applies to the trimmed text, so 200 visible characters with surrounding
            // spaces are accepted and 201 trigger the limit toast.
            if(edt.getText().toString().trim().length() <= 200){
                // Swapping the send button for the spinner blocks a second tap until a callback
                // restores it.
                if(send.getVisibility() != View.GONE){send.setVisibility(View.GONE);}
                if(pb_send.getVisibility() != View.VISIBLE){pb_send.setVisibility(View.VISIBLE);}

                // Assigns the static postRequest field, so the adapter keeps a reference to the
                // latest reply request.
                postRequest = new StringRequest(Request.Method.POST, Urls.url_responder_perfil,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                String resposta = null;
                                boolean tem_data = false;
                                try {
                                    JSONObject dados = new JSONObject(response);
                                    // Reading "data" before getString matters: when the JSON has
                                    // no "resposta" key getString throws, but tem_data has already
                                    // been set. For {"data":"..."}, tem_data is true and resposta
                                    // stays null, which is the success case below.
                                    tem_data = dados.has("data");
                                    resposta = dados.getString("resposta");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Log.e("Responder", "Data: "+response);
                                if(send.getVisibility() != View.VISIBLE){send.setVisibility(View.VISIBLE);}
                                if(pb_send.getVisibility() != View.GONE){pb_send.setVisibility(View.GONE);}
                                // A "bloqueado" answer shows a 250-style alert naming the
                                // commenter, and only while the comments activity instance is set;
                                // the row is not changed.
                                if(resposta != null && !resposta.equals("erro") && resposta.trim().equals("bloqueado")) {
                                    try{
                                        if(Comentarios_Perfil_Activity.instance != null){
                                            AlertaDialog dialog = new AlertaDialog();
                                            dialog.DialogAlerta250(
                                                    context, context.getString(R.string.reservado),
                                                    context.getString(R.string.nao_pode_responder_perfil)+" "+modelList.get(position).getNick(), context.getString(R.string.ok));
                                        }
                                    }catch (Exception error){}
                                }else{
                                    // Success means no "resposta" key together with a "data" key;
                                    // any resposta value such as "erro", or a body without data,
                                    // ends in the server-error toast.
                                    if(resposta == null && tem_data){
                                        // Saves the trimmed text in the shared model, so rebinding
                                        // this row later shows the reply without another request.
                                        modelList.get(position).setRespostas(edt.getText().toString().trim());
                                        txtresposta.setText(modelList.get(position).getRespostas());
                                        if(txtresposta.getVisibility()!= View.VISIBLE){txtresposta.setVisibility(View.VISIBLE);}
                                        if(img_resposta.getVisibility() != View.VISIBLE){img_resposta.setVisibility(View.VISIBLE);}
                                        // The avatar and the edit hint are set up only when the
                                        // reply row was hidden, meaning this is the row's first
                                        // reply; editing an existing reply only updates its text
                                        // and date.
                                        if(rel_resposta.getVisibility() != View.VISIBLE){
                                            rel_resposta.setVisibility(View.VISIBLE);
                                            edt.setHint(context.getString(R.string.editar_resposta));
                                            // Same placeholder test as in onBindViewHolder on the
                                            // profile owner's link; for the initial it uses the
                                            // logged-in user's stored nick and id, since whoever
                                            // replies owns the profile.
                                            if(!Comentarios_Perfil_Activity.Link_Destino.equals("http://spicychat.com.br/spicychat/imagens_perfil/perfil.jpg")){
                                                imgFoto_Responde.setVisibility(View.VISIBLE);
                                                imgNick_Responde.setVisibility(View.GONE);
                                                try{
                                                    try{
                                                        imageLoader.displayImage(Comentarios_Perfil_Activity.Link_Destino, imgFoto_Responde, new ImageLoadingListener() {
                                                            @Override
                                                            public void onLoadingStarted(String s2, View view2) {
                                                                pg_bar_responde.setVisibility(View.VISIBLE);
                                                            }

                                                            @Override
                                                            public void onLoadingFailed(String s2, View view2, FailReason failReason) {
                                                                pg_bar_responde.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onLoadingComplete(String s2, View view2, Bitmap bitmap) {
                                                                pg_bar_responde.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onLoadingCancelled(String s2, View view2) {
                                                                pg_bar_responde.setVisibility(View.GONE);
                                                            }
                                                        });
                                                    }catch (Exception error){
                                                    }
                                                }catch (OutOfMemoryError error){
                                                }
                                            }else{
                                                pg_bar_responde.setVisibility(View.GONE);
                                                imgFoto_Responde.setVisibility(View.INVISIBLE);

                                                try{
                                                    final String sDados = PreferencesUtil.recuperarPreference(context, "nick").trim().toString();
                                                    String sSigla = sDados.substring(0,1);
                                                    TextDrawable drawable = TextDrawable.builder()
                                                            .beginConfig()
                                                            .textColor(Color.WHITE) // text color
                                                            .useFont(Typeface.DEFAULT) // font
                                                            .fontSize(25) /* size in px */ // font size
                                                            .bold() // font style
                                                            .toUpperCase() // uppercase
                                                            .endConfig()
                                                            .buildRound(sSigla, Diversas.RetornaCor(context, PreferencesUtil.recuperarPreference(context, "id_cadastro")));
                                                    imgNick_Responde.setImageDrawable(drawable);
                                                    imgNick_Responde.setVisibility(View.VISIBLE);
                                                }catch (Exception error){
                                                }
                                            }
                                        }
                                        // The response is parsed again to read "data"; if parsing
                                        // fails, data stays null and parsing it to a date fails as
                                        // well.
                                        String data = null;
                                        try {
                                            data = new JSONObject(response).getString("data");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Date date_englesa = null;
                                        SimpleDateFormat formatar_data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        try {
                                            date_englesa = formatar_data.parse(data);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        // Writes the server's date in the display pattern used for
                                        // the other dates, then clears the input for the next
                                        // reply.
                                        formatar_data.applyPattern("dd-MM-yyyy HH:mm:ss");
                                        String data_formatada = formatar_data.format(date_englesa);
                                        txt_data.setText(data_formatada);
                                        edt.setText("");
                                    }else {
                                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(send.getVisibility() != View.VISIBLE){send.setVisibility(View.VISIBLE);}
                        if(pb_send.getVisibility() != View.GONE){pb_send.setVisibility(View.GONE);}
                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();
                        // Sends the logged-in id, the commenter's id and FCM token, the comment id
                        // and the trimmed reply, plus the link and nick held statically by
                        // Comentarios_Perfil_Activity.
                        params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                        params.put("id_destino", modelList.get(position).getId_Cadastro());
                        params.put("id", modelList.get(position).getId());
                        params.put("fcm_destino", modelList.get(position).getFcm());
                        params.put("resposta", edt.getText().toString().trim());
                        params.put("link_foto", Comentarios_Perfil_Activity.Link);
                        params.put("nick", Comentarios_Perfil_Activity.Nick);

                        return params;
                    }
                };
                CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_codigo");
            }else{
                // Shown only for text over 200 characters after trimming.
                Toast.makeText(context, context.getString(R.string.limite_comentario), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts to the UI thread from a new background thread and does nothing unless the comments
     * activity instance is set; every call creates a new SpotsDialog and overwrites pDialog.
     */
    public void InicioDialog(){
        new Thread(new Runnable() {

            @Override
            public void run() {

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(Comentarios_Perfil_Activity.instance != null){
                            try{
                                // Cancelable, so the user can close the dialog before the request
                                // finishes.
                                pDialog = new SpotsDialog(activity, R.style.Custom);
                                pDialog.setCancelable(true);
                                if(!pDialog.isShowing()) {
                                    pDialog.show();
                                }
                            }catch (Exception error){

                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Dismisses the dialog most recently stored in pDialog, on the UI thread and only while the
     * comments activity instance is set; a null pDialog throws inside the try and is ignored.
     */
    public void FimDialogOK(){
        new Thread(new Runnable() {

            @Override
            public void run() {

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(Comentarios_Perfil_Activity.instance != null){
                            try{
                                if (pDialog.isShowing()){
                                    pDialog.dismiss();
                                }
                            }catch (Exception error){
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Static, so it is shared by every adapter instance; only Responder assigns it.
     */
    static StringRequest postRequest;
    /**
     * Excluir_Comentario, Bloquear and Desbloquear each declare a local variable with this name,
     * which hides this static field.
     */
    static StringRequest postRequest4;
}
