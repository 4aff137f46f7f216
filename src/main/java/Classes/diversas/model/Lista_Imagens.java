/*
 * Holds one image entry as strings plus an int type, which callers can read through getType or
 * through the public field.
 */
package Classes.diversas.model;

public class Lista_Imagens {
    private String id,id_cadastro,link,data,nick,link_perfil,status_perfil,reser,fcm;
    public int type;

    /**
     * Short form: nick, link_perfil, status_perfil, reser and fcm stay null, so code reading them
     * must handle null.
     */
    public Lista_Imagens(String id, String id_cadastro, String link, String data, int type){
        this.id = id;
        this.id_cadastro = id_cadastro;
        this.link = link;
        this.data = data;
        this.type = type;
    }

    /**
     * Long form. Its order differs from the getters: nick and link_perfil come before link, and
     * type is last, after fcm.
     */
    public Lista_Imagens(String id, String id_cadastro, String nick, String link_perfil, String status_perfil,
                         String link, String data, String reser, String fcm ,int type){
        this.id = id;
        this.id_cadastro = id_cadastro;
        this.link = link;
        this.nick = nick;
        this.link_perfil = link_perfil;
        this.status_perfil = status_perfil;
        this.data = data;
        this.reser = reser;
        this.type = type;
        this. fcm = fcm;
    }



    public String getId(){return id;}
    public String getId_Cadastro(){return id_cadastro;}
    public String getLink(){return link;}
    public String getLink_Perfil(){return link_perfil;}
    public String getStatus_Perfil(){return status_perfil;}
    public String getNick(){return nick;}
    public String getData(){return data;}
    public String getReser(){return reser;}
    public String getFcm(){return fcm;}
    public int getType(){return type;}
}
