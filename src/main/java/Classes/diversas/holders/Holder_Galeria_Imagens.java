/*
 * Caches the views of one gallery item in a RecyclerView, found once when the row is created.
 * Binding code fills the cropped photo and its progress bar, the poster's profile picture, nick,
 * date and nick image, and handles the delete, block and share buttons.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class Holder_Galeria_Imagens extends RecyclerView.ViewHolder {

    public RelativeLayout relative_perfil;
    public ImageView img_nick;
    public PercentageCropImageView foto;
    public ImageButton bt_excluir;
    public ImageButton bt_bloquear;
    public TextView data, nick;
    public ProgressBar pg_bar;
    public CircleImageView img_perfil;
    public ProgressBar pg_bar_perfil;
    public ImageButton bt_compartilar;

    public Holder_Galeria_Imagens(View viewItem) {
        super(viewItem);
        img_nick = (ImageView) viewItem.findViewById(R.id.imgNick);
        data = (TextView) viewItem.findViewById(R.id.txtData);
        nick = (TextView) viewItem.findViewById(R.id.txtNick);
        // foto is cast to the project class PercentageCropImageView, so the view with id imgFoto
        // in the layout must be of that class.
        foto = (PercentageCropImageView) viewItem.findViewById(R.id.imgFoto);
        pg_bar = (ProgressBar) viewItem.findViewById(R.id.pb);
        pg_bar_perfil = (ProgressBar) viewItem.findViewById(R.id.pb_perfil);
        bt_excluir = (ImageButton) viewItem.findViewById(R.id.bt_excluir);
        bt_bloquear = (ImageButton) viewItem.findViewById(R.id.bt_bloquear);
        // relative_perfil maps to the id relative_nick, and bt_compartilar maps to
        // bt_compartilhar.
        relative_perfil = (RelativeLayout) viewItem.findViewById(R.id.relative_nick);
        img_perfil = (CircleImageView) viewItem.findViewById(R.id.img_perfil);
        bt_compartilar = (ImageButton) viewItem.findViewById(R.id.bt_compartilhar);
    }
}
