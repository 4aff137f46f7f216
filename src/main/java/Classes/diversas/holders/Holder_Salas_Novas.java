/*
 * Caches the views of one room card: icon, emoji-capable name and description labels, date,
 * spinner, delete button and the CardView. Each is looked up once in the constructor for the
 * adapter to bind later.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class Holder_Salas_Novas extends RecyclerView.ViewHolder
{
    public ImageView imgFoto;
    public EmojiconTextView txtNome_Sala,txtDescricao_Sala;
    public TextView txtData;
    public ProgressBar pg_bar;
    public CardView card;
    public ImageButton bt_excluir;

    public Holder_Salas_Novas(View itemView)
    {
        super(itemView);

        // imgFoto is bound to the imgIcone id and card to card_view, so the field names differ
        // from the ids. The name and description fields are EmojiconTextViews, which render emoji
        // codes in their text.
        imgFoto      = itemView.findViewById(R.id.imgIcone);
        txtNome_Sala = itemView.findViewById(R.id.txtNomeSala);
        txtDescricao_Sala = itemView.findViewById(R.id.txtDescricao_Sala);
        txtData      = itemView.findViewById(R.id.txtData);
        pg_bar       = itemView.findViewById(R.id.pb);
        card         = itemView.findViewById(R.id.card_view);
        bt_excluir   = itemView.findViewById(R.id.bt_excluir);

    }
}
