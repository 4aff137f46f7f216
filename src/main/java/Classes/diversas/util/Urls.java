/*
 * Builds the full address of each server endpoint the app calls, as string constants that join one
 * base address to a fixed path under api/. The base is read from a JVM system property, with a
 * built-in fallback when the property is absent. A geocoding address is read the same way but is
 * never joined to any path here. All endpoint fields are final and get their values once, in
 * declaration order, when the class is first initialized, so the property must be set before any
 * code touches this class. The class has no methods; callers only read its fields.
 */
package Classes.diversas.util;

//Esta classe é responsável por gerenciar todas as URLs com as quais o App se comunica

public class Urls {

    /*Url base*/   public  static String BASE_URL = System.getProperty("spicychat.base_url", "https://chatserver.example/");   /*->Use https ou http dependendo da configuração do servidor*/ 
    /*Geocodificação*/ public  static String GEOCODE_URL = System.getProperty("spicychat.geocode_url", "https://maps.googleapis.com/maps/api/geocode/json");

    //Url para verificar se um usuario foi expulso da sala
    public static final String url_verificar_bloqueio = BASE_URL +"api/url_verificar_bloqueio_100.php";
    /**
     * BASE_URL is not final, so this field and every other one below is not a compile-time
     * constant; the compiler does not copy the value into calling classes, and each caller reads
     * the value fixed when this class was initialized.
     */
    public static final String url_inicio_normal = BASE_URL +"api/url_inicio_normal_100.php";
    /**
     * The plus sign joins the strings with no separator, so the base must end in a slash; a base
     * ending in "host" without one would give "hostapi/url_inicio_img_100.php".
     */
    public static final String url_inicio_img = BASE_URL +"api/url_inicio_img_100.php";
    public static final String url_inicio_video = BASE_URL +"api/url_inicio_video_100.php";
    /**
     * The inicio fields differ only in one word of the path (normal, img, video, mulher, homem,
     * texto), and each word has a matching buscar_antigas_ and buscar_novas_ pair further down.
     */
    public static final String url_inicio_mulher = BASE_URL +"api/url_inicio_mulher_100.php";
    public static final String url_inicio_homem = BASE_URL +"api/url_inicio_homem_100.php";
    public static final String url_inicio_texto = BASE_URL +"api/url_inicio_texto_100.php";
    /**
     * Assigning a new value to BASE_URL after the class has loaded leaves this field and the
     * others pointing at the old base, because final fields are not recomputed.
     */
    public static final String url_entrou = BASE_URL +"api/url_entrou_100.php";

    /**
     * For each inicio word there are two fields here: one for the buscar_antigas_ path and one for
     * buscar_novas_, and the rest of the path is shared.
     */
    public static final String url_retorno_coversas_antigas_img = BASE_URL +"api/buscar_antigas_img_100.php";
    public static final String url_retorno_mais_coversas_img = BASE_URL +"api/buscar_novas_img_100.php";
    public static final String url_retorno_coversas_antigas_video = BASE_URL +"api/buscar_antigas_video_100.php";
    public static final String url_retorno_mais_coversas_video = BASE_URL +"api/buscar_novas_video_100.php";
    /**
     * These two fields lack the url_ prefix. Do not confuse them with url_retorno_coversas_antigas
     * and url_retorno_mais_coversas below, which point at the buscar_reservado_ paths instead.
     */
    public static final String retorno_coversas_antigas = BASE_URL +"api/buscar_antigas_normal_100.php";
    public static final String retorno_mais_coversas = BASE_URL +"api/buscar_novas_normal_100.php";
    public static final String url_retorno_coversas_antigas_mulher = BASE_URL +"api/buscar_antigas_mulher_100.php";
    public static final String url_retorno_mais_coversas_mulher = BASE_URL +"api/buscar_novas_mulher_100.php";
    public static final String url_retorno_coversas_antigas_homem = BASE_URL +"api/buscar_antigas_homem_100.php";
    public static final String url_retorno_mais_coversas_homem = BASE_URL +"api/buscar_novas_homem_100.php";
    public static final String url_retorno_coversas_antigas_texto = BASE_URL +"api/buscar_antigas_texto_100.php";
    public static final String url_retorno_mais_coversas_texto = BASE_URL +"api/buscar_novas_texto_100.php";
    /**
     * With url_remover_favoritos and url_verifica_favoritos below, this makes a set of three paths
     * that differ only in their first word.
     */
    public static final String url_add_favoritos = BASE_URL +"api/adicionar_favoritos_100.php";
    //Url para verificar se o usuario ja denunciou a sala
    public static final String url_verificar_denuncia_sala = BASE_URL +"api/verificar_denuncia_sala_100.php";
    /**
     * The check, report and delete fields for rooms all share the _denuncia_sala_ part of the
     * path, which keeps them apart from the plain denuncia fields further down.
     */
    public static final String url_denunciar_sala = BASE_URL +"api/denunciar_sala_100.php";
    //Url para excluir denuncia
    public static final String url_excluir_denuncia_sala = BASE_URL +"api/excluir_denuncia_sala_100.php";

