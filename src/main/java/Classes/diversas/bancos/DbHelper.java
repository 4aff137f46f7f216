package Classes.diversas.bancos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates and versions spicychat.db. Raising DATABASE_VERSION is what makes onUpgrade run on
 * installed copies.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Nome do banco de dados a ser criado
     */
    public static final String DATABASE_NAME = "spicychat.db";
    /**
     * Versao atual do banco
     */
    public static final int DATABASE_VERSION = 5;

    /*################################################################################## DADOS DAS TABELAS*/


    /////////////////////////////////////////////////////////////////////////////////////////TABELAS DE ACESSO AOS DADOS DO USUARIO

    /**
     * Nome da tabela que ira receber o cadastro do usuario
     */
    public static final String TABLE_CADASTRO = "tb_cadastro";
    /**
     * Nome da coluna que recebera o id do cadastro
     */
    public static final String ID_CADASTRO = "id_ca";
    /**
     * Nome da coluna que recebera o nick do cadastro
     */
    public static final String NICK_CADASTRO = "nick_ca";
    public static final String EMAIL_CADASTRO = "email_ca";
    public static final String LINK_FOTO = "link_foto_ca";
    public static final String IDADE_CADASTRO = "idade_ca";
    public static final String SEXO_CADASTRO = "sexo_ca";
    public static final String INTERESSE_CADASTRO = "interesse_ca";
    public static final String ID_CADASTRO_WEB = "id_web";
    public static final String STATUS = "status";
    public static final String FONE = "fone";
    /**
     * Column names here must match the ones DBAdapter reads. IF NOT EXISTS lets the statement run
     * again without failing when the table is already there.
     */
    private static final String DATABASE_CREATE_CADASTRO = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CADASTRO + "( " +
            ID_CADASTRO + " integer primary key autoincrement, " +
            NICK_CADASTRO + " text , " +
            EMAIL_CADASTRO + " text , " +
            LINK_FOTO + " text , " +
            IDADE_CADASTRO + " text , " +
            SEXO_CADASTRO + " text , " +
            INTERESSE_CADASTRO + " text , " +
            ID_CADASTRO_WEB + " text , " +
            STATUS + " text , " +
            FONE + " text);";

    /*################################################################################## METODO PARA CRIACAO DO BANCO*/


    /**
     * Metodo construtor da classe
     *
     * @param context
     */
    public DbHelper(Context context) {
        // No cursor factory is passed, so the default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    //Metodo responsavel por criar o banco caso ele não exista
    public void onCreate(SQLiteDatabase db) {
        //comandos de criar tabelas

        db.execSQL(DATABASE_CREATE_CADASTRO);
    }

    /**
     * Both version arguments are ignored. Every upgrade, from any older version, adds the phone
     * column only when the table does not have it yet.
     */
    @Override
    //Metodo responsavel por atualizar o banco, adicionando a coluna do telefone
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        boolean temFone = false;
        Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE_CADASTRO + ")", null);
        try {
            int colNome = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                if (FONE.equalsIgnoreCase(c.getString(colNome))) {
                    temFone = true;
                }
            }
        } finally {
            c.close();
        }
        if (!temFone) {
            db.execSQL("ALTER TABLE tb_cadastro ADD fone text");
        }
    }

    /**
     * Returns only the file name, not an open database.
     */
    public String getBase() {
        return DbHelper.DATABASE_NAME;
    }

}
