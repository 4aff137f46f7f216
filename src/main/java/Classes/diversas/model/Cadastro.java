/*
 * Holds one registration record: a numeric _id, a separate string id_cadastro, and string profile
 * fields for nick, email, photo link, age, sex, interest, phone and status. Values are set once in
 * the constructor and are only read afterwards.
 */
package Classes.diversas.model;

public class Cadastro {
    private long _id;
    private String id_cadastro;
    private String nick;
    private String email;
    private String link;
    private String idade;
    private String sexo;
    private String interesse;
    private String fone;
    private String status;

    /**
     * Arguments are not in field order: id_cadastro, status and fone come last, after interesse.
     * All but the first are String, so a swap is not caught by the compiler.
     */
    public Cadastro(long _id, String nick, String email, String link, String idade, String sexo, String interesse, String id_cadastro, String status, String fone) {
        this._id = _id;
        this.nick = nick;
        this.email = email;
        this.link = link;
        this.idade = idade;
        this.sexo = sexo;
        this.interesse = interesse;
        this.id_cadastro = id_cadastro;
        this.status = status;
        this.fone = fone;
    }

    /**
     * Returns the numeric _id, not id_cadastro; use getId_cadastro() for the string identifier.
     */
    public long getId() {
        return _id;
    }

    public String getNick() {
        return nick;
    }

    public String getEmail() {
        return email;
    }

    public String getLink() {
        return link;
    }

    public String getIdade() {
        return idade;
    }

    public String getSexo() {
        return sexo;
    }

    public String getInteresse() {
        return interesse;
    }

    public String getFone() {
        return fone;
    }

    public String getId_cadastro() {
        return id_cadastro;
    }

    public String getStatus() {
        return status;
    }

}
