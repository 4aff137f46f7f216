/*
 * Caches the views of one RecyclerView row that shows a comment together with its reply section
 * and an input area. The constructor finds every view once, so binding code can fill the author
 * photo, nick, age, text and date of both parts, toggle the delete and block buttons, and use the
 * emoji edit field with its send button and progress bar. A view missing from the row layout
 * leaves its field null.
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

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class Holder_Comentarios_Perfil extends RecyclerView.ViewHolder {

    public ImageButton bt_excluir;
    public ImageButton bt_bloquear;
    public ImageView imgNick;
    public CircleImageView imgFoto;
    public CircleImageView imgFoto_Responde;
    public TextView txtNick;
    public TextView txtExcluida;
    public TextView txtIdade;
    public ProgressBar pg_bar;
    public EmojiconTextView txtcomentario;
    public EmojiconTextView txtresposta;
    public ImageButton emogi, send;
    public EmojiconEditText edt;
    public ProgressBar pb_send;
    public RelativeLayout card_resposta;
    public RelativeLayout rel_responde;
    public RelativeLayout img_responde;
    public ImageView imgNick_Responde;
    public ProgressBar pg_bar_responde;
    public TextView txtData_Comentario;
    public TextView txtData_Resposta;

    public Holder_Comentarios_Perfil(View viewItem) {
        super(viewItem);
        // Several fields use ids that differ from their names: imgFoto is img, txtNick is nick,
        // txtIdade is idade, pg_bar is pg and card_resposta is card.
        imgFoto = (CircleImageView) viewItem.findViewById(R.id.img);
        imgNick = (ImageView) viewItem.findViewById(R.id.imgNick);
        imgNick_Responde = (ImageView) viewItem.findViewById(R.id.imgNick_Responde);
        // The reply part has its own photo, nick image and progress bar, separate from the
        // comment's, so each part can be loaded independently.
        imgFoto_Responde = (CircleImageView) viewItem.findViewById(R.id.img_perfil_responde);
        pg_bar_responde = (ProgressBar) viewItem.findViewById(R.id.pb_perfil_responde);
        bt_bloquear = (ImageButton) viewItem.findViewById(R.id.bt_bloquear);
        bt_excluir = (ImageButton) viewItem.findViewById(R.id.bt_excluir);
        emogi = (ImageButton) viewItem.findViewById(R.id.emoji_btn);
        send = (ImageButton) viewItem.findViewById(R.id.submit_btn);
        txtNick = (TextView) viewItem.findViewById(R.id.nick);
        txtExcluida = (TextView) viewItem.findViewById(R.id.txtExcluida);
        txtIdade = (TextView) viewItem.findViewById(R.id.idade);
        pg_bar = (ProgressBar) viewItem.findViewById(R.id.pg);
        // edt, emogi, send and pb_send are bound for each row, so every list item carries its own
        // input field and buttons.
        edt = (EmojiconEditText) viewItem.findViewById(R.id.emojicon_edit_text);
        pb_send = (ProgressBar) viewItem.findViewById(R.id.prog_send);
        txtresposta = (EmojiconTextView) viewItem.findViewById(R.id.txtResposta);
        txtcomentario = (EmojiconTextView) viewItem.findViewById(R.id.txtComentario);
        card_resposta = (RelativeLayout) viewItem.findViewById(R.id.card);
        rel_responde = (RelativeLayout) viewItem.findViewById(R.id.rel_responde);
        // img_responde holds the RelativeLayout with id relative_foto_responde, not an image view.
        img_responde = (RelativeLayout) viewItem.findViewById(R.id.relative_foto_responde);
        txtData_Comentario = (TextView) viewItem.findViewById(R.id.Data_Comente);
        txtData_Resposta = (TextView) viewItem.findViewById(R.id.Data_Responde);

    }
}
