/*
 * Shows the private chat's messages as rows and lets the user delete their own. onCreateViewHolder
 * picks one of two layouts from each message's type. onBindViewHolder fills the date and content
 * through the static helpers of CustomAdapter_Mensagens_RecicleView and wires the trash button.
 * After the snackbar is confirmed, that button posts a delete request; an "ok" reply removes the
 * row that has the same id. Stop is static, so code holding no adapter instance can halt audio
 * through the shared bar2 and MediaPlayer_Util state. The spinner methods touch the dialog
 * directly, so they are called from the UI thread.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Mensagens;
import Classes.diversas.model.Mensagens;
import Classes.diversas.util.MediaPlayer_Util;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Chat_Reservado_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private chat's message list, twin of CustomAdapter_Mensagens_RecicleView: the same rows
 * (text, phone card, image, video, audio), mine on the right (Type 1) and the other user's on the
 * left, without a sender header since the chat has only the two. The user deletes own messages
 * through url_excluir_chat_reservado. context, activity and modelList are static, so a new adapter
 * replaces what every instance sees.
 */
public class CustomAdapter_Chat_Reservado_RecicleView2 extends RecyclerView.Adapter<Holder_Mensagens> {

    /**
     * These are the values getType returns. onCreateViewHolder treats any value other than
     * TYPE_MINHA as the other user's layout.
     */
    public static final int TYPE_OUTROS = 0;
    public static final int TYPE_MINHA = 1;

    static Context context;
    private static Activity activity;
    public static List<Mensagens> modelList;
    private ImageLoader imageLoader;
    private AlertDialog pDialog;
    /**
     * Each ExcluirMensagem call overwrites this, so it holds only the most recent delete request.
     */
    static StringRequest postRequest;

    /**
     * Seek bar of the audio now playing; MediaPlayer_Util points it at the playing row's bar.
     */
    public static SeekBar bar2;