    public static final String url_remover_favoritos = BASE_URL +"api/remover_favoritos_100.php";
    public static final String url_verifica_favoritos = BASE_URL +"api/verificar_favoritos_100.php";
    public static final String url_retorno_verifica_contato = BASE_URL +"api/retorno_verifica_contato_100.php";
    public static final String url_enviar_solicitacao_contato = BASE_URL +"api/enviar_solicitacao_contato_100.php";
    public static final String url_aceitar_contato = BASE_URL+"api/aceitar_contato_100.php";
    public static final String url_retorno_likes_verifica = BASE_URL +"api/retorno_likes_verifica_100.php";
    /**
     * Like and deslike each have one path to set the reaction and one excluir_ path to remove it,
     * which gives four fields for the two reactions.
     */
    public static final String url_like = BASE_URL +"api/like_100.php";
    public static final String url_excluir_like = BASE_URL +"api/excluir_like_100.php";
    public static final String url_deslike = BASE_URL +"api/deslike_100.php";
    public static final String url_excluir_deslike = BASE_URL +"api/excluir_deslike_100.php";
    public static final String url_retorno_bloqueados_sala = BASE_URL +"api/retorno_bloqueados_sala_100.php";
    public static final String url_retorno_bloqueados = BASE_URL +"api/retorno_bloqueados_100.php";
    /**
     * The request goes to the path as written, which starts with bloqueados_ and has no retorno_
     * prefix, unlike its two neighbours above.
     */
    public static final String url_retorno_bloqueados_reservado = BASE_URL +"api/bloqueados_reservado_100.php";
    public static final String url_retorno_bloqueados_voz = BASE_URL +"api/bloqueados_voz_100.php";
    public static final String url_retorno_bloqueados_video = BASE_URL +"api/bloqueados_video_100.php";
    /**
     * The path carries the extra word contato, which the field name does not show.
     */
    public static final String url_verificar_bloqueio_reservado = BASE_URL +"api/verificar_bloqueio_reservado_contato_100.php";
    //Url para bloquear o usuario no chat reservado
    public static final String url_bloquear_reservado = BASE_URL+"api/bloquear_reservado_100.php";
    //Url para desbloquear o usuario no chat reservado
    public static final String url_desbloquear_reservado = BASE_URL+"api/desbloquear_reservado_100.php";

