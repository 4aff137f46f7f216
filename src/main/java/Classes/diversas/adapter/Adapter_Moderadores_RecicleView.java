/*
 * Binds a shared list of Bloqueados records into Holder_Online rows showing nick, age, sex and
 * interest icons, a reformatted date, and either a remote profile photo or a round coloured
 * initial badge. Tapping a row opens Chat_Reservado_Activity with that record's fields, unless the
 * record is the logged-in user, and then finishes the hosting activity. Each newly reached lower
 * row gets a scale-in animation. The insert and remove helpers change the list and then issue the
 * matching notify calls so the RecyclerView stays in step.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Online;
import Classes.diversas.model.Bloqueados;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Chat_Reservado_Activity;
import calvitia.spicychat.R;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Adapter_Moderadores_RecicleView extends RecyclerView.Adapter<Holder_Online> {
    /**
     * Static, so every adapter instance reads whichever list the most recent constructor stored;
     * the constructor keeps the caller's list object itself, so outside changes show up here.
     */
    public static List<Bloqueados> modelList;
    public static List<Bloqueados> orig;
    String retorno;
    /**
     * Starts at -1 so the row at position 0 passes the greater-than check and animates on its
     * first bind.
     */
    private int lastPosition = -1;
    static StringRequest postRequest4;
    Context context;
    Activity activity;
    private ImageLoader imageLoader;

    /**
     * The raw ArrayList goes straight into a List<Bloqueados>, so its elements must really be
     * Bloqueados or the getter calls during binding will fail.
     */
    public Adapter_Moderadores_RecicleView(Context context, ArrayList moderadores, Activity activity, ImageLoader imageLoader) {
        this.context = context;
        this.modelList = moderadores;
        this.activity = activity;
        this.imageLoader = imageLoader;
        try {
            System.gc();
        } catch (Exception ex) {
        }
        try {
            Runtime.getRuntime().gc();
        } catch (Exception ex) {
        }
    }


    @NonNull
    @Override
    public Holder_Online onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder_Online(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_online, parent, false));
    }


    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull Holder_Online holder, int position) {
        holder.txtNick.setText(modelList.get(position).getNick());
        String idade = null;
        try {
            // If the birth date cannot be parsed, idade stays null and the age text is set to
            // null, which clears it.
            idade = String.valueOf(Diversas.idaddeString(modelList.get(position).getData_nas()))+" "+context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.txtIdade.setText(idade);
        // Codes other than "1" to "3" set no icon, so a recycled holder keeps the icon from its
        // previous row; a null code throws from the string switch.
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
        }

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
        }
        //chegagem Data
        String data = modelList.get(position).getData();
        // The stored timestamp is year-first; the same formatter is parsed with this pattern and
        // then re-patterned below to print day-first with the time unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf.applyPattern("dd-MM-yyyy HH:mm:ss");
        // An unparsable timestamp leaves date null, so the row shows an empty date instead of
        // failing.
        String datas = date != null ? sdf.format(date) : "";
        holder.txtData.setText(datas);
        //chegagem online foto

        if (!modelList.get(position).getLink().equals("http://chat.example/imagens_perfil/perfil.jpg")) {
            holder.imgFoto.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);
            try {
                try {
                    String imagem = modelList.get(position).getLink();
                    // The listener keeps the holder's progress bar visible only while the load is
                    // in flight and hides it on failure, cancel or completion alike.
                    this.imageLoader.displayImage(imagem, holder.imgFoto, new ImageLoadingListener() {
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
                } catch (Exception ex) {
                }
            } catch (OutOfMemoryError ex) {

            }
        } else {
            // The progress bar is hidden here too, because a recycled holder may still show it
            // from a photo row.
            holder.pg_bar.setVisibility(View.GONE);
            holder.imgFoto.setVisibility(View.INVISIBLE);

            try {
                String cor = "";
                String inicial = "";
                // The record id is passed to RetornaCor as the badge colour source, and the badge
                // letter is the first character of the trimmed nick, upper-cased by the builder.
                cor = modelList.get(position).getId();
                // An empty or blank nick makes substring throw; the catch then leaves imgNick
                // without a new drawable or visibility change.
                inicial = modelList.get(position).getNick().trim().toString().substring(0, 1);
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(60) /* size in px */
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(inicial, Diversas.RetornaCor(context, cor));
                holder.imgNick.setImageDrawable(drawable);
                holder.imgNick.setVisibility(View.VISIBLE);

            } catch (Exception ex) {

            }
        }

        // The listener captures the bind-time position, which is why removerItem also rebinds the
        // rows after a removal so their captured positions move along with them.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // A row whose id matches the stored id_cadastro preference is the current
                    // user, and tapping it does nothing.
                    if (!modelList.get(position).getId().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro"))) {
                        Intent intent = new Intent(context, Chat_Reservado_Activity.class);
                        intent.putExtra("id_destino", modelList.get(position).getId());
                        intent.putExtra("nick", modelList.get(position).getNick().trim());
                        intent.putExtra("link", modelList.get(position).getLink().trim());
                        intent.putExtra("status", "");
                        intent.putExtra("status_perfil", "");
                        intent.putExtra("sexo", modelList.get(position).getSexo().trim());
                        intent.putExtra("fcm", modelList.get(position).getFcm().trim());
                        intent.putExtra("id", modelList.get(position).getId().trim());
                        intent.putExtra("reservado", modelList.get(position).getReser().trim());
                        activity.startActivity(intent);
                        // Finishing the list activity means Back from the chat does not return to
                        // this list.
                        activity.finish();
                    }
                } catch (Exception e) {
                    Log.e("onListItemClick Conv.", "Error parsing data " + e.toString());
                }
            }
        });

        // The block button in the shared row layout is always hidden in this list.
        holder.bt_bloquear.setVisibility(View.GONE);
        try {
            setAnimation(holder.itemView, position);
        } catch (Exception ex) {
        }
    }

    public void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            // The scale runs from 0 to 1 on both axes with the pivot at the view's centre, so each
            // row grows out from its middle.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(new Random().nextInt(1000));//random duration in [0,1000) ms
            viewToAnimate.startAnimation(anim);
            // Raising lastPosition means scrolling back to rows already passed does not replay the
            // animation; for example, after rows 0 to 7 have animated, binding row 3 again is
            // skipped.
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return modelList != null ? modelList.size() : 0;
    }

    public Object getItem(int position) {
        return modelList.get(position);
    }

    public void insertItem(Bloqueados item) {
        modelList.add(item);
        // After the append the new item sits at size minus one, which is the index passed to
        // notifyItemInserted.
        notifyItemInserted(getItemCount() - 1);
    }

    public void insertItemPosition(int position, Bloqueados item) {
        modelList.add(position, item);
        // The position must lie within 0 to size inclusive, or add throws before any notification
        // is sent.
        notifyItemInserted(position);
    }

    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            // Rows from the removed index to the end are rebound so their click listeners pick up
            // their new positions; for example, removing index 1 from five items leaves four and
            // rebinds indexes 1 to 3. An out-of-range index throws in remove and is swallowed, so
            // nothing is notified.
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception ex) {

        }
    }


}
