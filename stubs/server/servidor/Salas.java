// Part of the stand-in for the app's absent HTTP backend (see Servidor): rooms, room messages and media,
// presence, favourites, room bans and reports.
package servidor;

import java.util.Map;

import static servidor.Servidor.*;

class Salas {

    /** Room message rows as the chat reads them; "reservado = sim" rows only for their sender and addressee. */
    static final String MENSAGENS = "SELECT m.id, c.nick, m.mensagem, m.data, m.id_cadastro, c.link_foto, c.sexo, c.interesse,"
            + " c.data_nas, m.tipo, m.destino, m.link_arquivo, m.reservado, m.fala_para, c.men_status, c.status,"
            + " c.reservado reser, c.fcm FROM mensagem m JOIN cadastro c ON c.id = m.id_cadastro"
            + " WHERE m.nome_sala = ? AND (m.reservado <> 'sim' OR m.id_cadastro = ? OR m.destino = ?)";

    static final String SALAS = "SELECT s.id, s.id_sala, s.nome_sala, s.id_criador, c.nick, c.sexo, c.interesse, c.link_foto,"
            + " c.data_nas, s.descricao, s.link_icone, s.data, s.com_imagem, s.entrou FROM sala s JOIN cadastro c ON c.id = s.id_criador";

    static final String GALERIA = "SELECT m.id, m.id_cadastro fk_id_cadastro, c.nick, c.link_foto, c.status, m.link_arquivo, m.data,"
            + " c.reservado reser, c.fcm FROM mensagem m JOIN cadastro c ON c.id = m.id_cadastro"
            + " WHERE m.nome_sala = ? AND m.tipo = ? AND (m.reservado <> 'sim' OR m.id_cadastro = ? OR m.destino = ?)"
            + " AND (? = '3' OR c.sexo = ?) AND m.id < ? ORDER BY m.id DESC LIMIT 30";

    static final String MIDIAS = "SELECT id, id_cadastro, link_arquivo, data FROM mensagem WHERE nome_sala = ? AND id_cadastro = ?"
            + " AND tipo = ? AND (reservado <> 'sim' OR destino = ?) AND id < ? ORDER BY id DESC LIMIT 30";

