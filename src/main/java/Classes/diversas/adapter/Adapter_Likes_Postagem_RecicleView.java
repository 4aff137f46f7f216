/*
 * Binds a list of Likes_Postagem records to RecyclerView rows. Each row shows the liker's nick,
 * age, sex and interest icons, a thumbs-up or thumbs-down vote icon, an optional comment marker, a
 * reformatted timestamp, a profile picture or letter avatar, and the liked post's image. The data
 * lives in the static modelList, so the list passed to the constructor becomes the data seen by
 * every instance. The insert and remove helpers change that list and then notify RecyclerView.
 * Tapping the avatar opens a profile dialog through CarregarInfo, tapping the post image starts
 * Postagem_Activity, and setAnimation scales a row in the first time its position is reached.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_likes_Postagem;
import Classes.diversas.model.Likes_Postagem;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Postagem_Activity;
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

public class Adapter_Likes_Postagem_RecicleView extends RecyclerView.Adapter<Holder_likes_Postagem> {

static StringRequest postRequest4;

String retorno;
/**
 * Highest position setAnimation has animated so far; starting at -1 lets position 0 animate on the
 * first bind.
 */
private int lastPosition = -1;

Activity activity;
private ImageLoader imageLoader;
Context context;
/**
 * Static, so it is shared by all instances and replaced by whichever constructor ran last; every
 * bind, click handler and helper reads this list.
 */
public static List<Likes_Postagem> modelList;
public static List<Likes_Postagem> orig;

/**
 * Stores the caller's list reference without copying it, so the caller's later changes reach the
 * rows, but RecyclerView is only notified of changes made through the insert and remove helpers.
 */
public Adapter_Likes_Postagem_RecicleView(Context context, ArrayList usuarios, Activity activity, ImageLoader imageLoader) { this.context = context;

        modelList = usuarios;

        this.activity = activity;



    this.imageLoader = imageLoader;

    // Replaces the calling thread's StrictMode policy with one that allows every operation.
    if (Build.VERSION.SDK_INT > 9) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);

    }

    // Asks the VM for garbage collection through two entry points; any exception is ignored, so
    // construction always continues.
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
public Holder_likes_Postagem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflates lista_likes_postagem without attaching it to parent, because RecyclerView attaches
    // the row itself.
    return new Holder_likes_Postagem(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_likes_postagem, parent, false));
}

