/*
 * Caches the views of one image-list row: date label, cropped photo, loading spinner, and delete
 * and share buttons. Each is looked up once in the constructor, so the adapter can bind items
 * without repeated findViewById calls.
 */
package Classes.diversas.holders;

import Classes.diversas.util.PercentageCropImageView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

public class Holder_Lista_Imagens extends RecyclerView.ViewHolder
{
    public TextView data;
    public PercentageCropImageView foto;
    public ProgressBar pg_bar;
    public ImageButton bt_excluir,bt_compartilar;

    public Holder_Lista_Imagens(View itemView)
    {
        super(itemView);

        data            = itemView.findViewById(R.id.txtData);
        foto            = itemView.findViewById(R.id.imgFoto);
        pg_bar          = itemView.findViewById(R.id.pb);
        bt_excluir      = itemView.findViewById(R.id.bt_excluir);
        // The field is spelled bt_compartilar, but the layout id is bt_compartilhar.
        bt_compartilar  = itemView.findViewById(R.id.bt_compartilhar);

    }

}
