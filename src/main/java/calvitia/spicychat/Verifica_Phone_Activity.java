/*
 * Takes the phone number typed on this screen, keeps only its digits, and opens
 * Confirma_Phone_Activity with the number and the caller's "activity" extra. A number with fewer
 * than 10 digits gets a toast and the screen stays open. The extra is read once in onCreate and
 * passed on unchanged, so the confirmation screen knows where the flow began.
 */
package calvitia.spicychat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

//TELA PARA DIGITAR O NUMERO DO TELEFONE; A CONFIRMACAO FICA EM Confirma_Phone_Activity
public class Verifica_Phone_Activity extends AppCompatActivity {

    private EditText edtFone;
    // "cadastro" (vindo do InicioActivity) ou "home" (perfil sem telefone)
    private String activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifica_phone);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        activity = getIntent().getStringExtra("activity");
        edtFone = findViewById(R.id.edtFone);
        Button btProximo = findViewById(R.id.btProximo);
        btProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Formatting is dropped before the length check, so "(11) 98765-4321" becomes
                // "11987654321", 11 digits, which passes; "9876-5432" leaves 8 digits and is
                // refused.
                String numero = edtFone.getText().toString().replaceAll("[^0-9]", "");
                // DDD + numero: Confirma_Phone_Activity separa o DDD dos dois digitos apos o 55
                if (numero.length() < 10) {
                    Toast.makeText(Verifica_Phone_Activity.this, getString(R.string.informe_fone), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent it = new Intent(Verifica_Phone_Activity.this, Confirma_Phone_Activity.class);
                // Only Brazilian numbers are produced: the example above is sent as
                // "+5511987654321".
                it.putExtra("phonenumber", "+55" + numero);
                it.putExtra("activity", activity);
                startActivity(it);
                // The screen finishes itself after starting the confirmation.
                finish();
            }
        });
    }
}
