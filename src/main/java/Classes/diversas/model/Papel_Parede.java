/*
 * Wraps a single int id, set once in the constructor and read through getId.
 */
package Classes.diversas.model;

public class Papel_Parede {
    private int id;
    public Papel_Parede(int id){
        this.id = id;
    }

    public int getId(){return id;}
}
