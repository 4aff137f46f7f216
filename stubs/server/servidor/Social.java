// Part of the stand-in for the app's absent HTTP backend (see Servidor): profile likes and comments, the
// top-likes lists, posts with their likes and comments.
package servidor;

import java.util.Map;

import static servidor.Servidor.*;

class Social {

    /** Profile counts of id_destino (parameters: id, id). */
    static final String CONTAGENS = "SELECT COUNT(CASE WHEN v.tipo_like = '1' THEN 1 END) likes, COUNT(CASE WHEN v.tipo_like = '0' THEN 1 END) deslikes,"
            + " (SELECT COUNT(*) FROM comentario m WHERE m.id_destino = ?) comentarios FROM voto v WHERE v.id_destino = ?";

    /** Post counts (parameters: id, id). */
    static final String CONTAGENS_POSTAGEM = "SELECT COUNT(CASE WHEN v.tipo_like = '1' THEN 1 END) likes_postagem,"
            + " COUNT(CASE WHEN v.tipo_like = '0' THEN 1 END) dislikes_postagem,"
            + " (SELECT COUNT(*) FROM comentario_postagem m WHERE m.id_postagem = ?) cont_comentarios FROM voto_postagem v WHERE v.id_postagem = ?";

    /** Profiles as the top-likes list shows them to the viewer e.eu; %s is the paging date "data_like". */
    static final String TOP = "SELECT * FROM (SELECT c.id, c.nick, c.data_nas, c.sexo, c.interesse, c.men_status, c.status, c.link_foto,"
            + " (SELECT COUNT(*) FROM voto v WHERE v.id_destino = c.id AND v.tipo_like = '1') likes,"
            + " (SELECT COUNT(*) FROM voto v WHERE v.id_destino = c.id AND v.tipo_like = '0') deslikes,"
            + " (SELECT v.tipo_like FROM voto v WHERE v.id_cadastro = e.eu AND v.id_destino = c.id) tipo_like, c.data_cadastro,"
            + " %s data_like, (SELECT COUNT(*) FROM comentario m WHERE m.id_destino = c.id) comentarios,"
            + " (SELECT m.comentario FROM comentario m WHERE m.id_cadastro = e.eu AND m.id_destino = c.id) comentario,"
            + " (SELECT m.resposta FROM comentario m WHERE m.id_cadastro = e.eu AND m.id_destino = c.id) resposta, c.fcm"
            + " FROM cadastro c CROSS JOIN (SELECT CAST(? AS BIGINT) eu) e) t WHERE data_like IS NOT NULL";

    static final String ULTIMO_LIKE = "COALESCE((SELECT MAX(v.data) FROM voto v WHERE v.id_destino = c.id AND v.tipo_like = '1'), c.data_cadastro)";

    /** Profile comments on id_destino, with whether the profile owner blocked each author. */
    static final String COMENTARIOS = "SELECT m.id, m.id_cadastro, c.nick, c.link_foto, c.data_nas, c.sexo, c.interesse, c.status,"
            + " c.reservado, c.men_status, m.comentario, m.resposta, m.data_comentario, m.data_resposta,"
            + " (SELECT b.id_bloqueado FROM bloqueio b WHERE b.id_cadastro = m.id_destino AND b.id_bloqueado = m.id_cadastro AND b.tipo = 'chat')"
            + " fk_id_bloqueado, c.fcm FROM comentario m JOIN cadastro c ON c.id = m.id_cadastro WHERE m.id_destino = ?";

    static final String COMENTARIOS_POSTAGEM = "SELECT m.id, m.id_cadastro, c.nick, c.link_foto, c.data_nas, c.sexo, c.interesse, c.status,"
            + " c.reservado, c.men_status, m.comentario_postagem, m.resposta_postagem, m.data_comentario, m.data_resposta,"
            + " (SELECT b.id_bloqueado FROM bloqueio b WHERE b.id_cadastro = m.id_destino AND b.id_bloqueado = m.id_cadastro AND b.tipo = 'chat')"
            + " fk_id_bloqueado, m.link_postagem, m.id_cadastro id_local, m.id_destino, c.fcm"
            + " FROM comentario_postagem m JOIN cadastro c ON c.id = m.id_cadastro WHERE m.id_postagem = ?";

