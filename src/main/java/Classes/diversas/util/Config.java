package Classes.diversas.util;

import android.Manifest;

//Permissoes pedidas por cada parte do App e chaves usadas no envio de arquivos
public class Config {

    // Inicio e Home: pastas do App no cartao (audios, imagens, videos).
    public static String[] PERMISSIONS_GERAL = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Salas da localidade: posicao pelo GPS ou pela rede.
    public static String[] PERMISSIONS_GPS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    // Carrega_Imagens e Carrega_Videos: camera e galeria.
    public static String[] PERMISSIONS_CARREGA = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Gravar audio no chat: microfone e o arquivo na pasta de audios.
    public static String[] PERMISSIONS_AUDIO = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Estados de um arquivo na fila de envio.
    public static String arquivo_enviar = "enviar";
    public static String arquivo_ok = "ok";
    public static String arquivo_cancelar = "cancelar";

    // Chave da preferencia com a hora da ultima imagem enviada na sala.
    public static String data_foto = "data_foto";
}
