/*
 * Caches the views of one partner-list card: icon, app name, description and click-count labels, a
 * loading spinner and the enclosing CardView. Each is found once by id in the constructor.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

public class Holder_Parceiros extends RecyclerView.ViewHolder
{
    public ImageView imgIcone;
    public TextView txtApp,txtDescricao,txtCliques;
    public ProgressBar pg_bar;
    public CardView card;

    public Holder_Parceiros(View itemView)
    {
        super(itemView);
        imgIcone        = itemView.findViewById(R.id.imgIcone);
        txtApp          = itemView.findViewById(R.id.txtApp);
        txtDescricao    = itemView.findViewById(R.id.txtDescricao);
        txtCliques      = itemView.findViewById(R.id.txtCliques);
        pg_bar          = itemView.findViewById(R.id.pb);
        // card is found by card_parceiros, so that id must be on a CardView in the row layout, or
        // the cast fails.
        card            = itemView.findViewById(R.id.card_parceiros);

    }
}
