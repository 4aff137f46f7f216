/*
 * Holds one outgoing message together with the Retrofit Call<String> that sends it, so the request
 * and the message fields stay in one object. Six constructors cover different shapes. Three take
 * the room fields (teste_nome, nome_sala, reservado, fala_para, titulo, reser), and three take
 * nick_destino instead; each group has variants with or without a Uri or an audio File. Any field
 * the chosen constructor does not take stays null, so a getter for such a field returns null. Only
 * estado_envio can change after construction, through setEstadoEnvio.
 */
package Classes.diversas.model;

import android.net.Uri;

import java.io.File;

import retrofit2.Call;

public class Enviar_Mensagens {
    /**
     * The request for this message; it is stored as given and getCall returns it unchanged.
     */
    private Call<String> call;
    /**
     * Fields that the chosen constructor does not assign keep the default null; for example, the
     * room audio constructor never sets mensagem or fone.
     */
    private String teste_nome,nome_sala,id_cadastro,tipo,destino,reservado,fala_para,titulo,nick,link,sexo,interesse,men_status,reser,data_nascimento,estado_envio,nome_audio,fone;
    private File arquivo_audio;
    private Uri arquivo;
    private String mensagem,nick_destino,fcm_local,fcm_destino;

    /**
     * Shape with a Uri and a mensagem; fone, nome_audio, arquivo_audio and nick_destino stay null.
     * This constructor and the fone constructor both take 21 parameters and differ only at the
     * sixth, a Uri here and a String there, so a literal null in that slot will not compile
     * without a cast. Here mensagem comes before destino, but in the fone constructor it comes
     * after; both are String, so swapping them still compiles.
     */
    public Enviar_Mensagens(Call<String> call, String teste_nome, String nome_sala, String id_cadastro, String tipo, Uri arquivo, String mensagem, String destino,
                            String reservado, String fala_para, String titulo, String nick, String link, String sexo,
                            String interesse, String men_status, String reser, String data_nascimento,String estado_envio,String fcm_local,String fcm_destino){
        this.call = call;
        this.teste_nome = teste_nome;
        this.nome_sala = nome_sala;
        this.id_cadastro = id_cadastro;
        this.tipo = tipo;
        this.arquivo = arquivo;
        this.mensagem = mensagem;
        this.destino = destino;
        this.reservado = reservado;
        this.fala_para = fala_para;
        this.titulo = titulo;
        this.nick = nick;
        this.link = link;
        this.sexo = sexo;
        this.interesse = interesse;
        this.men_status = men_status;
        this.reser = reser;
        this.data_nascimento = data_nascimento;
        this.estado_envio = estado_envio;
        this.fcm_local = fcm_local;
        this.fcm_destino = fcm_destino;
    }
    /**
     * Audio shape: keeps the Uri plus nome_audio and the File, but takes no mensagem or fone, so
     * getMensagem and getFone return null for objects built here.
     */
    public Enviar_Mensagens(Call<String> call, String teste_nome, String nome_sala, String id_cadastro, String tipo, Uri arquivo, String destino,//audio
                            String reservado, String fala_para, String titulo, String nick, String link, String sexo,
                            String interesse, String men_status, String reser, String data_nascimento, String estado_envio, String nome_audio, File arquivo_audio,String fcm_local,String fcm_destino){
        this.call = call;
        this.teste_nome = teste_nome;
        this.nome_sala = nome_sala;
        this.id_cadastro = id_cadastro;
        this.tipo = tipo;
        this.arquivo = arquivo;
        this.destino = destino;
        this.reservado = reservado;
        this.fala_para = fala_para;
        this.titulo = titulo;
        this.nick = nick;
        this.link = link;
        this.sexo = sexo;
        this.interesse = interesse;
        this.men_status = men_status;
        this.reser = reser;
        this.data_nascimento = data_nascimento;
        this.estado_envio = estado_envio;
        this.nome_audio = nome_audio;
        this.arquivo_audio = arquivo_audio;
        this.fcm_local = fcm_local;
        this.fcm_destino = fcm_destino;
    }
    /**
     * Text shape with fone in place of the Uri; arquivo, nome_audio, arquivo_audio and
     * nick_destino stay null.
     */
    public Enviar_Mensagens(Call<String> call, String teste_nome, String nome_sala, String id_cadastro, String tipo,//mensagem
                            String fone,String destino, String mensagem, String reservado, String fala_para, String titulo, String nick,
                            String link, String sexo, String interesse, String men_status, String reser, String data_nascimento, String estado_envio,String fcm_local,String fcm_destino){
        this.call = call;
        this.teste_nome = teste_nome;
        this.nome_sala = nome_sala;
        this.id_cadastro = id_cadastro;
        this.tipo = tipo;
        this.fone = fone;
        this.destino = destino;
        this.reservado = reservado;
        this.fala_para = fala_para;
        this.titulo = titulo;
        this.nick = nick;
        this.link = link;
        this.sexo = sexo;
        this.interesse = interesse;
        this.men_status = men_status;
        this.reser = reser;
        this.data_nascimento = data_nascimento;
        this.estado_envio = estado_envio;
        this.mensagem = mensagem;
        this.fcm_local = fcm_local;
        this.fcm_destino = fcm_destino;
    }
    /**
     * Takes nick_destino but none of teste_nome, nome_sala, reservado, fala_para, titulo or reser,
     * which stay null. The next two constructors repeat this list and add a Uri or an audio File
     * before estado_envio. Their counts of 16, 17 and 18 parameters keep the three overloads
     * apart.
     */
    public Enviar_Mensagens(Call<String> call, String id_cadastro, String tipo, String mensagem, String destino, String nick,
                            String link, String sexo, String interesse, String fone, String men_status, String data_nascimento, String nick_destino, String estado_envio,String fcm_local,String fcm_destino){
        this.call = call;
        this.id_cadastro = id_cadastro;
        this.tipo = tipo;
        this.fone = fone;
        this.destino = destino;
        this.nick = nick;
        this.link = link;
        this.sexo = sexo;
        this.interesse = interesse;
        this.men_status = men_status;
        this.data_nascimento = data_nascimento;
        this.estado_envio = estado_envio;
        this.mensagem = mensagem;
        this.nick_destino = nick_destino;
        this.fcm_local = fcm_local;
        this.fcm_destino = fcm_destino;
    }
    /**
     * Same as the previous shape plus the Uri, placed just before estado_envio.
     */
    public Enviar_Mensagens(Call<String> call, String id_cadastro, String tipo, String mensagem, String destino, String nick,
                            String link, String sexo, String interesse, String fone, String men_status, String data_nascimento, String nick_destino, Uri arquivo, String estado_envio,String fcm_local,String fcm_destino){
        this.call = call;
        this.id_cadastro = id_cadastro;
        this.tipo = tipo;
        this.fone = fone;
        this.destino = destino;
        this.nick = nick;
        this.link = link;
        this.sexo = sexo;
        this.interesse = interesse;
        this.men_status = men_status;
        this.data_nascimento = data_nascimento;
        this.estado_envio = estado_envio;
        this.mensagem = mensagem;
        this.nick_destino = nick_destino;
        this.arquivo = arquivo;
        this.fcm_local = fcm_local;
        this.fcm_destino = fcm_destino;
    }
    /**
     * Same as the nick_destino shape plus the File and then nome_audio, before estado_envio;
     * unlike the room audio constructor, this one also keeps mensagem.
     */
    public Enviar_Mensagens(Call<String> call, String id_cadastro, String tipo, String mensagem, String destino, String nick,
                            String link, String sexo, String interesse, String fone, String men_status, String data_nascimento, String nick_destino, File arquivo_audio ,String nome_audio,String estado_envio,String fcm_local,String fcm_destino){
        this.call = call;
        this.id_cadastro = id_cadastro;
        this.tipo = tipo;
        this.fone = fone;
        this.destino = destino;
        this.nick = nick;
        this.link = link;
        this.sexo = sexo;
        this.interesse = interesse;
        this.men_status = men_status;
        this.data_nascimento = data_nascimento;
        this.estado_envio = estado_envio;
        this.mensagem = mensagem;
        this.nick_destino = nick_destino;
        this.arquivo_audio = arquivo_audio;
        this.nome_audio = nome_audio;
        this.fcm_local = fcm_local;
        this.fcm_destino = fcm_destino;
    }

