// Stands in for the mail service the backend sends with, which isn't here: a message is written to the server's
// output (standard output) instead of being sent.
package servidor;

class Correio {

    static void enviar(String para, String assunto, String texto) {
        System.out.println("[correio] Para: " + para + "\n[correio] Assunto: " + assunto + "\n[correio] " + texto);
    }
}
