/*
 * Adapts a list of Bloqueados records to RecyclerView rows and lets the user unblock each row with
 * a POST request. Each row shows a nick, an age, two code-based icons, a reformatted timestamp,
 * and either a loaded photo or a coloured initial. The list sits in the static modelList, so click
 * handlers and Volley callbacks all read the list most recently passed to a constructor. A tap
 * goes to Desbloquear when Bloqueados_Reservados_Activity.instance is null, and otherwise to
 * Desbloquear_Reservado with a URL chosen from Bloqueados_Reservados_Activity.tipo. Both paths
 * show a progress dialog through InicioDialog and close it through FimDialogOK in either Volley
 * callback. On an "ok" reply, while the matching activity is alive, they remove the row through
 * removerItem.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Bloqueados;
import Classes.diversas.model.Bloqueados;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Bloqueados_Activity;
import calvitia.spicychat.Bloqueados_Reservados_Activity;
import calvitia.spicychat.Chat_Activity;
import calvitia.spicychat.Contatos_Activity;
import calvitia.spicychat.Conversas_Reservadas_Activity;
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
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_Bloqueados_RecicleView extends RecyclerView.Adapter<Holder_Bloqueados> {

    /**
     * Static, so it is shared by every adapter instance: each constructor call replaces it, and
     * older adapters then bind from the newest list.
     */
    public static ArrayList<Bloqueados> modelList;
    Context context;
    private AlertDialog pDialog;
    Activity activity;
    /**
     * Static and overwritten by each Desbloquear call, so it only ever refers to the latest
     * general unblock request.
     */
    static StringRequest postRequest4;
    String retorno;
    /**
     * Starts at -1 so that the row at position 0 is the first one setAnimation animates.
     */
    private int lastPosition = -1;
    private ImageLoader imageLoader;

    /**
     * Stores the caller's list directly rather than a copy, so later changes made through
     * insertItem or removerItem are visible to the caller as well.
     */
    public Adapter_Bloqueados_RecicleView(Context context, ArrayList modelList, Activity activity, ImageLoader imageLoader) {
        this.context = context;
        this.modelList = modelList;
        this.activity = activity;
        this.imageLoader = imageLoader;

        if (Build.VERSION.SDK_INT > 9) {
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

    @NonNull
    @Override
    public Holder_Bloqueados onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder_Bloqueados(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_bloqueados, parent, false));
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull Holder_Bloqueados holder, int position) {

        // Every field is read from modelList at the bind-time position, so the list must already
        // hold an element at that index.
        holder.txtNick.setText(modelList.get(position).getNick());
        Date data = null;
        String nascimento = null;

        // If Diversas.idaddeString throws ParseException, nascimento stays null, and setText(null)
        // leaves the age TextView empty.
        try {
            String nascimeto = modelList.get(position).getData_nas();
            nascimento = String.valueOf(Diversas.idaddeString(nascimeto)) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.txtIdade.setText(nascimento);

        // Only the codes "1", "2" and "3" set a drawable. Any other value leaves whatever drawable
        // the recycled view already held.
        switch (modelList.get(position).getSexo()) {
            case "1":
                holder.imgSexo.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icone_masculino));
                break;
            case "2":
                holder.imgSexo.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icone_feminino));
                break;
            case "3":
                holder.imgSexo.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icone_interrogacao));
                break;
            default:
                break;
        }


        // Uses the same three codes as the sex icon, but code "3" picks icone_ambos here instead
        // of icone_interrogacao.
        switch (modelList.get(position).getInteresse()) {
            case "1":
                holder.imgInteresse.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icone_masculino));
                break;
            case "2":
                holder.imgInteresse.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icone_feminino));
                break;
            case "3":
                holder.imgInteresse.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icone_ambos));
                break;
            default:
                break;
        }

        // Reads the stored timestamp in year-first order and shows it day-first with the time
        // kept. If parsing fails, data stays null and the raw string is shown as it came.
        String dateStr = modelList.get(position).getData();
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            data = curFormater.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String dataFormatada = data != null ? postFormater.format(data) : dateStr;
        holder.txtData.setText(dataFormatada);
        holder.txtData.setText(dataFormatada);


        // A link equal to the fixed default profile image means there is no custom photo, so the
        // else branch draws a letter avatar instead of downloading.
        if (!modelList.get(position).getLink().equals("http://chatapp.example/app/imagens_perfil/perfil.jpg")) {

            holder.imgFoto.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);

            try {
                try {
                    // The listener only toggles the row's progress bar: it is shown when loading
                    // starts and hidden on failure, completion or cancellation.
                    imageLoader.displayImage(modelList.get(position).getLink(), holder.imgFoto, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            holder.pg_bar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            holder.pg_bar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            holder.pg_bar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            holder.pg_bar.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                }
            } catch (OutOfMemoryError e) {
            }
        } else {
            // Hides the progress bar and photo here because a recycled holder may still show them
            // from a row that had a photo.
            holder.pg_bar.setVisibility(View.GONE);
            holder.imgFoto.setVisibility(View.INVISIBLE);

            try {

                // Takes the first character of the trimmed nick. An empty nick throws
                // StringIndexOutOfBoundsException, which the catch swallows, leaving imgNick as it
                // was.
                String letra = modelList.get(position).getNick().trim().toString().substring(0, 1);

                // Create a round TextDrawable
                TextDrawable textDrawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(60)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(letra, Diversas.RetornaCor(context, modelList.get(position).getId()));

                holder.imgNick.setImageDrawable(textDrawable);
                holder.imgNick.setVisibility(View.VISIBLE);

            } catch (Exception e) {
            }
        }


        // The listener captures the bind-time position. removerItem rebinds the rows after a
        // removal so that their listeners pick up the shifted positions.
        holder.bt_desbloquear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Any tipo other than "chat", "voz" or "video" does nothing, and no request is
                    // sent.
                    if (Bloqueados_Reservados_Activity.instance != null) {
                        if (Bloqueados_Reservados_Activity.tipo.equals("chat")) {
                            Desbloquear_Reservado(position,
                                    PreferencesUtil.recuperarPreference(context, "id_cadastro"),
                                    Adapter_Bloqueados_RecicleView.modelList.get(position).getId(),
                                    v, Urls.url_desbloquear_reservado, "chat");
                        } else if (Bloqueados_Reservados_Activity.tipo.equals("voz")) {
                            Desbloquear_Reservado(position,
                                    PreferencesUtil.recuperarPreference(context, "id_cadastro"),
                                    Adapter_Bloqueados_RecicleView.modelList.get(position).getId(),
                                    v, Urls.url_desbloquear_voz, "voz");
                        } else if (Bloqueados_Reservados_Activity.tipo.equals("video")) {
                            Desbloquear_Reservado(position,
                                    PreferencesUtil.recuperarPreference(context, "id_cadastro"),
                                    Adapter_Bloqueados_RecicleView.modelList.get(position).getId(),
                                    v, Urls.url_desbloquear_video, "video");
                        }
                    } else {
                        Desbloquear(v, position);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Exceptions from the animation are swallowed, so a failure here never stops the bind.
        try {
            setAnimation(holder.itemView, position);
        } catch (Exception e) {
        }

    }

    /**
     * Animates a row only when its position is beyond every position already animated, so
     * scrolling back up does not replay the effect.
     */
    public void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            // Scales from zero to full size around the view's centre; the pivot is 0.5 of its own
            // width and height.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The duration is random between 0 and 999 ms, so rows grow in at uneven speeds.
            anim.setDuration(new Random().nextInt(1000));
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (modelList != null ? modelList.size() : 0);
    }

    public Object getItem(int position) {
        return modelList.get(position);
    }

    /**
     * Appends the item and then notifies the new last index. For example, a list of 3 becomes 4,
     * and index 3 is reported.
     */
    public void insertItem(Bloqueados dataObj) {
        modelList.add(dataObj);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Throws IndexOutOfBoundsException when position is negative or greater than the list size,
     * because nothing catches it here.
     */
    public void insertItemPosition(int position, Bloqueados dataObj) {
        modelList.add(position, dataObj);
        notifyItemInserted(position);
    }

    /**
     * Any exception, such as an out-of-range index, is swallowed, and the list and view stay
     * unchanged.
     */
    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            // Rebinds every row after the removed one so their captured positions match again. For
            // example, removing index 2 from 5 items leaves 4, and the range (2, 2) rebinds new
            // positions 2 and 3.
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception e) {
        }
    }


    private void Desbloquear(View v, int positcao) {

        // Holds the Bloqueados object instead of the index because the list can shift before the
        // reply arrives. The response then finds the row again with indexOf.
        final Bloqueados bloqueado = modelList.get(positcao);
        InicioDialog();

        postRequest4 = new StringRequest(Request.Method.POST, Urls.url_desbloquear,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String retorno = null;

                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            // A missing "resposta" key or a body that is not JSON leaves retorno
                            // null, which is handled as a failure.
                            retorno = jsonobj.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (retorno != null && retorno.trim().equals("ok")) {

                            if (Bloqueados_Activity.instance != null) {
                                // indexOf returns -1 when the item is already gone, for example
                                // after an earlier removal, and the check then skips removerItem.
                                int posicaoAtual = modelList.indexOf(bloqueado);
                                if (posicaoAtual >= 0) {
                                    removerItem(posicaoAtual);
                                }
                                // The snackbar is anchored to the tapped button's view and appears
                                // only while Bloqueados_Activity is alive.
                                SnackBar.SnackNull(context, v, context.getString(R.string.usuario_desbloqueado));
                            }
                        } else {
                            if (Bloqueados_Activity.instance != null) {
                                SnackBar.SnackNull(context, v, context.getString(R.string.erroSistema));
                            }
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
                // Hashtable throws NullPointerException on a null value. So if a preference or the
                // FCM token is null, getParams throws while the request is being built.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("id_bloqueado", bloqueado.getId().trim());
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                // Unlike the ids above it, the FCM token is sent without trimming.
                params.put("fcm_destino", bloqueado.getFcm());
                return params;
            }
        };

        // The request is queued only while Bloqueados_Activity.instance is non-null, under the tag
        // "Volley_Buscar".
        if (Bloqueados_Activity.instance != null) {
            if (!postRequest4.isCanceled()) {
                CustomApplication.getInstance().addToRequestQueue(postRequest4, "Volley_Buscar");
            }
        }
    }

    /**
     * pos locates the record, id_local and id_destino become the POST body, url selects the
     * endpoint, and tipo tells the other activities which menu entry to refresh.
     */
    private void Desbloquear_Reservado(int pos, String id_local, String id_destino, View view, String url, String tipo) {

        final Bloqueados bloqueado = modelList.get(pos);
        InicioDialog();

        StringRequest postRequest_chat_reservado_deletar = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();

                        String retorno = null;

                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            retorno = jsonobj.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // On success, three independent updates follow: removing the row here,
                        // then refreshing Contatos_Activity and Conversas_Reservadas_Activity,
                        // each only if that activity's instance is set.
                        if (retorno != null && retorno.trim().equals("ok")) {

                            try {

                                if (Bloqueados_Reservados_Activity.instance != null) {
                                    int posicaoAtual = modelList.indexOf(bloqueado);
                                    if (posicaoAtual >= 0) {
                                        removerItem(posicaoAtual);
                                    }
                                    SnackBar.SnackNull(context, view, context.getString(R.string.usuario_desbloqueado));
                                }

                                if (Contatos_Activity.instance != null) {
                                    try {
                                        // This has its own try so that a failure in the Contatos
                                        // update cannot skip the Conversas update below.
                                        Contatos_Activity.AtualizaMenu_Contatos(id_destino, tipo);
                                    } catch (Exception e) {
                                    }
                                }

                                if (Conversas_Reservadas_Activity.instance != null) {
                                    Conversas_Reservadas_Activity.AtualizaMenu_Mensagens(id_destino, tipo);
                                }
                            } catch (Exception e) {
                            }

                        } else {
                            // A reply that is not "ok" shows erro_servidor, while a network-level
                            // failure in onErrorResponse shows erroSistema instead.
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

                // These ids are sent as given, without the trimming that Desbloquear applies.
                params.put("id_cadastro", id_local);
                params.put("id_destino", id_destino);

                return params;
            }
        };

        // Queued only while Bloqueados_Reservados_Activity is alive, under the same
        // "Volley_Buscar" tag as the general request.
        if (Bloqueados_Reservados_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest_chat_reservado_deletar, "Volley_Buscar");
        }

    }


    /**
     * The dialog is created on the UI thread and only while Chat_Activity is alive; each call
     * replaces pDialog.
     */
    private void InicioDialog() {
        // The background thread only posts work to the UI thread, and the dialog itself is always
        // touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Chat_Activity.instance != null) {
                            try {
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
     * Dismisses the dialog only while Chat_Activity.instance is non-null. If pDialog was never
     * created, the resulting NullPointerException is swallowed.
     */
    private void FimDialogOK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The UI-thread work goes through the same Chat_Activity check as
                        // InicioDialog, so nothing is dismissed once that activity is gone.
                        if (Chat_Activity.instance != null) {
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