    public Call<String> getCall(){return call;}
    public String getTeste_Nome(){return teste_nome;}
    public String getNick_Destino(){return nick_destino;}
    public String getNome_Sala(){return nome_sala;}
    public String getId_Cadastro(){return id_cadastro;}
    public String getTipo(){return tipo;}
    public Uri getArquivo(){return arquivo;}
    public String getMensagem(){return mensagem;}
    public String getDestino(){return destino;}
    public String getReservado(){return reservado;}
    public String getFala_Para(){return fala_para;}
    public String getTitulo(){return titulo;}
    public String getNick(){return nick;}
    public String getLink(){return link;}
    public String getSexo(){return sexo;}
    public String getInteresse(){return interesse;}
    public String getMen_Status(){return men_status;}
    public String getReser(){return reser;}
    /**
     * Returns data_nascimento under a shortened getter name.
     */
    public String getData_Nasc(){return data_nascimento;}
    public String getEstado_Envio(){return estado_envio;}
    public String getNome_Audio(){return nome_audio;}
    public String getFone(){return fone;}
    public String getFcm_Local(){return fcm_local;}
    public String getFcm_Destino(){return fcm_destino;}
    /**
     * Returns arquivo_audio, which only the two audio constructors set.
     */
    public File getFile_Audio(){return arquivo_audio;}


    /**
     * The only setter, so the send status can change on the same object while every other field
     * stays as built.
     */
    public void setEstadoEnvio(String estado_envio){
        this.estado_envio = estado_envio;
    }

}
