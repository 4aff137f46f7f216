/*
 * Checks that the local profile stays a single row with id 1: creating it and then editing it
 * leaves one row, and the edits replace its fields.
 */
package Classes.diversas.bancos;

import static org.junit.Assert.assertEquals;

import Classes.diversas.model.Cadastro;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local profile that login writes and the other screens read back as row 1. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    @Test
    public void perfilLocalFicaNaLinhaUmEAceitaEdicao() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        db.createCadastro("ana", "ana@x.com", "http://f/1.jpg", "01/01/1990", "2", "1", "7", "oi", "");
        // Argument positions are fixed by the assertions below: the sixth is the interest and the
        // seventh the account id.
        db.EditarCadastro("ana2", "ana@x.com", "http://f/2.jpg", "01/01/1990", "2", "3", "7", "livre", "");
        db.EditarFone("11987654321");
        Cadastro c = db.getCadastro(1);
        // Still one row, so EditarCadastro updated row 1 instead of inserting another.
        assertEquals(1, db.getCadastros().getCount());
        assertEquals("ana2", c.getNick());
        assertEquals("3", c.getInteresse());
        assertEquals("7", c.getId_cadastro());
        assertEquals("11987654321", c.getFone());
        db.close();
    }
}
