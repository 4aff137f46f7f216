/*
 * Holds one list entry with nome_sala, a description, an icon Bitmap and an int type; type is
 * public, so code can change it directly as well as read it through getType.
 */
package Classes.diversas.model;

import android.graphics.Bitmap;

public class Home {
    private String nome_sala;
    private String descricao;
    private Bitmap icone;
    public int type;

    public Home(String nome_sala, String descricao, Bitmap icone, int type) {
        this.nome_sala = nome_sala;
        this.descricao = descricao;
        this.icone = icone;
        this.type = type;
    }

    public String getNome_sala(){return nome_sala;}
    public String getDescricao(){ return descricao;}
    public Bitmap getIcone(){ return icone;}
    public int getType(){ return type;}
}
