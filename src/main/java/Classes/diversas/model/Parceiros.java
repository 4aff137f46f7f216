/*
 * Holds one partner entry as seven strings, all set once in the constructor.
 */
package Classes.diversas.model;

public class Parceiros {
    private String id,app,descricao,link,link_painel,cliques,pacote;

    /**
     * Takes cliques and pacote before link and link_painel, unlike the field order; getPacotes
     * returns pacote.
     */
    public Parceiros( String id, String app, String descricao, String cliques,String pacote, String link, String link_painel){
        this.id = id;
        this.app = app;
        this.descricao = descricao;
        this.link = link;
        this.link_painel = link_painel;
        this.cliques = cliques;
        this.pacote = pacote;
    }

    public String getId(){return id;}
    public String getApp(){return app;}
    public String getDescricao(){return descricao;}
    public String getLink(){return link;}
    public String getLink_Painel(){return link_painel;}
    public String getCliques(){return cliques;}
    public String getPacotes(){return pacote;}
}
