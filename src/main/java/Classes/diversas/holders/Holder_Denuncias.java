/*
 * Holds the two text views of one report row, its date and its text, found once so binding code
 * can set them directly.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

public class Holder_Denuncias extends RecyclerView.ViewHolder {

    public TextView denuncia;
    public TextView data;

    public Holder_Denuncias(View viewItem) {
        super(viewItem);

        data = (TextView) viewItem.findViewById(R.id.txtData);
        denuncia = (TextView) viewItem.findViewById(R.id.txtDenuncia);
    }
}
