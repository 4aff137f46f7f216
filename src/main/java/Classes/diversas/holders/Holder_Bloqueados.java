/*
 * Looks up the views of one row in a RecyclerView list when the row is created, so binding code
 * can set the photo, nick, age, date, icons, progress bar and unblock button without searching the
 * layout again.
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

public class Holder_Bloqueados extends RecyclerView.ViewHolder {

    public ImageView imgNick;
    public CircleImageView imgFoto;
    public ImageButton bt_desbloquear;
    public TextView txtNick;
    public TextView txtIdade;
    public TextView txtData;
    public ImageView imgSexo;
    public ImageView imgInteresse;
    public ProgressBar pg_bar;

    /**
     * Each cast must match the view type in the row layout, or construction throws a
     * ClassCastException.
     */
    public Holder_Bloqueados(View viewItem) {
        super(viewItem);
        imgNick = (ImageView) viewItem.findViewById(R.id.imgNick);
        imgFoto = (CircleImageView) viewItem.findViewById(R.id.imgFoto);
        bt_desbloquear = (ImageButton) viewItem.findViewById(R.id.bt_desbloquear);
        imgSexo = (ImageView) viewItem.findViewById(R.id.imgSexo);
        imgInteresse = (ImageView) viewItem.findViewById(R.id.imgInteresse);
        txtNick = (TextView) viewItem.findViewById(R.id.txtNick);
        txtIdade = (TextView) viewItem.findViewById(R.id.txtIdade);
        txtData = (TextView) viewItem.findViewById(R.id.txtData);
        // The progress bar is found under the id pb, which differs from the field name.
        pg_bar = (ProgressBar) viewItem.findViewById(R.id.pb);
    }
}