    static void registrar(Map<String, Rota> r) {
        // the room families differ only in what they show: images, videos, text, or everything
        String[][] variantes = {{"normal", ""}, {"mulher", ""}, {"homem", ""}, {"img", " AND m.tipo = 'imagem'"},
                {"video", " AND m.tipo = 'video'"}, {"texto", " AND m.tipo IN ('normal', 'fone')"}};
        for (String[] v : variantes) {
            String filtro = v[1];
            r.put("url_inicio_" + v[0], p -> consultar(MENSAGENS + filtro + " ORDER BY m.id DESC LIMIT ?",
                    p.s("nome_sala"), p.n("id_cadastro"), String.valueOf(p.n("id_cadastro")), p.n("limit")));
            r.put("buscar_novas_" + v[0], p -> novas(p, filtro));
            r.put("buscar_antigas_" + v[0], p -> consultar(MENSAGENS + filtro + " AND m.id < ? ORDER BY m.id DESC LIMIT ?",
                    p.s("nome_sala"), p.n("id_cadastro"), String.valueOf(p.n("id_cadastro")), p.n("id"), p.n("limit")));
        }
        r.put("url_verificar_bloqueio", p -> resposta(existe("SELECT 1 FROM bloqueio_sala WHERE id_sala = ? AND id_bloqueado = ?",
                p.s("nome_sala"), p.n("id_cadastro")) ? "bloqueado" : "ok"));
        r.put("url_entrou", p -> {
            executar("MERGE INTO presenca (nome_sala, id_cadastro, data) KEY (nome_sala, id_cadastro) VALUES (?, ?, ?)",
                    p.s("nome_sala"), p.n("id_cadastro"), agora());
            executar("UPDATE sala SET entrou = ? WHERE id_sala = ?", agora(), p.s("nome_sala"));
            return resposta("ok");
        });
        for (String local : new String[]{"local", "novas"}) {
            r.put("enviar_mensagem_" + local, p -> enviar(p, p.s("tipo")));
            r.put("enviar_imagem_" + local, p -> enviar(p, "imagem"));
            r.put("enviar_video_" + local, p -> enviar(p, "video"));
            r.put("enviar_audio_" + local, p -> enviar(p, "audio"));
        }
        r.put("excluir_mensagem", p -> {
            long id = p.n("id_cadastro");
            return ok(executar("DELETE FROM mensagem WHERE id = ? AND nome_sala = ? AND (id_cadastro = ? OR ?)",
                    p.n("id_mensagem"), p.s("id_sala", "nome_sala"), id, adm(id)));
        });
        r.put("excluir_imagem", Salas::excluirMidia);
        r.put("excluir_video", Salas::excluirMidia);
        r.put("retorno_galeria_imagens", p -> galeria(p, "imagem"));
        r.put("retorno_galeria_imagens_antigas", p -> galeria(p, "imagem"));
        r.put("retorno_galeria_videos", p -> galeria(p, "video"));
        r.put("retorno_galeria_videos_antigas", p -> galeria(p, "video"));
        r.put("retorno_imagens", p -> midias(p, "imagem"));
        r.put("retorno_imagens_antigas", p -> midias(p, "imagem"));
        r.put("retorno_videos", p -> midias(p, "video"));
        r.put("retorno_videos_antigos", p -> midias(p, "video"));
        r.put("retorno_online", p -> consultar("SELECT c.id id_cadastro, c.nick, pr.data, c.link_foto, c.sexo, c.interesse, c.data_nas,"
                + " c.men_status, c.status, c.reservado reser, c.fcm FROM presenca pr JOIN cadastro c ON c.id = pr.id_cadastro"
                + " WHERE pr.nome_sala = ? ORDER BY pr.data DESC", p.s("id_sala", "nome_sala")));

        // user rooms
        r.put("confere_sala", p -> consultar("SELECT nome_sala, descricao, link_icone, com_imagem FROM sala WHERE id_criador = ?",
                p.n("id_cadastro")));
        r.put("criar_sala_c_foto", p -> criarSala(p, salvar(p, "file", null)));
        r.put("criar_sala_sem_foto", p -> criarSala(p, "0"));
        r.put("excluir_sala", Salas::excluirSala);
        r.put("retorno_salas", p -> consultar(SALAS + " WHERE s.entrou < ? ORDER BY s.entrou DESC, s.id DESC LIMIT ?",
                p.s("entrou"), p.n("limit")));
        r.put("retorno_salas_pesquisa", p -> consultar(SALAS + " WHERE (s.nome_sala LIKE ? OR s.descricao LIKE ?) AND s.entrou < ?"
                        + " ORDER BY s.entrou DESC, s.id DESC LIMIT ?",
                "%" + p.s("texto").trim() + "%", "%" + p.s("texto").trim() + "%", p.s("entrou"), p.n("limit")));
        r.put("retorno_salas_favoritas", p -> consultar(SALAS + " JOIN favorito f ON f.id_sala = s.id_sala AND f.id_cadastro = ?"
                + " WHERE s.entrou < ? ORDER BY s.entrou DESC, s.id DESC LIMIT ?", p.n("id_cadastro"), p.s("entrou"), p.n("limit")));
        r.put("adicionar_favoritos", p -> {
            if (existe("SELECT 1 FROM favorito WHERE id_sala = ? AND id_cadastro = ?", p.s("id_sala"), p.n("id_cadastro"))) {
                return resposta("add");
            }
            return ok(executar("INSERT INTO favorito (id_sala, id_cadastro) VALUES (?, ?)", p.s("id_sala"), p.n("id_cadastro")));
        });
        r.put("remover_favoritos", p -> {
            executar("DELETE FROM favorito WHERE id_sala = ? AND id_cadastro = ?", p.s("id_sala"), p.n("id_cadastro"));
            return resposta("ok");
        });
        r.put("verificar_favoritos", p -> resposta(existe("SELECT 1 FROM favorito WHERE id_sala = ? AND id_cadastro = ?",
                p.s("id_sala"), p.n("id_cadastro")) ? "rem" : "add"));

        // room bans (by a moderator, or by the creator in their own room)
        r.put("bloquear", p -> {
            long id = p.n("id_cadastro");
            String sala = p.s("id_sala", "nome_sala");
            if (!adm(id) && !sala.equals("Nova_" + id)) return resposta("erro");
            executar("MERGE INTO bloqueio_sala (id_sala, id_bloqueado, id_cadastro, data) KEY (id_sala, id_bloqueado) VALUES (?, ?, ?, ?)",
                    sala, p.n("id_destino"), id, agora());
            executar("DELETE FROM presenca WHERE nome_sala = ? AND id_cadastro = ?", sala, p.n("id_destino"));
            return resposta("ok");
        });
        r.put("desbloquear", p -> {
            executar("DELETE FROM bloqueio_sala WHERE id_sala = ? AND id_bloqueado = ?", p.s("id_sala", "nome_sala"), p.n("id_bloqueado"));
            return resposta("ok");
        });
        String bloqueados = "SELECT b.id_bloqueado, c.nick, b.data, c.link_foto, c.sexo, c.interesse, c.data_nas, c.fcm"
                + " FROM bloqueio_sala b JOIN cadastro c ON c.id = b.id_bloqueado WHERE b.id_sala = ?";
        r.put("retorno_bloqueados_sala", p -> consultar(bloqueados + " ORDER BY b.data DESC", p.s("id_sala")));
        r.put("retorno_bloqueados", p -> consultar(bloqueados + " AND b.id_cadastro = ? ORDER BY b.data DESC",
                p.s("id_sala"), p.n("id_cadastro")));

        // reports: against a room (to its creator) and against a user in a room
        r.put("verificar_denuncia_sala", p -> {
            Object d = valor("SELECT denuncia FROM denuncia_sala WHERE id_denunciante = ? AND id_sala = ?",
                    p.n("id_denunciante"), p.s("id_sala"));
            return d == null ? "" : d.toString();
        });
        r.put("denunciar_sala", p -> {
            executar("INSERT INTO denuncia_sala (id_denunciante, id_destino, id_sala, nome_sala, denuncia) VALUES (?, ?, ?, ?, ?)",
                    p.n("id_denunciante"), p.n("id_destino"), p.s("id_sala"), p.s("nome_sala"), p.s("denuncia"));
            return resposta("1");
        });
        r.put("excluir_denuncia_sala", p -> resposta(executar("DELETE FROM denuncia_sala WHERE id_denunciante = ? AND id_sala = ?",
                p.n("id_denunciante"), p.s("id_sala")) > 0 ? "1" : "erro"));
        r.put("verificar_denuncia", p -> {
            Object d = valor("SELECT denuncia FROM denuncia WHERE id_denunciante = ? AND id_destino = ? AND id_sala = ?",
                    p.n("id_denunciante", "id_cadastro"), p.n("id_destino"), p.s("id_sala", "nome_sala"));
            return d == null ? "" : d.toString();
        });
        r.put("denunciar", p -> {
            executar("INSERT INTO denuncia (id_denunciante, id_destino, id_sala, denuncia) VALUES (?, ?, ?, ?)",
                    p.n("id_denunciante", "id_cadastro"), p.n("id_destino"), p.s("id_sala", "nome_sala"), p.s("denuncia"));
            return resposta("1");
        });
        r.put("excluir_denuncia", p -> resposta(executar("DELETE FROM denuncia WHERE id_denunciante = ? AND id_destino = ? AND id_sala = ?",
                p.n("id_denunciante"), p.n("id_destino"), p.s("id_sala", "nome_sala")) > 0 ? "1" : "erro"));
        r.put("retorno_denuncias", p -> consultar("SELECT denuncia mensagem, data FROM denuncia_sala WHERE id_destino = ?"
                + " UNION ALL SELECT denuncia, data FROM denuncia WHERE id_destino = ? ORDER BY data DESC", p.n("id_local"), p.n("id_local")));
        r.put("denuncias_na_sala", p -> consultar("SELECT d.id, d.id_denunciante, d.id_destino, a.nick, b.nick nick_d, a.link_foto,"
                + " b.link_foto link_d, d.denuncia, d.data, a.fcm fcm_local, b.fcm fcm_destino FROM denuncia d"
                + " JOIN cadastro a ON a.id = d.id_denunciante JOIN cadastro b ON b.id = d.id_destino"
                + " WHERE d.id_sala = ? ORDER BY d.data DESC, d.id DESC", p.s("id_sala")));
    }