    /** Posts as the viewer e.eu sees them. */
    static final String POSTAGENS = "SELECT p.id, p.id_cadastro, c.nick, c.link_foto, c.data_nas, c.sexo, c.interesse, c.men_status, c.status,"
            + " p.link_postagem, p.tipo_postagem,"
            + " (SELECT COUNT(*) FROM voto_postagem v WHERE v.id_postagem = p.id AND v.tipo_like = '1') likes_postagem, p.descricao,"
            + " (SELECT COUNT(*) FROM voto_postagem v WHERE v.id_postagem = p.id AND v.tipo_like = '0') dislikes_postagem,"
            + " (SELECT v.tipo_like FROM voto_postagem v WHERE v.id_postagem = p.id AND v.id_cadastro = e.eu) tipo_like_postagem,"
            + " p.data_like_postagem, (SELECT COUNT(*) FROM comentario_postagem m WHERE m.id_postagem = p.id) cont_comentarios,"
            + " (SELECT m.comentario_postagem FROM comentario_postagem m WHERE m.id_postagem = p.id AND m.id_cadastro = e.eu) comentario_postagem,"
            + " (SELECT m.resposta_postagem FROM comentario_postagem m WHERE m.id_postagem = p.id AND m.id_cadastro = e.eu) resposta_postagem,"
            + " p.data_postagem, c.reservado, c.fcm FROM postagem p JOIN cadastro c ON c.id = p.id_cadastro"
            + " CROSS JOIN (SELECT CAST(? AS BIGINT) eu) e";

    /** Paging of the post lists: the date cursor here, the page size at the end. */
    static final String DATA_POSTAGENS = " WHERE p.data_like_postagem < ?";
    static final String PAGINA_POSTAGENS = " ORDER BY p.data_like_postagem DESC, p.id DESC LIMIT ?";

