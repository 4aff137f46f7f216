/*
 * Has the same shape as the profile comment record, plus link_postagem for the post link and a
 * pair of ids, id_local and id_destino. Nineteen strings are passed once to the constructor, and
 * only the reply text can be replaced afterwards. Getters return the stored strings unchanged,
 * including null for any argument that was passed as null.
 */
package Classes.diversas.model;

public class Comentarios_Postagem {
    private String id;
    private String id_cadastro;
    private String nick;
    private String link;
    private String data_nas;
    private String sexo;
    private String interesse;
    private String data_comentario;
    private String status_perfil;
    private String data_resposta;
    private String comentarios;
    private String respostas;
    private String reser;
    private String status_men;
    private String id_bloqueado;
    private String link_postagem;
    private String id_local;
    private String id_destino;
    private String fcm;

    /**
     * The first fifteen arguments follow Comentarios_Perfil's order, ending with id_bloqueado.
     * Then link_postagem, id_local and id_destino are inserted before fcm. All are String, so a
     * misplaced argument compiles without error.
     */
    public Comentarios_Postagem(String id, String id_cadastro, String nick, String link, String data_nas, String sexo,
                                String interesse, String status_perfil, String comentarios, String respostas, String data_comentario,
                                String data_resposta, String reser, String status_men, String id_bloqueado, String link_postagem, String
                                        id_local, String id_destino, String fcm) {

        this.id = id;
        this.id_cadastro = id_cadastro;
        this.nick = nick;
        this.link = link;
        this.data_nas = data_nas;
        this.sexo = sexo;
        this.interesse = interesse;
        this.data_comentario = data_comentario;
        this.status_perfil = status_perfil;
        this.data_resposta = data_resposta;
        this.comentarios = comentarios;
        this.respostas = respostas;
        this.reser = reser;
        this.status_men = status_men;
        this.id_bloqueado = id_bloqueado;
        this.link_postagem = link_postagem;
        this.id_local = id_local;
        this.id_destino = id_destino;
        this.fcm = fcm;
    }

    public String getId() {
        return id;
    }

    public String getId_Cadastro() {
        return id_cadastro;
    }

    /**
     * id_local and id_destino are stored exactly as given; nothing in this class relates them to
     * id or id_cadastro.
     */
    public String getId_Local() {
        return id_local;
    }

    public String getId_Destino() {
        return id_destino;
    }

    public String getId_Bloqueado() {
        return id_bloqueado;
    }

    public String getNick() {
        return nick;
    }

    public String getLink() {
        return link;
    }

    public String getLink_Postagem() {
        return link_postagem;
    }

    public String getSexo() {
        return sexo;
    }

    public String getData_nas() {
        return data_nas;
    }

    public String getData_comentario() {
        return data_comentario;
    }

    public String getInteresse() {
        return interesse;
    }

    public String getData_resposta() {
        return data_resposta;
    }

    public String getFcm() {
        return fcm;
    }

    public String getComentarios() {
        return comentarios;
    }

    public String getRespostas() {
        return respostas;
    }

    /**
     * Replaces the reply text only; data_resposta keeps the value it was given in the constructor.
     */
    public void setRespostas(String respostas) {
        this.respostas = respostas;
    }

    public String getStatus_Perfil() {
        return status_perfil;
    }

    public String getStatus_Men() {
        return status_men;
    }

    public String getReser() {
        return reser;
    }

}
