/*
 * Declares the HTTP endpoints the app calls through Retrofit. AppConfig.getRetrofit() builds the
 * implementation, and every relative path here resolves against its base URL. Multipart methods
 * send each RequestBody as a form part keyed by its annotation, while an unnamed
 * MultipartBody.Part argument carries its own name and filename headers for the binary upload.
 * Form-encoded methods send plain String fields. Call<String> results arrive as raw response text
 * because AppConfig registers the scalars converter ahead of Gson, and Call<ServerResponse>
 * results are parsed from JSON.
 */
package Classes.diversas.util;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Each method only builds a Call. Nothing is sent until the caller runs execute() or enqueue(),
 * and a Call can run only once, so a retry needs clone() or a fresh call.
 */
public interface ApiConfig {

    /**
     * Registration sends only text parts and no file. The key each value goes under comes from its
     * annotation, so the Java parameter order decides only the order of parts in the body, not
     * which key the server reads.
     */
    @Multipart
    @POST("spicychat/cadastro_100.php")
    Call<ServerResponse> enviarCadastro (@Part("fcm") RequestBody fcm, @Part("nick") RequestBody nick, @Part("senha") RequestBody senha,
                                         @Part("data_nas") RequestBody data_nas, @Part("email") RequestBody email, @Part("sexo") RequestBody sexo,
                                         @Part("interesse") RequestBody interesse, @Part("status") RequestBody status, @Part("fone") RequestBody fone);

    /**
     * Room creation with a picture: the unnamed part holds the uploaded bytes under its own form
     * name, and a separate text part keyed file travels beside it. The last parameter is called
     * fone in Java, but it is sent under id_cadastro because only the annotation decides the key.
     */
    @Multipart
    @POST("spicychat/criar_sala_c_foto_100.php")
    Call<ServerResponse> enviarCriar_Sala_Imagem (@Part MultipartBody.Part part,
                                                  @Part("file") RequestBody file,
                                                  @Part("nome") RequestBody nome,
                                                  @Part("descricao") RequestBody descricao,
                                                  @Part("imagem_sim") RequestBody imagem_sim,
                                                  @Part("id_cadastro") RequestBody fone);

    /**
     * Text-only counterpart of enviarCriar_Sala_Imagem, posted to a different script. The
     * imagem_sim key is still sent, so the caller supplies a value for it on both paths.
     */
    @Multipart
    @POST("spicychat/criar_sala_sem_foto_100.php")
    Call<ServerResponse> enviarCriar_Sala (@Part("nome") RequestBody nome, @Part("descricao") RequestBody descricao,
                                           @Part("imagem_sim") RequestBody imagem_sim, @Part("id_cadastro") RequestBody id_cadastro);

    /**
     * Profile edit takes a binary part and a text part keyed file alongside the profile fields,
     * plus nome_arquivo as its own text part. As in room creation, the parameter called fone is
     * sent as id_cadastro.
     */
    @Multipart
    @POST("spicychat/edit_user_100.php")
    Call<ServerResponse> enviarEdit_Cadastro (@Part MultipartBody.Part part,
                                              @Part("file") RequestBody file,
                                              @Part("fcm") RequestBody fcm,
                                              @Part("nick") RequestBody nick,
                                              @Part("data_nas") RequestBody data_nas,
                                              @Part("email") RequestBody email,
                                              @Part("sexo") RequestBody sexo,
                                              @Part("interesse") RequestBody interesse,
                                              @Part("status") RequestBody status,
                                              @Part("id_cadastro") RequestBody fone,
                                              @Part("nome_arquivo") RequestBody nome_arquivo);

