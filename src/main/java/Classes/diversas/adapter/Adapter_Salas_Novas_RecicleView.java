/*
 * Binds room entries to cards in a RecyclerView: each card shows name, description, creation date
 * reformatted from year-first to day-first, and an icon that is either downloaded or drawn as a
 * coloured tile with the room name's first letter. Tapping a card opens Chat_Activity with the
 * room's fields as extras; while Novas_Salas_Activity is active a delete button can appear, and it
 * calls Excluir, which posts to the server through the application's Volley queue and removes the
 * row on an "ok" reply. The room list is a static field shared by all instances and replaced by
 * each constructor call. InicioDialog and FimDialogOK show and hide the progress dialog around
 * that request on the UI thread.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Salas_Novas;
import Classes.diversas.model.Salas_Novas;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Chat_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.Novas_Salas_Activity;
import calvitia.spicychat.R;
import calvitia.spicychat.Salas_Favoritas_Activity;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import dmax.dialog.SpotsDialog;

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

public class Adapter_Salas_Novas_RecicleView extends RecyclerView.Adapter<Holder_Salas_Novas> {
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private  int lastPosition = -1;
    Context context;
    Activity activity;
    ImageLoader imageLoader;
    private AlertDialog pDialog;
    /**
     * Shared by every instance; the constructor stores the caller's list reference, so removerItem
     * and the insert helpers change the list the caller holds.
     */
    public static List<Salas_Novas> modelList;

    public Adapter_Salas_Novas_RecicleView(Context context, ArrayList modelList, Activity activity, ImageLoader imageLoader) {
        this.context = context;
        Adapter_Salas_Novas_RecicleView.modelList = modelList;
        this.activity=activity;
        this.imageLoader = imageLoader;
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        try {
            System.gc();
        }catch (Exception ignored){ }

        try {
            Runtime.getRuntime().gc();
        }catch (Exception ignored){ }
    }

    @NonNull
    @Override
    public Holder_Salas_Novas onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new Holder_Salas_Novas(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_novas_salas, parent, false));

    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final Holder_Salas_Novas holder, final int position) {

        holder.txtNome_Sala.setText(modelList.get(position).getNome_Sala());
        holder.txtDescricao_Sala.setText(modelList.get(position).getDescricao_Sala());
        // formatando data, pegando no formato 2019-01-03 14:52:01 para 03-01-2019 14:52:01
        String before_date = modelList.get(position).getData_Criacao();
        SimpleDateFormat dateFormat_before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat_before.parse(before_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat dateFormat_after = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // If parsing failed, the stack trace is printed and the raw server string is shown
        // unchanged.
        String after_date = (date != null) ? dateFormat_after.format(date) : before_date;
        holder.txtData.setText(after_date);

        // Icon choice: a link longer than 4 characters after trimming is downloaded; "0" and any
        // other short value both get a letter tile. Example: a value of " ab " trims to 2
        // characters and draws the tile.
        if (modelList.get(position).getLink_Icone().trim().length()>4) {
            // trazendo imagem normal de server e colocando no ImgFoto.
            imageLoader = ((CustomApplication) ((Activity)context).getApplication()).getImageLoader();
            try {
                imageLoader.displayImage(modelList.get(position).getLink_Icone(), holder.imgFoto, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.pg_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the progress bar hides and a letter tile takes the image's
                        // place, so a row with a broken link still shows an icon.
                        holder.pg_bar.setVisibility(View.GONE);
                        TextDrawable drawable1;
                        try {
                            // First character of the trimmed room name; an empty name makes
                            // substring throw, the catch swallows it and the view is left
                            // unchanged.
                            String firstLetter = modelList.get(position).getNome_Sala().trim().toString().substring(0, 1);
                            // The tile is a rectangle with white bold uppercase text at size 80,
                            // filled with the colour Diversas.RetornaCor returns for the creator
                            // id.
                            drawable1 = TextDrawable.builder()
                                    .beginConfig()
                                    .textColor(Color.WHITE)
                                    .useFont(Typeface.DEFAULT)
                                    .fontSize(80) /* tamanho */
                                    .bold()
                                    .toUpperCase()
                                    .endConfig()
                                    .buildRect(firstLetter, Diversas.RetornaCor(context,modelList.get(position).getId_Criador()));
                            holder.imgFoto.setImageDrawable(drawable1);
                        } catch (Exception ignored) { }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.pg_bar.setVisibility(View.GONE);
                        try{
                            // After display, the entries for this URL are removed from the
                            // loader's memory cache, so the next bind of the row loads the image
                            // again instead of taking it from memory.
                            MemoryCacheUtils.removeFromCache(modelList.get(position).getLink_Icone(), imageLoader.getMemoryCache());
                        } catch (@SuppressLint("NewApi") Exception | OutOfMemoryError error) { }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A cancelled load falls back to the same letter tile as a failed one.
                        holder.pg_bar.setVisibility(View.GONE);
                        TextDrawable drawable1;
                        try {
                            String firstLetter = modelList.get(position).getNome_Sala().trim().toString().substring(0, 1);
                            drawable1 = TextDrawable.builder()
                                    .beginConfig()
                                    .textColor(Color.WHITE)
                                    .useFont(Typeface.DEFAULT)
                                    .fontSize(80) /* tamanho */
                                    .bold()
                                    .toUpperCase()
                                    .endConfig()
                                    .buildRect(firstLetter, Diversas.RetornaCor(context,modelList.get(position).getId_Criador()));
                            holder.imgFoto.setImageDrawable(drawable1);
                        } catch (Exception ignored) { }
                    }
                });
            } catch (@SuppressLint("NewApi") Exception | OutOfMemoryError error){
            }
        } else if (modelList.get(position).getLink_Icone().equals("0")){
            // coloca o index zero(1 letra), em um retangulo colorido e coloca no imgFoto.
            holder.pg_bar.setVisibility(View.GONE);
            TextDrawable drawable2;
            try {
                String firstLetter2 = modelList.get(position).getNome_Sala().trim().toString().substring(0, 1);
                drawable2 = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(80) /* tamanho */
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRect(firstLetter2, Diversas.RetornaCor(context,modelList.get(position).getId_Criador()));
                holder.imgFoto.setImageDrawable(drawable2);
            } catch (Exception ignored) { }
        } else {
            // coloca o index zero(1 letra), em um retangulo colorido e coloca no imgFoto.
            holder.pg_bar.setVisibility(View.GONE);
            TextDrawable drawable2;
            try {
                String firstLetter2 = modelList.get(position).getNome_Sala().trim().toString().substring(0, 1);
                drawable2 = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(80) /* tamanho */
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRect(firstLetter2, Diversas.RetornaCor(context,modelList.get(position).getId_Criador()));
                holder.imgFoto.setImageDrawable(drawable2);
            } catch (Exception ignored) { }
        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field but the title is trimmed; a null field throws NullPointerException,
                // which is caught and logged, and no activity opens.
                try {
                    Intent intent = new Intent(context, Chat_Activity.class);
                    intent.putExtra("nome_sala", modelList.get(position).getId_Sala().trim());
                    intent.putExtra("titulo", modelList.get(position).getNome_Sala());
                    intent.putExtra("imagem_sim", modelList.get(position).getCom_Imagem().trim());
                    intent.putExtra("id_criador", modelList.get(position).getId_Criador().trim());
                    intent.putExtra("link_criador", modelList.get(position).getLink_Criador().trim());
                    intent.putExtra("nome_criador", modelList.get(position).getNome_Criador().trim());
                    intent.putExtra("idade_criador", modelList.get(position).getIdade().trim());
                    intent.putExtra("sexo_criador", modelList.get(position).getSexo_Criador().trim());
                    intent.putExtra("interesse_criador", modelList.get(position).getInteresse_Criador().trim());
                    intent.putExtra("link_icone", modelList.get(position).getLink_Icone().trim());
                    intent.putExtra("descricao_sala", modelList.get(position).getDescricao_Sala().trim());
                    // While the favourites screen is alive the extra is "favorito" and the current
                    // activity finishes after starting the chat, so Back does not return to it;
                    // otherwise the extra is "nova" and the current activity stays on the stack.
                    if (Salas_Favoritas_Activity.instance != null) {
                        intent.putExtra("teste_nome", "favorito");
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    else{
                        intent.putExtra("teste_nome", "nova");
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("onListItemClick Novas.", "Error parsing data " + e.toString());
                }
            }
        });

        // The delete button and its listener are set up only while Novas_Salas_Activity.instance
        // is set; elsewhere the button is left as inflated or last bound.
        if (Novas_Salas_Activity.instance != null) {
            // The account id "1" always gets the button; anyone else starts hidden and may be
            // shown by the admin check below.
            if (PreferencesUtil.recuperarPreference(activity,"id_cadastro").equals("1")){
                holder.bt_excluir.setVisibility(View.VISIBLE);
            } else {
                holder.bt_excluir.setVisibility(View.GONE);
            }
            // verifica se o id do usuario logado, existe na lista de administradores, se houver ele mostra o botao excluir.
            Boolean verifica = false;
            // cont_adm holds how many admin ids are stored, read as adm_0 to adm_(cont_adm - 1);
            // the button shows when the logged-in id_cadastro equals one of them. Example:
            // cont_adm "3" and adm_1 equal to id_cadastro sets verifica at i = 1 and shows the
            // button.
            if (PreferencesUtil.recuperarPreference(activity, "cont_adm") != null){
                int con_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, "cont_adm"));
                for (int i=0; i < con_adm; i++){
                    if (PreferencesUtil.recuperarPreference(activity,"id_cadastro").equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                        verifica = true;
                    }
                    // Once verifica is set it stays true, but visibility is changed only at an
                    // index whose stored id matches.
                    if (verifica){
                        if (PreferencesUtil.recuperarPreference(context,"id_cadastro").equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                            holder.bt_excluir.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            holder.bt_excluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The room's creator id, not its room id, is what Excluir sends; position
                        // is the one kept from this bind.
                        Excluir(position, modelList.get(position).getId_Criador().trim());
                    } catch (Exception e) {
                        Log.e("Excluir Sala.", "Error parsing data " + e.toString());
                    }
                }
            });

        }

        // Adicionando Animacao para cada item.
        try {
            setAnimation(holder.itemView, position);
        }catch (@SuppressLint("NewApi") Exception e){
        }

    }

    public void setAnimation(View viewToAnimate, int position) {
        // Only a row reaching a position beyond any already animated is scaled in, so scrolling
        // back over seen rows does not replay it.
        if (position > lastPosition) {
            // Scales from nothing to full size around the view's centre, 0.5 of its own width and
            // height.
            ScaleAnimation animation1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            // A random duration from 0 to 999 milliseconds staggers how fast rows appear.
            int random_user = new Random().nextInt(1000);
            animation1.setDuration(random_user);
            viewToAnimate.startAnimation(animation1);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (modelList != null ? modelList.size() : 0);
    }

    public Object getItem(int position) {
        return modelList.get(position);
    }


    public void insertItem(Salas_Novas model) {
        modelList.add(model);
        // After the add, getItemCount() - 1 is the new last index; with 4 rows, the entry lands at
        // and notifies index 4.
        notifyItemInserted(getItemCount() - 1);
    }

    public void insertItemPosition(int position, Salas_Novas model) {
        modelList.add(position, model);
        notifyItemInserted(position);
    }

    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            // Example: with 6 rows, removing 2 leaves 5, so rows 2 to 4 (5 - 2 = 3) are rebound
            // and their click listeners take current positions; an out-of-range index throws
            // inside the try and nothing is notified.
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception ignored) { }
    }

    /**
     * tipo_click is the adapter row removed on success, and id_local is the value posted under the
     * key id_cadastro.
     */
    private void Excluir(final int tipo_click, final String id_local) {
        InicioDialog();
        StringRequest postRequest4 = new StringRequest(Request.Method.POST, Urls.url_excluir_sala,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before the reply is inspected, whatever the
                        // outcome.
                        FimDialogOK();
                        String resultado = null;
                        try {
                            // Parseando resposta.
                            JSONObject jObj = new JSONObject(response);
                            // The reply must be JSON with a "resposta" field; malformed JSON or a
                            // missing field leaves resultado null, which is treated as a server
                            // error.
                            resultado = jObj.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only a trimmed "ok" removes the row; any other answer shows
                        // erro_servidor and keeps the row.
                        if ((resultado != null) &&(resultado.trim().equals("ok"))) {
                            removerItem(tipo_click);
                        } else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialogOK();
                        // Network or HTTP failures show erroSistema and the row stays.
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley sends these pairs as form parameters in the POST body.
                Map<String, String>  params = new Hashtable<>();
                params.put("id_cadastro", id_local);
                return params;
            }
        };
        // The request is queued under the tag "Volley_codigo" only while
        // Novas_Salas_Activity.instance is set; otherwise nothing is sent, and InicioDialog shows
        // nothing either since it checks the same instance.
        if (Novas_Salas_Activity.instance != null){
            CustomApplication.getInstance().addToRequestQueue(postRequest4,"Volley_codigo");
        }
    }

    public void InicioDialog() {
        // The thread only posts to the UI thread, where the dialog is created and shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Novas_Salas_Activity.instance != null) {
                            try {
                                // Each call builds a fresh cancellable dialog into pDialog, so
                                // FimDialogOK dismisses only the latest one.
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
        }).start();
    }

    public void FimDialogOK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses pDialog only if it is showing; any exception here is ignored.
                        if (Novas_Salas_Activity.instance != null) {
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
        }).start();
    }

}
