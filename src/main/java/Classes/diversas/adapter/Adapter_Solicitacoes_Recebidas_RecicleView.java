/*
 * Binds received contact requests from the static modelList into Holder_Contatos rows and sends
 * the user's answer to the server with Volley. Each bind resets the row, fills in nick, status and
 * request date, and shows either a loaded photo or a coloured initial. It then attaches listeners
 * that capture the bound position. Accepting posts at once through Aceitar; refusing first asks
 * for confirmation on a snackbar whose action runs the Runnable from Excluir_Solicitacao, which
 * calls Excluir. Both requests open the pDialog spinner with InicioDialog and close it with
 * FimDialogOK on any reply. On an "ok" reply they remove the row with removerItem, whose range
 * notification rebinds later rows so their captured positions stay current.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Contatos;
import Classes.diversas.model.Contatos;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Contatos_Activity;
import calvitia.spicychat.CustomApplication;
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

/**
 * Lists the contact requests the user has received, shows each requester's photo or initial, and
 * accepts or refuses a request on the server before removing its row.
 */
public class Adapter_Solicitacoes_Recebidas_RecicleView extends RecyclerView.Adapter<Holder_Contatos>{


    String retorno;

    Context context;
    Activity activity;


    private ImageLoader imageLoader;

    /**
     * Static, so each constructor call replaces the list that every instance reads. The request
     * handlers index into it by the position captured at bind time.
     */
    public static List<Contatos> modelList;
    public static List<Contatos> orig;

    private AlertDialog pDialog;

    static StringRequest postRequest4;

    /**
     * Highest position setAnimation has animated so far. It starts at -1 so that row 0 animates on
     * its first bind.
     */
    private int lastPosition = -1;