    public static final String url_desbloquear_voz = BASE_URL+"api/desbloquear_voz_100.php";
    public static final String url_desbloquear_video = BASE_URL+"api/desbloquear_video_100.php";
    /**
     * Voice and video each have one bloquear_ and one desbloquear_ path, four fields in all, kept
     * apart from the reservado pair above.
     */
    public static final String url_bloquear_voz = BASE_URL+"api/bloquear_voz_100.php";
    public static final String url_bloquear_video = BASE_URL+"api/bloquear_video_100.php";
    public static final String url_verifica_nick = BASE_URL +"api/verificar_nick_100.php";
    //Url para listar as conversas do chat reservado
    public static final String url_retorno_coversas = BASE_URL+"api/inicio_chat_reservado_100.php";
    /**
     * This field differs from retorno_mais_coversas only by the url_ prefix, yet it targets
     * buscar_reservado_novas, so pick the field by its full name.
     */
    public static final String url_retorno_mais_coversas = BASE_URL+"api/buscar_reservado_novas_100.php";
    public static final String url_excluir_conversa = BASE_URL+"api/excluir_conversa_100.php";
    /**
     * Like the field two lines up, this one shares its name, less the url_ prefix, with a room
     * field above but resolves to the buscar_reservado_ path.
     */
    public static final String url_retorno_coversas_antigas = BASE_URL+"api/buscar_reservado_antigas_100.php";
    //Url relativa aos comentarios do perfil
    public static final String url_comentar_perfil = BASE_URL+"api/comentar_perfil_100.php";
    public static final String url_retorno_comentario_perfil = BASE_URL+"api/retorno_comentario_perfil_100.php";
    /**
     * The profile comment fields and the post comment fields below follow the same pattern:
     * comentar_, retorno_comentario_ and retorno_meu_comentario_, each with its own object word.
     */
    public static final String url_retorno_meu_comentario_perfil = BASE_URL+"api/retorno_meu_comentario_perfil_100.php";
    //Url relativa aos comentarios das postagens
    public static final String url_comentar_postagem = BASE_URL+"api/comentar_postagem_100.php";
    public static final String url_retorno_comentario_postagem = BASE_URL+"api/retorno_comentario_postagem_100.php";
    public static final String url_retorno_meu_comentario_postagem = BASE_URL+"api/retorno_meu_comentario_postagem_100.php";
    //Url para ativar o chat reservado
    public static final String url_ativa_reservado = BASE_URL+"api/ativa_reservado_100.php";
    //Url para desativar o chat reservado
    public static final String url_desativa_reservado = BASE_URL+"api/desativa_reservado_100.php";
    public static final String url_ativa_chamada_voz = BASE_URL+"api/ativa_chamada_voz_100.php";
    /**
     * The voice and video ativa/desativa pairs have their own paths, separate from
     * url_ativa_chamadas, which has a single path for both.
     */
    public static final String url_desativa_chamada_voz = BASE_URL+"api/desativa_chamada_voz_100.php";
    public static final String url_ativa_chamada_video = BASE_URL+"api/ativa_chamada_video_100.php";
    public static final String url_desativa_chamada_video = BASE_URL+"api/desativa_chamada_video_100.php";
    //Url para ativar as chamadas de audio e video
    public static final String url_ativa_chamadas = BASE_URL+"api/ativa_chamadas_100.php";
    //Url para verificar o numero de telefone do usuario
    public static final String url_verifica_numero = BASE_URL+"api/verifica_numero_100.php";
    //Url para atualizar o numero de telefone do usuario
    public static final String url_atualiza_numero = BASE_URL+"api/atualiza_numero_100.php";
    public static final String url_retorno_contatos = BASE_URL+"api/retorno_contatos_100.php";
    public static final String url_retorno_solicitacoes_enviadas = BASE_URL+"api/retorno_solicitacoes_enviadas_100.php";
    public static final String url_retorno_solicitacoes_recebidas = BASE_URL+"api/retorno_solicitacoes_recebidas_100.php";
    //Url para saber quais usuarios estão bloqueados no chat reservado
    public static final String url_retorno_id_bloqueados_reservado = BASE_URL+"api/retorno_id_bloqueados_reservado_100.php";
    //Url para listar as conversas reservadas do usuario
    public static final String url_retorno_conversas_reservadas = BASE_URL+"api/retorno_reservadas_100.php";
    //Url para excluir todas as conversas do chat reservado
    public static final String url_excluir_todas_conversas = BASE_URL+"api/excluir_todas_conversas_100.php";

    //Url para conferir a quantidade de usuarios na sala
    public static final String url_confere_sala = BASE_URL +"api/confere_sala_100.php";
    //Url para excluir a sala
    public static final String url_excluir_sala =  BASE_URL +"api/excluir_sala_100.php";
    //Url para listar as denuncias
    public static final String url_retorno_denuncias = BASE_URL+"api/retorno_denuncias_100.php";
    //Url para buscar as denuncias feitas em uma determinada sala
    public static final String url_retorno_denuncias_na_sala = BASE_URL +"api/denuncias_na_sala_100.php";
    //Url para atualizar a quantidade de cliques
    public static final String url_atualiza_cliques = BASE_URL +"api/atualiza_cliques_100.php";
    //Url para atualizar a quantidade de entradas na sala
    public static final String url_atualiza_entrou = BASE_URL +"api/atualiza_entrou_100.php";
    /**
     * As with the url_inicio_ paths, the url_ prefix is part of the file name on the server, not
     * only of the field name.
     */
    public static final String url_retorno_cadastro = BASE_URL+"api/url_retorno_cadastro_100.php";
    //Url para verificar a versão do aplicativo
    public static final String  url_retorno_versao =  BASE_URL+"api/verificar_versao_100.php";
    /**
     * This path is not the same as url_excluir_conta_em_desacordo further down; the two fields
     * resolve to different files.
     */
    public static final String url_excluir_conta = BASE_URL+"api/excluir_conta_100.php";
    public static final String url_retorno_likes = BASE_URL+"api/retorno_likes_100.php";
    /**
     * The path ends in likes_comentarios even though the field name does not mention comments.
     */
    public static final String url_retorno_todos_likes = BASE_URL+"api/retorno_todos_likes_comentarios_100.php";
    public static final String url_retorno_likes_postagem = BASE_URL+"api/retorno_likes_postagem_100.php";
    public static final String url_retorno_todos_likes_postagem = BASE_URL+"api/retorno_todos_likes_postagem_100.php";
    public static final String url_retorno_galeria_imagens = BASE_URL+"api/retorno_galeria_imagens_100.php";
    /**
     * The gallery fields and the plain imagens/videos fields below use different paths, each with
     * its own antigas variant.
     */
    public static final String url_retorno_galeria_imagens_antigas = BASE_URL+"api/retorno_galeria_imagens_antigas_100.php";
    public static final String url_retorno_galeria_videos = BASE_URL+"api/retorno_galeria_videos_100.php";
    public static final String url_retorno_galeria_videos_antigas = BASE_URL+"api/retorno_galeria_videos_antigas_100.php";

