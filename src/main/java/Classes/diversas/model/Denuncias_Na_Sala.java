/*
 * Holds one report linking a local and a destination user. It keeps separate id, nick, photo link
 * and fcm values for each side, plus the report text, its date and a record id of its own. All
 * eleven strings are set in the constructor and only read afterwards.
 */
package Classes.diversas.model;

public class Denuncias_Na_Sala {
    private String id;
    private String id_local;
    private String id_destino;
    private String nick_local;
    private String nick_destino;
    private String data;
    private String link_local;
    private String link_destino;
    private String denuncia;
    private String fcm_local;
    private String fcm_destino;

    /**
     * Arguments run id, both ids, both nicks and both links. Then denuncia comes before data, and
     * the two fcm values come last. This differs from the field order, and since all are String, a
     * swap still compiles.
     */
    public Denuncias_Na_Sala(String id, String id_local, String id_destino, String nick_local, String nick_destino, String link_local, String link_destino, String denuncia, String data, String fcm_local, String fcm_destino) {
        this.id = id;
        this.id_local = id_local;
        this.id_destino = id_destino;
        this.nick_local = nick_local;
        this.nick_destino = nick_destino;
        this.data = data;
        this.link_local = link_local;
        this.link_destino = link_destino;
        this.denuncia = denuncia;
        this.fcm_local = fcm_local;
        this.fcm_destino = fcm_destino;

    }

    /**
     * Returns the record's own id, which is distinct from getIdLocal and getIdDestino.
     */
    public String getId() {
        return id;
    }
    public String getIdLocal() {
        return id_local;
    }
    public String getIdDestino() {
        return id_destino;
    }
    public String getNickLocal() {
        return nick_local;
    }
    public String getNickDestino() {
        return nick_destino;
    }
    public String getData() {
        return data;
    }
    public String getFcm_Destino() {
        return fcm_destino;
    }
    public String getFcm_Local() {
        return fcm_local;
    }
    public String getLinkLocal() {
        return link_local;
    }
    public String getLinkDestino() {
        return link_destino;
    }
    public String getDenuncia() {
        return denuncia;
    }

}