@SuppressLint("RecyclerView")
@Override
public void onBindViewHolder(final @NonNull Holder_likes_Postagem holder, final int position) {


    String idade = null;

     String sexo = "", interesse = "";

    holder.txtNick.setText(modelList.get(position).getNick());

    // If the birth date can't be parsed, idade stays null, and setText(null) leaves the age text
    // empty.
    try {
        idade = String.valueOf(Diversas.idaddeString(modelList.get(position).getData_nas())) + " " + context.getString(R.string.anos);
    } catch (ParseException e) {
        e.printStackTrace();
    }

    holder.txtIdade.setText(idade);

    sexo = modelList.get(position).getSexo();

    // Codes "1", "2" and "3" select the icone_masculino, icone_feminino and icone_interrogacao
    // icons.
    switch (sexo) {
        case "1":
            holder.imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_masculino));
            break;
        case "2":
            holder.imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_feminino));
            break;
        case "3":
            holder.imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_interrogacao));
            break;
    }

    interesse = modelList.get(position).getInteresse();

    // Interest uses the same codes, except that "3" selects icone_ambos.
    switch (interesse) {
        case "1":
            holder.imgInteresse.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_masculino));
            break;
        case "2":
            holder.imgInteresse.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_feminino));
            break;
        case "3":
            holder.imgInteresse.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_ambos));
            break;
    }

    // Thumbs-up for AlertaDialog.like, thumbs-down for any other vote.
    if (modelList.get(position).getTipo_like().equals(AlertaDialog.like)){
        holder.imgLike.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_thumb_up_black_24dp));
    }else {
        holder.imgLike.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_thumb_down_black_24dp));


    }

    // Shows the comment marker only when the value is neither null nor the literal text "null";
    // both of those cases hide it.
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

    // Parses the stored timestamp as year-month-day and reformats it day-month-year by switching
    // the pattern on the same SimpleDateFormat instance. A new instance is built on every bind.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    Date date = null;

    try {

        date = format.parse(stringDate);

    } catch (ParseException e) {

        e.printStackTrace();
    }

    format.applyPattern("dd-MM-yyyy HH:mm:ss");

    // If parsing failed, date is null and the raw string is shown unchanged.
    String dateFormat = date != null ? format.format(date) : stringDate;

    holder.txtData.setText(dateFormat);

        // default profile picture: show the nick's initial instead
        if (!modelList.get(position).getLink().equals("http://app-host.example/imagens_perfil/perfil.jpg")) {

            // For a real picture, imgFoto is shown and the letter avatar is hidden, because a
            // recycled holder may have shown either one.
            holder.imgFoto.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);

            try {
                // The listener only drives pg_bar: it shows the spinner when loading starts and
                // hides it on failure, completion or cancellation. Errors thrown while starting
                // the load, OutOfMemoryError included, are ignored.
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

            // For the default picture nothing is loaded, so the spinner is hidden. INVISIBLE keeps
            // imgFoto's space in the layout while the avatar is drawn.
            holder.pg_bar.setVisibility(View.GONE);
            holder.imgFoto.setVisibility(View.INVISIBLE);
            try {
                String nick_m = modelList.get(position).getNick().trim().toString();
                // Uses the first character of the trimmed nick; for example, " xyz" gives "x",
                // drawn uppercase as "X" on a round badge whose color Diversas.RetornaCor picks
                // from the user id. An empty nick makes substring throw, and the catch leaves
                // imgNick as it was.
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

    try{

        // Loads the post image the same way, with its own spinner pg_bar_postagem; errors while
        // starting the load are ignored.
        imageLoader.displayImage(modelList.get(position).getLink_Postagem(), holder.imgPostagem, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

                holder.pg_bar_postagem.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                holder.pg_bar_postagem.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                holder.pg_bar_postagem.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

                holder.pg_bar_postagem.setVisibility(View.GONE);

            }

        });
    } catch (Exception error) {

    }catch (OutOfMemoryError error) {

    }

        // The photo and the letter avatar both open the same profile dialog with this row's
        // fields, read through the position captured at bind time, with link and nick trimmed.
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

    // The post to open is passed through static fields on Postagem_Activity instead of Intent
    // extras, so both fields are set before startActivity; any exception here is swallowed.
    holder.imgPostagem.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
            Postagem_Activity.teste = "unica";

            Postagem_Activity.id_busca_postagem = modelList.get(position).getId_Postagem();

            Intent intent = new Intent(context, Postagem_Activity.class);

            context.startActivity(intent);
            }catch (Exception e){}

        }

    });

    try {

        // Errors from the animation are ignored so they never abort the bind.
        setAnimation(holder.itemView, position);

    } catch (Exception e) { }

}

/**
 * Grows the row from zero to full size around its center over a random duration from 0 to 999 ms.
 * Because lastPosition only increases, only new highest positions animate: binding 0, 1 and 2
 * animates each row, but scrolling back to 1 does not, since 1 is not above 2.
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
 * Builds the same age-plus-years text used in the rows, leaving it empty if parsing fails. It then
 * passes the profile fields to AlertaDialog.AlertaInfo_Reservado, with the literal "likes" in the
 * slot numbered 11. Any exception while building or showing the dialog is swallowed, so a failed
 * tap does nothing visible.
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

    // A null list counts as empty, so RecyclerView requests no rows until a list is set.
    return modelList != null ? modelList.size() : 0;

}

public Object getItem (int position){

    // Throws IndexOutOfBoundsException for a position outside the list.
    return modelList.get(position);

}

public void  insertItem (Likes_Postagem likes_postagem){

    modelList.add(likes_postagem);

    // After add, the new item sits at the last index; for example, a list of 3 places it at index
    // 3, which is size() - 1.
    notifyItemInserted(modelList.size() - 1);

}

public void  insertItemPosition (int position,Likes_Postagem likes_postagem){

    // The position must be from 0 to size() inclusive, or add throws before RecyclerView is
    // notified.
    modelList.add(position, likes_postagem);

    notifyItemInserted(position);

}

public void  removerItem (int position){
    try {
        modelList.remove(position);

        notifyItemRemoved(position);
        // Items after the removed one move down by one, so the rest of the list is rebound. For
        // example, removing index 1 from 5 items leaves 4 and rebinds 4 - 1 = 3 rows, indices 1 to
        // 3. An invalid index throws inside the try and is swallowed, leaving the list and the
        // views unchanged.
        notifyItemRangeChanged(position, modelList.size() - position);
    }catch (Exception e){}
}



}
