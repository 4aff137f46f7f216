/*
 * Describes one contact entry, built by one of two constructors. The fifteen-argument form is for
 * an existing contact and carries online data plus chat, voice and video block flags; the
 * ten-argument form carries a request date instead. Fields a constructor does not set stay null.
 * So getData_Solicitacao() is null for the first form, while getOnline(), getData_Online(), the
 * three block getters and getReservado() are null for the second. Setters allow the block flags
 * and the online value to change after creation.
 */
package Classes.diversas.model;

public class Contatos {
    private String id_contato;
    private String nick;
    private String data_solicitacao;
    private String link;
    private String sexo;
    private String interesse;
    private String data_nas;
    private String status;
    private String status_perfil;
    private String fcm;
    private String data_online;
    private String online;
    private String bloqueado_chat;
    private String bloqueado_voz;
    private String bloqueado_video;
    private String reservado;

    /**
     * Argument order starts with id_contato, link, nick and status, unlike the field order.
     * data_solicitacao is never set by this constructor.
     */
    public Contatos(String id_contato, String link, String nick, String status, String data_online, String online, String bloqueado_chat, String bloqueado_voz, String bloqueado_video, String sexo, String interesse, String data_nas, String status_perfil, String reservado, String fcm) {
        this.nick = nick;
        this.data_online = data_online;
        this.link = link;
        this.sexo = sexo;
        this.interesse = interesse;
        this.data_nas = data_nas;
        this.id_contato = id_contato;
        this.status = status;
        this.online = online;
        this.bloqueado_chat = bloqueado_chat;
        this.bloqueado_voz = bloqueado_voz;
        this.bloqueado_video = bloqueado_video;
        this.reservado = reservado;
        this.status_perfil = status_perfil;
        this.fcm = fcm;

    }

    /**
     * Ten-argument form: sets data_solicitacao, status and the profile fields only. Its arguments
     * share the leading order of the other constructor.
     */
    public Contatos(String id_contato, String link, String nick, String status, String data_solicitacao, String sexo, String interesse, String data_nas, String status_perfil, String fcm) {
        this.nick = nick;
        this.data_solicitacao = data_solicitacao;
        this.link = link;
        this.sexo = sexo;
        this.interesse = interesse;
        this.data_nas = data_nas;
        this.id_contato = id_contato;
        this.status = status;
        this.status_perfil = status_perfil;
        this.fcm = fcm;

    }

    public String getId_Contato() {
        return id_contato;
    }

    public String getBloqueado_Chat() {
        return bloqueado_chat;
    }

    public String getBloqueado_Voz() {
        return bloqueado_voz;
    }

    public String getBloqueado_Video() {
        return bloqueado_video;
    }

    /**
     * Each of the three block setters overwrites one flag and leaves the other two as they were.
     */
    public void setBloqueado_Chat(String bloqueado_chat) {
        this.bloqueado_chat = bloqueado_chat;
    }

    public void setBloqueado_Voz(String bloqueado_voz) {
        this.bloqueado_voz = bloqueado_voz;
    }

    public void setBloqueado_Video(String bloqueado_video) {
        this.bloqueado_video = bloqueado_video;
    }

    /**
     * Writes the given string into online as is, so getOnline() returns exactly what was passed;
     * no particular value is applied here.
     */
    public void setOffLine(String online) {
        this.online = online;
    }

    public String getNick() {
        return nick;
    }

    public String getData_Online() {
        return data_online;
    }

    public String getData_Solicitacao() {
        return data_solicitacao;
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

    public String getInteresse() {
        return interesse;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_Perfil() {
        return status_perfil;
    }

    public String getOnline() {
        return online;
    }

    public String getFcm() {
        return fcm;
    }

    /**
     * reservado is set only by the fifteen-argument constructor.
     */
    public String getReservado() {return reservado;}

}
