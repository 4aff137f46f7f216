/*
 * Holds direct references to the views of one row in a likes list: a round profile photo, nick
 * image, sex and interest icons, like and comment indicators, nick, age and date text, and a
 * progress bar. The constructor resolves each view once by id so binding code can use the public
 * fields.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class Holder_likes extends RecyclerView.ViewHolder {

    public CircleImageView imgFoto;
    public ImageView imgNick;
    public ImageView imgSexo;
    public ImageView imgInteresse;
    public ImageView imgLike;
    public ImageView imgComentario;
    public TextView txtNick;
    public TextView txtIdade;
    public TextView txtData;
    public ProgressBar pg_bar;

    public Holder_likes(View view){
        super(view);

        // The round photo comes from the generic id img and pg_bar from pg. A cast fails at
        // construction if the layout has another widget type under one of these ids.
        imgFoto = (CircleImageView) view.findViewById(R.id.img);
        imgNick = (ImageView) view.findViewById(R.id.imgNick);

        imgSexo = (ImageView) view.findViewById(R.id.imgSexo);
        imgInteresse = (ImageView) view.findViewById(R.id.imgInteresse);
        imgLike = (ImageView) view.findViewById(R.id.imgLike);
        imgComentario = (ImageView) view.findViewById(R.id.imgComentario);

        txtNick = (TextView) view.findViewById(R.id.txtNick);
        txtIdade = (TextView) view.findViewById(R.id.txtIdade);
        txtData = (TextView) view.findViewById(R.id.txtData);
        pg_bar =(ProgressBar) view.findViewById(R.id.pg);

    }

}
