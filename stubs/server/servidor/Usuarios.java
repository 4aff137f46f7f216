// Part of the stand-in for the app's absent HTTP backend (see Servidor): accounts, login, profile, settings,
// presence, moderators, partners and the start-up look-ups.
package servidor;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import static servidor.Servidor.*;

class Usuarios {

    static final String PERFIL = "SELECT id, nick, data_nas, email, sexo, interesse, link_foto, men_status, reservado, fone,"
            + " chamada_voz, chamada_video, online FROM cadastro WHERE id = ?";

    static void registrar(Map<String, Rota> r) {
        r.put("verificar_nick", Usuarios::verificarNick);
        r.put("cadastro", Usuarios::cadastro);
        r.put("verifica_numero", p -> {
            Object nick = valor("SELECT nick FROM cadastro WHERE fone = ?", p.s("fone"));
            return resposta(nick == null ? "0" : nick.toString());
        });
        r.put("atualiza_numero", p -> ok(executar("UPDATE cadastro SET fone = ? WHERE id = ?", p.s("fone"), p.n("id_cadastro"))));
        r.put("url_retorno_cadastro", p -> consultar(PERFIL, p.n("id")));
        r.put("logar", Usuarios::logar);
        r.put("logar_cadastro", Usuarios::logar);
        r.put("retorno_esqueci_nick", p -> {
            Object nick = valor("SELECT nick FROM cadastro WHERE email = ?", p.s("email").trim());
            return nick == null ? "erro" : nick.toString();
        });
        r.put("retorno_esqueci_senha", Usuarios::esqueciSenha);
        r.put("alterar_senha", p -> resposta(executar("UPDATE cadastro SET senha = ? WHERE id = ? AND senha = ?",
                p.s("senha2").trim().toLowerCase(), p.n("id_cadastro"), p.s("senha1").trim().toLowerCase()) > 0 ? "ok" : "senha"));
        r.put("edit_user", Usuarios::editar);
        r.put("sair_app", p -> ok(executar("UPDATE cadastro SET status = 'off', online = 'off', data_online = ? WHERE id = ? AND status <> 'exc'",
                agora(), p.n("id_cadastro"))));
        r.put("excluir_conta", p -> ok(executar("UPDATE cadastro SET status = 'exc', online = 'off', data_online = ? WHERE id = ?",
                agora(), p.n("id_cadastro"))));
        r.put("excluir_conta_em_desacordo", p -> ok(executar("UPDATE cadastro SET status = 'exc', online = 'off' WHERE id = ?",
                p.n("id_destino", "id", "id_cadastro"))));
        r.put("atualiza_sem_foto", p -> ok(executar("UPDATE cadastro SET link_foto = ? WHERE id = ?",
                fotoPadrao(), p.n("id_destino", "id", "id_cadastro"))));

        r.put("ativa_reservado", p -> ok(executar("UPDATE cadastro SET reservado = 'on' WHERE id = ?", p.n("id_cadastro", "id"))));
        r.put("desativa_reservado", p -> ok(executar("UPDATE cadastro SET reservado = 'off' WHERE id = ?", p.n("id_cadastro", "id"))));
        r.put("ativa_chamada_voz", p -> ok(executar("UPDATE cadastro SET chamada_voz = '1' WHERE id = ?", p.n("id_cadastro", "id"))));
        r.put("desativa_chamada_voz", p -> ok(executar("UPDATE cadastro SET chamada_voz = '0' WHERE id = ?", p.n("id_cadastro", "id"))));
        r.put("ativa_chamada_video", p -> ok(executar("UPDATE cadastro SET chamada_video = '1' WHERE id = ?", p.n("id_cadastro", "id"))));
        r.put("desativa_chamada_video", p -> ok(executar("UPDATE cadastro SET chamada_video = '0' WHERE id = ?", p.n("id_cadastro", "id"))));
        r.put("ativa_chamadas", p -> ok(executar("UPDATE cadastro SET chamada_voz = '1', chamada_video = '1' WHERE id = ?",
                p.n("id_cadastro", "id"))));

        r.put("entrar_online", p -> ok(executar("UPDATE cadastro SET online = 'on', status = 'on', data_online = ? WHERE id = ? AND status <> 'exc'",
                agora(), p.n("id_cadastro", "id"))));
        r.put("sair_online", p -> ok(executar("UPDATE cadastro SET online = 'off', data_online = ? WHERE id = ?",
                agora(), p.n("id_cadastro", "id"))));
        r.put("sair_chat", p -> {
            String sala = p.s("nome_sala", "id_sala");
            executar("DELETE FROM presenca WHERE id_cadastro = ? AND (? = '' OR nome_sala = ?)", p.n("id_cadastro", "id"), sala, sala);
            return resposta("ok");
        });
        // leaving a private chat and a missed call only notify the other user by push, which Firebase delivers
        r.put("sair_reservado", p -> resposta("ok"));
        r.put("url_chamada_perdida", p -> resposta("ok"));
        r.put("url_ligacao_voz", p -> chamada(p, "voz"));
        r.put("url_ligacao_video", p -> chamada(p, "video"));

        r.put("atualiza_entrou", p -> {
            executar("UPDATE cadastro SET fcm = ?, data_online = ? WHERE id = ?", p.s("fcm"), agora(), p.n("id", "id_cadastro"));
            return consultar("SELECT id_cadastro FROM moderador ORDER BY id_cadastro");
        });
        r.put("verificar_versao", p -> consultar("SELECT versao FROM configuracao"));
        r.put("url_app_key", p -> consultar("SELECT app_key, app_secret, environment FROM configuracao"));
        r.put("ip", p -> p.ip);
        r.put("retorno_moderadores", p -> consultar("SELECT c.id id_cadastro, c.nick, m.data, c.link_foto, c.sexo, c.interesse,"
                + " c.data_nas, c.reservado reser, c.fcm FROM moderador m JOIN cadastro c ON c.id = m.id_cadastro ORDER BY c.nick"));
        r.put("retorno_parceiros", p -> consultar("SELECT id, app, descricao, cliques, pacote, link, link_painel FROM parceiro"
                + " WHERE pacote <> ? ORDER BY id", p.s("pacote")));
        r.put("atualiza_cliques", p -> ok(executar("UPDATE parceiro SET cliques = cliques + 1 WHERE pacote = ?", p.s("pacote"))));
    }

