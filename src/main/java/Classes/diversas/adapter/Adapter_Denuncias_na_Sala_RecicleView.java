/*
 * Binds a list of room reports (Denuncias_Na_Sala) into RecyclerView rows, each showing the
 * reporting and reported nicknames, the report text, a reformatted timestamp and two avatars that
 * are either loaded from a link or drawn as a coloured initial. Tapping a row's delete button
 * calls Excluir. Excluir shows a spinner dialog and posts the report's ids and the room name from
 * preferences through the application's Volley queue. On a reply whose resposta is "1" it removes
 * the item and notifies the list. InicioDialog and FimDialogOK share the volatile dialogAtivo
 * flag, so a reply that arrives before the dialog appears stops it from being shown.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Denuncias_Na_Sala;
import Classes.diversas.model.Denuncias_Na_Sala;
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

public class Adapter_Denuncias_na_Sala_RecicleView extends RecyclerView.Adapter<Holder_Denuncias_Na_Sala> {
    /**
     * Static, so every adapter instance reads and writes the same list, and the constructor
     * replaces it each time one is built.
     */
    public static List<Denuncias_Na_Sala> modelList, orig;
    Context context;
    Activity activity;
    /**
     * Holds the raw body of the most recent delete response.
     */
    String retorno;
    private ImageLoader imageLoader_destino, imageLoader_local;
    private AlertDialog pDialog;
    /**
     * Volatile because it is written on whichever thread calls InicioDialog or FimDialogOK and
     * read inside runnables on the UI thread.
     */
    private volatile boolean dialogAtivo;
    /**
     * Highest position animated so far; starts at -1 so that position 0 is animated on its first
     * bind.
     */
    private int lastPosition = -1;
    /**
     * Static, so it keeps the last delete request built by any instance.
     */
    static StringRequest postRequest4;

    public Adapter_Denuncias_na_Sala_RecicleView(Context context, ArrayList modelList, Activity activity, ImageLoader imageLoader_destino) {
        this.context = context;
        this.modelList = modelList;
        this.activity = activity;
        this.imageLoader_destino = imageLoader_destino;
        // Both loader fields point to the same ImageLoader instance passed in.
        imageLoader_local = this.imageLoader_destino;
        // Lifts the StrictMode thread checks for the calling thread.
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

    @NonNull
    @Override
    public Holder_Denuncias_Na_Sala onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row layout params from that parent.
        return new Holder_Denuncias_Na_Sala(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_denuncias_sala, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Holder_Denuncias_Na_Sala holder, int position) {
        holder.nick_local.setText(modelList.get(position).getNickLocal());
        holder.nick_destino.setText(modelList.get(position).getNickDestino());
        holder.denuncia.setText(modelList.get(position).getDenuncia());
        String dataStr = modelList.get(position).getData();
        Date data = null;
        // Parses the stored yyyy-MM-dd HH:mm:ss text, then reuses the same formatter with a
        // day-first pattern, so only the date order changes and the time stays the same.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            data = formato.parse(dataStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formato.applyPattern("dd-MM-yyyy HH:mm:ss");
        // When parsing fails, data stays null and the stored text is shown unchanged.
        String dataFormatada = data != null ? formato.format(data) : dataStr;
        holder.data.setText(dataFormatada);

//LOCAL
        if (!modelList.get(position).getLinkLocal().equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
            holder.imgLocal.setVisibility(View.VISIBLE);
            holder.imgNick_Local.setVisibility(View.GONE);
            // The listener shows the row's progress bar when loading starts and hides it on every
            // ending: failure, completion or cancellation.
            try {
                imageLoader_local.displayImage(modelList.get(position).getLinkLocal(), holder.imgLocal, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.pb_local.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.pb_local.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.pb_local.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.pb_local.setVisibility(View.GONE);
                    }
                });
            } catch (Exception ignored) {
            } catch (OutOfMemoryError ignored) {
            }
        } else {
            holder.pb_local.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the image view keeps its space while the letter view
            // is shown.
            holder.imgLocal.setVisibility(View.INVISIBLE);
            try {
                // The first character of the trimmed nick, upper-cased on a circle coloured by
                // Diversas.RetornaCor from the user id. An empty trimmed nick makes substring
                // throw, and the catch below then leaves the letter view as it was.
                TextDrawable drawable = TextDrawable
                        .builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(40) /* size in px */
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(modelList.get(position).getNickLocal().trim().toString().substring(0, 1), Diversas.RetornaCor(context, modelList.get(position).getIdLocal()));
                holder.imgNick_Local.setImageDrawable(drawable);
                holder.imgNick_Local.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }

//DESTINO
        if (!modelList.get(position).getLinkDestino().equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
            holder.imgDestino.setVisibility(View.VISIBLE);
            holder.imgNick_Destino.setVisibility(View.GONE);
            try {
                // Same flow as the local avatar, but driving the destination progress bar and
                // views.
                imageLoader_destino.displayImage(modelList.get(position).getLinkDestino(), holder.imgDestino, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.pb_destino.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.pb_destino.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.pb_destino.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.pb_destino.setVisibility(View.GONE);
                    }
                });
            } catch (Exception ignored) {
            } catch (OutOfMemoryError ignored) {
            }
        } else {
            holder.pb_destino.setVisibility(View.GONE);
            holder.imgDestino.setVisibility(View.INVISIBLE);
            try {
                // Same letter avatar as the local side, built from the destination nick and
                // destination id.
                TextDrawable drawable2 = TextDrawable
                        .builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(40) /* size in px */
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(modelList.get(position).getNickDestino().trim().toString().substring(0, 1), Diversas.RetornaCor(context, modelList.get(position).getIdDestino()));
                holder.imgNick_Destino.setImageDrawable(drawable2);
                holder.imgNick_Destino.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }

        holder.bt_excluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Excluir gets the position this row has at the time of the tap.
                    int posicaoAtual = holder.getAdapterPosition();
                    // NO_POSITION is returned while the row is being removed or has no adapter
                    // position yet, so a tap at that point does nothing.
                    if (posicaoAtual != RecyclerView.NO_POSITION) {
                        Excluir(v, posicaoAtual);
                    }
                } catch (Exception ignored) {

                }
            }
        });

        try {
            // Wrapped so a failing animation cannot break the bind that has already filled the
            // row.
            setAnimation(holder.itemView, position);
        } catch (Exception ignored) {
        }
    }

    public void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Grows the row from zero to full size around its own centre.
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            );
            anim.setDuration(new Random().nextInt(1000));//to make duration random number between [0,1000)
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 while the list is null, so an adapter without data shows no rows instead of
        // failing.
        return modelList != null ? modelList.size() : 0;
    }

    public Object getItem(int position) {
        return modelList.get(position);
    }

    public void insertItem(Denuncias_Na_Sala customerLinea) {
        modelList.add(customerLinea);
        // After the append the new item sits at size - 1, so that is the index reported as
        // inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    public void insertItemPosition(int position, Denuncias_Na_Sala customerLinea) {
        modelList.add(position, customerLinea);
        // position must be between 0 and size, or add throws before any notification is sent.
        notifyItemInserted(position);
    }

    public void removerItem(int position) {
        // With 5 items, removing index 1 leaves 4, so rows 1 to 3 are rebound through the range
        // change. An out-of-range index throws on remove and is silently ignored.
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception ignored) {

        }
    }

    private void Excluir(final View v, final int posicao) {
        // Captures the item itself rather than its index, because the list may shift while the
        // request is in flight.
        final Denuncias_Na_Sala denuncia = modelList.get(posicao);
        InicioDialog();
        String url = Urls.url_excluir_denuncia;
        postRequest4 = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String resposta = null;
                        retorno = response;
                        // The dialog is closed before the body is parsed, so it also closes when
                        // the reply is not valid JSON.
                        FimDialogOK();
                        try {
                            // A body without valid JSON or without the resposta key leaves
                            // resposta null, which leads to the error snackbar.
                            resposta = new JSONObject(retorno).getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (resposta != null && resposta.trim().equals("1")) {
                            SnackBar.SnackNull(context, v, context.getString(R.string.denuncia_excluida));
                            // The row is found again by identity, because earlier deletions may
                            // have changed its index. If it is already gone, indexOf gives -1 and
                            // nothing is removed.
                            int posicaoAtual = modelList.indexOf(denuncia);
                            if (posicaoAtual >= 0) {
                                removerItem(posicaoAtual);
                            }
                        } else {
                            SnackBar.SnackNull(context, v, context.getString(R.string.erroSistema));
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failures close the dialog and show a short toast
                        // instead of a snackbar.
                        FimDialogOK();
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable throws NullPointerException on a null value, so every getter here and
                // the stored room name must be non-null for the request to be sent.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_denunciante", denuncia.getIdLocal());
                params.put("id_destino", denuncia.getIdDestino());
                params.put("fcm_destino", denuncia.getFcm_Destino());
                // The room comes from the nome_sala preference, trimmed, and not from the report
                // itself.
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                return params;
            }
        };

        if (!postRequest4.isCanceled()) {
            // Sent through the application-wide queue, so the request runs and delivers its
            // listeners even if this row is recycled in the meantime.
            CustomApplication.getInstance().addToRequestQueue(postRequest4);
        }
    }

    /**
     * Each call creates a new SpotsDialog on the UI thread and stores it in pDialog,
     * unless one is already showing or FimDialogOK was called first. Back can cancel it.
     */
    public void InicioDialog() {
        dialogAtivo = true;
        // The background thread only posts to the UI thread, so the runnable always runs after
        // this method has returned and set the flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Returning here covers two cases: the reply already arrived and
                            // cleared the flag, or an earlier dialog is still on screen.
                            if (!dialogAtivo || (pDialog != null && pDialog.isShowing())) {
                                return;
                            }
                            pDialog = new SpotsDialog(activity, R.style.Custom);
                            // Back can dismiss the dialog without cancelling the request;
                            // FimDialogOK then finds it no longer showing.
                            pDialog.setCancelable(true);
                            if (!pDialog.isShowing()) {
                                pDialog.show();
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
            }
        }).start();

    }

    public void FimDialogOK() {
        // Clearing the flag first stops an InicioDialog runnable that has not run yet from opening
        // a dialog after the work is done.
        dialogAtivo = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Before any dialog has been created, pDialog is null; the resulting
                            // exception is caught and nothing happens.
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
            }
        }).start();

    }
}
