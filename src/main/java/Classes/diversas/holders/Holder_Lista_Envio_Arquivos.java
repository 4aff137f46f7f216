/*
 * Holds the views of one row in a list of files being sent: a DonutProgress, a round thumbnail,
 * cancel and resend buttons, two labels, two containers and a plain ProgressBar. The constructor
 * resolves each view once from the inflated row, so the adapter can update them in place as rows
 * are recycled.
 */
package Classes.diversas.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import com.github.lzyzsd.circleprogress.DonutProgress;

import de.hdodenhof.circleimageview.CircleImageView;

public class Holder_Lista_Envio_Arquivos extends RecyclerView.ViewHolder
{
    public DonutProgress pg_envia;
    public CircleImageView img_envia;
    public ImageButton bt_cancelar,bt_reenviar;
    public TextView txt_informe_para,txt_tipo;
    public RelativeLayout lay,rel_env;
    public ProgressBar prog_send;

    public Holder_Lista_Envio_Arquivos(View itemView)
    {
        super(itemView);

        // findViewById returns null when the row layout lacks an id, so any layout used with this
        // holder needs all nine ids looked up here.
        pg_envia            = itemView.findViewById(R.id.pg_envia);
        img_envia           = itemView.findViewById(R.id.img_envia);
        bt_cancelar         = itemView.findViewById(R.id.bt_cancelar);
        bt_reenviar         = itemView.findViewById(R.id.bt_reenviar);
        txt_informe_para    = itemView.findViewById(R.id.txt_informe_para);
        txt_tipo            = itemView.findViewById(R.id.txt_tipo);
        lay                 = itemView.findViewById(R.id.lay);
        rel_env             = itemView.findViewById(R.id.rel_env);
        prog_send           = itemView.findViewById(R.id.prog_send);

    }
}
