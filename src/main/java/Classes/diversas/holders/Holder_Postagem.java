/*
 * Holds the views of one post in a feed. These are the author avatar, nick and date, the post
 * photo and emoji-capable text, like, dislike and comment buttons, and an inline composer with
 * emoji button, text field, send button and spinner. It also has a comment preview and a reply
 * preview, each with its own avatar, text, nick icon and spinner. The constructor fills the fields
 * by id once per inflated row, so binding a post only sets values.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.Button;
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

public class Holder_Postagem extends RecyclerView.ViewHolder
{

    public EmojiconTextView txtDescricao,txtresposta,txtcomentario;
    public TextView txtData,txtNick,txtIdade;
    public Button bt_comentarios,bt_like,bt_deslike;
    public RelativeLayout rel_comentario,card,card_comentario,card_resposta;
    public ImageButton bt_galeria,bt_excluir,send,emogi,bt_bloquear,sem_foto;
    public CircleImageView imgPerfil,img_perfil_comentario,img_perfil_resposta;
    public ImageView imgNick_Responde,imgNick_Comenta,imgFoto,imgNick,imgSexo,imgInteresse;
    public ProgressBar pg_postagem,pb_resposta,pb_perfil,pb_comentario,pb_send;
    public EmojiconEditText edt;

    public Holder_Postagem(View itemView)
    {
        super(itemView);

        imgPerfil               = itemView.findViewById(R.id.imgPerfil);
        imgNick                 = itemView.findViewById(R.id.imgNick);
        imgNick_Comenta         = itemView.findViewById(R.id.imgNick_Comenta);
        imgNick_Responde        = itemView.findViewById(R.id.imgNick_Responde);
        pb_perfil               = itemView.findViewById(R.id.pb_perfil);
        txtNick                 = itemView.findViewById(R.id.txtNick);
        bt_galeria              = itemView.findViewById(R.id.bt_galeria);
        bt_excluir              = itemView.findViewById(R.id.bt_excluir);
        imgFoto                 = itemView.findViewById(R.id.imgFoto);
        // pg_postagem uses the generic pb id, the same id the other holders use for their main
        // spinner.
        pg_postagem             = itemView.findViewById(R.id.pb);
        txtData                 = itemView.findViewById(R.id.txtData);
        txtDescricao            = itemView.findViewById(R.id.txtDescricao);
        bt_deslike              = itemView.findViewById(R.id.btDeslike);
        bt_like                 = itemView.findViewById(R.id.btLike);
        bt_comentarios          = itemView.findViewById(R.id.btComentarios);
        // rel_comentario is bound to the id card, while card_comentario and card_resposta below
        // each have their own ids.
        rel_comentario          = itemView.findViewById(R.id.card);
        emogi                   = itemView.findViewById(R.id.emoji_btn);
        // edt is the only input view in this holder. Text typed into it stays in the recycled view
        // and will show on the next post bound to this row unless binding resets it.
        edt                     = itemView.findViewById(R.id.emojicon_edit_text);
        send                    = itemView.findViewById(R.id.submit_btn);
        pb_send                 = itemView.findViewById(R.id.prog_send);
        pb_comentario           = itemView.findViewById(R.id.pb_comentario);
        // pb_resposta is bound to the pb_perfil_resposta id, not an id matching its field name.
        pb_resposta             = itemView.findViewById(R.id.pb_perfil_resposta);
        txtresposta             = itemView.findViewById(R.id.txtResposta);
        txtcomentario           = itemView.findViewById(R.id.txtComentario);
        img_perfil_resposta     = itemView.findViewById(R.id.img_perfil_resposta);
        img_perfil_comentario   = itemView.findViewById(R.id.img_perfil_comentario);
        card_comentario         = itemView.findViewById(R.id.card_comentario);
        card_resposta           = itemView.findViewById(R.id.card_resposta);


    }
}
