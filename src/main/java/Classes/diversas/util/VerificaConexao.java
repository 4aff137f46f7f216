package Classes.diversas.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VerificaConexao {

    public static boolean testeConexao(Context context) {// o metodo é do tipo boolean porque se a internete estiver acessivel ele devolve true
        ConnectivityManager conexao = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); /*->Ele responde por um serviço do android que então permite acesso
                                                                                    a porta de controle da conexão*/
        NetworkInfo rede = conexao.getActiveNetworkInfo();  //"rede" guarda as informações da rede ativa
            boolean conectadoWI = conexao.getNetworkInfo(1) != null && conexao.getNetworkInfo(1).isConnected();  //Verifica a disponibilidade de uma rede wi-fi
            boolean conectadoMOB = conexao.getNetworkInfo(0) != null && conexao.getNetworkInfo(0).isConnected(); //Verifica a disponibilidade de uma rede de dados móveis


        return (conectadoWI || conectadoMOB); //A variavel retorna a diponibilidade ou não de uma conexão
    }
}
