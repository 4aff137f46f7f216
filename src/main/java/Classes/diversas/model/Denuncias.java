/*
 * Pairs a report text with its date string; both are fixed at construction and read back through
 * getters.
 */
package Classes.diversas.model;

public class Denuncias {
    private String denuncia;
    private String data;

    public Denuncias(String denuncia, String data) {
        this.denuncia = denuncia;
        this.data = data;
    }

    public String getDenuncia() {
        return denuncia;
    }
    public String getData() {
        return data;
    }
}