    static Object novas(Pedido p, String filtro) throws Exception {
        return consultar(MENSAGENS + filtro + " AND m.id > ? ORDER BY m.id",
                p.s("nome_sala"), p.n("id_cadastro"), String.valueOf(p.n("id_cadastro")), p.n("id_maior"));
    }

    /**
     * A room message of any kind: private ones ("reservado" = sim) are refused when the addressee blocked the
     * sender or takes no private messages. The reply is every message after the sender's newest one.
     */
    static Object enviar(Pedido p, String tipo) throws Exception {
        long id = p.n("id_cadastro");
        String destino = p.s("destino").trim();
        if (p.s("reservado").equals("sim") && existe("SELECT 1 FROM cadastro c WHERE c.id = ? AND (c.reservado = 'off'"
                + " OR EXISTS (SELECT 1 FROM bloqueio b WHERE b.id_cadastro = c.id AND b.id_bloqueado = ? AND b.tipo = 'chat'))",
                p.n("destino"), id)) {
            return resposta("bloqueado");
        }
        String link = tipo.equals("fone") ? p.s("fone") : "";
        if (tipo.equals("imagem")) link = salvar(p, "file", null);
        if (tipo.equals("audio")) link = salvar(p, "file", p.s("nome_audio"));
        if (tipo.equals("video")) link = video(p);
        if (link == null) return resposta("erro");
        executar("INSERT INTO mensagem (nome_sala, id_cadastro, tipo, mensagem, destino, reservado, fala_para, link_arquivo, titulo_sala)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", p.s("nome_sala"), id, tipo, p.s("mensagem").trim(),
                destino.isEmpty() ? "todos" : destino, p.s("reservado").equals("sim") ? "sim" : "nao", p.s("fala_para"), link,
                p.s("titulo_sala"));
        return novas(p, "");
    }