     /**
      * The list reference is stored, not copied, so the caller's list and modelList are the same
      * object and insertItem and removerItem change both.
      */
     public Adapter_Solicitacoes_Recebidas_RecicleView(Context context, ArrayList modelList, Activity activity, ImageLoader imageLoader) {
        this.context = context;
        this.modelList = modelList;
        this.activity = activity;
        this.imageLoader = imageLoader;

        //habilita comandos sincronos ASYNTASK
        if (Build.VERSION.SDK_INT > 9) {
            // Lets the thread building the adapter do disk and network work without StrictMode
            // penalties. The policy stays set on that thread after the constructor returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Asks the runtime for garbage collection twice. Any exception is ignored and nothing
        // later depends on the result.
        try {
            System.gc();
        } catch (Exception p) {

        }
        try {
            Runtime.getRuntime().gc();
        } catch (Exception e1) {

        }

    }

    @NonNull
    @Override
    public Holder_Contatos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layout = LayoutInflater.from(parent.getContext());
        // Inflates with attachToRoot false, so the RecyclerView adds the row to parent, not the
        // inflater.
        View v = layout.inflate(R.layout.lista_contatos, parent, false);
        return new Holder_Contatos(v);

    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Holder_Contatos holder, int position) {

        // Holders are recycled, so every view state is reset on each bind. A received request
        // shows both the accept and the refuse buttons.
        holder.imgOnline.setVisibility(View.GONE);
        holder.linear.setVisibility(View.VISIBLE);
        holder.linearbt1.setVisibility(View.VISIBLE);
        holder.bt_aceitar.setVisibility(View.VISIBLE);
        holder.bt_menu.setVisibility(View.GONE);

        // Cleared before the status check so a recycled row never keeps a previous contact's
        // status when this one's status is null, blank, or throws.
        holder.txtStatus.setText("");

        holder.txtNick.setText(modelList.get(position).getNick());
        try{
            if (modelList.get(position).getStatus() != null) {
                if (modelList.get(position).getStatus().trim().length() > 0) {
                    holder.txtStatus.setText(modelList.get(position).getStatus());
                }
            }
        }catch (Exception e){}

        // Every link except this one fixed address is loaded as a photo; that address gets a round
        // initial instead.
        if (!modelList.get(position).getLink().equals("http://chatapp.example/app/imagens_perfil/perfil.jpg")) {
            holder.imgFoto.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);
            try {
                // The progress bar shows while the image loads and hides on failure, completion or
                // cancel. Exceptions and OutOfMemoryError from the loader are both swallowed.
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
            } catch (OutOfMemoryError e) {
            }
        } else {
            holder.pg_bar.setVisibility(View.GONE);
            holder.imgFoto.setVisibility(View.INVISIBLE);
            try {
                // Takes the first character of the trimmed nick. An empty nick throws here; the
                // catch swallows it and imgNick is not given a new drawable.
                String nickInicial = modelList.get(position).getNick().trim().toString().substring(0, 1);
                // Draws a white, bold, upper-case letter on a round badge whose colour
                // Diversas.RetornaCor picks from the contact id.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(60)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(nickInicial, Diversas.RetornaCor(context, modelList.get(position).getId_Contato()));

                holder.imgNick.setImageDrawable(drawable);
                holder.imgNick.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }



            String currentString = modelList.get(position).getData_Solicitacao();
            // The server date is year-month-day with 24-hour time. The same formatter is then
            // switched to day-month-year, so only the field order changes and the time is kept.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = formatter.parse(currentString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter.applyPattern("dd-MM-yyyy HH:mm:ss");
            // An unparseable date string leaves date null, and the row shows an empty date.
            String DataFormatada = date != null ? formatter.format(date) : "";

            holder.txtData.setText(DataFormatada);

            // Excluir_Solicitacao runs here only to build the Runnable; nothing is refused until
            // the user taps the confirm action on the snackbar. The position used is the one
            // captured when this row was bound.
            holder.btExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        SnackBar.SnackAction(context, view,(context.getString(R.string.confirma_excluir_solicitacao_recebida)+" "+modelList.get(position).getNick()+" ?"),context.getString(R.string.sim),Excluir_Solicitacao(position, view));
                    }catch (Exception e){}
                }
            });

            holder.bt_aceitar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the contact id and fcm value at the bound position only when the
                        // tap happens. Any exception, such as a position past the end of the list,
                        // is swallowed.
                        Aceitar(position, modelList.get(position).getId_Contato(), modelList.get(position).getFcm(), view);
                    }catch (Exception e){}
                }
            });

            holder.imgFoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping either the photo or the initial opens the same profile dialog with
                    // the same fields, passing "off" as the status icon value.
                    CarregarInfo(activity,context,
                            modelList.get(position).getId_Contato(),
                            modelList.get(position).getLink().trim(),
                            modelList.get(position).getNick().trim(),
                            modelList.get(position).getData_nas(),
                            modelList.get(position).getSexo(),
                            modelList.get(position).getInteresse(),
                            modelList.get(position).getStatus(),
                            modelList.get(position).getStatus_Perfil(),"off",
                            modelList.get(position).getFcm());
                }
            });
            holder.imgNick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarregarInfo(activity,context,
                            modelList.get(position).getId_Contato(),
                            modelList.get(position).getLink().trim(),
                            modelList.get(position).getNick().trim(),
                            modelList.get(position).getData_nas(),
                            modelList.get(position).getSexo(),
                            modelList.get(position).getInteresse(),
                            modelList.get(position).getStatus(),
                            modelList.get(position).getStatus_Perfil(),"off",
                            modelList.get(position).getFcm());
                }
            });

        try {
            setAnimation(holder.itemView, position);
        }catch (Exception e){}

    }

    //animaca dos itens
    public void setAnimation(View viewToAnimate, int position)
    {

        // Only rows beyond the furthest one animated so far scale in, so scrolling back does not
        // replay the effect. For example, after rows 0 to 5 have bound, lastPosition is 5; a
        // rebound row 3 stays still and row 6 animates.
        if (position >lastPosition)
        {
            // Grows from zero to full size around the row's centre.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(new Random().nextInt(1000));//duracao aleatoria entre [0,1000)
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }//fim animacao lista

    private void CarregarInfo(Activity activity, Context context, String idContato, String link, String nick, String dataNascimento, String sexo, String interesse, String status, String statusPerfil, String txtStatusIcon, String fcm) {
        String idade="";
        try{
            // idade is the age from Diversas.idaddeString followed by the localized word for
            // years. A ParseException leaves it empty, and the dialog still opens.
            idade=String.valueOf(Diversas.idaddeString(dataNascimento))+" "+context.getString(R.string.anos);
        }catch (ParseException e){
            e.printStackTrace();
        }
        try{
            AlertaDialog alertaDialog = new AlertaDialog();
            // Passes fixed strings for the status-icon and online arguments. Any failure while
            // building the dialog is swallowed.
            alertaDialog.AlertaInfo_Reservado(activity,context,idContato,link,nick,idade,sexo,interesse,status,statusPerfil,txtStatusIcon,"online ",fcm);
        }catch (Exception e){
        }
    }//fim carrega info

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds nothing instead of throwing.
        return modelList !=null? modelList.size():0;
    }


    public Object getItem(int p) {
        return modelList.get(p);
    }

    public void insertItem(Contatos p) {
        modelList.add(p);
        // After the add, the new item sits at size minus one, which is the index notified.
        notifyItemInserted(getItemCount() - 1);
    }

    public void insertItemPosition(int position, Contatos p) {
        modelList.add(position,p);
        notifyItemInserted(position);
    }

    //remover item lista
    public void removerItem(int position){

        try {
            // An out-of-range position throws here and is ignored, and no notification is sent.
            modelList.remove(position);
            notifyItemRemoved(position);
            // notifyItemRemoved alone would leave later rows' listeners holding their old
            // positions; the range change rebinds them. Removing row 2 of 5 leaves 4 items and
            // rebinds positions 2 and 3.
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the action without running it. The id_cadastro preference and the contact id at
     * position are read only when the snackbar calls run(), and any exception there is swallowed.
     */
    public Runnable Excluir_Solicitacao(int position, View v){

        return new Runnable() {
            @Override
            public void run() {
                try{
                    Excluir(position,
                            PreferencesUtil.recuperarPreference(context,"id_cadastro"),
                            modelList.get(position).getId_Contato(),v);
                }catch (Exception e){}
            }
        };

    }

    /**
     * Accepts the request of id_destino (the requester): the server marks the two as contacts and
     * tells the requester. Only a JSON body whose "resposta" trims to "ok" removes row pos.
     */
    private void Aceitar(int pos, String id_destino, String fcm_destino, View v){
        InicioDialog();

        StringRequest postRequest4 = new StringRequest(Request.Method.POST, Urls.url_aceitar_contato,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The spinner is closed before parsing, so every reply ends it, whether
                        // good or bad.
                        FimDialogOK();
                        String resposta = null;
                        try {
                            JSONObject j = new JSONObject(response);
                            resposta = j.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Any other body shows the server-error toast, including one that is not
                        // JSON or lacks "resposta".
                        if (resposta != null && resposta.trim().equals("ok")) {
                            try{

                                removerItem(pos);

                                SnackBar.SnackNull(context, v, context.getString(R.string.solicitacao_aceita));

                            }catch (Exception e){}
                        } else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialogOK();
                        // Volley delivers network failures and HTTP error statuses here, and they
                        // get a different message from a bad reply.
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();

                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley calls getParams when it builds the body, so the three preferences are
                // read then, not when Aceitar is called. Hashtable throws on a null value, so a
                // null fcm_destino or id_destino makes put fail.
                Map<String, String>  params = new Hashtable<String, String>();

                params.put("fcm_destino", fcm_destino);
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("id_destino", id_destino);
                params.put("link_foto", PreferencesUtil.recuperarPreference(context, "link").trim());
                params.put("nick", PreferencesUtil.recuperarPreference(context, "nick").trim());

                return params;
            }// fim getparam

        }; //fim json

        if(Contatos_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest4,"Volley_Solicitacoes_rec");
        }

    }//fim Aceitar

    /**
     * Refuses the request: sends id_cadastro and id_destino as POST form fields. The spinner is
     * dismissed before the reply is parsed. Only a JSON body whose "resposta" trims to "ok"
     * removes row pos. A non-JSON body leaves resposta null and shows the server-error toast.
     */
    private void Excluir(int pos,String id_local, String id_destino, View v){
        InicioDialog();

        // Final copies for the anonymous getParams below. Here the user's id was read by the
        // Runnable when the refusal was confirmed.
        final String id1 = id_local;
        final String id2 = id_destino;

                StringRequest postRequest4 = new StringRequest(Request.Method.POST, Urls.url_excluir_solicitacao_recebida,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                FimDialogOK();
                                String resposta = null;
                                try {
                                    JSONObject j = new JSONObject(response);
                                    resposta = j.getString("resposta");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (resposta != null) {
                                    if (resposta.trim().equals("ok")) {
                                        try{

                                            removerItem(pos);

                                            SnackBar.SnackNull(context, v, context.getString(R.string.solicitacao_excluida));

                                        }catch (Exception e){}
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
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
                )
                {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {
                        Map<String, String>  params = new Hashtable<String, String>();

                        params.put("id_cadastro", id1);
                        params.put("id_destino", id2);

                        return params;
                    }// fim getparam

                }; //fim json

                if(Contatos_Activity.instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(postRequest4,"Volley_Solicitacoes_rec");
                }


    }//fim Excluir


    /**
     * The worker thread only hops back to the UI thread, where the dialog is created. Each call
     * replaces this adapter's pDialog with a new cancelable SpotsDialog.
     */
    public void InicioDialog() {
        //para o progress dialog
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Contatos_Activity.instance != null) {
                            try {
                                pDialog = new SpotsDialog(activity, R.style.Custom);
                                pDialog.setCancelable(true);
                                if (!pDialog.isShowing()) {
                                    pDialog.show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }// fim metodo
                }); //fim runnable
            }
        }).start();// fim thread

    }/// fim inicio progresso

    /**
     * Hops to the UI thread the same way InicioDialog does and dismisses whichever dialog pDialog
     * holds when that task runs. A null pDialog throws inside the try and is ignored.
     */
    public void FimDialogOK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Contatos_Activity.instance != null) {
                            try {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }// fim metodo
                }); //fim runnable
            }
        }).start();// fim thread
    }//fim bloco parada progress dialog

}// fim classe