    /** A new password for the e-mail's account, stored as the login reads it (lower case) and mailed to it. */
    static Object esqueciSenha(Pedido p) throws Exception {
        String email = p.s("email").trim();
        SecureRandom sorte = new SecureRandom();
        String senha = "";
        while (senha.length() < 8) senha += "abcdefghijkmnpqrstuvwxyz23456789".charAt(sorte.nextInt(32));
        if (executar("UPDATE cadastro SET senha = ? WHERE email = ?", senha, email) == 0) return "erro";
        Correio.enviar(email, "Nova senha", "Sua nova senha: " + senha);
        return "ok";
    }

    static Object verificarNick(Pedido p) throws Exception {
        if (existe("SELECT 1 FROM cadastro WHERE nick = ?", p.s("nick").trim())) return resposta("nick");
        if (existe("SELECT 1 FROM cadastro WHERE email = ?", p.s("email").trim())) return resposta("email");
        return resposta("ok");
    }

    static Object cadastro(Pedido p) throws Exception {
        if (existe("SELECT 1 FROM cadastro WHERE nick = ? OR email = ?", p.s("nick").trim(), p.s("email").trim())) {
            return sucesso(false, "cadastro existente");
        }
        inserir("INSERT INTO cadastro (nick, senha, email, data_nas, sexo, interesse, link_foto, men_status, fone, fcm)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                p.s("nick").trim(), p.s("senha").trim().toLowerCase(), p.s("email").trim(), p.s("data_nas"), p.s("sexo"),
                p.s("interesse"), fotoPadrao(), p.s("status").trim(), p.s("fone"), p.s("fcm").trim());
        return sucesso(true, "ok");
    }

    static Object logar(Pedido p) throws Exception {
        Map<String, Object> u = linha("SELECT id, senha FROM cadastro WHERE nick = ? AND status <> 'exc'", p.s("nick").trim());
        if (u == null) return resposta("nick");
        if (!u.get("senha").equals(p.s("senha").trim().toLowerCase())) return resposta("senha");
        executar("UPDATE cadastro SET fcm = ?, status = 'on' WHERE id = ?", p.s("fcm").trim(), u.get("id"));
        return consultar(PERFIL, u.get("id"));
    }

    /** Profile edit: the reply's message is "nick" / "email" when taken, else the user's photo URL. */
    static Object editar(Pedido p) throws Exception {
        long id = p.n("id_cadastro");
        String link = (String) valor("SELECT link_foto FROM cadastro WHERE id = ?", id);
        if (link == null) return sucesso(false, "erro");
        if (existe("SELECT 1 FROM cadastro WHERE nick = ? AND id <> ?", p.s("nick").trim(), id)) return sucesso(true, "nick");
        if (existe("SELECT 1 FROM cadastro WHERE email = ? AND id <> ?", p.s("email").trim(), id)) return sucesso(true, "email");
        if (p.s("nome_arquivo").trim().equals("perfil.jpg")) {
            link = fotoPadrao();
        } else if (p.arquivos.containsKey("file")) {
            link = salvar(p, "file", null);
        }
        executar("UPDATE cadastro SET nick = ?, email = ?, data_nas = ?, sexo = CASE WHEN sexo = '3' THEN ? ELSE sexo END,"
                        + " interesse = ?, men_status = ?, fcm = COALESCE(NULLIF(?, ''), fcm), link_foto = ? WHERE id = ?",
                p.s("nick").trim(), p.s("email").trim(), p.s("data_nas"), p.s("sexo"), p.s("interesse"), p.s("status").trim(),
                p.s("fcm").trim(), link, id);
        return sucesso(true, link);
    }

    /** A call may start unless the callee blocked the caller on that channel, turned that call type off, or left. */
    static Object chamada(Pedido p, String tipo) throws Exception {
        List<Map<String, Object>> l = consultar("SELECT 1 FROM cadastro c WHERE c.id = ? AND (c.status = 'exc' OR c.chamada_" + tipo + " = '0'"
                        + " OR EXISTS (SELECT 1 FROM bloqueio b WHERE b.id_cadastro = c.id AND b.id_bloqueado = ? AND b.tipo = ?))",
                p.n("id_destino"), p.n("id_cadastro"), tipo);
        return resposta(l.isEmpty() ? "ok" : "bloqueado");
    }
}
