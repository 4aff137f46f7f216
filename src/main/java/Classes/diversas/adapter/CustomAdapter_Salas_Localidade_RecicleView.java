/*
 * Shows the user's fixed state rooms as cards, each with an icon and an optional description, and
 * opens the tapped room in the chat screen. On a tap the card's title is matched back to its index
 * in array_salas_fixas. The women's and men's rooms go through a sex and moderator check first.
 * The host activity is closed once the chat starts. Each row scales in the first time its position
 * is reached going down the list.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Salas_Fixas;
import Classes.diversas.model.Home;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Chat_Activity;
import calvitia.spicychat.Localidade_Activity;
import calvitia.spicychat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The fixed rooms of the user's state (UF), titled "<room> - UF". A tap enters the room in
 * Chat_Activity as Home's fixed-room rows do, with the room key "<index>" + UF and teste_nome
 * "localidade". modelList is static, so a new adapter replaces the list seen by every instance.
 */
public class CustomAdapter_Salas_Localidade_RecicleView extends RecyclerView.Adapter<Holder_Salas_Fixas> {

    /**
     * Row type as Localidade_Activity passes it to Home: 5 shows the description, 4 has none.
     */
    public static final int TYPE_COMANDOS_INFO_LOCAL = 5;

    /**
     * Used to read the preferences and the room-name resources.
     */
    Context context;
    /**
     * Starts Chat_Activity and is finished right after.
     */
    Activity activity;
    public static List<Home> modelList;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    public CustomAdapter_Salas_Localidade_RecicleView(Context context, ArrayList<Home> modelList, Activity activity) {
        this.context = context;
        CustomAdapter_Salas_Localidade_RecicleView.modelList = modelList;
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

    @NonNull
    @Override
    public Holder_Salas_Fixas onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the same layout.
        return new Holder_Salas_Fixas(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_salas_localidade, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Holder_Salas_Fixas holder, final int position) {
        holder.nome_sala.setText(modelList.get(position).getNome_sala());
        holder.icone.setImageBitmap(modelList.get(position).getIcone());
        holder.descricao.setText(modelList.get(position).getDescricao());
        // Any type other than 5 hides the description and frees its space.
        holder.descricao.setVisibility(modelList.get(position).getType() == TYPE_COMANDOS_INFO_LOCAL ? View.VISIBLE : View.GONE);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is read from the static list at tap time, using the position captured
                // when the row was bound.
                Entrar(view, modelList.get(position).getNome_sala());
            }
        });

        try {
            // A failed animation is swallowed so the row still binds.
            setAnimation(holder.itemView, position);
        } catch (Exception e) {
        }
    }

    /**
     * Finds the room index whose title ("<array_salas_fixas[i]> - UF") is the tapped one and opens
     * it. Room 8 is for women and room 9 for men; a moderator enters both.
     */
    private void Entrar(View view, String titulo) {
        // The titles in the list carry this UF, so it is appended before comparing.
        String uf = PreferencesUtil.recuperarPreference(context, "uf");
        String[] salas_fixas = context.getResources().getStringArray(R.array.array_salas_fixas);
        int sala = -1;
        // The sala < 0 test stops the loop at the first match. For example, if entry 2 is "X" and
        // uf is "SP", the title "X - SP" gives sala 2.
        for (int i = 0; i < salas_fixas.length && sala < 0; i++) {
            if (titulo.equals(salas_fixas[i] + " - " + uf)) {
                sala = i;
            }
        }
        // A title that matches no room makes the tap do nothing.
        if (sala < 0) {
            return;
        }

        if (sala == 8 || sala == 9) {
            Boolean confirmar_adm = false;
            // cont_adm holds a count of moderator ids stored as adm_0 to adm_(n-1). For example,
            // "2" compares id_cadastro with adm_0 and adm_1. A non-numeric value makes
            // Integer.valueOf throw.
            if (PreferencesUtil.recuperarPreference(context, "cont_adm") != null) {
                int cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(context, "cont_adm"));
                for (int i = 0; i < cont_adm; i++) {
                    if (PreferencesUtil.recuperarPreference(context, "id_cadastro").equals(PreferencesUtil.recuperarPreference(context, "adm_" + String.valueOf(i)))) {
                        confirmar_adm = true;
                    }
                }
            }
            // Only Sexo "2" enters room 8 without moderator rights; "1" plays the same role for
            // room 9 below.
            if (sala == 8 && !"2".equals(Localidade_Activity.Sexo) && !confirmar_adm) {
                SnackBar.SnackNull(context, view, context.getString(R.string.descricao_mulheres));
                return;
            }
            if (sala == 9 && !"1".equals(Localidade_Activity.Sexo) && !confirmar_adm) {
                SnackBar.SnackNull(context, view, context.getString(R.string.descricao_homens));
                return;
            }
        }

        Intent intent = new Intent(activity, Chat_Activity.class);
        // The room key is the index followed by the UF. For example, sala 3 with uf "RJ" gives
        // "3RJ".
        intent.putExtra("nome_sala", String.valueOf(sala) + uf);
        intent.putExtra("teste_nome", "localidade");
        intent.putExtra("titulo", titulo);
        activity.startActivity(intent);
        activity.finish();
    }

    public void setAnimation(View viewToAnimate, int position) {
        // Rows at or above the last animated position, such as those seen again when scrolling
        // back up, appear without animation.
        if (position > lastPosition) {
            // Grows from zero to full size around the view's centre.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The duration is a random value from 0 to 999 ms.
            anim.setDuration(new Random().nextInt(1000));
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return modelList != null ? modelList.size() : 0;
    }

    public Object getItem(int position) {
        return modelList.get(position);
    }

    public void insertItem(Home item) {
        modelList.add(item);
        // After the append, the new item sits at the last index, size - 1.
        notifyItemInserted(getItemCount() - 1);
    }

    public void insertItemPosition(int position, Home item) {
        modelList.add(position, item);
        notifyItemInserted(position);
    }

    public void removerItem(int position) {
        try {
            modelList.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows that moved up so their click listeners capture their new positions.
            // An out-of-range index throws inside the try and is ignored.
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception e) {
        }
    }
}
