/*
 * Caches the views of one video-list row. It has the same date, thumbnail, spinner, delete and
 * share views as Holder_Lista_Images, plus a play overlay, a duration label and a download area
 * made of an icon, a label and a DonutProgress. The constructor stores each view once, so the
 * adapter can update them when a row is recycled.
 */
package Classes.diversas.holders;

import Classes.diversas.util.PercentageCropImageView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import com.github.lzyzsd.circleprogress.DonutProgress;

public class Holder_Lista_Videos extends RecyclerView.ViewHolder
{
    public TextView data;
    public PercentageCropImageView foto;
    public ProgressBar pg_bar;
    public ImageButton bt_excluir,bt_compartilar;
    public ImageView img_dow,play_video;
    public TextView txtBaixar,txtDuracao;
    public DonutProgress pg_dow;
    /**
     * linear_dow must be a LinearLayout in this row's layout. Holder_Galeria_Lista_Videos casts
     * the same id to RelativeLayout, so one layout cannot serve both holders.
     */
    public LinearLayout linear_dow;

    public Holder_Lista_Videos(View itemView)
    {
        super(itemView);

        data            = itemView.findViewById(R.id.txtData);
        foto            = itemView.findViewById(R.id.imgFoto);
        pg_bar          = itemView.findViewById(R.id.pb);
        bt_excluir      = itemView.findViewById(R.id.bt_excluir);
        img_dow         = itemView.findViewById(R.id.img_baixar);
        txtBaixar       = itemView.findViewById(R.id.txtBaixar);
        txtDuracao      = itemView.findViewById(R.id.txtDuracao);
        pg_dow          = itemView.findViewById(R.id.progress_down);
        linear_dow      = itemView.findViewById(R.id.linear_dow);
        play_video      = itemView.findViewById(R.id.play_video);
        bt_compartilar  = itemView.findViewById(R.id.bt_compartilhar);

    }
}
