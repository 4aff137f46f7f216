/*
 * Stores a user entry as private strings with getters only and no setters. It has five all-String
 * constructors that differ only in parameter count (3, 8, 9, 11, 14), so Java picks the overload
 * by the number of arguments. Each constructor fills a different subset of fields and leaves the
 * rest null, and the getters return the stored value as is. A caller should therefore read only
 * the fields its chosen constructor set. The three-argument form carries only the chat, voice and
 * video block ids; the others carry profile data such as nick, photo link, sex, interest and birth
 * date, plus fcm.
 */
package Classes.diversas.model;

public class Bloqueados {
    private String id;
    private String id_bloqueado_chat;
    private String id_bloqueado_voz;
    private String id_bloqueado_video;
    private String nick;
    private String data;
    private String link;
    private String sexo;
    private String interesse;
    private String data_nas;
    private String fcm;
    private String reser;
    private String status_perfil;
    private String status_men;
    private String tipo_like;
    private String tipo;
    private String cont_comentario;

    /**
     * Eight-argument form: sets the profile fields plus fcm. reser, status_perfil, status_men,
     * tipo, tipo_like and cont_comentario stay null.
     */
    public Bloqueados(String id, String nick, String data, String link, String sexo, String interesse, String data_nas, String fcm) {
        this.id = id;
        this.nick = nick;
        this.data = data;
        this.link = link;
        this.sexo = sexo;
        this.interesse = interesse;
        this.data_nas = data_nas;
        this.fcm = fcm;

    }

    /**
     * This is the only form that sets the id_bloqueado_* fields. Every other getter returns null
     * on an object built here, including getId().
     */
    public Bloqueados(String id_bloqueado_chat, String id_bloqueado_voz, String id_bloqueado_video) {
        this.id_bloqueado_chat = id_bloqueado_chat;
        this.id_bloqueado_voz = id_bloqueado_voz;
        this.id_bloqueado_video = id_bloqueado_video;
    }

    /**
     * reser is written to both reser and status_perfil, so getStatus_Perfil() returns the same
     * string as getReser(). status_men stays null.
     */
    public Bloqueados(String idcadastroUser2, String nickUser2, String data, String linkUser2, String sexoUser2, String interesseUser2, String data_nasUser2, String reser, String fcmUser2) {
        this.id = idcadastroUser2;
        this.nick = nickUser2;
        this.data = data;
        this.link = linkUser2;
        this.sexo = sexoUser2;
        this.interesse = interesseUser2;
        this.data_nas = data_nasUser2;
        this.reser = reser;
        this.status_perfil = reser;
        this.fcm = fcmUser2;

    }

    /**
     * Argument order is tipo, then tipo_like, status_men, status_perfil, reser and
     * cont_comentario, with fcm last; swapping two adjacent strings still compiles. This is the
     * only constructor that sets tipo, tipo_like and cont_comentario.
     */
    public Bloqueados(String idcadastroUser_2, String nickUser_2, String data, String linkUser_2, String sexoUser_2, String interesseUser_2, String data_nasUser2, String tipo, String tipo_like, String status_men, String status_perfil, String reser, String cont_comentario, String fcm) {

        this.id = idcadastroUser_2;
        this.nick = nickUser_2;
        this.data = data;
        this.link = linkUser_2;
        this.sexo = sexoUser_2;
        this.interesse = interesseUser_2;
        this.data_nas = data_nasUser2;
        this.tipo_like = tipo_like;
        this.tipo = tipo;
        this.status_men = status_men;
        this.status_perfil = status_perfil;
        this.reser = reser;
        this.cont_comentario = cont_comentario;
        this.fcm = fcm;

    }

    /**
     * Unlike the nine-argument form, status_perfil and reser arrive as separate values, and
     * status_men is set. fcm is the last argument even though it is assigned before status_men.
     */
    public Bloqueados(String idcadastroUser2, String nickUser2, String data, String linkUser2, String sexoUser2, String interesseUser2, String data_nasUser2, String status_men, String status_perfil, String reser, String fcmUser2) {

        this.id = idcadastroUser2;
        this.nick = nickUser2;
        this.data = data;
        this.link = linkUser2;
        this.sexo = sexoUser2;
        this.interesse = interesseUser2;
        this.data_nas = data_nasUser2;
        this.status_perfil = status_perfil;
        this.reser = reser;
        this.fcm = fcmUser2;
        this.status_men = status_men;

    }

    public String getId() {
        return id;
    }

    public String getId_Bloqueado_Chat() {
        return id_bloqueado_chat;
    }

    public String getId_Bloqueado_Voz() {
        return id_bloqueado_voz;
    }

    public String getId_Bloqueado_Video() {
        return id_bloqueado_video;
    }

    public String getNick() {
        return nick;
    }

    public String getData() {
        return data;
    }

    public String getLink() {
        return link;
    }

    public String getSexo() {
        return sexo;
    }

    public String getReser() {
        return reser;
    }

    public String getData_nas() {
        return data_nas;
    }

    public String getInteresse() {
        return interesse;
    }

    public String getStatus_Men() {
        return status_men;
    }

    public String getStatus_Perfil() {
        return status_perfil;
    }

    public String getCont_comentario() {
        return cont_comentario;
    }

    public String getTipo() {
        return tipo;
    }

    public String getFcm() {
        return fcm;
    }

    public String getTipo_like() {
        return tipo_like;
    }

}