    static void registrar(Map<String, Rota> r) {
        // profile likes
        r.put("retorno_likes_verifica", p -> consultar("SELECT t.*, (SELECT tipo_like FROM voto WHERE id_cadastro = ? AND id_destino = ?) tipo_like"
                + " FROM (" + CONTAGENS + ") t", p.n("id_cadastro"), p.n("id_destino"), p.n("id_destino"), p.n("id_destino")));
        r.put("like", p -> votar(p, "1"));
        r.put("deslike", p -> votar(p, "0"));
        r.put("excluir_like", p -> desvotar(p, "1"));
        r.put("excluir_deslike", p -> desvotar(p, "0"));
        r.put("retorno_likes", p -> consultar(CONTAGENS, p.n("id_cadastro"), p.n("id_cadastro")));
        r.put("retorno_todos_likes_comentarios", p -> consultar("SELECT v.id_cadastro, c.link_foto, c.nick, v.data, c.interesse, c.sexo,"
                + " c.data_nas, c.men_status, c.status, v.tipo, v.tipo_like, c.reservado,"
                + " (SELECT m.id FROM comentario m WHERE m.id_cadastro = v.id_cadastro AND m.id_destino = v.id_destino) cont_comentario, c.fcm"
                + " FROM voto v JOIN cadastro c ON c.id = v.id_cadastro WHERE v.id_destino = ? AND v.data < ?"
                + " ORDER BY v.data DESC, v.id_cadastro DESC LIMIT ?", p.n("id_cadastro"), p.s("data"), p.n("limit")));

        // top likes
        r.put("retorno_top_likes", p -> consultar(String.format(TOP, ULTIMO_LIKE) + " AND data_like < ? ORDER BY data_like DESC, id DESC LIMIT ?",
                p.n("id_cadastro"), p.s("data_like"), p.n("limit")));
        r.put("retorno_meus_likes", p -> consultar(String.format(TOP, "(SELECT v.data FROM voto v WHERE v.id_cadastro = e.eu AND v.id_destino = c.id"
                + " AND v.tipo_like = '1')") + " AND data_like < ? ORDER BY data_like DESC, id DESC LIMIT ?", p.n("id_cadastro"), p.s("data_like"), p.n("limit")));
        r.put("retorno_perfil_top", p -> consultar(String.format(TOP, ULTIMO_LIKE) + " AND nick LIKE ? AND data_like < ? ORDER BY data_like DESC, id DESC LIMIT ?",
                p.n("id_cadastro"), "%" + p.s("texto").trim() + "%", p.s("data_like"), p.n("limit")));
        r.put("retorno_top_meu_perfil", p -> consultar(String.format(TOP, ULTIMO_LIKE) + " AND id = ?", p.n("id_cadastro"), p.n("id_cadastro")));

        // profile comments
        r.put("comentar_perfil", Social::comentarPerfil);
        r.put("retorno_comentario_perfil", p -> consultar(COMENTARIOS + " AND m.data_comentario < ? ORDER BY m.data_comentario DESC, m.id DESC LIMIT ?",
                p.n("id_destino"), p.s("data_comentario"), p.n("limit")));
        r.put("retorno_meu_comentario_perfil", p -> consultar(COMENTARIOS + " AND m.id_cadastro = ?", p.n("id_destino"), p.n("id_cadastro")));
        r.put("excluir_comentario", p -> {
            executar("DELETE FROM comentario WHERE id = ? AND id_destino = ?", p.n("id"), p.n("id_destino"));
            return resposta("ok");
        });
        r.put("responder_perfil", p -> responder("comentario SET resposta", p, p.n("id")));

        // posts
        r.put("publicar", p -> {
            String link = salvar(p, "file", null);
            if (link == null || p.n("id_cadastro") == 0) return sucesso(false, "erro");
            executar("INSERT INTO postagem (id_cadastro, link_postagem, tipo_postagem, descricao) VALUES (?, ?, ?, ?)",
                    p.n("id_cadastro"), link, p.s("tipo").isEmpty() ? "imagem" : p.s("tipo"), p.s("legenda").trim());
            return sucesso(true, link);
        });
        r.put("retorno_postagens", p -> consultar(POSTAGENS + DATA_POSTAGENS + PAGINA_POSTAGENS, p.n("id_cadastro"), p.s("data_like"), p.n("limit")));
        r.put("retorno_minhas_postagens", p -> consultar(POSTAGENS + DATA_POSTAGENS + " AND p.id_cadastro = e.eu" + PAGINA_POSTAGENS,
                p.n("id_cadastro"), p.s("data_like"), p.n("limit")));
        r.put("retorno_outras_postagens", p -> consultar(POSTAGENS + DATA_POSTAGENS + " AND p.id_cadastro = ?" + PAGINA_POSTAGENS,
                p.n("id_cadastro"), p.s("data_like"), p.n("id_busca"), p.n("limit")));
        r.put("retorno_perfil_postagem", p -> consultar(POSTAGENS + DATA_POSTAGENS + " AND (c.nick LIKE ? OR p.descricao LIKE ?)" + PAGINA_POSTAGENS,
                p.n("id_cadastro"), p.s("data_like"), "%" + p.s("texto").trim() + "%", "%" + p.s("texto").trim() + "%", p.n("limit")));
        r.put("retorno_unica_postagem", p -> consultar(POSTAGENS + " WHERE p.id = ?", p.n("id_cadastro"), p.n("id_postagem")));
        r.put("excluir_postagem", p -> {
            long id = p.n("id_postagem");
            Object link = valor("SELECT link_postagem FROM postagem WHERE id = ? AND id_cadastro = ?", id, p.n("id_cadastro"));
            if (link == null) return resposta("erro");
            for (String t : new String[]{"postagem WHERE id", "voto_postagem WHERE id_postagem", "comentario_postagem WHERE id_postagem"}) {
                executar("DELETE FROM " + t + " = ?", id);
            }
            apagarArquivo(link);
            return resposta("ok");
        });

        // post likes
        r.put("like_postagem", p -> votarPostagem(p, "1"));
        r.put("dislike_postagem", p -> votarPostagem(p, "0"));
        r.put("excluir_like_postagem", p -> desvotarPostagem(p, "1"));
        r.put("excluir_deslike_postagem", p -> desvotarPostagem(p, "0"));
        r.put("retorno_likes_postagem", p -> consultar("SELECT COUNT(CASE WHEN v.tipo_like = '1' THEN 1 END) likes_postagem,"
                + " COUNT(CASE WHEN v.tipo_like = '0' THEN 1 END) dislikes_postagem FROM voto_postagem v"
                + " JOIN postagem p ON p.id = v.id_postagem WHERE p.id_cadastro = ?", p.n("id_cadastro")));
        r.put("retorno_todos_likes_postagem", p -> consultar("SELECT v.id_cadastro, c.link_foto, c.nick, v.data, c.interesse, c.sexo,"
                + " c.data_nas, c.men_status, c.status, v.tipo_like tipo_like_postagem, c.reservado,"
                + " (SELECT m.id FROM comentario_postagem m WHERE m.id_postagem = v.id_postagem AND m.id_cadastro = v.id_cadastro) cont_comentario,"
                + " v.id_postagem, p.link_postagem, c.fcm FROM voto_postagem v JOIN postagem p ON p.id = v.id_postagem"
                + " JOIN cadastro c ON c.id = v.id_cadastro WHERE p.id_cadastro = ? AND v.data < ?"
                + " ORDER BY v.data DESC, v.id_postagem DESC LIMIT ?", p.n("id_cadastro"), p.s("data"), p.n("limit")));

        // post comments ("id_postagem" names the comment in the delete and reply calls)
        r.put("comentar_postagem", Social::comentarPostagem);
        r.put("retorno_comentario_postagem", p -> consultar(COMENTARIOS_POSTAGEM + " AND m.data_comentario < ?"
                + " ORDER BY m.data_comentario DESC, m.id DESC LIMIT ?", p.n("id_postagem"), p.s("data_comentario"), p.n("limit")));
        r.put("retorno_meu_comentario_postagem", p -> consultar(COMENTARIOS_POSTAGEM + " AND m.id_cadastro = ?",
                p.n("id_postagem"), p.n("id_cadastro")));
        r.put("excluir_comentario_postagem", p -> {
            executar("DELETE FROM comentario_postagem WHERE id = ? AND id_cadastro = ? AND id_destino = ?",
                    p.n("id_postagem"), p.n("id_local"), p.n("id_destino"));
            return resposta("ok");
        });
        r.put("responder_postagem", p -> responder("comentario_postagem SET resposta_postagem", p, p.n("id_postagem")));
    }