    public static final String url_retorno_imagens = BASE_URL+"api/retorno_imagens_100.php";
    public static final String url_retorno_imagens_antigas = BASE_URL+"api/retorno_imagens_antigas_100.php";
    public static final String url_retorno_videos = BASE_URL+"api/retorno_videos_100.php";
    /**
     * The path is spelled retorno_videos_antigos; the request goes to that spelling whatever the
     * field is called.
     */
    public static final String url_retorno_videos_antigas = BASE_URL+"api/retorno_videos_antigos_100.php";

    public static final String url_login = BASE_URL+"api/logar_100.php";
    /**
     * The two login fields share the logar_ prefix and differ only by the cadastro suffix.
     */
    public static final String url_login_cadastro = BASE_URL+"api/logar_cadastro_100.php";
    public static final String url_retorno_moderadores = BASE_URL +"api/retorno_moderadores_100.php";
    public static final String url_retorno_salas = BASE_URL +"api/retorno_salas_100.php";
    public static final String url_retorno_salas_pesquisa = BASE_URL +"api/retorno_salas_pesquisa_100.php";
    public static final String url_retorno_online = BASE_URL +"api/retorno_online_100.php";
    public static final String url_retorno_parceiros = BASE_URL +"api/retorno_parceiros_100.php";

    public static  final String url_retorno_postagens = BASE_URL+"api/retorno_postagens_100.php";
    public static final String url_retorno_minhas_postagens = BASE_URL+"api/retorno_minhas_postagens_100.php";
    /**
     * Of the post endpoints, only this one and url_retorno_perfil_postagem name a single post or
     * profile in the path; the others name lists.
     */
    public static final String url_retorno_unica_postagem = BASE_URL+"api/retorno_unica_postagem_100.php";
    public static final String url_retorno_outras_postagens = BASE_URL+"api/retorno_outras_postagens_100.php";
    public static final String url_retorno_perfil_postagem = BASE_URL+"api/retorno_perfil_postagem_100.php";

    public static final String url_retorno_salas_favoritas = BASE_URL+"api/retorno_salas_favoritas_100.php";

    public static final String url_retorno_top_likes = BASE_URL+"api/retorno_top_likes_100.php";
    public static final String url_retorno_meus_likes = BASE_URL+"api/retorno_meus_likes_100.php";
    public static final String url_retorno_perfil_top = BASE_URL+"api/retorno_perfil_top_100.php";
    /**
     * The four top and likes fields pair "meu" and non-"meu" paths in the same way as the comment
     * fields above.
     */
    public static final String url_retorno_top_meu_perfil = BASE_URL+"api/retorno_top_meu_perfil_100.php";

    public static final String url_desbloquear = BASE_URL+"api/desbloquear_100.php";
    /**
     * These general bloquear/desbloquear paths are separate from the reservado, voz and video
     * variants declared above.
     */
    public static final String url_bloquear = BASE_URL+"api/bloquear_100.php";

    //Url para excluir o comentario do perfil do usuario
    public static final String url_excluir_comentario = BASE_URL+"api/excluir_comentario_100.php";
    public static final String url_responder_perfil = BASE_URL+"api/responder_perfil_100.php";

