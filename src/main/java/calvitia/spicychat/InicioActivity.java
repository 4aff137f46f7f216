/*
 * Shows the welcome screen with the terms text and a consent checkbox, and is the entry point of
 * the sign-up flow. On creation it checks the permissions in Config.PERMISSIONS_GERAL and opens
 * PermissionsActivity if any are missing. Tapping the button moves on to Verifica_Phone_Activity
 * only when the box is ticked and a connection is available; otherwise a snackbar explains what is
 * missing. Back goes to loginActivity instead of leaving the app.
 */
package calvitia.spicychat;

import Classes.diversas.util.Config;
import Classes.diversas.util.PermissionsChecker;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.VerificaConexao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class InicioActivity extends AppCompatActivity {
    private Button bt_ok;
    private TextView bemvindo,regras,termos;
    private CheckBox check;
    private PermissionsChecker checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        bt_ok = (Button)findViewById(R.id.bt_inicio);
        check = (CheckBox)findViewById(R.id.checkBox);

        bemvindo = (TextView)findViewById(R.id.lbBem_Vindo);
        regras = (TextView)findViewById(R.id.lbRegras);
        termos = (TextView)findViewById(R.id.lbTermos);

        bt_ok.setText(getText(R.string.btProximo));
        check.setText(getText(R.string.concordo));
        bemvindo.setText(getText(R.string.lbBemVindo));
        regras.setText(getText(R.string.lbTermos));
        termos.setText(getText(R.string.regras_de_uso));

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        checker = new PermissionsChecker(this);
        // Runs on every onCreate, so a recreated screen asks again for any permission still
        // missing; request code 0 is passed to PermissionsActivity.
        if (checker.lacksPermissions(Config.PERMISSIONS_GERAL)) {
            startPermissionsActivity(Config.PERMISSIONS_GERAL);
        }
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The consent check comes before the connection check, so without consent the user
                // sees only the terms message and no connectivity test runs.
                if (check.isChecked()){
                    if (!VerificaConexao.testeConexao(InicioActivity.this)) {
                        // The snackbar action gets the Runnable from VerificaStatus, so tapping it
                        // opens the Wi-Fi picker.
                        SnackBar.SnackAction(InicioActivity.this,view,getString(R.string.erroConexao),getString(R.string.verificar_conexao),VerificaStatus());
                    }else {
                        Intent it = new Intent(InicioActivity.this, Verifica_Phone_Activity.class);
                        it.putExtra("activity", "cadastro");
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                        // Finishing here keeps this screen out of the back stack behind the phone
                        // check screen.
                        finish();
                    }
                }else {
                    SnackBar.SnackNull(InicioActivity.this, view, getString(R.string.aceitar_termos));
                }
            }
        });

    }

    /**
     * Wraps the Wi-Fi picker launch in a Runnable for the snackbar to run later; any exception,
     * such as no activity handling the action, is swallowed and the tap does nothing.
     */
    private Runnable VerificaStatus(){
        return new Runnable() {
            public void run() {
                try {
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                }catch (Exception e){}
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: opens the login screen and finishes this one.
        Intent in = new Intent(this, loginActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
        finish();
    }

    private void startPermissionsActivity(String[] permission) {
        PermissionsActivity.startActivityForResult(this, 0, permission);
    }
}