    /**
     * Form-encoded private message whose field list matches enviarReservado_Normal exactly; the
     * two differ only in the script they post to. fone and tipo are sent here, but none of the
     * multipart private-message calls below include them.
     */
    @FormUrlEncoded
    @POST("spicychat/enviar_reservado_fone_100.php")
    Call<String> enviarReservado_Fone (@Field("id_cadastro") String id_cadastro,
                                       @Field("mensagem") String mensagem,
                                       @Field("id_destino") String id_destino,
                                       @Field("nick") String nick,
                                       @Field("link_foto") String link_foto,
                                       @Field("sexo") String sexo,
                                       @Field("interesse") String interesse,
                                       @Field("men_status") String men_status,
                                       @Field("data_nas") String data_nas,
                                       @Field("fone") String fone,
                                       @Field("tipo") String tipo,
                                       @Field("id_maior") String id_maior,
                                       @Field("fcm_local") String fcm_local,
                                       @Field("fcm_destino") String fcm_destino);

    /**
     * Audio private message: besides the binary part and the file text part, it sends nome_audio
     * and has no mensagem key. Unlike the form-encoded private calls, the caller must wrap every
     * value in a RequestBody.
     */
    @Multipart
    @POST("spicychat/enviar_reservado_audio_100.php")
    Call<String> enviarReservado_Audio (@Part MultipartBody.Part part,
                                        @Part("file") RequestBody file,
                                        @Part("id_cadastro") RequestBody id_cadastro,
                                        @Part("id_destino") RequestBody id_destino,
                                        @Part("nome_audio") RequestBody nome_audio,
                                        @Part("nick") RequestBody nick,
                                        @Part("link_foto") RequestBody link_foto,
                                        @Part("sexo") RequestBody sexo,
                                        @Part("interesse") RequestBody interesse,
                                        @Part("men_status") RequestBody men_status,
                                        @Part("data_nas") RequestBody data_nas,
                                        @Part("id_maior") RequestBody id_maior,
                                        @Part("fcm_local") RequestBody fcm_local,
                                        @Part("fcm_destino") RequestBody fcm_destino);

    /**
     * Same keys as the audio variant, except that mensagem replaces nome_audio, so an image can
     * travel with a text.
     */
    @Multipart
    @POST("spicychat/enviar_reservado_imagem_100.php")
    Call<String> enviarReservado_Imagem (@Part MultipartBody.Part part,
                                         @Part("file") RequestBody file,
                                         @Part("id_cadastro") RequestBody id_cadastro,
                                         @Part("mensagem") RequestBody mensagem,
                                         @Part("id_destino") RequestBody id_destino,
                                         @Part("nick") RequestBody nick,
                                         @Part("link_foto") RequestBody link_foto,
                                         @Part("sexo") RequestBody sexo,
                                         @Part("interesse") RequestBody interesse,
                                         @Part("men_status") RequestBody men_status,
                                         @Part("data_nas") RequestBody data_nas,
                                         @Part("id_maior") RequestBody id_maior,
                                         @Part("fcm_local") RequestBody fcm_local,
                                         @Part("fcm_destino") RequestBody fcm_destino);

    /**
     * Sends two binary parts, each followed by its own text part (file, then file_img), plus
     * nome_video. The recipient key here is destino, while every other private-message call uses
     * id_destino, so code that builds these calls from one shared set of values must switch the
     * key for video.
     */
    @Multipart
    @POST("spicychat/enviar_reservado_video_100.php")
    Call<String> enviarReservado_Video (@Part MultipartBody.Part part,
                                        @Part("file") RequestBody file,
                                        @Part MultipartBody.Part part2, @Part("file_img") RequestBody file_img,
                                        @Part("id_cadastro") RequestBody id_cadastro,
                                        @Part("mensagem") RequestBody mensagem,
                                        @Part("destino") RequestBody destino,
                                        @Part("nome_video") RequestBody nome_video,
                                        @Part("nick") RequestBody nick,
                                        @Part("link_foto") RequestBody link_foto,
                                        @Part("sexo") RequestBody sexo,
                                        @Part("interesse") RequestBody interesse,
                                        @Part("men_status") RequestBody men_status,
                                        @Part("data_nas") RequestBody data_nas,
                                        @Part("id_maior") RequestBody id_maior,
                                        @Part("fcm_local") RequestBody fcm_local,
                                        @Part("fcm_destino") RequestBody fcm_destino);

