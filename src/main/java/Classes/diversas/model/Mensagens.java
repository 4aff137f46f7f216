/*
 * Holds one chat item as strings plus an int Type, built by three constructors. The first takes
 * full message fields, the second takes conversation fields with bloq flags and contador, and the
 * third takes only content fields and Type. Fields that a constructor does not take stay null, and
 * Type stays 0 under the second constructor. The three bloq values are the only mutable state,
 * changed through the setBloqueado setters.
 */
package Classes.diversas.model;

public class Mensagens {
    private String id,mensagem,data,link_arquivo,tipo,id_local,nick,link,sexo,destino,interesse,data_nas,reservado,status,status_perfil,para,reser,fcm_destino,id_destino,origem,contador,bloq_chat,bloq_voz,bloq_video;
    /**
     * Set by the first and third constructors; the second leaves it at the int default 0, so
     * getType returns 0 for those objects.
     */
    private int Type;

    /**
     * Fills destino, link_arquivo, reservado and para among others; id_destino, origem, contador
     * and the three bloq fields stay null.
     */
    public Mensagens(String id, String nick, String mensagem, String data, String id_local, String link, String sexo,//mensagens
                     String interesse, String tipo, String destino, String link_arquivo, String data_nas, String reservado,
                     String para, String status, String status_perfil, String reser, int type, String fcm_destino){
        this.id = id;
        this.nick = nick;
        this.mensagem = mensagem;
        this.data = data;
        this.id_local = id_local;
        this.link = link;
        this.link_arquivo = link_arquivo;
        this.sexo = sexo;
        this.tipo = tipo;
        this.destino = destino;
        this.interesse = interesse;
        this.data_nas = data_nas;
        this.reservado = reservado;
        this.status = status;
        this.status_perfil = status_perfil;
        this.para = para;
        this.reser = reser;
        this.Type = type;
        this.fcm_destino = fcm_destino;
    }

    /**
     * Sets id_destino, origem, contador and bloq_chat, bloq_voz and bloq_video, but not destino,
     * link_arquivo, reservado, para or Type.
     */
    public Mensagens(String id, String nick, String data, String id_destino, String id_local, String mensagem, String link,
                     String status,String status_perfil,String data_nas, String sexo, String interesse, String tipo,String origem,String contador ,String reser, String bloq_chat, String bloq_voz,String bloq_video,String fcm_destino){
        this.nick = nick;
        this.data = data;
        this.id_destino = id_destino;
        this.id_local = id_local;
        this.mensagem = mensagem;
        this.id = id;
        this.link = link;
        this.status = status;
        this.status_perfil = status_perfil;
        this.tipo = tipo;
        this.origem = origem;
        this.data_nas = data_nas;
        this.sexo = sexo;
        this.interesse = interesse;
        this.reser = reser;
        this.contador = contador;
        this.bloq_chat = bloq_chat;
        this.bloq_voz = bloq_voz;
        this.bloq_video = bloq_video;
        this.fcm_destino = fcm_destino;
    }

    /**
     * Minimal form: only id, id_local, mensagem, data, tipo, link_arquivo and Type are set;
     * getNick, getLink and the other getters return null.
     */
    public Mensagens(String id, String id_local, String mensagem, String data,String tipo, String link_arquivo, int type){
        this.id = id;
        this.mensagem = mensagem;
        this.data = data;
        this.link_arquivo = link_arquivo;
        this.tipo = tipo;
        this.id_local = id_local;
        this.Type = type;
    }

    public String getId(){return id;}
    public String getBloq_Chat(){return bloq_chat;}
    public String getBloq_Voz(){return bloq_voz;}
    public String getBloq_Video(){return bloq_video;}
    /**
     * These setters update the bloq flags on an existing object without rebuilding it; they are
     * the only setters in the class.
     */
    public void setBloqueado_Chat(String bloq_chat){this.bloq_chat = bloq_chat;}
    public void setBloqueado_Voz(String bloq_voz){this.bloq_voz = bloq_voz;}
    public void setBloqueado_Video(String bloq_video){this.bloq_video = bloq_video;}
    public String getNick(){return nick;}
    public String getMensagem(){return mensagem;}
    public String getData(){return data;}
    public String getTipo(){return tipo;}
    public String getDestino(){return destino;}
    public String getId_Local(){return id_local;}
    public String getLink(){return link;}
    public String getLink_Arquivo(){return link_arquivo;}
    public String getSexo(){return sexo;}
    public String getData_nas(){return data_nas;}
    public String getPara(){return para;}
    public String getReservado(){return reservado;}
    public String getInteresse(){return interesse;}
    public String getStatus(){return status;}
    public String getStatus_Perfil(){return status_perfil;}
    public int getType(){return Type;}
    public String getOrigem(){return origem;}
    public String getIdDestino(){return id_destino;}
    /**
     * Returns the same id_local as getId_Local.
     */
    public String getIdLocal(){return id_local;}
    public String getReser(){return reser;}
    public String getFcm_Destino(){return fcm_destino;}
    public String getContador(){return contador;}

}
