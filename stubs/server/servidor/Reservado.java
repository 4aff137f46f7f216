// Part of the stand-in for the app's absent HTTP backend (see Servidor): private messages and conversations,
// contacts and contact requests, and the chat / voice / video blocks between users.
package servidor;

import java.util.List;
import java.util.Map;

import static servidor.Servidor.*;

class Reservado {

    /** Messages of the conversation between two users (parameters: me, other, other, me). */
    static final String CONVERSA = "SELECT id, id_cadastro, mensagem, data, tipo, link_arquivo FROM reservado"
            + " WHERE ((id_cadastro = ? AND id_destino = ?) OR (id_cadastro = ? AND id_destino = ?))";

    /** Whether two users are contacts (parameters: a, b, b, a). */
    static final String CONTATOS = "SELECT 1 FROM contato WHERE status = 'ok'"
            + " AND ((id_solicitante = ? AND id_solicitado = ?) OR (id_solicitante = ? AND id_solicitado = ?))";

    static void registrar(Map<String, Rota> r) {
        r.put("verificar_bloqueio_reservado_contato", p -> {
            long eu = p.n("id_cadastro"), ele = p.n("id_destino");
            boolean contato = existe(CONTATOS, eu, ele, ele, eu);
            boolean bloqueado = existe("SELECT 1 FROM bloqueio WHERE id_cadastro = ? AND id_bloqueado = ? AND tipo = 'chat'", eu, ele);
            return List.of(mapa("id_teste", ele, "contato", contato ? ele : null, "bloqueado", bloqueado ? ele : null));
        });
        r.put("inicio_chat_reservado", p -> conversa(p, " ORDER BY id DESC LIMIT ?", p.n("limit")));
        r.put("buscar_reservado_novas", p -> conversa(p, " AND id > ? ORDER BY id", p.n("id_maior")));
        r.put("buscar_reservado_antigas", p -> conversa(p, " AND id < ? ORDER BY id DESC LIMIT ?", p.n("id"), p.n("limit")));
        r.put("enviar_reservado_normal", p -> enviar(p, "normal"));
        r.put("enviar_reservado_fone", p -> enviar(p, "fone"));
        r.put("enviar_reservado_imagem", p -> enviar(p, "imagem"));
        r.put("enviar_reservado_audio", p -> enviar(p, "audio"));
        r.put("enviar_reservado_video", p -> enviar(p, "video"));
        r.put("excluir_conversa", p -> {
            long eu = p.n("id_cadastro"), ele = p.n("id_destino");
            executar("DELETE FROM reservado WHERE (id_cadastro = ? AND id_destino = ?) OR (id_cadastro = ? AND id_destino = ?)", eu, ele, ele, eu);
            return resposta("ok");
        });
        r.put("excluir_reservado", p -> {
            long eu = p.n("id_cadastro"), ele = p.n("id_destino");
            executar("DELETE FROM reservado WHERE id = ? AND ((id_cadastro = ? AND id_destino = ?) OR (id_cadastro = ? AND id_destino = ?))",
                    p.n("id_mensagem"), eu, ele, ele, eu);
            return resposta("ok");
        });
        r.put("excluir_todas_conversas", p -> {
            executar("DELETE FROM reservado WHERE id_cadastro = ? OR id_destino = ?", p.n("id_cadastro"), p.n("id_cadastro"));
            return resposta("ok");
        });
        r.put("retorno_id_bloqueados_reservado", p -> consultar("SELECT CASE WHEN tipo = 'chat' THEN id_bloqueado END fk_id_bloqueado,"
                + " CASE WHEN tipo = 'voz' THEN id_bloqueado END fk_id_bloqueado_voz, CASE WHEN tipo = 'video' THEN id_bloqueado END"
                + " fk_id_bloqueado_video FROM bloqueio WHERE id_cadastro = ?", p.n("id_cadastro")));
        // one row per conversation: its last message, with the other user's profile
        r.put("retorno_reservadas", p -> {
            long eu = p.n("id_cadastro");
            return consultar("SELECT r.id, r.id_cadastro id_local, r.id_destino, c.nick, c.link_foto, c.data_nas, c.sexo, c.interesse,"
                    + " c.men_status, c.status, c.reservado reser, c.fcm, r.mensagem, r.tipo, r.data FROM reservado r"
                    + " JOIN cadastro c ON c.id = CASE WHEN r.id_cadastro = ? THEN r.id_destino ELSE r.id_cadastro END"
                    + " WHERE r.id IN (SELECT MAX(id) FROM reservado WHERE id_cadastro = ? OR id_destino = ?"
                    + " GROUP BY LEAST(id_cadastro, id_destino), GREATEST(id_cadastro, id_destino))"
                    + " AND r.data < ? ORDER BY r.data DESC, r.id DESC LIMIT ?", eu, eu, eu, p.s("data"), p.n("limit"));
        });

        // contacts
        r.put("retorno_verifica_contato", p -> {
            long eu = p.n("id_cadastro"), ele = p.n("id_destino");
            return consultar("SELECT ct.id_solicitante, ct.id_solicitado, ct.status, c.online, c.chamada_voz, c.chamada_video"
                    + " FROM contato ct JOIN cadastro c ON c.id = ? WHERE (ct.id_solicitante = ? AND ct.id_solicitado = ?)"
                    + " OR (ct.id_solicitante = ? AND ct.id_solicitado = ?)", ele, eu, ele, ele, eu);
        });
        r.put("enviar_solicitacao_contato", p -> {
            long eu = p.n("id_cadastro"), ele = p.n("id_destino");
            executar("INSERT INTO contato (id_solicitante, id_solicitado) SELECT ?, ? WHERE NOT EXISTS (SELECT 1 FROM contato"
                    + " WHERE (id_solicitante = ? AND id_solicitado = ?) OR (id_solicitante = ? AND id_solicitado = ?))", eu, ele, eu, ele, ele, eu);
            return resposta("ok");
        });
        r.put("aceitar_contato", p -> ok(executar("UPDATE contato SET status = 'ok', data_solicitacao = ?"
                + " WHERE id_solicitante = ? AND id_solicitado = ?", agora(), p.n("id_destino"), p.n("id_cadastro"))));
        r.put("excluir_contato", p -> {
            long eu = p.n("id_cadastro"), ele = p.n("id_destino");
            executar("DELETE FROM contato WHERE (id_solicitante = ? AND id_solicitado = ?) OR (id_solicitante = ? AND id_solicitado = ?)",
                    eu, ele, ele, eu);
            return resposta("ok");
        });
        r.put("excluir_solicitacao_enviada", p -> {
            executar("DELETE FROM contato WHERE id_solicitante = ? AND id_solicitado = ? AND status = 'env'", p.n("id_cadastro"), p.n("id_destino"));
            return resposta("ok");
        });
        r.put("excluir_solicitacao_recebida", p -> {
            executar("DELETE FROM contato WHERE id_solicitante = ? AND id_solicitado = ? AND status = 'env'", p.n("id_destino"), p.n("id_cadastro"));
            return resposta("ok");
        });
        r.put("retorno_contatos", p -> {
            long eu = p.n("id_cadastro");
            return consultar("SELECT ct.id_solicitante, ct.id_solicitado, c.link_foto, c.nick, c.men_status, c.data_online, c.online,"
                    + " (SELECT b.id_bloqueado FROM bloqueio b WHERE b.id_cadastro = ? AND b.id_bloqueado = c.id AND b.tipo = 'chat') fk_id_bloqueado,"
                    + " (SELECT b.id_bloqueado FROM bloqueio b WHERE b.id_cadastro = ? AND b.id_bloqueado = c.id AND b.tipo = 'voz') id_voz,"
                    + " (SELECT b.id_bloqueado FROM bloqueio b WHERE b.id_cadastro = ? AND b.id_bloqueado = c.id AND b.tipo = 'video') id_video,"
                    + " c.sexo, c.interesse, c.data_nas, c.status, c.reservado, c.fcm FROM contato ct"
                    + " JOIN cadastro c ON c.id = CASE WHEN ct.id_solicitante = ? THEN ct.id_solicitado ELSE ct.id_solicitante END"
                    + " WHERE ct.status = 'ok' AND (ct.id_solicitante = ? OR ct.id_solicitado = ?) AND c.data_online < ?"
                    + " ORDER BY c.data_online DESC, c.id DESC LIMIT ?", eu, eu, eu, eu, eu, eu, p.s("data"), p.n("limit"));
        });
        r.put("retorno_solicitacoes_enviadas", p -> solicitacoes(p, "id_solicitado", "id_solicitante"));
        r.put("retorno_solicitacoes_recebidas", p -> solicitacoes(p, "id_solicitante", "id_solicitado"));

        // blocks between users, by channel
        String[][] tipos = {{"reservado", "chat"}, {"voz", "voz"}, {"video", "video"}};
        for (String[] t : tipos) {
            r.put("bloquear_" + t[0], p -> {
                executar("MERGE INTO bloqueio (id_cadastro, id_bloqueado, tipo, data) KEY (id_cadastro, id_bloqueado, tipo) VALUES (?, ?, ?, ?)",
                        p.n("id_cadastro"), p.n("id_destino"), t[1], agora());
                return resposta("ok");
            });
            r.put("desbloquear_" + t[0], p -> {
                executar("DELETE FROM bloqueio WHERE id_cadastro = ? AND id_bloqueado = ? AND tipo = ?", p.n("id_cadastro"), p.n("id_destino"), t[1]);
                return resposta("ok");
            });
            r.put("bloqueados_" + t[0], p -> consultar("SELECT b.id_bloqueado fk_id_bloqueado, c.nick, b.data, c.link_foto, c.sexo,"
                    + " c.interesse, c.data_nas, c.fcm FROM bloqueio b JOIN cadastro c ON c.id = b.id_bloqueado"
                    + " WHERE b.id_cadastro = ? AND b.tipo = ? AND b.data < ? ORDER BY b.data DESC, b.id_bloqueado DESC LIMIT ?",
                    p.n("id_cadastro"), t[1], p.s("data"), p.n("limit")));
        }
    }

