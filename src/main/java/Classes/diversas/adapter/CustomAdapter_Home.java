/*
 * Feeds a list view from an ArrayList of Home rows, picking a row layout from each row's type code
 * and filling a name, description and icon into it. The adapter keeps the caller's list by
 * reference, so edits to that list show after notifyDataSetChanged. The home field holds the row
 * most recently bound by getView.
 */
package Classes.diversas.adapter;

import Classes.diversas.model.Home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import calvitia.spicychat.R;

import java.util.ArrayList;

public class CustomAdapter_Home extends BaseAdapter implements Filterable {

    Context context;
    Home home;
    ArrayList<Home> modelList;

    /**
     * Stores the list by reference, then requests garbage collection twice, ignoring any
     * exception.
     */
    public CustomAdapter_Home(Context cont, ArrayList<Home> modelList) {
        this.context = cont;
        this.modelList = modelList;

        try {
            System.gc();
        }catch (Exception e){}
        try {
            Runtime.getRuntime().gc();
        }catch (Exception e){}

    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    /**
     * Row type codes compared with Home.getType() in getView; 2 is not among them.
     */
    public static final int TYPE_COMANDOS_INFO = 0;
    public static final int TYPE_COMANDOS = 1;
    public static final int TYPE_COMANDOS_NOVOS_1 = 3;
    public static final int TYPE_COMANDOS_LOCAL = 4;
    public static final int TYPE_COMANDOS_INFO_LOCAL = 5;

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are added or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vnovo = null, linhaView;


        // Each call inflates a new row; convertView is not reused.
        home = modelList.get(position);
        if (home.getType() == TYPE_COMANDOS_INFO) {
            linhaView = LayoutInflater.from(context).inflate(R.layout.lista_home_info, null);
        }else if (home.getType() == TYPE_COMANDOS) {
            linhaView = LayoutInflater.from(context).inflate(R.layout.lista_home, null);
        }else if (home.getType() == TYPE_COMANDOS_LOCAL) {
            linhaView = LayoutInflater.from(context).inflate(R.layout.lista_home_local, null);
        }else if (home.getType() == TYPE_COMANDOS_INFO_LOCAL) {
            linhaView = LayoutInflater.from(context).inflate(R.layout.lista_home_info_local, null);
        }else if (home.getType() == TYPE_COMANDOS_NOVOS_1) {
                // Type 3 builds both a blank view and an info row; the info row is filled below,
                // but only the blank view is returned.
                vnovo = LayoutInflater.from(context).inflate(R.layout.blank_layout, null);
                linhaView = LayoutInflater.from(context).inflate(R.layout.lista_home_info, null);
        }else {
                linhaView = null;
        }


        // Every layout used for linhaView must contain txtNomeComando, txtInformacaoComando and
        // imgIcone, since the lookups are used directly.
        CustomAdapter_Home.ViewHolder viewHolder = new CustomAdapter_Home.ViewHolder();
        viewHolder.nome_sala = linhaView.findViewById(R.id.txtNomeComando);
        viewHolder.descricao = linhaView.findViewById(R.id.txtInformacaoComando);
        viewHolder.icone = linhaView.findViewById(R.id.imgIcone);

        viewHolder.nome_sala.setText(home.getNome_sala());
        viewHolder.icone.setImageBitmap(home.getIcone());

        viewHolder.descricao.setText(home.getDescricao());

        if(home.getType()==TYPE_COMANDOS_NOVOS_1){
            return vnovo;
        }else {
            return linhaView;
        }
    }

    static class ViewHolder {
        TextView nome_sala,descricao;
        ImageView icone;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

}
