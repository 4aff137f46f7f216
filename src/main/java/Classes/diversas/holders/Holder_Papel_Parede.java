/*
 * Caches the single ImageView of a wallpaper item, imgPapel, when the row is inflated, so the
 * adapter needs no lookup on each bind.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

public class Holder_Papel_Parede extends RecyclerView.ViewHolder
{
    public ImageView imgPapel;

    public Holder_Papel_Parede(View itemView)
    {
        super(itemView);

        imgPapel  = itemView.findViewById(R.id.imgPapel);

    }
}
