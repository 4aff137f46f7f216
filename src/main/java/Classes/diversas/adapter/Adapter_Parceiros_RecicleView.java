/*
 * Binds a list of partner entries to cards in a RecyclerView, each card showing app name,
 * description, an icon fetched by the supplied ImageLoader and, for the account whose stored
 * id_cadastro is "1", a click count. Tapping a card opens Descricao_Parceiros_Activity with that
 * entry's fields as extras. The entry list lives in a static field that every instance shares and
 * each constructor call replaces, so the insert and remove helpers edit that shared list and then
 * notify this adapter. InicioDialog and FimDialogOK show and hide one static progress dialog on
 * the activity's UI thread, only while Online_Activity.instance is set.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Parceiros;
import Classes.diversas.model.Parceiros;
import Classes.diversas.util.PreferencesUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Descricao_Parceiros_Activity;
import calvitia.spicychat.Online_Activity;
import calvitia.spicychat.R;

import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Adapter_Parceiros_RecicleView extends RecyclerView.Adapter<Holder_Parceiros> {
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private  int lastPosition = -1;
    Context context;
    Activity activity;
    /**
     * Shared by all instances; the constructor stores the caller's list reference itself, so
     * changes made through insertItem or removerItem are seen through the caller's reference too.
     */
    public static List<Parceiros> modelList;
    private ImageLoader imageLoader;
    /**
     * Static, so the dialog opened by InicioDialog on any instance is the one FimDialogOK later
     * dismisses.
     */
    private static AlertDialog pDialog;
    static StringRequest postRequest4;
    String retorno;

    public Adapter_Parceiros_RecicleView(Context context, ArrayList modelList, Activity activity, ImageLoader imageLoader) {
        this.context = context;
        Adapter_Parceiros_RecicleView.modelList = modelList;
        this.activity=activity;
        this.imageLoader = imageLoader;

        try {
            System.gc();
        }catch (Exception ignored){ }

        try {
            Runtime.getRuntime().gc();
        }catch (Exception ignored){ }
    }

    @NonNull
    @Override
    public Holder_Parceiros onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new Holder_Parceiros(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_parceiros, parent, false));

    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final Holder_Parceiros holder, final int position) {

        holder.txtApp.setText(modelList.get(position).getApp());
        holder.txtDescricao.setText(modelList.get(position).getDescricao());

        // The count row is made visible only for the id_cadastro value "1"; other accounts leave
        // it as the layout inflated it or as it was last bound.
        if (PreferencesUtil.recuperarPreference(context, "id_cadastro").equals("1")){
            holder.txtCliques.setText(modelList.get(position).getCliques());
            holder.txtCliques.setVisibility(View.VISIBLE);
        }
        try {
            // The listener shows the holder's progress bar when loading starts and hides it on
            // failure, completion or cancel; exceptions and OutOfMemoryError thrown by the call
            // itself are swallowed so one bad icon does not stop the bind.
            imageLoader.displayImage(modelList.get(position).getLink(), holder.imgIcone, new ImageLoadingListener() {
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
        } catch (@SuppressLint("NewApi") Exception | OutOfMemoryError error){
        }

        // The listener keeps the position passed to this bind; removerItem re-notifies the shifted
        // range so those rows rebind and pick up their new positions.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, Descricao_Parceiros_Activity.class);
                intent.putExtra("app", modelList.get(position).getApp());
                intent.putExtra("descricao", modelList.get(position).getDescricao());
                intent.putExtra("pacote", modelList.get(position).getPacotes());
                intent.putExtra("link_painel", modelList.get(position).getLink_Painel());
                context.startActivity(intent);
            }
        });

        // Adicionando Animacao para cada item.
        try {
            setAnimation(holder.itemView, position);
        }catch (@SuppressLint("NewApi") Exception e){
        }
    }
    public void setAnimation(View viewToAnimate, int position) {
        // Only a row reaching a position beyond any already animated is scaled in, so scrolling
        // back over rows seen before does not replay the effect.
        if (position > lastPosition) {
            // Scales from 0 to full size in both axes around the view's centre, 0.5 of its own
            // width and height.
            ScaleAnimation animation1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            // The duration is picked at random from 0 to 999 milliseconds, so rows appear at
            // staggered speeds.
            int random_user = new Random().nextInt(1000);
            animation1.setDuration(random_user);
            viewToAnimate.startAnimation(animation1);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return (modelList != null ? modelList.size() : 0);
    }

    public Object getItem(int position) {
        return modelList.get(position);
    }


    public void insertItem(Parceiros model) {
        modelList.add(model);
        // After the add, getItemCount() - 1 is the index of the new last row; with 3 rows the
        // entry lands at index 3 and index 3 is notified.
        notifyItemInserted(getItemCount() - 1);
    }

    public void insertItemPosition(int position, Parceiros model) {
        modelList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Example: with 5 rows, removing position 1 leaves 4, so rows 1 to 3 (count 4 - 1 = 3) are
     * rebound to refresh their kept positions; an out-of-range index throws inside the try and
     * nothing is notified.
     */
    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception ignored) {
        }
    }

    public void InicioDialog() {
        // The background thread only posts to the UI thread, where the dialog is built, made
        // cancellable by the user and shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is shown unless Online_Activity.instance is set.
                        if (Online_Activity.instance != null) {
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
        }).start();
    }

    public void FimDialogOK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses the shared dialog only if it is showing; any exception here is
                        // ignored.
                        if (Online_Activity.instance != null) {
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
