/*
 * Shows the users of a chat room as cards in a RecyclerView, backed by the static list modelList,
 * which the constructor replaces. onBindViewHolder fills each card with nick, age, sex and
 * interest icons, a reformatted date and either the profile photo or a round first-letter badge.
 * It then wires the clicks: the card opens an image, video or message screen chosen by
 * Online_Activity.ID_SALA, the photo opens an info dialog, and the block button runs Bloquear.
 * Bloquear shows a loading dialog through InicioDialog and posts a Volley request; on the reply
 * FimDialogOK closes the dialog, and an ok answer drops the user through removerItem.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Online;
import Classes.diversas.model.Bloqueados;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Carrega_Imagens;
import calvitia.spicychat.Carrega_Videos;
import calvitia.spicychat.Chat_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.Dialog_Enviar_Mensagem;
import calvitia.spicychat.Online_Activity;
import calvitia.spicychat.R;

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

public class Adapter_Online_RecicleView2 extends RecyclerView.Adapter<Holder_Online> {

    /**
     * Static, so each new adapter's constructor replaces the list seen by every instance and by
     * any class reading this field.
     */
    public static List<Bloqueados> modelList;
    /**
     * Holds the latest block request; each Bloquear call builds a new one and overwrites it.
     */
    static StringRequest postRequest4;
    /**
     * Every InicioDialog call replaces it, so FimDialogOK only dismisses the latest dialog.
     */
    private AlertDialog pDialog;
    /**
     * Raw body of the last block response, parsed as JSON in onResponse.
     */
    String retorno;
    Context context;
    Activity activity;
    public static List<Bloqueados> orig;
    public static int color;
    private ImageLoader imageLoader;
    /**
     * Highest position animated so far; it starts at -1 so position 0 animates on its first bind.
     */
    private int lastPosition = -1;

    public Adapter_Online_RecicleView2(Context context, ArrayList modelList, Activity activity, ImageLoader imageLoader) {
        this.context = context;
        // The reference is stored, not copied, so insertItem and removerItem change the caller's
        // list as well.
        this.modelList = modelList;
        this.activity = activity;
        this.imageLoader = imageLoader;
        //Permite acesso a rede na thread principal
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // The thread policy applies to the calling thread, normally the main thread where the
            // adapter is built.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        try {
            System.gc();
        } catch (Exception e) {

        }
        try {
            Runtime.getRuntime().gc();
        } catch (Exception e) {

        }
    }

    //Cria
    @Override
    public Holder_Online onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.lista_online, viewGroup, false);
        return new Holder_Online(view);
    }

    //associa
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final Holder_Online holder, final int position) {
        //Carrega o texto
        //NICK
        holder.txtNick.setText(modelList.get(position).getNick());
        //IDADE
        String Idade = null;
        try {
            // The number from Diversas.idaddeString is followed by the localized years word; on
            // ParseException Idade stays null and setText(null) leaves the age field empty.
            Idade = String.valueOf(Diversas.idaddeString(modelList.get(position).getData_nas())) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.txtIdade.setText(Idade);
        //SEXO
        //Sexo 1-Masculino 2-Feminino 3-Não informado
        switch (modelList.get(position).getSexo()) {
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
        //Interresse 1- Procura Masculino 2- Procura Feminino 3-Ambos
        switch (modelList.get(position).getInteresse()) {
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
        //DATA
        String data = modelList.get(position).getData();
        // Server dates arrive year-first; they are parsed and shown day-first with the same time,
        // and if parsing fails the original string is shown unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf.applyPattern("dd-MM-yyyy HH:mm:ss");
        data = date != null ? sdf.format(date) : data;
        holder.txtData.setText(data);
        //Verificar se tem FOTO PERFIL, carrrega ou cria a primeira letra do nick
        if (modelList.get(position).getLink().equals("http://app.example/app/imagens_perfil/perfil.jpg")) {
            //Esconde
            holder.pg_bar.setVisibility(View.GONE);
            // This branch runs when the link equals the default profile picture, so no image is
            // loaded: the photo view is hidden but keeps its layout space, and a letter badge is
            // drawn instead.
            holder.imgFoto.setVisibility(View.INVISIBLE);
            try {
                //Cria desenho
                String firstLetter = modelList.get(position).getNick().trim().toString().substring(0, 1);
                // The badge shows the first character of the trimmed nick, upper-cased, on a round
                // background whose color Diversas.RetornaCor picks from the user id. An empty nick
                // makes substring throw, and the catch leaves imgNick as it was.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(60)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(firstLetter, Diversas.RetornaCor(context, modelList.get(position).getId()));
                holder.imgNick.setImageDrawable(drawable);
                holder.imgNick.setVisibility(View.VISIBLE);
            } catch (Exception | OutOfMemoryError e) {

            }
        } else {
            //Carrega imagem
            holder.imgFoto.setVisibility(View.VISIBLE);
            // The badge is hidden here because a recycled holder may still show one from an
            // earlier bind.
            holder.imgNick.setVisibility(View.GONE);

            //Carrega imagem
            try {
                // The progress bar appears when loading starts and is hidden on every outcome:
                // failure, completion or cancel.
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
            } catch (Exception | OutOfMemoryError e) {

            }
        }

        //Clique pivacodo
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Abre a tela de imagens ou de videos conforme a sala, ou o dialog de enviar mensagem
                if (Online_Activity.ID_SALA.equals("7") || Online_Activity.ID_SALA.equals("7"+ Online_Activity.UF)) {
                    // Room id "7", alone or followed by Online_Activity.UF, routes to
                    // Carrega_Imagens; an account whose profile status is "exc" gets a toast
                    // instead.
                    if (!modelList.get(position).getStatus_Perfil().equals("exc")) {
                        Intent IM = new Intent(activity, Carrega_Imagens.class);
                        IM.putExtra("activity", "chat_reservado"); //De onde veio
                        IM.putExtra("foto", modelList.get(position).getLink().trim());
                        IM.putExtra("nick", modelList.get(position).getNick().trim());
                        IM.putExtra("id", modelList.get(position).getId().trim());
                        IM.putExtra("reservado", modelList.get(position).getReser().trim());//Se for reservado ou não
                        IM.putExtra("fcm_destino", modelList.get(position).getFcm().trim());
                        activity.startActivity(IM);
                        // The list screen is closed once the next screen has been started; the
                        // same happens in the other two branches.
                        activity.finish();
                    } else {
                        Toast.makeText(context, context.getString(R.string.conta_desativada), Toast.LENGTH_SHORT).show();
                    }
                } else if (Online_Activity.ID_SALA.equals("18") || Online_Activity.ID_SALA.equals("18"+ Online_Activity.UF)) {
                    // Room id "18", alone or followed by Online_Activity.UF, routes to
                    // Carrega_Videos, with the same "exc" check.
                    if (!modelList.get(position).getStatus_Perfil().equals("exc")) {
                        Intent IV = new Intent(activity, Carrega_Videos.class);
                        IV.putExtra("activity", "chat_reservado"); //De onde veio
                        IV.putExtra("foto", modelList.get(position).getLink().trim());
                        IV.putExtra("nick", modelList.get(position).getNick().trim());
                        IV.putExtra("id", modelList.get(position).getId().trim());
                        IV.putExtra("reservado", modelList.get(position).getReser().trim());//Se for reservado ou não
                        IV.putExtra("fcm_destino", modelList.get(position).getFcm().trim());
                        activity.startActivity(IV);
                        activity.finish();
                    } else {
                        Toast.makeText(context, context.getString(R.string.conta_desativada), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //chat reservado
                    Intent IC = new Intent(activity, Dialog_Enviar_Mensagem.class);
                    // Any other room opens Dialog_Enviar_Mensagem without the "exc" check here;
                    // status_perfil is passed along so that screen receives it.
                    IC.putExtra("foto", modelList.get(position).getLink().trim());
                    IC.putExtra("nick", modelList.get(position).getNick().trim());
                    IC.putExtra("id", modelList.get(position).getId().trim());
                    IC.putExtra("status_perfil", modelList.get(position).getStatus_Perfil().trim());
                    IC.putExtra("reservado", modelList.get(position).getReser().trim());//Se for reservado ou não
                    IC.putExtra("fcm_destino", modelList.get(position).getFcm().trim());
                    activity.startActivity(IC);
                    activity.finish();
                }

            }
        });

        //Verificar se é administrador para dar o poder de bloquear
        Boolean Adm = false;
        // Admin ids live in preferences as cont_adm plus keys adm_0 to adm_(cont_adm-1). In this
        // loop Adm turns true at the first index whose admin id equals the user's own id. From
        // then on, each pass shows the block button and room name unless the card is the user's
        // own or belongs to the admin at that index.
        if (PreferencesUtil.recuperarPreference(activity, "cont_adm") != null) {
            int cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, "cont_adm"));
            for (int i = 0; i < cont_adm; i++) {
                if (PreferencesUtil.recuperarPreference(activity, "id_cadastro").equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                    Adm = true;
                }
                if (Adm) {
                    //Se não for dono do card, mostra os botoes, se não esconde
                    if (!modelList.get(position).getId().trim().equals(PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim()) && !modelList.get(position).getId().trim().equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                        holder.bt_bloquear.setVisibility(View.VISIBLE);
                        //SE FOR ADM TEM QUE MOSTRAR O NOME DA SALA
                        holder.txtSala.setVisibility(View.VISIBLE);
                    } else {
                        holder.bt_bloquear.setVisibility(View.GONE);
                        holder.txtSala.setVisibility(View.GONE);
                    }
                }
            }
            // This second pass overrides the first: the button and room name are hidden when the
            // card is the user's own or matches any listed admin. Example: with adm_0 another
            // admin and adm_1 the user, the first loop makes adm_0's card visible at index 1, and
            // index 0 here hides it again.
            for (int i = 0; i < cont_adm; i++) {
                //Se for dono do card ou administrador, esconde os botoes
                if (modelList.get(position).getId().trim().equals(PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim()) || modelList.get(position).getId().trim().equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                    holder.bt_bloquear.setVisibility(View.GONE);
                    holder.txtSala.setVisibility(View.GONE);
                }
            }
        }

        // When Chat_Activity.id_criador is set, the card with that id loses the block button and
        // room name after all admin checks, so admin rights cannot bring them back.
        if (Chat_Activity.id_criador!= null) {
            if (modelList.get(position).getId().trim().equals(Chat_Activity.id_criador.trim())) {
                //O criador da sala não pode ser bloqueado
                holder.bt_bloquear.setVisibility(View.GONE);
                holder.txtSala.setVisibility(View.GONE);
            }
        }

        //BOTAO BLOQUEAR
        holder.bt_bloquear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The row's current adapter position is used, not the one captured at bind.
                    Bloquear(v, holder.getAdapterPosition());
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        });
        //Abre novamente
        holder.imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the info dialog with the fields of the item at the position captured when
                // the row was bound.
                CarregarInfo(activity, context, modelList.get(position).getId(), modelList.get(position).getLink().trim(), modelList.get(position).getNick().trim(), modelList.get(position).getData_nas(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getStatus_Men(), modelList.get(position).getStatus_Perfil(), modelList.get(position).getReser(), modelList.get(position).getFcm());
            }
        });
        holder.imgNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarregarInfo(activity, context, modelList.get(position).getId(), modelList.get(position).getLink().trim(), modelList.get(position).getNick().trim(), modelList.get(position).getData_nas(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getStatus_Men(), modelList.get(position).getStatus_Perfil(), modelList.get(position).getReser(), modelList.get(position).getFcm());
            }
        });

        //Aninação
        try {
            setAnimation(holder.itemView, position);
        } catch (Exception e) {

        }
    }

    //Faz anilação
    public void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Scales the row from nothing to full size around its center. Because lastPosition
            // only grows, scrolling back does not replay the animation: after positions 0 to 5 are
            // bound, lastPosition is 5 and rebinding 3 draws none.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(new Random().nextInt(1000));//to make duration random number between [0,1000)
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    //Carregar info do usuario
    private void CarregarInfo(Activity activity, Context context, String id, String foto, String nick, String data_nas, String Sexo, String Interesse, String status_msg, String status_perfil, String resevar, String fcm) {
        //Pega a data de nascimento e tranforma em idade
        String idade;
        try {
            // Same age text as in onBindViewHolder, but it becomes an empty string when the birth
            // date can't be parsed.
            idade = String.valueOf(Diversas.idaddeString(data_nas)) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
            idade = "";
        }
        try {
            // Failures while building the dialog are swallowed, so a tap on the photo cannot crash
            // the list.
            new AlertaDialog().AlertaInfo_Reservado(activity, context, id, foto, nick, idade, Sexo, Interesse, status_msg, status_perfil, resevar, "online ", fcm);
        } catch (Exception | OutOfMemoryError e) {

        }
    }

    //Pega a quantidades de itens
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return modelList != null ? modelList.size() : 0;
    }

    //Retorna o item
    public Object getItem(int i) {
        return modelList.get(i);
    }

    //Adiciona um item
    public void insertItem(final Bloqueados s) {
        modelList.add(s);
        // The item is appended, so its index is the new count minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    //Insere um item na posição X
    public void insertItemPosition(final int position, final Bloqueados s) {
        modelList.add(position, s);
        notifyItemInserted(position);
    }

    //Remove um item da lista
    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            // Items after the removed one shift down and are rebound. Example: with 5 items,
            // removing index 2 leaves 4 and refreshes indexes 2 and 3. An out-of-range index such
            // as -1 throws inside the try, leaving the list and the view unchanged.
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception | OutOfMemoryError e) {

        }
    }


    //Bloquear usuario de enviar ou conversar
    public void Bloquear(final View v, final int positcao) {
        // Taking the item now makes the request params and the later removal refer to this user
        // even if the list shifts before the reply; removal looks it up again with indexOf.
        final Bloqueados alvo = modelList.get(positcao);
        //Abre o Dialog
        InicioDialog();
        //Dados enviados para webservice
        postRequest4 = new StringRequest(Request.Method.POST, Urls.url_bloquear,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        retorno = response;
                        // The loading dialog is closed before parsing, so it goes away on every
                        // successful HTTP response.
                        FimDialogOK();
                        //Declaracao de variaveis
                        String resposta = null;
                        try {
                            //Pega a resposta
                            resposta = new JSONObject(retorno).getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //Se a resposta for ok
                        if (resposta != null && resposta.trim().equals("ok")) {
                            //Avisa e remove o usuario da lista
                            if (Online_Activity.instance != null) {
                                // The snackbar and the removal happen only while
                                // Online_Activity.instance is set; otherwise an ok answer changes
                                // nothing on screen.
                                SnackBar.SnackNull(context, v, context.getString(R.string.usuario_bloqueado));
                                removerItem(modelList.indexOf(alvo));
                            }
                        } else {
                            if (Online_Activity.instance != null) {
                                SnackBar.SnackNull(context, v, context.getString(R.string.erroSistema));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the dialog is closed and a toast is shown;
                        // the list stays as it was.
                        FimDialogOK();
                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    }
                }) {
            //Enviar informações para webservice
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body is built from these params when Volley sends the request, using the
                // item taken when Bloquear was called. "id_sala" is
                // filled from the "nome_sala" preference.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("id_destino", alvo.getId().trim());
                params.put("fcm_destino", alvo.getFcm());
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                return params;
            }
        };
        //Manda requisição para webservice
        if (Online_Activity.instance != null) {
            //Só envia se a requisição não foi cancelada
            if(!postRequest4.isCanceled()){
                // Queued under the tag "Volley_Buscar". InicioDialog makes the same instance
                // check, so with no Online_Activity.instance neither the dialog nor the request
                // appears.
                CustomApplication.getInstance().addToRequestQueue(postRequest4, "Volley_Buscar");
            }
        }

    }

    //Abrir Dialog Carregar
    public void InicioDialog() {
        //Declara thread responsavel em mostrar carregar
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The helper thread only posts work to the UI thread, where dialogs must be shown,
                // so the dialog appears some time after InicioDialog returns.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Online_Activity.instance != null) {
                            //Abre o carregar
                            try {
                                pDialog = new SpotsDialog(activity, R.style.Custom);
                                // Cancelable, so the user can dismiss the spinner; that does not
                                // cancel the request in flight.
                                pDialog.setCancelable(true);
                                if (!pDialog.isShowing()) {
                                    pDialog.show();
                                }
                            } catch (Exception | OutOfMemoryError e) {

                            }
                        }
                    }
                });
            }

        }).start();
    }
    //Fim Dialog carregar


    //Fechar Dialog Carregar
    public void FimDialogOK() {
        //Declara thread responsavel em esconder carregar
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Online_Activity.instance != null) {
                            //Fecha o carregar
                            try {
                                // If no dialog was ever created, pDialog is null and the catch
                                // below absorbs the failure.
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            } catch (Exception | OutOfMemoryError e) {

                            }
                        }
                    }
                });
            }

        }).start();
    }
//Fim Dialog carregar

}
