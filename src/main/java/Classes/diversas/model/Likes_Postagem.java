/*
 * Carries one like as plain strings: the liking user's fields (id, nick, link, sexo, interesse,
 * data_nas, status fields, reser, fcm), the tipo_like, and the post it belongs to (id_postagem,
 * link_postagem). All fields are set once in the constructor and are only read afterwards.
 */
package Classes.diversas.model;

public class Likes_Postagem {
    private String id,nick,data,link,sexo,interesse,data_nas,tipo_like,status_men,status_perfil,reser,cont_comentario,id_postagem,link_postagem,fcm;

    /**
     * All fifteen parameters are String, so the compiler cannot catch a swapped argument. Callers
     * must keep this exact order, in which tipo_like sits between data_nas and status_men and
     * id_postagem follows cont_comentario.
     */
    public Likes_Postagem(String id, String nick, String data, String link, String sexo, String interesse, String data_nas,
                          String tipo_like, String status_men, String status_perfil, String reser, String cont_comentario,
                          String id_postagem, String link_postagem, String fcm){
        this.id = id;
        this.nick = nick;
        this.data = data;
        this.link = link;
        this.sexo = sexo;
        this.interesse = interesse;
        this.data_nas = data_nas;
        this.tipo_like = tipo_like;
        this.status_men = status_men;
        this.status_perfil = status_perfil;
        this.reser = reser;
        this.cont_comentario = cont_comentario;
        this.id_postagem = id_postagem;
        this.link_postagem = link_postagem;
        this.fcm = fcm;
    }

    public String getId(){return id;}
    public String getId_Postagem(){return id_postagem;}
    public String getNick(){return nick;}
    public String getData(){return data;}
    public String getLink(){return link;}
    public String getSexo(){return sexo;}
    public String getReser(){return reser;}
    public String getData_nas(){return data_nas;}
    public String getFcm(){return fcm;}
    public String getInteresse(){return interesse;}
    public String getStatus_Men(){return status_men;}
    public String getStatus_Perfil(){return status_perfil;}
    public String getCont_comentario(){return cont_comentario;}
    public String getLink_Postagem(){return link_postagem;}
    public String getTipo_like(){return tipo_like;}
}
