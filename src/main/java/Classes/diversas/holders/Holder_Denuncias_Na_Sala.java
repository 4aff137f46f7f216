/*
 * Caches the views of one report row in a RecyclerView, found once when the row is created. The
 * row shows the report text and date, two people each with a nick, photo, nick image and progress
 * bar, and a delete button, so binding code can load both sides without repeated lookups.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class Holder_Denuncias_Na_Sala extends RecyclerView.ViewHolder {

    public TextView denuncia;
    public TextView data;
    public TextView nick_local;
    public TextView nick_destino;

    /**
     * Views come in local and destino pairs, each bound to its own matching id, so the two sides
     * load and show progress separately.
     */
    public CircleImageView imgLocal;
    public CircleImageView imgDestino;

    public ImageView imgNick_Local;
    public ImageView imgNick_Destino;

    public ProgressBar pb_local;
    public ProgressBar pb_destino;

    public ImageButton bt_excluir;

    public Holder_Denuncias_Na_Sala(View viewItem) {
        super(viewItem);

        data = (TextView) viewItem.findViewById(R.id.txtData);
        denuncia = (TextView) viewItem.findViewById(R.id.txtMen_Denuncia);
        nick_local = (TextView) viewItem.findViewById(R.id.txtNickLocal);
        nick_destino = (TextView) viewItem.findViewById(R.id.txtNickDestino);
        imgLocal = (CircleImageView) viewItem.findViewById(R.id.imgLocal);
        imgNick_Local = (ImageView) viewItem.findViewById(R.id.imgNick_Local);
        imgNick_Destino = (ImageView) viewItem.findViewById(R.id.imgNick_Destino);
        imgDestino = (CircleImageView) viewItem.findViewById(R.id.imgDestino);
        pb_local = (ProgressBar) viewItem.findViewById(R.id.pb_local);
        pb_destino = (ProgressBar) viewItem.findViewById(R.id.pb_destino);
        // The delete button uses the id bt_excluir_den, which differs from the field name.
        bt_excluir = (ImageButton) viewItem.findViewById(R.id.bt_excluir_den);

    }
}
