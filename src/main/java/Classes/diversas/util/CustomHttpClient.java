/*
 * Makes blocking HTTP POST and GET calls and returns the response body as UTF-8 text. Each call
 * builds its own client with 30-second timeouts, executes the request, reads the whole body, then
 * shuts that client down in a finally block, so no connection outlives the call. Timeouts, I/O and
 * encoding failures reach the caller as exceptions.
 */
package Classes.diversas.util;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;

//Requisicoes HTTP sincronas usadas pelo ServerWebEnviar; devolvem o corpo da resposta como texto
public class CustomHttpClient {

    /**
     * Used for both limits below: 30 * 1000 = 30000 ms.
     */
    public static final int HTTP_TIMEOUT = 30 * 1000; // milissegundos

    // Um cliente por chamada: as chamadas vem de threads diferentes.
    private static HttpClient getHttpClient() {
        HttpClient client = new DefaultHttpClient();
        final HttpParams params = client.getParams();
        // Limit on opening the connection.
        HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
        // Limit on each wait for data once connected, so a server that stops sending ends the call
        // after 30 s.
        HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
        return client;
    }

    // POST com os pares enviados como formulario (UTF-8).
    public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
        HttpPost request = new HttpPost(url);
        request.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
        HttpClient client = getHttpClient();
        try {
            HttpResponse response = client.execute(request);
            // The body must be read here, before the finally block shuts the connection manager
            // down.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * There is no body, so any parameters must already be encoded in the url.
     */
    public static String executeHttpGet(String url) throws Exception {
        HttpClient client = getHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
