/*
 * Holds one room entry as fourteen strings: the room's own fields (id, id_sala, nome_sala,
 * descricao_sala, link_icone, data_criacao, com_imagem, dat_entrou) and the _criador fields.
 * Everything is set once in the constructor and is only read afterwards.
 */
package Classes.diversas.model;

public class Salas_Novas {
    private String id,id_sala,nome_sala,id_criador,nome_criador,sexo_criador,interesse_criador,link_criador,idade_criador,descricao_sala,link_icone,data_criacao,com_imagem,dat_entrou;

    /**
     * All parameters are String, so a swapped argument still compiles. Here link_criador comes
     * before idade_criador and descricao_sala follows it, so callers must keep this exact order.
     */
    public Salas_Novas(String id, String id_sala, String nome_sala, String id_criador, String nome_criador,
                       String sexo_criador, String interesse_criador, String link_criador, String idade_criador,
                       String descricao_sala, String link_icone, String data_criacao, String com_imagem, String dat_entrou){
        this.id = id;
        this.id_sala = id_sala;
        this.nome_sala = nome_sala;
        this.id_criador = id_criador;
        this.nome_criador = nome_criador;
        this.sexo_criador = sexo_criador;
        this.interesse_criador = interesse_criador;
        this.descricao_sala = descricao_sala;
        this.idade_criador = idade_criador;
        this.link_icone = link_icone;
        this.link_criador = link_criador;
        this.data_criacao = data_criacao;
        this.com_imagem = com_imagem;
        this.dat_entrou = dat_entrou;
    }

    public String getId(){return id;}
    public String getId_Sala(){return id_sala;}
    public String getNome_Sala(){return nome_sala;}
    public String getId_Criador(){return id_criador;}
    public String getNome_Criador(){return nome_criador;}
    public String getSexo_Criador(){return sexo_criador;}
    public String getInteresse_Criador(){return interesse_criador;}
    /**
     * Returns idade_criador under a shorter getter name.
     */
    public String getIdade(){return idade_criador;}
    public String getDescricao_Sala(){return descricao_sala;}
    public String getLink_Icone(){return link_icone;}
    public String getLink_Criador(){return link_criador;}
    public String getData_Criacao(){return data_criacao;}
    public String getCom_Imagem(){return com_imagem;}
    public String getDat_Entrou(){return dat_entrou;}

}