    /**
     * Same field list as enviarReservado_Fone. The only difference between the two is which script
     * receives the message.
     */
    @FormUrlEncoded
    @POST("spicychat/enviar_reservado_normal_100.php")
    Call<String> enviarReservado_Normal (@Field("id_cadastro") String id_cadastro,
                                         @Field("mensagem") String mensagem,
                                         @Field("id_destino") String id_destino,
                                         @Field("nick") String nick,
                                         @Field("link_foto") String link_foto,
                                         @Field("sexo") String sexo,
                                         @Field("interesse") String interesse,
                                         @Field("men_status") String men_status,
                                         @Field("data_nas") String data_nas,
                                         @Field("fone") String fone,
                                         @Field("tipo") String tipo,
                                         @Field("id_maior") String id_maior,
                                         @Field("fcm_local") String fcm_local,
                                         @Field("fcm_destino") String fcm_destino);

    /**
     * Form-encoded room message. reservado, fala_para and reser are three separate keys, all sent
     * on every call, together with destino, fone and the sender's profile fields.
     */
    @FormUrlEncoded
    @POST("spicychat/enviar_mensagem_local_100.php")
    Call<String> enviarMensagem (@Field("nome_sala") String nome_sala,
                                 @Field("id_cadastro") String id_cadastro,
                                 @Field("tipo") String tipo,
                                 @Field("mensagem") String mensagem,
                                 @Field("destino") String destino,
                                 @Field("reservado") String reservado,
                                 @Field("fala_para") String fala_para,
                                 @Field("nick") String nick,
                                 @Field("link_foto") String link_foto,
                                 @Field("sexo") String sexo,
                                 @Field("interesse") String interesse,
                                 @Field("men_status") String men_status,
                                 @Field("data_nas") String data_nas,
                                 @Field("reser") String reser,
                                 @Field("fone") String fone,
                                 @Field("id_maior") String id_maior,
                                 @Field("fcm_local") String fcm_local,
                                 @Field("fcm_destino") String fcm_destino);

    /**
     * Same keys as enviarMensagem plus titulo_sala, posted to the novas script. Across every room
     * call, the novas variant carries exactly its local variant's keys plus titulo_sala, so a key
     * added to one list must be added to the other by hand.
     */
    @FormUrlEncoded
    @POST("spicychat/enviar_mensagem_novas_100.php")
    Call<String> enviarMensagem_Nova (@Field("nome_sala") String nome_sala,
                                      @Field("id_cadastro") String id_cadastro,
                                      @Field("tipo") String tipo,
                                      @Field("mensagem") String mensagem,
                                      @Field("destino") String destino,
                                      @Field("reservado") String reservado,
                                      @Field("fala_para") String fala_para,
                                      @Field("titulo_sala") String titulo_sala,
                                      @Field("nick") String nick,
                                      @Field("link_foto") String link_foto,
                                      @Field("sexo") String sexo,
                                      @Field("interesse") String interesse,
                                      @Field("men_status") String men_status,
                                      @Field("data_nas") String data_nas,
                                      @Field("reser") String reser,
                                      @Field("fone") String fone,
                                      @Field("id_maior") String id_maior,
                                      @Field("fcm_local") String fcm_local,
                                      @Field("fcm_destino") String fcm_destino);

    /**
     * Room image message: the enviarMensagem key set with a binary part and the file text part
     * added, but without the fone key that the form-encoded room call sends.
     */
    @Multipart
    @POST("spicychat/enviar_imagem_local_100.php")
    Call<String> enviarImagem (@Part MultipartBody.Part part,
                               @Part("file") RequestBody file,
                               @Part("nome_sala") RequestBody nome_sala,
                               @Part("id_cadastro") RequestBody id_cadastro,
                               @Part("tipo") RequestBody tipo,
                               @Part("mensagem") RequestBody mensagem,
                               @Part("destino") RequestBody destino,
                               @Part("reservado") RequestBody reservado,
                               @Part("fala_para") RequestBody fala_para,
                               @Part("nick") RequestBody nick,
                               @Part("link_foto") RequestBody link_foto,
                               @Part("sexo") RequestBody sexo,
                               @Part("interesse") RequestBody interesse,
                               @Part("men_status") RequestBody men_status,
                               @Part("data_nas") RequestBody data_nas,
                               @Part("reser") RequestBody reser,
                               @Part("id_maior") RequestBody id_maior,
                               @Part("fcm_local") RequestBody fcm_local,
                               @Part("fcm_destino") RequestBody fcm_destino);

