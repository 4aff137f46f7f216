/*
 * Holds, for one list row, direct references to the views of a profile card: photo, nick image,
 * sex and interest icons, age, registration date, status, the like, dislike and comment buttons,
 * and the block, no-photo and delete-account buttons. It also holds references for a comment entry
 * area and a comment/reply pair. The constructor finds each view once by id in the row it is given
 * and casts it to the expected widget type. Binding code then uses the public fields instead of
 * searching the hierarchy again. A field whose id is absent from the inflated layout stays null,
 * because findViewById returns null for a missing id.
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

/**
 * The public mutable fields are the whole interface: an adapter reads and writes them directly
 * once construction finishes.
 */
public class Holder_Top_Likes extends RecyclerView.ViewHolder{

    public ImageView imgNick;
    public ImageView imgNick_Responde;
    public ImageView imgFoto;
    public ImageButton bt_bloquear;
    public ImageButton sem_foto;
    public ImageButton excluir_conta;
    public ImageButton emogi;
    public ImageButton send;
    public ImageView imgSexo;
    public ImageView imgInteresse;
    public TextView txtNick;
    public TextView txtData_Cadastro;
    public EmojiconTextView txtStatus;
    public TextView txtIdade;
    public Button bt_deslike;
    public Button bt_like;
    public Button bt_comentarios;
    public ProgressBar pg_bar;
    public RelativeLayout card;

    public EmojiconEditText edt;
    public RelativeLayout rel_comentario;
    public ProgressBar pb_send;
    public ProgressBar pb_comentario;
    public ProgressBar pb_resposta;
    public EmojiconTextView txtresposta;
    public EmojiconTextView txtcomentario;
    public CircleImageView img_perfil_resposta;
    public CircleImageView img_perfil_comentario;

    public RelativeLayout card_comentario;
    public RelativeLayout card_resposta;

    /**
     * Expects the row view already inflated; super(view) stores it as itemView first. Each cast
     * throws ClassCastException if the widget under that id has another type.
     */
    public Holder_Top_Likes(View view){
        super(view);

        imgNick = (ImageView) view.findViewById(R.id.imgNick);
        imgNick_Responde = (ImageView) view.findViewById(R.id.imgNick_Responde);
        imgFoto = (ImageView) view.findViewById(R.id.imgFoto);
        bt_bloquear = (ImageButton) view.findViewById(R.id.bt_bloquear);
        // Field and id names differ here: sem_foto is bound to btSemFoto and excluir_conta to
        // btExcluir_Conta. When editing the layout, search by id, not by field name.
        sem_foto = (ImageButton) view.findViewById(R.id.btSemFoto);
        excluir_conta = (ImageButton) view.findViewById(R.id.btExcluir_Conta);
        emogi = (ImageButton) view.findViewById(R.id.emoji_btn);
        send = (ImageButton) view.findViewById(R.id.submit_btn);

        imgSexo = (ImageView) view.findViewById(R.id.imgSexo);
        imgInteresse = (ImageView) view.findViewById(R.id.imgInteresse);
        txtNick = (TextView) view.findViewById(R.id.txtNick);
        txtData_Cadastro = (TextView) view.findViewById(R.id.txtData_Cadastro);
        txtStatus = (EmojiconTextView) view.findViewById(R.id.txtStatus);
        txtIdade = (TextView) view.findViewById(R.id.txtIdade);
        bt_deslike = (Button) view.findViewById(R.id.btDeslike);
        bt_like = (Button) view.findViewById(R.id.btLike);
        bt_comentarios = (Button) view.findViewById(R.id.btComentarios);
        pg_bar =(ProgressBar) view.findViewById(R.id.pb);
        // card takes the id card_online, while rel_comentario below takes the id card, so the two
        // are easy to swap by mistake.
        card = (RelativeLayout) view.findViewById(R.id.card_online);

        edt = (EmojiconEditText) view.findViewById(R.id.emojicon_edit_text);
        rel_comentario = (RelativeLayout) view.findViewById(R.id.card);
        pb_send = (ProgressBar) view.findViewById(R.id.prog_send);
        // pb_comentario maps to pb_perfil and pb_resposta to pb_perfil_resposta, pairing by name
        // with img_perfil_comentario and img_perfil_resposta.
        pb_comentario = (ProgressBar) view.findViewById(R.id.pb_perfil);
        pb_resposta = (ProgressBar) view.findViewById(R.id.pb_perfil_resposta);
        txtresposta = (EmojiconTextView) view.findViewById(R.id.txtResposta);
        txtcomentario = (EmojiconTextView) view.findViewById(R.id.txtComentario);
        img_perfil_resposta = (CircleImageView) view.findViewById(R.id.img_perfil_resposta);
        img_perfil_comentario = (CircleImageView) view.findViewById(R.id.img_perfil_comentario);

        // The comment and reply containers are separate references, so each can be shown or hidden
        // apart from rel_comentario and from each other.
        card_comentario  = (RelativeLayout) view.findViewById(R.id.card_comentario);
        card_resposta  = (RelativeLayout) view.findViewById(R.id.card_resposta);

    }

}
