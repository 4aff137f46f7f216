/*
 * Follows the same pattern as the likes row holder, extended for rows tied to a post. Besides the
 * profile views, it keeps the post image and a second progress bar for that image. Each view is
 * found once by id in the constructor and exposed as a public field for the adapter to bind.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class Holder_likes_Postagem extends RecyclerView.ViewHolder {

    public ImageView imgNick;
    public CircleImageView imgFoto;
    public ImageView imgSexo;
    public ImageView imgInteresse;
    public ImageView imgPostagem;
    public ImageView imgLike;
    public ImageView imgComentario;
    public TextView txtNick;
    public TextView txtIdade;
    public TextView txtData;
    public ProgressBar pg_bar;
    public ProgressBar pg_bar_postagem;

    public Holder_likes_Postagem(View view){
        super(view);

        imgNick = (ImageView) view.findViewById(R.id.imgNick);
        imgFoto = (CircleImageView) view.findViewById(R.id.img);

        imgSexo = (ImageView) view.findViewById(R.id.imgSexo);
        imgInteresse = (ImageView) view.findViewById(R.id.imgInteresse);
        // imgPostagem and pg_bar_postagem (id pg_postagem) form the post's own image and progress
        // pair. They are separate from imgFoto and pg_bar (ids img and pg), which serve the
        // profile photo.
        imgPostagem = (ImageView) view.findViewById(R.id.imgPostagem);
        imgLike = (ImageView) view.findViewById(R.id.imgLike);
        imgComentario = (ImageView) view.findViewById(R.id.imgComentario);

        txtNick = (TextView) view.findViewById(R.id.txtNick);
        txtIdade = (TextView) view.findViewById(R.id.txtIdade);
        txtData = (TextView) view.findViewById(R.id.txtData);
        pg_bar = (ProgressBar) view.findViewById(R.id.pg);
        pg_bar_postagem = (ProgressBar) view.findViewById(R.id.pg_postagem);

    }

}
