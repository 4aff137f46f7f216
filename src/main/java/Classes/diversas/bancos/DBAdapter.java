/*
 * Writes and reads Cadastro rows in the tb_cadastro SQLite table through DbHelper. A caller
 * constructs it, calls open() to store the writable database in the database field, uses the
 * insert, update and query methods, then calls close(). Rows become Cadastro objects by reading
 * the ten columns in the fixed order of allColumnsCadastro, so that array and cursorToCadastro
 * must change together. Both update methods target only the row with id 1, while createCadastro
 * returns whatever id the insert assigned. Two generic methods drop or empty any table the caller
 * names.
 */
package Classes.diversas.bancos;

import Classes.diversas.model.Cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBAdapter {

    /**
     * Null until open() runs; every insert, update, query and SQL method uses it, so open() must
     * be called first.
     */
    private SQLiteDatabase database;

    private DbHelper dbHelper;

    public DBAdapter(Context context) {
        dbHelper = new DbHelper(context);
    }

    /**
     * Metodo responsavel por abrir o banco para escrita
     *
     * @throws android.database.SQLException
     */
    public void open() throws SQLException {
        // The helper creates or upgrades the schema on this first access if needed; the handle is
        // kept for all later calls.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Metodo responsavel por fechar o banco
     */
    public void close() {
        // Closing goes through the helper, which closes the database it opened; the field still
        // holds that closed handle, so open() is needed again before further use.
        dbHelper.close();
    }

    //####################################################################################////tabela cadastro

    private String[] allColumnsCadastro =
            {DbHelper.ID_CADASTRO,
                    DbHelper.NICK_CADASTRO,
                    DbHelper.EMAIL_CADASTRO,
                    DbHelper.LINK_FOTO,
                    DbHelper.IDADE_CADASTRO,
                    DbHelper.SEXO_CADASTRO,
                    DbHelper.INTERESSE_CADASTRO,
                    DbHelper.ID_CADASTRO_WEB,
                    DbHelper.STATUS,
                    DbHelper.FONE
            };

    /**
     * Metodo responsavel por obter as informacoes do banco e transforma-las em um
     * objeto Cadastro
     *
     * @param cursor
     * @return Cadastro
     */
    private Cadastro cursorToCadastro(Cursor cursor) {
        // Reads by position, so indexes 0 to 9 must follow the order of allColumnsCadastro; the id
        // is read as a long and the nine other columns as strings.
        return new Cadastro(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getString(9));
    }

    public Cadastro createCadastro(String nick, String email, String link, String idade, String sexo, String interesse, String id_web, String status, String fone) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.NICK_CADASTRO, nick);
        values.put(DbHelper.EMAIL_CADASTRO, email);
        values.put(DbHelper.LINK_FOTO, link);
        values.put(DbHelper.IDADE_CADASTRO, idade);
        values.put(DbHelper.SEXO_CADASTRO, sexo);
        values.put(DbHelper.INTERESSE_CADASTRO, interesse);
        values.put(DbHelper.ID_CADASTRO_WEB, id_web);
        values.put(DbHelper.STATUS, status);
        values.put(DbHelper.FONE, fone);
        // insert returns the new row id from the autoincrement key; the query below reads that row
        // back, so the returned Cadastro carries the id the database assigned.
        long insertId = database.insert(DbHelper.TABLE_CADASTRO, null,
                values);

        Cursor cursor = database.query(DbHelper.TABLE_CADASTRO,
                allColumnsCadastro, DbHelper.ID_CADASTRO + " = " + insertId, null,
                null, null, null, null);
        cursor.moveToFirst();
        Cadastro newFav = cursorToCadastro(cursor);
        cursor.close();
        return newFav;
    }

    // o cadastro local fica sempre na linha de id 1
    public Cadastro EditarCadastro(String nick, String email, String link, String idade, String sexo, String interesse, String id_web, String status, String fone) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.NICK_CADASTRO, nick);
        values.put(DbHelper.EMAIL_CADASTRO, email);
        values.put(DbHelper.LINK_FOTO, link);
        values.put(DbHelper.IDADE_CADASTRO, idade);
        values.put(DbHelper.SEXO_CADASTRO, sexo);
        values.put(DbHelper.INTERESSE_CADASTRO, interesse);
        values.put(DbHelper.ID_CADASTRO_WEB, id_web);
        values.put(DbHelper.STATUS, status);
        values.put(DbHelper.FONE, fone);
        database.update(DbHelper.TABLE_CADASTRO, values, DbHelper.ID_CADASTRO + "=? ", new String[]{String.valueOf(1)});

        return null;
    }

    /**
     * Changes only the phone column of row 1, leaving the other columns as they were, and returns
     * null.
     */
    public Cadastro EditarFone(String fone) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.FONE, fone);
        database.update(DbHelper.TABLE_CADASTRO, values, DbHelper.ID_CADASTRO + "=? ", new String[]{String.valueOf(1)});

        return null;
    }

    public Cadastro getCadastro(int id) {
        Cadastro cadastro = null;
        Cursor cursor = database.query(DbHelper.TABLE_CADASTRO, allColumnsCadastro, DbHelper.ID_CADASTRO + " = " + id, null, null, null, null, null);
        // With no row for that id the result stays null; for example, getCadastro(7) on a table
        // holding only row 1 returns null.
        if (cursor.moveToFirst()) {
            cadastro = cursorToCadastro(cursor);
        }
        cursor.close();
        return cadastro;
    }

    /**
     * Returns an open cursor over every row and all ten columns in no set order; the caller owns
     * it and must close it.
     */
    public Cursor getCadastros() {
        return database.query(DbHelper.TABLE_CADASTRO, allColumnsCadastro, null, null, null, null, null);

    }

    public void EliminaTabelas(String tabela) {
        // The table and its schema are removed and the name goes into the SQL text as given; later
        // queries on that table fail until it exists again.
        database.execSQL("DROP TABLE IF EXISTS " + tabela);
    }

    public void LimparTabelas(String tabela) {
        // Deletes every row but keeps the table; because tb_cadastro uses AUTOINCREMENT, a later
        // createCadastro gets an id above the highest ever used, not 1.
        database.execSQL("DELETE FROM " + tabela);
    }


}