    static Object votar(Pedido p, String tipo) throws Exception {
        executar("MERGE INTO voto (id_cadastro, id_destino, tipo, tipo_like, data) KEY (id_cadastro, id_destino) VALUES (?, ?, '2', ?, ?)",
                p.n("id_cadastro"), p.n("id_destino"), tipo, agora());
        return consultar(CONTAGENS, p.n("id_destino"), p.n("id_destino"));
    }

    static Object desvotar(Pedido p, String tipo) throws Exception {
        executar("DELETE FROM voto WHERE id_cadastro = ? AND id_destino = ? AND tipo_like = ?", p.n("id_cadastro"), p.n("id_destino"), tipo);
        return consultar(CONTAGENS, p.n("id_destino"), p.n("id_destino"));
    }

    static Object votarPostagem(Pedido p, String tipo) throws Exception {
        long id = p.n("id_postagem");
        Object autor = valor("SELECT id_cadastro FROM postagem WHERE id = ?", id);
        if (autor == null) return resposta("erro");
        executar("MERGE INTO voto_postagem (id_cadastro, id_postagem, id_destino, tipo_like, data) KEY (id_cadastro, id_postagem)"
                + " VALUES (?, ?, ?, ?, ?)", p.n("id_cadastro"), id, autor, tipo, agora());
        if (tipo.equals("1")) executar("UPDATE postagem SET data_like_postagem = ? WHERE id = ?", agora(), id);
        return consultar(CONTAGENS_POSTAGEM, id, id);
    }

    static Object desvotarPostagem(Pedido p, String tipo) throws Exception {
        long id = p.n("id_postagem");
        executar("DELETE FROM voto_postagem WHERE id_cadastro = ? AND id_postagem = ? AND tipo_like = ?", p.n("id_cadastro"), id, tipo);
        return consultar(CONTAGENS_POSTAGEM, id, id);
    }

    static boolean bloqueou(long quem, long quem_foi) throws Exception {
        return existe("SELECT 1 FROM bloqueio WHERE id_cadastro = ? AND id_bloqueado = ? AND tipo = 'chat'", quem, quem_foi);
    }

    /** One comment per author and profile: commenting again edits it and drops the old reply. */
    static Object comentarPerfil(Pedido p) throws Exception {
        long autor = p.n("id_cadastro"), dono = p.n("id_destino");
        if (bloqueou(dono, autor)) return resposta("bloqueado");
        executar("MERGE INTO comentario (id_cadastro, id_destino, comentario, resposta, data_comentario, data_resposta)"
                + " KEY (id_cadastro, id_destino) VALUES (?, ?, ?, NULL, ?, NULL)", autor, dono, p.s("comentario").trim(), agora());
        return consultar(CONTAGENS, dono, dono);
    }

    static Object comentarPostagem(Pedido p) throws Exception {
        long autor = p.n("id_cadastro"), id = p.n("id_postagem");
        Map<String, Object> post = linha("SELECT id_cadastro, link_postagem FROM postagem WHERE id = ?", id);
        if (post == null) return resposta("erro");
        if (bloqueou(((Number) post.get("id_cadastro")).longValue(), autor)) return resposta("bloqueado");
        executar("MERGE INTO comentario_postagem (id_cadastro, id_destino, id_postagem, link_postagem, comentario_postagem, resposta_postagem,"
                        + " data_comentario, data_resposta) KEY (id_cadastro, id_postagem) VALUES (?, ?, ?, ?, ?, NULL, ?, NULL)",
                autor, post.get("id_cadastro"), id, post.get("link_postagem"), p.s("comentario").trim(), agora());
        return consultar(CONTAGENS_POSTAGEM, id, id);
    }

    /**
     * The owner's reply (id_cadastro) to the comment {@code id} by id_destino; refused when the commenter blocked
     * the owner. Success is the reply's date, with no "resposta" key.
     */
    static Object responder(String tabelaColuna, Pedido p, long id) throws Exception {
        if (bloqueou(p.n("id_destino"), p.n("id_cadastro"))) return resposta("bloqueado");
        String data = agora();
        int n = executar("UPDATE " + tabelaColuna + " = ?, data_resposta = ? WHERE id = ? AND id_cadastro = ? AND id_destino = ?",
                p.s("resposta").trim(), data, id, p.n("id_destino"), p.n("id_cadastro"));
        return n > 0 ? mapa("data", data) : resposta("erro");
    }
}