    /**
     * Image counterpart of enviarMensagem_Nova: it takes enviarImagem's keys and adds titulo_sala.
     */
    @Multipart
    @POST("spicychat/enviar_imagem_novas_100.php")
    Call<String> enviarImagem_Nova (@Part MultipartBody.Part part,
                                    @Part("file") RequestBody file,
                                    @Part("nome_sala") RequestBody nome_sala,
                                    @Part("id_cadastro") RequestBody id_cadastro,
                                    @Part("tipo") RequestBody tipo,
                                    @Part("mensagem") RequestBody mensagem,
                                    @Part("destino") RequestBody destino,
                                    @Part("reservado") RequestBody reservado,
                                    @Part("fala_para") RequestBody fala_para,
                                    @Part("titulo_sala") RequestBody titulo_sala,
                                    @Part("nick") RequestBody nick,
                                    @Part("link_foto") RequestBody link_foto,
                                    @Part("sexo") RequestBody sexo,
                                    @Part("interesse") RequestBody interesse,
                                    @Part("men_status") RequestBody men_status,
                                    @Part("data_nas") RequestBody data_nas,
                                    @Part("reser") RequestBody reser,
                                    @Part("id_maior") RequestBody id_maior,
                                    @Part("fcm_local") RequestBody fcm_local,
                                    @Part("fcm_destino") RequestBody fcm_destino);

    /**
     * Room video message with two binary parts, each paired with a text part, as in
     * enviarReservado_Video. Here the recipient goes under destino alongside reservado and
     * fala_para, and nome_video is sent too.
     */
    @Multipart
    @POST("spicychat/enviar_video_local_100.php")
    Call<String> enviarVideo (@Part MultipartBody.Part part,
                              @Part("file") RequestBody file,
                              @Part MultipartBody.Part part2, @Part("file_img") RequestBody file_img,
                              @Part("nome_sala") RequestBody nome_sala,
                              @Part("id_cadastro") RequestBody id_cadastro,
                              @Part("tipo") RequestBody tipo,
                              @Part("mensagem") RequestBody mensagem,
                              @Part("destino") RequestBody destino,
                              @Part("reservado") RequestBody reservado,
                              @Part("fala_para") RequestBody fala_para,
                              @Part("nome_video") RequestBody nome_video,
                              @Part("nick") RequestBody nick,
                              @Part("link_foto") RequestBody link_foto,
                              @Part("sexo") RequestBody sexo,
                              @Part("interesse") RequestBody interesse,
                              @Part("men_status") RequestBody men_status,
                              @Part("data_nas") RequestBody data_nas,
                              @Part("reser") RequestBody reser,
                              @Part("id_maior") RequestBody id_maior,
                              @Part("fcm_local") RequestBody fcm_local,
                              @Part("fcm_destino") RequestBody fcm_destino);

    /**
     * Adds titulo_sala to enviarVideo's keys and posts to the novas script. The binary parts come
     * first in the body, then the text parts in parameter order.
     */
    @Multipart
    @POST("spicychat/enviar_video_novas_100.php")
    Call<String> enviarVideo_Nova (@Part MultipartBody.Part part,
                                   @Part("file") RequestBody file,
                                   @Part MultipartBody.Part part2, @Part("file_img") RequestBody file_img,
                                   @Part("nome_sala") RequestBody nome_sala,
                                   @Part("id_cadastro") RequestBody id_cadastro,
                                   @Part("tipo") RequestBody tipo,
                                   @Part("mensagem") RequestBody mensagem,
                                   @Part("destino") RequestBody destino,
                                   @Part("reservado") RequestBody reservado,
                                   @Part("fala_para") RequestBody fala_para,
                                   @Part("titulo_sala") RequestBody titulo_sala,
                                   @Part("nome_video") RequestBody nome_video,
                                   @Part("nick") RequestBody nick,
                                   @Part("link_foto") RequestBody link_foto,
                                   @Part("sexo") RequestBody sexo,
                                   @Part("interesse") RequestBody interesse,
                                   @Part("men_status") RequestBody men_status,
                                   @Part("data_nas") RequestBody data_nas,
                                   @Part("reser") RequestBody reser,
                                   @Part("id_maior") RequestBody id_maior,
                                   @Part("fcm_local") RequestBody fcm_local,
                                   @Part("fcm_destino") RequestBody fcm_destino);

