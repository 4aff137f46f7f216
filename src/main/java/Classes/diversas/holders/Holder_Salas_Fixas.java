/*
 * Caches the views of one fixed-room card: name and description labels, an icon and the CardView,
 * each found once per inflated row.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

public class Holder_Salas_Fixas extends RecyclerView.ViewHolder
{
    public TextView nome_sala,descricao;
    public ImageView icone;
    public CardView card;

    public Holder_Salas_Fixas(View itemView)
    {
        super(itemView);
        // nome_sala and descricao are read from the txtNomeComando and txtInformacaoComando ids.
        // The layout must define those ids, not ones named after the fields.
        nome_sala   = itemView.findViewById(R.id.txtNomeComando);
        descricao   = itemView.findViewById(R.id.txtInformacaoComando);
        icone       = itemView.findViewById(R.id.imgIcone);
        card        = itemView.findViewById(R.id.card_fixa);

    }
}
