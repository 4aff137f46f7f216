/*
 * Binds a list of Bloqueados records to RecyclerView rows. Each row shows a nick, age, sex and
 * interest icons, a thumbs-up or thumbs-down vote icon, an optional comment marker, a reformatted
 * timestamp and a profile picture or letter avatar. The list is kept in the static modelList,
 * which the constructor assigns and the insert and remove helpers change before notifying
 * RecyclerView. Tapping the picture or avatar calls CarregarInfo, which opens a profile dialog,
 * and setAnimation scales in rows at positions not reached before.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_likes;
import Classes.diversas.model.Bloqueados;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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

public class Adapter_Likes_RecicleView extends RecyclerView.Adapter<Holder_likes> {

static StringRequest postRequest4;

String retorno;
/**
 * Highest position animated so far; -1 lets the first row, position 0, animate.
 */
private int lastPosition = -1;

Activity activity;
private ImageLoader imageLoader;
Context context;
/**
 * Static and shared by every instance; each constructor call replaces it, and all binds, clicks
 * and helpers read from it.
 */
public static List<Bloqueados> modelList;
public static List<Bloqueados> orig;

/**
 * Keeps the given list by reference, with no copy.
 */
public Adapter_Likes_RecicleView(Context context, ArrayList usuarios, Activity activity, ImageLoader imageLoader) { this.context = context;

        modelList = usuarios;

        this.activity = activity;



    this.imageLoader = imageLoader;

    // Replaces the calling thread's StrictMode policy with one that allows every operation.
    if (Build.VERSION.SDK_INT > 9) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);

    }

    // Requests garbage collection twice; exceptions are ignored.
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
public Holder_likes onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflates lista_likes unattached, leaving the attach step to RecyclerView.
    return new Holder_likes(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_likes, parent, false));
}

@SuppressLint("RecyclerView")
@Override
public void onBindViewHolder(final @NonNull Holder_likes holder, final int position) {


    String idade = null;

     String sexo = "", interesse = "";

    holder.txtNick.setText(modelList.get(position).getNick());

    try {
        // On a ParseException idade stays null, so the age text is cleared.
        idade = String.valueOf(Diversas.idaddeString(modelList.get(position).getData_nas())) + " " + context.getString(R.string.anos);
    } catch (ParseException e) {
        e.printStackTrace();
    }

    holder.txtIdade.setText(idade);

    sexo = modelList.get(position).getSexo();

    // Codes "1", "2" and "3" select their icons; drawables are resolved from context.
    switch (sexo) {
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

    interesse = modelList.get(position).getInteresse();

    // Same codes for interest, with "3" selecting icone_ambos.
    switch (interesse) {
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

    // Thumbs-up for AlertaDialog.like, thumbs-down for any other vote.
    if (modelList.get(position).getTipo_like().equals(AlertaDialog.like)){
        holder.imgLike.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_thumb_up_black_24dp));
    }else {
        holder.imgLike.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_thumb_down_black_24dp));


    }

    // The comment marker is hidden when the value is null or the literal string "null", and shown
    // otherwise.
    if (modelList.get(position).getCont_comentario()!=null){

        if (!modelList.get(position).getCont_comentario().equals("null")){

            holder.imgComentario.setVisibility(View.VISIBLE);

        }else {

            holder.imgComentario.setVisibility(View.GONE);


        }


    }else {

        holder.imgComentario.setVisibility(View.GONE);

    }

    String stringDate = modelList.get(position).getData();

    // Reads the timestamp as yyyy-MM-dd HH:mm:ss, then reuses the formatter with the dd-MM-yyyy
    // HH:mm:ss pattern to write it out.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    Date date = null;

    try {

        date = format.parse(stringDate);

    } catch (ParseException e) {

        e.printStackTrace();
    }

    format.applyPattern("dd-MM-yyyy HH:mm:ss");

    // Falls back to the unparsed string when parsing failed.
    String dateFormat = date != null ? format.format(date) : stringDate;

    holder.txtData.setText(dateFormat);

        // default profile picture: show the nick's initial instead
        if (!modelList.get(position).getLink().equals("http://app-host.example/imagens_perfil/perfil.jpg")) {

            // Shows the photo view and hides the letter avatar, so a recycled row doesn't show
            // both.
            holder.imgFoto.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);

            try {
                // pg_bar is visible only while the load is in progress and is hidden on failure,
                // completion or cancellation; errors thrown starting the load are ignored.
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
            } catch (OutOfMemoryError error) {


            } catch (Exception error) {


            }

        } else {

            // No image is loaded for the default picture, so the spinner is hidden and imgFoto is
            // made invisible while keeping its layout space.
            holder.pg_bar.setVisibility(View.GONE);
            holder.imgFoto.setVisibility(View.INVISIBLE);
            try {
                String nick_m = modelList.get(position).getNick().trim().toString();
                // Takes the first character of the trimmed nick and draws it uppercase on a round
                // badge colored by Diversas.RetornaCor from the user id. An empty nick throws
                // inside the try, and the avatar is left as it was.
                char firstChar = nick_m.substring(0, 1).charAt(0);
                String nick = String.valueOf(firstChar);
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(60)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(nick, Diversas.RetornaCor(context, modelList.get(position).getId()));

                holder.imgNick.setImageDrawable(drawable);
                holder.imgNick.setVisibility(View.VISIBLE);

            } catch (Exception error) {
            }

        }

        // Both avatar views trigger the same dialog with this row's data, looked up by the
        // position from bind time.
        holder.imgFoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {



                CarregarInfo(activity,context,

                        modelList.get(position).getId(),
                        modelList.get(position).getLink().trim(),
                        modelList.get(position).getNick().trim(),
                        modelList.get(position).getData_nas(),
                        modelList.get(position).getSexo(),
                        modelList.get(position).getInteresse(),
                        modelList.get(position).getStatus_Men(),
                        modelList.get(position).getStatus_Perfil(),
                        modelList.get(position).getReser(),
                        modelList.get(position).getFcm());

            }

        });

    holder.imgNick.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {



            CarregarInfo(activity,context,

                    modelList.get(position).getId(),
                    modelList.get(position).getLink().trim(),
                    modelList.get(position).getNick().trim(),
                    modelList.get(position).getData_nas(),
                    modelList.get(position).getSexo(),
                    modelList.get(position).getInteresse(),
                    modelList.get(position).getStatus_Men(),
                    modelList.get(position).getStatus_Perfil(),
                    modelList.get(position).getReser(),
                    modelList.get(position).getFcm());

        }

    });

    try {

        // A failing animation is ignored so the bind still completes.
        setAnimation(holder.itemView, position);

    } catch (Exception e) { }

}

