/*
 * Shows a partner app's name, description and banner from intent extras; its button counts a click
 * for the package and opens the package's store page. AtualizaCliques queues a Volley POST with no
 * listeners, so its response and errors are ignored, and the store intent starts right after
 * without waiting for it.
 */
package calvitia.spicychat;

import Classes.diversas.util.Urls;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Hashtable;
import java.util.Map;

//DETALHES DE UM APLICATIVO PARCEIRO; O BOTAO ABRE A PAGINA DELE NA LOJA E CONTA O CLIQUE
public class Descricao_Parceiros_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descricao_parceiros);
        // Final so the click listener can read it.
        final String pacote = getIntent().getStringExtra("pacote");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("app"));
        toolbar.setSubtitle(getString(R.string.aplicativos_parceiros));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.txtDescricao)).setText(getIntent().getStringExtra("descricao"));
        ((CustomApplication) getApplication()).getImageLoader().displayImage(getIntent().getStringExtra("link_painel"), (ImageView) findViewById(R.id.imgPainel));
        Button btBaixar = findViewById(R.id.btBaixar);
        btBaixar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is counted before the store opens, whether or not any store page can
                // be shown.
                AtualizaCliques(pacote);
                try {
                    // The market scheme is handled by an installed store app; when none can take
                    // it, the same page opens on the store's website.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pacote)));
                } catch (android.content.ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pacote)));
                }
            }
        });
    }

    //CONTA UM CLIQUE NO PARCEIRO
    private void AtualizaCliques(final String pacote) {
        // Both listeners are null: the request is fire-and-forget.
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.url_atualiza_cliques, null, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("pacote", pacote);
                return params;
            }
        };
        CustomApplication.getInstance().addToRequestQueue(postRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
