/*
 * Binds the views of one online-user row: round profile photo, nick, gender and interest icons,
 * room, age and date labels, a block button, a spinner and the card_online container. The
 * constructor resolves them once, so the adapter only has to set values when the row is recycled.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class Holder_Online extends RecyclerView.ViewHolder
{
    public CircleImageView imgFoto;
    public ImageView imgNick, imgSexo,imgInteresse;
    public ImageButton bt_bloquear;
    public TextView txtNick,txtSala,txtIdade,txtData;
    public ProgressBar pg_bar;
    public RelativeLayout card;

    public Holder_Online(View itemView)
    {
        super(itemView);
        imgFoto         = itemView.findViewById(R.id.imgFoto);
        imgNick         = itemView.findViewById(R.id.imgNick);
        bt_bloquear     = itemView.findViewById(R.id.bt_bloquear);
        imgSexo         = itemView.findViewById(R.id.imgSexo);
        imgInteresse    = itemView.findViewById(R.id.imgInteresse);
        txtNick         = itemView.findViewById(R.id.txtNick);
        txtSala         = itemView.findViewById(R.id.txtSala);
        txtIdade        = itemView.findViewById(R.id.txtIdade);
        txtData         = itemView.findViewById(R.id.txtData);
        pg_bar          = itemView.findViewById(R.id.pb);
        // card is typed RelativeLayout, unlike the CardView card fields in Holder_Parceiros and
        // Holder_Salas_Novas. The card_online view must therefore be a RelativeLayout or a
        // subclass of it.
        card            = itemView.findViewById(R.id.card_online);

    }
}
