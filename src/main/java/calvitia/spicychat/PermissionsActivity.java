/*
 * Requests the permissions passed to startActivityForResult and finishes with RESULT_OK only when
 * every one of them was granted, RESULT_CANCELED otherwise.
 */
package calvitia.spicychat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

//PEDE AS PERMISSOES RECEBIDAS E DEVOLVE O RESULTADO A QUEM CHAMOU
public class PermissionsActivity extends AppCompatActivity {

    private static final String EXTRA_PERMISSIONS = "permissoes";
    private static final int PERMISSION_REQUEST_CODE = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the pending request still delivers its result.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as cancelled.
        int resultado = grantResults.length > 0 ? RESULT_OK : RESULT_CANCELED;
        for (int g : grantResults) {
            // A single denial makes the whole request cancelled.
            if (g != PackageManager.PERMISSION_GRANTED) {
                resultado = RESULT_CANCELED;
            }
        }
        setResult(resultado);
        finish();
    }
}
