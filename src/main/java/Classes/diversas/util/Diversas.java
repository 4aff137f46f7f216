package Classes.diversas.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import calvitia.spicychat.Configuracoes_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.R;
import calvitia.spicychat.loginActivity;

//Funcoes usadas por todo o App: presenca (online, salas, reservado), sessao, cores, datas, pastas e arquivos
public class Diversas {

    private static final Handler UIHandler = new Handler(Looper.getMainLooper());

    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /* ======================= Presenca e saida ======================= */

    // Marca o usuario online no servidor (que avisa os contatos); "teste_online" passa a "on".
    public static void EntrarOnline(final Context context) {
        enviar(context, Urls.url_entrar_online, new Runnable() {
            public void run() {
                PreferencesUtil.gravarPreference(context, "teste_online", "on");
            }
        }, "id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro"), "fcm", FCM_ID(context));
    }

    // Marca o usuario offline no servidor; "teste_online" passa a "off".
    public static void SairOnline(final Context context) {
        enviar(context, Urls.url_sair_online, new Runnable() {
            public void run() {
                PreferencesUtil.gravarPreference(context, "teste_online", "off");
            }
        }, "id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro"));
    }

    // Tela fechada: so fica offline se o App nao estiver mais em primeiro plano (navegar entre
    // telas tambem fecha a Home).
    public static void sairOnlineActivityFechada(Context context) {
        final Context app = context.getApplicationContext();
        new ChecarSegundoPlano() {
            @Override
            protected void onPostExecute(Boolean primeiroPlano) {
                if (!primeiroPlano) {
                    SairOnline(app);
                }
            }
        }.execute(app);
    }

    // Sai da sala gravada em "nome_sala". aviso "sim": os usuarios da sala sao avisados da saida.
    public static void SairBatePapo(Context context, String aviso) {
        SairBatePapo(context, PreferencesUtil.recuperarPreference(context, "nome_sala"), aviso);
    }

    // Sai da sala dada (tira a presenca do usuario nela). aviso "sim": os usuarios da sala sao avisados.
    public static void SairBatePapo(Context context, String nome_sala, String aviso) {
        enviar(context, Urls.url_sair_bate_papo, null,
                "id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro"),
                "nome_sala", nome_sala, "aviso", aviso);
    }

    // Saiu da conversa reservada: o servidor avisa o outro usuario.
    public static void SairChatReservado(Context context, String id_destino, String fcm_destino) {
        enviar(context, Urls.url_sair_bate_papo_reservado, null,
                "id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro"),
                "id_destino", id_destino, "fcm_destino", fcm_destino);
    }

    // Fim da sessao (logout vindo do servidor) numa tela do chat: sala "sim" quando a tela e uma
    // sala de bate-papo, que e deixada. Abre o login e fecha a tela.
    public static void Sair_Logado(Activity activity, String sala) {
        if (sala.equals("sim")) {
            SairBatePapo(activity, "sim");
        }
        abrirLogin(activity);
    }

    // Fim da sessao (logout vindo do servidor) numa tela da area reservada: abre o login e fecha a tela.
    public static void Sair_Reservado(Activity activity) {
        abrirLogin(activity);
    }

    private static void abrirLogin(Activity activity) {
        Intent intent = new Intent(activity, loginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // Ativa as chamadas de voz e video no servidor e nas preferencias.
    public static void Ativa_Chamadas(final Context context) {
        enviar(context, Urls.url_ativa_chamadas, new Runnable() {
            public void run() {
                PreferencesUtil.gravarPreference(context, Configuracoes_Activity.ativa_chamada_voz, Configuracoes_Activity.ativa_chamada_voz);
                PreferencesUtil.gravarPreference(context, Configuracoes_Activity.ativa_chamada_video, Configuracoes_Activity.ativa_chamada_video);
            }
        }, "id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro"));
    }

    // O destino nao atendeu (offline): o servidor avisa a chamada perdida.
    public static void DestinoOffline(Context context, String id_destino) {
        enviar(context, Urls.url_chamada_perdida, null,
                "id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro"), "id_destino", id_destino);
    }

    // (cadastro 1) Troca a foto do perfil id_destino pela foto padrao.
    public static void Atualiza_Sem_Foto(final Context context, String id_destino) {
        enviar(context, Urls.url_atualiza_sem_foto, new Runnable() {
            public void run() {
                Toast.makeText(context, context.getString(R.string.sem_foto), Toast.LENGTH_SHORT).show();
            }
        }, "id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro"), "id_destino", id_destino);
    }

    // (cadastro 1) Desativa a conta id_destino por estar em desacordo com as regras.
    public static void Excluir_Conta(final Context context, String id_destino) {
        enviar(context, Urls.url_excluir_conta_em_desacordo, new Runnable() {
            public void run() {
                Toast.makeText(context, context.getString(R.string.conta_desativada), Toast.LENGTH_SHORT).show();
            }
        }, "id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro"), "id_destino", id_destino);
    }

    // POST com os pares (nome, valor) e resposta {"resposta":"ok"}; ok roda so com "ok".
    // Um valor null falha dentro do Volley (getParams), como nas outras requisicoes do App.
    private static void enviar(final Context context, final String url, final Runnable ok, final String... pares) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String resposta = null;
                        try {
                            resposta = new JSONObject(response).getString("resposta");
                        } catch (JSONException e) {
                            Log.e("Diversas", url + " " + e.toString());
                        }
                        if (resposta != null && resposta.trim().equals("ok")) {
                            if (ok != null) {
                                ok.run();
                            }
                        } else {
                            Log.e("Diversas", url + " resposta: " + resposta);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Diversas", url + " erro: " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                for (int i = 0; i < pares.length; i += 2) {
                    params.put(pares[i], pares[i + 1]);
                }
                return params;
            }
        };
        CustomApplication.getInstance().addToRequestQueue(postRequest);
    }

    // Token do Firebase Messaging; sem ele (sem Play services / ainda nao gerado), o ultimo
    // gravado em "fcm", ou "" quando nunca houve um.
    public static String FCM_ID(Context context) {
        String token = null;
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            Log.e("FCM_ID", e.toString());
        }
        if (token == null) {
            token = PreferencesUtil.recuperarPreference(context, "fcm");
        }
        return token == null ? "" : token;
    }

    /* ======================= Preferencias ======================= */

    // Apaga todas as preferencias (conta desativada).
    public static void Clear_Shared(Context context) {
        PreferencesUtil.preferencias(context).edit().clear().apply();
    }

    public static void Apagar_Shared(Context context, String chave) {
        PreferencesUtil.preferencias(context).edit().remove(chave).apply();
    }

    /* ======================= Cores ======================= */

    // Cor do avatar de um usuario: sempre a mesma para o mesmo id, uma das 10 cores "color_0".."color_9"
    // gravadas pelo login conforme o esquema de cores escolhido.
    public static int RetornaCor(Context context, String id) {
        int indice = Math.abs(id.trim().hashCode() % 10);
        return PreferencesUtil.recuperarPreference_Int(context, "color_" + indice);
    }

    public static int getRandomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /* ======================= Textos e numeros ======================= */

    // Idade em anos completos hoje de uma data dd/MM/yyyy.
    public static int idaddeString(String data_nascimento) throws ParseException {
        Date nascimento = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(data_nascimento);
        Calendar nasc = Calendar.getInstance();
        nasc.setTime(nascimento);
        Calendar hoje = Calendar.getInstance();
        int idade = hoje.get(Calendar.YEAR) - nasc.get(Calendar.YEAR);
        if (hoje.get(Calendar.MONTH) < nasc.get(Calendar.MONTH)
                || (hoje.get(Calendar.MONTH) == nasc.get(Calendar.MONTH) && hoje.get(Calendar.DAY_OF_MONTH) < nasc.get(Calendar.DAY_OF_MONTH))) {
            idade--;
        }
        return idade;
    }

    public static int strToInt(String valor, int padrao) {
        try {
            return Integer.parseInt(valor.trim());
        } catch (Exception e) {
            return padrao;
        }
    }

    public static boolean ehInteiro(String valor) {
        try {
            Integer.parseInt(valor);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Previa da ultima mensagem na lista de conversas: uma linha, no maximo 40 caracteres.
    public static String Edita_Mensagem(String mensagem) {
        String linha = mensagem.replaceAll("\\s+", " ").trim();
        if (linha.length() > 40) {
            linha = linha.substring(0, 40).trim() + "...";
        }
        return linha;
    }

    /* ======================= Pastas e arquivos ======================= */

    // Pastas do App no cartao: <app>/<app> <audios|imagem|videos>.
    public static void PastaAudios(Context context) {
        pasta(context, R.string.audios).mkdirs();
    }

    public static void PastaImagens(Context context) {
        pasta(context, R.string.imagem).mkdirs();
    }

    public static void PastaVideos(Context context) {
        pasta(context, R.string.videos).mkdirs();
    }

    private static File pasta(Context context, int tipo) {
        String app = context.getString(R.string.app_name);
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile(),
                app + File.separator + app + " " + context.getString(tipo));
    }

    // Atualiza a galeria do aparelho para o arquivo criado ou apagado.
    public static void refreshGallery(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static boolean isFileExists(String caminho) {
        return new File(caminho).exists();
    }

    // Caminho no aparelho do arquivo de uma Uri (file://, content:// da galeria, documentos do cartao ou de midia);
    // null quando nao ha.
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Uri consulta = uri;
        String selecao = null;
        String[] argumentos = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] partes = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return Environment.getExternalStorageDirectory() + File.separator + partes[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                if ("image".equals(partes[0])) {
                    consulta = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(partes[0])) {
                    consulta = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    consulta = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                selecao = "_id=?";
                argumentos = new String[]{partes[1]};
            }
        }
        Cursor cursor = context.getContentResolver().query(consulta, new String[]{MediaStore.MediaColumns.DATA}, selecao, argumentos, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // Tamanho em bytes de um arquivo, ou de tudo dentro de uma pasta.
    public static long getFolderSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long tamanho = 0;
        File[] filhos = file.listFiles();
        if (filhos != null) {
            for (File filho : filhos) {
                tamanho += getFolderSize(filho);
            }
        }
        return tamanho;
    }

    // Desenha o drawable num bitmap; sem tamanho proprio (TextDrawable), 96x96.
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int largura = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int altura = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // Grava o bitmap como JPEG na pasta de imagens do App e devolve o caminho; null se falhar.
    public static String escreveImagens(Bitmap bitmap, Context context) {
        File dir = pasta(context, R.string.imagem);
        dir.mkdirs();
        File arquivo = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(arquivo);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return arquivo.getAbsolutePath();
        } catch (Exception e) {
            Log.e("escreveImagens", e.toString());
            return null;
        }
    }
}
