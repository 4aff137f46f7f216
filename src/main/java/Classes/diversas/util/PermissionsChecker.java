package Classes.diversas.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Classe que será responsável por validar se há permissões.
 */
public class PermissionsChecker {

    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
    }

    /**
     * Verifica todas as permissões solicitadas.
     *
     * @param permissions Lista de permissões a serem checadas.
     * @return true se está sem permissão ou false caso contrário.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Verifica se a permissão ainda não foi concedida.
     *
     * @param permission A permissão a ser verificada.
     * @return true se a permissão foi negada ou false caso contrário.
     */
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED;
    }
}
