/*
 * Caches the views of one conversation row in a RecyclerView, found once when the row is created,
 * so binding code can set the photo, name, last message, date, counter label and progress bar and
 * attach handlers to the menu button and row container.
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

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class Holder_Conversas extends RecyclerView.ViewHolder {

    public TextView txtNome;
    public ImageButton bt_menu;
    public CircleImageView imgFoto;
    public EmojiconTextView txtMensagem;
    public TextView txtData;
    public ImageView imgNick;
    public TextView txtlb_contador;
    public RelativeLayout relative;
    public ProgressBar pg_bar;

    public Holder_Conversas(View viewItem) {
        super(viewItem);
        imgFoto = (CircleImageView) viewItem.findViewById(R.id.imgFoto);
        bt_menu = (ImageButton) viewItem.findViewById(R.id.bt_menu);
        txtNome = (TextView) viewItem.findViewById(R.id.txtNome);
        txtMensagem = (EmojiconTextView) viewItem.findViewById(R.id.txtMensagem);
        txtData = (TextView) viewItem.findViewById(R.id.txtData);
        // Two fields differ from their ids: the counter label uses lbcontador and relative uses
        // relative_clic.
        txtlb_contador = (TextView) viewItem.findViewById(R.id.lbcontador);
        pg_bar = (ProgressBar) viewItem.findViewById(R.id.pb);
        relative = (RelativeLayout) viewItem.findViewById(R.id.relative_clic);
        imgNick = (ImageView) viewItem.findViewById(R.id.imgNick);
    }
}
