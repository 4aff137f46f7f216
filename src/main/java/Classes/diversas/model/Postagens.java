/*
 * Holds one post as strings: the author's profile fields, the post link and type, like and dislike
 * values, comment data and dates, all built by a single constructor. Most fields are fixed after
 * construction. tipo_like_postagem, cont_comentarios and comentarios have setters, so a caller can
 * change those three on an existing post without building a new object.
 */
package Classes.diversas.model;

public class Postagens {
    /**
     * Every field, including likes_postagem, dislikes_postagem and cont_comentarios, is a String,
     * so any arithmetic on them requires the caller to parse them first.
     */
    private String id,id_cadastro,nick,link_perfil,data_nas,sexo,interesse,status_men,status_perfil,link_postagem,tipo_postagem,likes_postagem,tipo_like_postagem;
    private String dislikes_postagem,data_like_postagem,cont_comentarios,comentarios,respostas,data_postagem,descricao,reservado,fcm;

    /**
     * All 22 parameters are String, so a swapped argument still compiles. Note that descricao sits
     * between likes_postagem and dislikes_postagem rather than near data_postagem, and that
     * tipo_like_postagem comes after dislikes_postagem.
     */
    public Postagens(String id, String id_cadastro, String nick, String link_perfil,String data_nas, String sexo, String interesse,
                     String status_men, String status_perfil, String link_postagem, String tipo_postagem, String likes_postagem, String descricao,
                     String dislikes_postagem, String tipo_like_postagem,String data_like_postagem, String cont_comentarios, String comentarios,
                     String respostas, String data_postagem, String reservado, String fcm){
        this.id = id;
        this.id_cadastro = id_cadastro;
        this.nick = nick;
        this.link_perfil = link_perfil;
        this.data_nas = data_nas;
        this.sexo = sexo;
        this.interesse = interesse;
        this.status_men = status_men;
        this.status_perfil = status_perfil;
        this.link_postagem = link_postagem;
        this.tipo_postagem = tipo_postagem;
        this.likes_postagem = likes_postagem;
        this.tipo_like_postagem = tipo_like_postagem;
        this.dislikes_postagem = dislikes_postagem;
        this.data_like_postagem = data_like_postagem;
        this.cont_comentarios = cont_comentarios;
        this.comentarios = comentarios;
        this.respostas = respostas;
        this.data_postagem = data_postagem;
        this.descricao = descricao;
        this.reservado = reservado;
        this.fcm = fcm;
    }

    public String getId(){return id;}
    public String getId_Cadastro(){return id_cadastro;}
    public String getNick(){return nick;}
    public String getLink_Perfil(){return link_perfil;}
    public String getData_nas(){return data_nas;}
    public String getSexo(){return sexo;}
    public String getInteresse(){return interesse;}
    public String getStatus_Perfil(){return status_perfil;}
    public String getStatus_Men(){return status_men;}
    public String getLink_Postagem(){return link_postagem;}
    public String getTipo_Postagem(){return tipo_postagem;}
    public String getLikes_Postagem(){return likes_postagem;}
    public String getTipo_Like_Postagem(){return tipo_like_postagem;}
    /**
     * Changes only the stored tipo_like_postagem; likes_postagem and dislikes_postagem are not
     * adjusted with it.
     */
    public void setTipo_Like_Postagem(String tipo_like_postagem){this.tipo_like_postagem = tipo_like_postagem;}
    public String getDislikes_Postagem(){return dislikes_postagem;}
    public String getData_Like_Postagem(){return data_like_postagem;}
    public String getCont_Comentarios(){return cont_comentarios;}
    /**
     * cont_comentarios and comentarios are set independently; neither setter updates the other.
     */
    public void setCont_Comentarios(String cont_comentarios){this.cont_comentarios = cont_comentarios;}
    public String getComentarios(){return comentarios;}
    public void setComentarios(String comentarios){this.comentarios = comentarios;}
    public String getRespostas(){return respostas;}
    public String getData_Postagem(){return data_postagem;}
    public String getDescricao(){return descricao;}
    public String getFcm(){return fcm;}
    public String getReservado(){return reservado;}
}
