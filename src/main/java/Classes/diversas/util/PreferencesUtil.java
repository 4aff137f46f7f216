package Classes.diversas.util;

import android.content.Context;
import android.content.SharedPreferences;

//Grava e recupera as preferencias do App, todas num unico arquivo
public class PreferencesUtil {

    private static final String ARQUIVO = "preferencias";

    static SharedPreferences preferencias(Context context) {
        return context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    // Um valor null apaga a chave.
    public static void gravarPreference(Context context, String chave, String valor) {
        preferencias(context).edit().putString(chave, valor).apply();
    }

    public static void gravarPreference_Int(Context context, String chave, int valor) {
        preferencias(context).edit().putInt(chave, valor).apply();
    }

    // Uma chave nunca gravada retorna null.
    public static String recuperarPreference(Context context, String chave) {
        return preferencias(context).getString(chave, null);
    }

    // Uma chave nunca gravada retorna 0.
    public static int recuperarPreference_Int(Context context, String chave) {
        return preferencias(context).getInt(chave, 0);
    }
}