/**
 * Scales the view from 0 to full size around its center over a random 0 to 999 ms. A row animates
 * only when its position is above lastPosition: after binding 0 to 4, rebinding 3 is skipped,
 * while 5 animates and sets lastPosition to 5.
 */
public void setAnimation(View viewToAnimate, int position) {
    // If the bound view wasn't previously displayed on screen, it's animated
    if (position > lastPosition) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(new Random().nextInt(1000));
        viewToAnimate.startAnimation(anim);
        lastPosition = position;
    }
}

/**
 * Computes the age text as the rows do, left empty on a parse error, and forwards it with the
 * other fields and the literal "likes" to AlertaDialog.AlertaInfo_Reservado. Exceptions from the
 * dialog are swallowed.
 */
private void CarregarInfo(final Activity activity, final Context context,final String id,final String link,final String nick,final String data_nas,final String sexo, final String interesse,final String status_menssagem,final String status_perfil,final String reser,final String token_fcm){

    String idade = "";

    try {
        idade = String.valueOf(Diversas.idaddeString(data_nas)) + " " + context.getString(R.string.anos);
    } catch (ParseException e) {
        e.printStackTrace();
    }

    try {
        AlertaDialog alertaDialog = new AlertaDialog();

        alertaDialog.AlertaInfo_Reservado(activity, context, //00-01
                id,//02
                link,//03
                nick, //04
                idade,//05
                sexo,//06
                interesse,//07
                status_menssagem,//08
                status_perfil,//09
                reser,//10
                "likes",//11
                token_fcm);//12
    }catch (Exception e){

    }


}


@Override
public int getItemCount() {

    // Reports zero rows while modelList is null.
    return modelList != null ? modelList.size() : 0;

}

public Object getItem (int position){

    // An out-of-range position throws IndexOutOfBoundsException.
    return modelList.get(position);

}

public void  insertItem (Bloqueados bloqueados){

    modelList.add(bloqueados);

    // The appended item's index is size() - 1 once it has been added; for example, a list of 2
    // items reports index 2.
    notifyItemInserted(modelList.size() - 1);

}

public void  insertItemPosition (int position,Bloqueados bloqueados){

    // The index must be from 0 to size() inclusive, or add throws before RecyclerView is notified.
    modelList.add(position, bloqueados);

    notifyItemInserted(position);

}

public void  removerItem (int position){
    try {
        modelList.remove(position);

        notifyItemRemoved(position);
        // Rebinds the rows that moved up: with 6 items, removing index 2 leaves 5 and rebinds 5 -
        // 2 = 3 rows starting at 2. A bad index is swallowed by the catch, with no change made.
        notifyItemRangeChanged(position, modelList.size() - position);
    }catch (Exception e){}
}



}
