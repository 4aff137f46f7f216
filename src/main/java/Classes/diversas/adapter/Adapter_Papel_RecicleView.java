/*
 * Lists wallpaper choices in a RecyclerView from the static list modelList, where each item's id
 * is a drawable resource. Binding draws that resource into the row. A tap stores the id under the
 * sala or reservado wallpaper key, chosen by Papel_Parede_Activity.Local, then shows a toast and
 * closes the activity.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Papel_Parede;
import Classes.diversas.model.Papel_Parede;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Papel_Parede_Activity;
import calvitia.spicychat.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Papel_RecicleView extends RecyclerView.Adapter<Holder_Papel_Parede> {

    public static List<Papel_Parede> modelList;
    public static List<Papel_Parede> orig;
    Context context;
    Activity activity;

    public Adapter_Papel_RecicleView(Context context, ArrayList modelList, Activity activity) {
        this.context = context;
        // Assigns the static field, so every instance and every reader of modelList sees the list
        // passed last.
        this.modelList = modelList;
        this.activity = activity;
        try {
            System.gc();
        } catch (Exception e) {

        }
        try {
            Runtime.getRuntime().gc();
        } catch (Exception e) {

        }
    }

    //Cria
    @Override
    public Holder_Papel_Parede onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.lista_papeis_de_parede, viewGroup, false);
        return new Holder_Papel_Parede(view);
    }

    //associa
    @Override
    public void onBindViewHolder(@NonNull Holder_Papel_Parede holder, int position) {
        //Carrega a imagem, ignorando erros
        try {
            // getId holds a drawable resource id. If loading fails, the image is cleared.
            holder.imgPapel.setImageBitmap(Diversas.drawableToBitmap(context.getResources().getDrawable(modelList.get(position).getId())));
        } catch (Exception | OutOfMemoryError e) {
            holder.imgPapel.setImageDrawable(null);
        }

        //CLIQUE PAPEL
        holder.imgPapel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try{

                   //Grava o papel escolhido
                   if (Papel_Parede_Activity.Local.equals("Sala")) {
                       // The resource id is saved as decimal text. A Local value other than "Sala"
                       // or "Reservado" saves nothing, yet the toast and finish below still run;
                       // exceptions here are ignored.
                       PreferencesUtil.gravarPreference(context, "papel_parede_sala", String.valueOf(modelList.get(position).getId()));
                   } else if (Papel_Parede_Activity.Local.equals("Reservado")) {
                       PreferencesUtil.gravarPreference(context, "papel_parede_reservado", String.valueOf(modelList.get(position).getId()));
                   }
               }catch (Exception e){

               }
                //Mensagem - Papel de parede adicionado com sucesso.
                Toast.makeText(context, context.getString(R.string.papel_de_parede_adicionado), Toast.LENGTH_SHORT).show();
                //Fecha activity
                activity.finish();
            }
        });
    }

    //Pega a quantidades de itens
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return modelList != null ? modelList.size() : 0;
    }

    //Retorna o item
    public Object getItem(int i) {
        return modelList.get(i);
    }

    //Adiciona um item
    public void insertItem(final Papel_Parede s) {
        modelList.add(s);
        // The item is appended, so its index is the new count minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    //Insere um item na posição X
    public void insertItemPosition(final int position, final Papel_Parede s) {
        modelList.add(position, s);
        notifyItemInserted(position);
    }

    //Remove um item da lista
    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one shift down and are rebound; an out-of-range index throws
            // inside the try and changes nothing.
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception e) {

        }
    }
}