    /** Stores a video under its "nome_video" and its thumbnail next to it, same name with ".png". */
    static String video(Pedido p) throws Exception {
        String link = salvar(p, "file", p.s("nome_video"));
        if (link != null) salvar(p, "file_img", link.substring(link.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "") + ".png");
        return link;
    }

    static Object excluirMidia(Pedido p) throws Exception {
        Object link = valor("SELECT link_arquivo FROM mensagem WHERE id = ? AND id_cadastro = ?", p.n("id_mensagem"), p.n("id_cadastro"));
        if (link == null) return resposta("erro");
        executar("DELETE FROM mensagem WHERE id = ?", p.n("id_mensagem"));
        apagarArquivo(link);
        return resposta("ok");
    }

    static Object galeria(Pedido p, String tipo) throws Exception {
        long cursor = p.s("id").isEmpty() ? Long.MAX_VALUE : p.n("id");
        String eu = String.valueOf(p.n("id_cadastro"));
        return consultar(GALERIA, p.s("id_sala"), tipo, p.n("id_cadastro"), eu, p.s("sexo"), p.s("sexo"), cursor);
    }

    /** The images or videos one user (id_cadastro) sent in a room, as the viewer (id_local) may see them. */
    static Object midias(Pedido p, String tipo) throws Exception {
        long cursor = p.s("id").isEmpty() ? Long.MAX_VALUE : p.n("id");
        return consultar(MIDIAS, p.s("nome_sala"), p.n("id_cadastro"), tipo, String.valueOf(p.n("id_local")), cursor);
    }

    /** One room per creator: the same form creates it or edits it. */
    static Object criarSala(Pedido p, String icone) throws Exception {
        long id = p.n("id_cadastro");
        if (icone == null || id == 0) return sucesso(false, "erro");
        executar("MERGE INTO sala (id_sala, id_criador, nome_sala, descricao, link_icone, com_imagem) KEY (id_criador) VALUES (?, ?, ?, ?, ?, ?)",
                "Nova_" + id, id, p.s("nome").trim(), p.s("descricao").trim(), icone, p.s("imagem_sim").equals("nao") ? "nao" : "sim");
        return sucesso(true, "ok");
    }

    /** Deletes the room of the creator id_cadastro with its messages, favourites, bans and presence. */
    static Object excluirSala(Pedido p) throws Exception {
        String sala = "Nova_" + p.n("id_cadastro");
        if (executar("DELETE FROM sala WHERE id_sala = ?", sala) == 0) return resposta("erro");
        for (Map<String, Object> m : consultar("SELECT link_arquivo FROM mensagem WHERE nome_sala = ?", sala)) apagarArquivo(m.get("link_arquivo"));
        for (String t : new String[]{"favorito", "bloqueio_sala"}) {
            executar("DELETE FROM " + t + " WHERE id_sala = ?", sala);
        }
        executar("DELETE FROM mensagem WHERE nome_sala = ?", sala);
        executar("DELETE FROM presenca WHERE nome_sala = ?", sala);
        return resposta("ok");
    }
}