    static Object conversa(Pedido p, String resto, Object... mais) throws Exception {
        long eu = p.n("id_cadastro"), ele = p.n("id_destino");
        Object[] a = new Object[4 + mais.length];
        a[0] = eu;
        a[1] = ele;
        a[2] = ele;
        a[3] = eu;
        System.arraycopy(mais, 0, a, 4, mais.length);
        return consultar(CONVERSA + resto, a);
    }

    /**
     * A private message: refused when the recipient blocked the sender, left, or takes no private messages from
     * non-contacts. The reply is the conversation's messages after the sender's newest one.
     */
    static Object enviar(Pedido p, String tipo) throws Exception {
        long eu = p.n("id_cadastro"), ele = p.n("id_destino", "destino");
        if (existe("SELECT 1 FROM cadastro c WHERE c.id = ? AND (c.status = 'exc'"
                + " OR EXISTS (SELECT 1 FROM bloqueio b WHERE b.id_cadastro = c.id AND b.id_bloqueado = ? AND b.tipo = 'chat')"
                + " OR (c.reservado = 'off' AND NOT EXISTS (" + CONTATOS + ")))", ele, eu, eu, ele, ele, eu)) {
            return resposta("bloqueado");
        }
        String link = tipo.equals("fone") ? p.s("fone") : "";
        if (tipo.equals("imagem")) link = salvar(p, "file", null);
        if (tipo.equals("audio")) link = salvar(p, "file", p.s("nome_audio"));
        if (tipo.equals("video")) link = Salas.video(p);
        if (link == null) return resposta("erro");
        executar("INSERT INTO reservado (id_cadastro, id_destino, tipo, mensagem, link_arquivo) VALUES (?, ?, ?, ?, ?)",
                eu, ele, tipo, p.s("mensagem").trim(), link);
        return consultar(CONVERSA + " AND id > ? ORDER BY id", eu, ele, ele, eu, p.n("id_maior"));
    }

    /** Pending requests sent (or received) by id_cadastro, with the other user's profile. */
    static Object solicitacoes(Pedido p, String outro, String eu) throws Exception {
        return consultar("SELECT ct." + outro + ", c.link_foto, c.nick, c.men_status, ct.data_solicitacao, c.sexo, c.interesse,"
                        + " c.data_nas, c.status, c.fcm FROM contato ct JOIN cadastro c ON c.id = ct." + outro
                        + " WHERE ct." + eu + " = ? AND ct.status = 'env' AND ct.data_solicitacao < ?"
                        + " ORDER BY ct.data_solicitacao DESC, c.id DESC LIMIT ?",
                p.n("id_cadastro"), p.s("data"), p.n("limit"));
    }
}
