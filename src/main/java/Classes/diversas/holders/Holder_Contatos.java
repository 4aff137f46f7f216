/*
 * Caches the views of one contact row in a RecyclerView, found once when the row is created.
 * Binding code then sets the photo, nick, status text, date and online image, and shows or hides
 * the accept and delete buttons and their layout groups without repeated lookups.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class Holder_Contatos extends RecyclerView.ViewHolder {

    public ImageButton bt_menu;
    public CircleImageView imgFoto;
    public ImageView imgNick;
    public ProgressBar pg_bar;
    public TextView txtNick;
    public TextView txtData;
    public EmojiconTextView txtStatus;
    public ImageView imgOnline;
    public Button bt_aceitar;
    public Button btExcluir;
    public LinearLayout linear;
    public LinearLayout linearbt1;

    public Holder_Contatos(View viewItem) {
        super(viewItem);
        bt_menu = (ImageButton) viewItem.findViewById(R.id.bt_menu);
        imgFoto = (CircleImageView) viewItem.findViewById(R.id.imgFoto);
        imgNick = (ImageView) viewItem.findViewById(R.id.imgNick);
        pg_bar = (ProgressBar) viewItem.findViewById(R.id.pb);
        txtNick = (TextView) viewItem.findViewById(R.id.txtNick);
        txtStatus = (EmojiconTextView) viewItem.findViewById(R.id.txtStatus);
        txtData = (TextView) viewItem.findViewById(R.id.txtData);
        imgOnline = (ImageView) viewItem.findViewById(R.id.imgOnline);
        // bt_aceitar and btExcluir are plain Buttons while bt_menu is an ImageButton; a layout
        // that changes these types breaks the casts.
        bt_aceitar = (Button) viewItem.findViewById(R.id.btAceitar);
        btExcluir = (Button) viewItem.findViewById(R.id.btExcluir);
        // The two LinearLayout groups are bound by the ids linear and linearbt1.
        linear = (LinearLayout) viewItem.findViewById(R.id.linear);
        linearbt1 = (LinearLayout) viewItem.findViewById(R.id.linearbt1);

    }
}
