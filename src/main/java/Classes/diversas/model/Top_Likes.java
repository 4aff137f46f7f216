/*
 * Holds one entry of a likes list entirely as strings. The constructor fills every field once and
 * the getters read them back. Only the comment count, the comments and tipo_like can be replaced
 * later through setters. Values that look numeric, such as likes and dislikes, are never parsed
 * here, so any counting, comparing or sorting is left to the caller.
 */
package Classes.diversas.model;

public class Top_Likes {

    /**
     * Every value is stored exactly as passed in. None is parsed, trimmed or checked for null.
     */
    private String id,  id_cadastro, nick, link, data_nas, sexo, interesse, status_men, status_perfil, likes,
            data_cadastro, fcm, cont_comentarios, comentarios, respostas;
    private String tipo_like;
    private String data_like;
    private String dislikes;
    
    /**
     * The parameter order differs from the field declarations: data_cadastro comes before
     * status_men, dislikes follows likes, and fcm is last. Every parameter is a String, so the
     * compiler cannot catch two swapped arguments, and callers must follow this exact order.
     */
    public Top_Likes (String id, String id_cadastro, String nick, String link, String data_nas,
                      String sexo, String interesse, String data_cadastro, String status_men,
                      String status_perfil, String likes, String dislikes, String tipo_like,
                      String data_like, String cont_comentarios, String comentarios,
                      String respostas, String fcm)
    {

        this.id = id;
        this.id_cadastro = id_cadastro;
        this.nick = nick;
        this.link = link;
        this.data_nas = data_nas;
        this.sexo = sexo;
        this.interesse = interesse;
        this.status_men = status_men;
        this.status_perfil = status_perfil;
        this.likes = likes;
        this.tipo_like = tipo_like;
        this.data_cadastro = data_cadastro;
        this.data_like = data_like;
        this.dislikes = dislikes;
        this.comentarios = comentarios;
        this.respostas = respostas;
        this.cont_comentarios = cont_comentarios;
        this.fcm = fcm;
    }

    public String getId() {
        return id;
    }
    public String getId_Cadastro() {
        return id_cadastro;
    }
    public String getNick() {
        return nick;
    }
    public String getLink() {
        return link;
    }
    public String getSexo() {
        return sexo;
    }
    public String getData_nas() {
        return data_nas;
    }
    public String getData_Like() {
        return data_like;
    }
    public String getInteresse() {
        return interesse;
    }
    public String getStatus_Men() {
        return status_men;
    }
    public String getCont_Comentarios() {
        return cont_comentarios;
    }
    /**
     * Together with setComentarios and setTipo_Like, this is the only way to change a field after
     * construction. All other fields keep their constructor values.
     */
    public void setCont_Comentarios(String cont_comentarios) {
        this.cont_comentarios = cont_comentarios;
    }
    public String getComentarios() {
        return comentarios;
    }
    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }
    public String getRespostas() {
        return respostas;
    }
    public String getStatus_Perfil() {
        return status_perfil;
    }
    public String getLikes() {
        return likes;
    }
    public String getFcm() {
        return fcm;
    }
    public String getData_cadastro() {
        return data_cadastro;
    }
    public String getTipo_Like() {
        return tipo_like;
    }
    public void setTipo_Like(String tipo_like) {
        this.tipo_like = tipo_like;
    }
    public String getDislikes() {
        return dislikes;
    }
}
