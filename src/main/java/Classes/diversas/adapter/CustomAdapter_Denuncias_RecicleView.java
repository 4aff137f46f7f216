/*
 * Shows each Denuncias entry's text and its date, converted from the server format to day-first
 * order, in a row inflated from lista_denuncias. Each row plays a scale-in animation the first
 * time a position beyond every earlier one is bound. insertItem, insertItemPosition and
 * removerItem change the shared static list first and then notify only this adapter. Other
 * instances reading that list are not told of the change.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Denuncias;
import Classes.diversas.model.Denuncias;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Lists the report notices of the user (text and date). modelList is static, so a new adapter
 * replaces the list seen by every instance.
 */
public class CustomAdapter_Denuncias_RecicleView extends RecyclerView.Adapter<Holder_Denuncias> {

    Context context;
    public static List<Denuncias> modelList;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;

    /**
     * Overwrites the static list for every instance, then asks the VM for a collection twice,
     * ignoring any exception either request throws.
     */
    public CustomAdapter_Denuncias_RecicleView(Context context, ArrayList<Denuncias> modelList) {
        this.context = context;
        CustomAdapter_Denuncias_RecicleView.modelList = modelList;

        try {
            System.gc();
        } catch (Exception e) {
        }
        try {
            Runtime.getRuntime().gc();
        } catch (Exception e) {
        }
    }

    @NonNull
    @Override
    public Holder_Denuncias onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder_Denuncias(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_denuncias, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Holder_Denuncias holder, int position) {
        holder.denuncia.setText(modelList.get(position).getDenuncia());

        // "yyyy-MM-dd HH:mm:ss" from the server is shown as "dd-MM-yyyy HH:mm:ss"; a date that does
        // not parse is shown as it came.
        String dataStr = modelList.get(position).getData();
        // A new formatter is made on each bind. The same object parses with the server pattern,
        // then switches pattern and formats, so both steps share one instance without keeping
        // state between rows.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data = null;
        try {
            data = formato.parse(dataStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formato.applyPattern("dd-MM-yyyy HH:mm:ss");
        holder.data.setText(data != null ? formato.format(data) : dataStr);

        try {
            setAnimation(holder.itemView, position);
        } catch (Exception e) {
        }
    }

    /**
     * Grows the row from zero to full size around its centre. Rows at or below lastPosition, such
     * as rows scrolled back into view, are not animated again.
     */
    public void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // nextInt(1000) gives a duration from 0 to 999 ms, so rows bound together finish at
            // different moments.
            anim.setDuration(new Random().nextInt(1000));
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return modelList != null ? modelList.size() : 0;
    }

    public Object getItem(int position) {
        return modelList.get(position);
    }

    public void insertItem(Denuncias item) {
        modelList.add(item);
        // After add the new item is last, so its index is the new count minus one, e.g. 4 for a
        // list that grew from 4 to 5.
        notifyItemInserted(getItemCount() - 1);
    }

    public void insertItemPosition(int position, Denuncias item) {
        modelList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * An index out of range throws inside the try, and nothing is notified. Otherwise the rows
     * from position to the end are marked changed so they rebind at their shifted indexes.
     */
    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception e) {
        }
    }
}