    /**
     * Room audio message. Unlike the image and video room calls it has no mensagem key; nome_audio
     * is sent instead.
     */
    @Multipart
    @POST("spicychat/enviar_audio_local_100.php")
    Call<String> enviarAudio (@Part MultipartBody.Part part, @Part("file") RequestBody file,
                              @Part("nome_sala") RequestBody nome_sala, @Part("id_cadastro") RequestBody id_cadastro,
                              @Part("tipo") RequestBody tipo, @Part("destino") RequestBody destino,
                              @Part("reservado") RequestBody reservado, @Part("fala_para") RequestBody fala_para,
                              @Part("nome_audio") RequestBody nome_audio, @Part("nick") RequestBody nick,
                              @Part("link_foto") RequestBody link_foto, @Part("sexo") RequestBody sexo,
                              @Part("interesse") RequestBody interesse, @Part("men_status") RequestBody men_status,
                              @Part("data_nas") RequestBody data_nas, @Part("reser") RequestBody reser,
                              @Part("id_maior") RequestBody id_maior,
                              @Part("fcm_local") RequestBody fcm_local,
                              @Part("fcm_destino") RequestBody fcm_destino);

    /**
     * Novas counterpart of enviarAudio: the same keys with titulo_sala inserted before nome_audio.
     */
    @Multipart
    @POST("spicychat/enviar_audio_novas_100.php")
    Call<String> enviarAudio_Novas (@Part MultipartBody.Part part, @Part("file") RequestBody file,
                                    @Part("nome_sala") RequestBody nome_sala, @Part("id_cadastro") RequestBody id_cadastro,
                                    @Part("tipo") RequestBody tipo, @Part("destino") RequestBody destino,
                                    @Part("reservado") RequestBody reservado, @Part("fala_para") RequestBody fala_para,
                                    @Part("titulo_sala") RequestBody titulo_sala, @Part("nome_audio") RequestBody nome_audio,
                                    @Part("nick") RequestBody nick, @Part("link_foto") RequestBody link_foto,
                                    @Part("sexo") RequestBody  sexo, @Part("interesse") RequestBody interesse,
                                    @Part("men_status") RequestBody men_status, @Part("data_nas") RequestBody data_nas,
                                    @Part("reser") RequestBody reser, @Part("id_maior") RequestBody id_maior,
                                    @Part("fcm_local") RequestBody fcm_local,
                                    @Part("fcm_destino") RequestBody fcm_destino);

    /**
     * Sends two unnamed binary parts and nothing else, so each MultipartBody.Part must carry its
     * own form name. This is the only POST path here without the _100 suffix.
     */
    @Multipart
    @POST("spicychat/enviar_chat_imagem.php")
    Call<ServerResponse> uploadMulFile (@Part MultipartBody.Part file1, @Part MultipartBody.Part file2);

    @Streaming
    @GET
    Call<ResponseBody> downloadFiles (@Url String fileUrl);

    /**
     * Publishes a post: one binary part plus text parts for file, legenda, tipo and id_cadastro,
     * with the JSON reply parsed into ServerResponse.
     */
    @Multipart
    @POST("spicychat/publicar_100.php")
    Call<ServerResponse> Postagem (@Part MultipartBody.Part part, @Part("file") RequestBody file,
                                   @Part("legenda") RequestBody legenda,
                                   @Part("tipo") RequestBody tipo,
                                   @Part("id_cadastro") RequestBody id_cadastro);
}
