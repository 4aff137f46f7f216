/*
 * Caches the child views of one gallery video row so a RecyclerView adapter can bind data to them
 * without searching the view tree on every bind. The constructor runs once per inflated row, looks
 * up each view by resource id and stores it in a public field, and the adapter then reads and
 * writes those fields directly. Besides the thumbnail, duration, download and share views that
 * Holder_Lista_Videos also has, this row carries a profile area with avatar, nick, nick icon, its
 * own spinner and a block button.
 */
package Classes.diversas.holders;

import Classes.diversas.util.PercentageCropImageView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import com.github.lzyzsd.circleprogress.DonutProgress;

import de.hdodenhof.circleimageview.CircleImageView;

public class Holder_Galeria_Lista_Videos extends RecyclerView.ViewHolder
{
    public TextView data,nick;
    public PercentageCropImageView foto;
    public ProgressBar pg_bar,pg_bar_perfil;
    public ImageButton bt_excluir,bt_bloquear,bt_compartilar;
    public CircleImageView img_perfil;
    public ImageView img_nick,img_dow,play_video;
    public TextView txtBaixar,txtDuracao;
    public DonutProgress pg_dow;
    /**
     * linear_dow is a RelativeLayout here but a LinearLayout in Holder_Lista_Videos, under the
     * same linear_dow id. findViewById casts to the field's type, so a layout with the other view
     * type throws ClassCastException when the holder is built.
     */
    public RelativeLayout linear_dow,relative_perfil;


    public Holder_Galeria_Lista_Videos(View itemView)
    {
        super(itemView);

        bt_bloquear         = itemView.findViewById(R.id.bt_bloquear);
        // relative_perfil is bound to the relative_nick id, so the layout must define that id.
        relative_perfil     = itemView.findViewById(R.id.relative_nick);
        img_perfil          = itemView.findViewById(R.id.img_perfil);
        img_nick            = itemView.findViewById(R.id.imgNick);
        pg_bar_perfil       = itemView.findViewById(R.id.pb_perfil);
        nick                = itemView.findViewById(R.id.txtNick);
        data                = itemView.findViewById(R.id.txtData);
        foto                = itemView.findViewById(R.id.imgFoto);
        pg_bar              = itemView.findViewById(R.id.pb);
        bt_excluir          = itemView.findViewById(R.id.bt_excluir);
        img_dow             = itemView.findViewById(R.id.img_baixar);
        txtBaixar           = itemView.findViewById(R.id.txtBaixar);
        txtDuracao          = itemView.findViewById(R.id.txtDuracao);
        pg_dow              = itemView.findViewById(R.id.progress_down);
        linear_dow          = itemView.findViewById(R.id.linear_dow);
        play_video          = itemView.findViewById(R.id.play_video);
        bt_compartilar      = itemView.findViewById(R.id.bt_compartilhar);

    }
}