    //Url para excluir o comentario de uma postagem
    public static final String url_excluir_comentario_postagem = BASE_URL+"api/excluir_comentario_postagem_100.php";
    /**
     * The responder_ paths for profiles and for posts each sit next to the excluir_ field for
     * their own comment type.
     */
    public static final String url_responder_postagem = BASE_URL+"api/responder_postagem_100.php";

    public static final String url_excluir_contato = BASE_URL+"api/excluir_contato_100.php";
    public static final String url_excluir_denuncia = BASE_URL+"api/excluir_denuncia_100.php";

    public static final String url_excluir_postagem = BASE_URL+"api/excluir_postagem_100.php";
    public static final String url_like_postagem = BASE_URL+"api/like_postagem_100.php";
    public static final String url_excluir_like_postagem = BASE_URL+"api/excluir_like_postagem_100.php";
    /**
     * This path uses dislike_postagem, while the general url_deslike above uses deslike_, so the
     * two spellings reach different files.
     */
    public static final String url_deslike_postagem = BASE_URL+"api/dislike_postagem_100.php";
    public static final String url_excluir_deslike_postagem = BASE_URL+"api/excluir_deslike_postagem_100.php";

    public static final String url_excluir_solicitacao_enviada = BASE_URL+"api/excluir_solicitacao_enviada_100.php";
    /**
     * Sent and received requests are deleted through separate paths, one for each side.
     */
    public static final String url_excluir_solicitacao_recebida = BASE_URL+"api/excluir_solicitacao_recebida_100.php";
    //Url para excluir uma mensagem do chat reservado
    public static final String url_excluir_chat_reservado = BASE_URL+"api/excluir_reservado_100.php";

    public static final String url_excluir_mensagem = BASE_URL+"api/excluir_mensagem_100.php";
    public static final String url_excluir_imagem= BASE_URL+"api/excluir_imagem_100.php";
    /**
     * The message, image and video deletes each have a path of their own.
     */
    public static final String url_excluir_video = BASE_URL+"api/excluir_video_100.php";

    //Url para verificar se o usuario ja denunciou
    public static final String url_verificar_denuncia = BASE_URL+"api/verificar_denuncia_100.php";
    /**
     * This report path and url_denunciar_sala above are separate files, and each has its own
     * verificar_ check field.
     */
    public static final String url_denunciar = BASE_URL+"api/denunciar_100.php";

    public static final String url_sair_bate_papo_reservado = BASE_URL+"api/sair_reservado_100.php";
    public static final String url_sair_bate_papo = BASE_URL+"api/sair_chat_100.php";
    public static final String url_sair_online = BASE_URL+"api/sair_online_100.php";
    /**
     * The online status uses separate entrar_ and sair_ paths, unlike the reservado and chat exits
     * above, which have sair_ paths only.
     */
    public static final String url_entrar_online = BASE_URL+"api/entrar_online_100.php";
    public static final String url_atualiza_sem_foto = BASE_URL+"api/atualiza_sem_foto_100.php";
    public static final String url_excluir_conta_em_desacordo= BASE_URL +"api/excluir_conta_em_desacordo_100.php";

    /**
     * This field resolves to the same string as url_excluir_chat_reservado, so both names send
     * requests to one endpoint.
     */
    public static final String url_excluir_mensagem_reservada = BASE_URL+"api/excluir_reservado_100.php";
    /**
     * The field is named logout, but the path is sair_app, which is separate from the sair_ paths
     * for chat and online status.
     */
    public static final String url_logout = BASE_URL+"api/sair_app_100.php";
    public static final String url_busca_ip = BASE_URL+"api/ip_100.php";
    public static final String url_ret_esq_nick = BASE_URL+"api/retorno_esqueci_nick_100.php";
    /**
     * The two esqueci paths differ only by nick versus senha; password changes use the separate
     * alterar_senha path.
     */
    public static final String url_ret_esq_senha = BASE_URL+"api/retorno_esqueci_senha_100.php";

    public static final String url_alterar_senha = BASE_URL+"api/alterar_senha_100.php";
    //Url para obter a chave do app
    public static final String url_app_key =  BASE_URL+"api/url_app_key_100.php";

    public static final String url_chamada_video =  BASE_URL+"api/url_ligacao_video_100.php";
    public static final String url_chamada_voz =  BASE_URL+"api/url_ligacao_voz_100.php";
    /**
     * The call paths say ligacao, not chamada as in the field names. Each path carries the url_
     * prefix inside its file name, and like every path here it ends in _100.php.
     */
    public static final String url_chamada_perdida =  BASE_URL+"api/url_chamada_perdida_100.php";

}