    /**
     * The list reference is stored, not copied, so inserts and removals here also change the
     * caller's list.
     */
    public CustomAdapter_Chat_Reservado_RecicleView2(Context context, ArrayList<Mensagens> modelList, Activity activity, ImageLoader imageLoader) {
        CustomAdapter_Chat_Reservado_RecicleView2.context = context;
        CustomAdapter_Chat_Reservado_RecicleView2.modelList = modelList;
        CustomAdapter_Chat_Reservado_RecicleView2.activity = activity;
        this.imageLoader = imageLoader;

        // permitAll lifts StrictMode checks on the thread that builds the adapter, so blocking
        // calls on it raise no policy violation.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Both calls only request a collection; any exception is ignored and construction goes on.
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
     * Stops the audio that is playing, resets its seek bar and redraws the rows so the playing one
     * shows play again. Callers then clear the "posicao2" preference.
     */
    public static void Stop() {
        try {
            if (MediaPlayer_Util.player != null) {
                MediaPlayer_Util.player.stop();
                MediaPlayer_Util.player.reset();
            }
        } catch (Exception e) {
        }
        // Removing the pending callback stops MediaPlayer_Util.run from moving the bar after
        // playback ends. This runs even if stop or reset threw above.
        MediaPlayer_Util.seekHandler.removeCallbacks(MediaPlayer_Util.run);
        if (bar2 != null) {
            bar2.setProgress(0);
            bar2.setEnabled(false);
        }
        // The redraw goes through the activity's static adapter, because Stop has no instance of
        // its own.
        if (Chat_Reservado_Activity.adapter != null) {
            Chat_Reservado_Activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type is returned unchanged, so a message's type decides both its layout and
        // whether it can be deleted.
        return modelList.get(position).getType();
    }

    @NonNull
    @Override
    public Holder_Mensagens onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MINHA) {
            return new Holder_Mensagens(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_mensagens_eu, parent, false));
        }
        return new Holder_Mensagens(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_mensagens, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final Holder_Mensagens holder, final int position) {
        // The message object is captured, not just its position, so the delete action uses the id
        // of the message that was bound even if rows shift before the tap.
        final Mensagens m = modelList.get(position);

        // The holder is recycled, so this view is hidden again on every bind in case an earlier
        // use showed it.
        holder.view_relative.setVisibility(View.GONE);
        holder.data.setText(CustomAdapter_Mensagens_RecicleView.Data(m.getData()));

        CustomAdapter_Mensagens_RecicleView.BindConteudo(context, activity, imageLoader, holder, m, position, true);

        // Only the user's own messages can be deleted.
        holder.bt_lixo.setVisibility(m.getType() == TYPE_MINHA ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind, so a recycled holder never deletes the message it
        // showed before.
        holder.bt_lixo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnackBar.SnackAction(context, v, context.getString(R.string.confirma_excluir_mensagem), context.getString(R.string.sim), new Runnable() {
                    @Override
                    public void run() {
                        ExcluirMensagem(m.getId());
                    }
                });
            }
        });
    }

    /**
     * Deletes one of the user's private messages on the server (url_excluir_chat_reservado), which
     * also tells the other user; the row goes when the reply is {"resposta":"ok"}. The row is
     * looked up by id, since rows may have moved meanwhile.
     */
    private void ExcluirMensagem(final String id_mensagem) {
        InicioDialog();
        postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_chat_reservado, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                FimDialog();
                String resposta = null;
                try {
                    // A non-JSON body or a missing "resposta" key leaves resposta null, and the
                    // else branch then shows the erroSistema toast.
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resposta != null && resposta.trim().equals("ok")) {
                    // If the activity is gone when the reply arrives, an "ok" removes nothing from
                    // the list.
                    if (Chat_Reservado_Activity.instance != null) {
                        // Linear search by id. For ids [a,b,c] and id b, row 1 is removed and c
                        // moves to index 1. An id that is no longer present removes nothing.
                        for (int i = 0; i < modelList.size(); i++) {
                            if (modelList.get(i).getId().equals(id_mensagem)) {
                                removerItem(i);
                                break;
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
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
                // The chat keeps the other user's id in "nome_sala" and token in "fcm_destino".
                Map<String, String> params = new Hashtable<>();
                // Hashtable rejects null values, so a missing preference makes put throw
                // NullPointerException. This value, unlike the next two, is not trimmed.
                params.put("fcm_destino", PreferencesUtil.recuperarPreference(context, "fcm_destino"));
                params.put("id_destino", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("id_mensagem", id_mensagem);
                return params;
            }
        };

        // InicioDialog checks the same instance, so with no activity neither the spinner nor the
        // request appears.
        if (Chat_Reservado_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows.
        return modelList != null ? modelList.size() : 0;
    }

    public Object getItem(int position) {
        return modelList.get(position);
    }

    public void insertItem(Mensagens item) {
        modelList.add(item);
        // After the add, the new item sits at size minus one. With 5 items the list grows to 6 and
        // position 5 is notified.
        notifyItemInserted(getItemCount() - 1);
    }

    /** The callers notify the insert. */
    public void insertItemPosition(int position, Mensagens item) {
        modelList.add(position, item);
    }

    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            // This rebinds every row below the removed one. Removing index 2 of 6 leaves 5 items,
            // so positions 2 to 4 are refreshed. An out-of-range index is swallowed, leaving the
            // list and the view unchanged.
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception e) {
        }
    }

    private void InicioDialog() {
        if (Chat_Reservado_Activity.instance != null) {
            try {
                // Each call replaces pDialog with a new dialog, so FimDialog can dismiss only the
                // most recently created one.
                pDialog = new SpotsDialog(activity, R.style.Custom);
                pDialog.setCancelable(true);
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    private void FimDialog() {
        try {
            // The null check makes FimDialog a no-op when no spinner was ever created, for example
            // when the activity instance was null.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
