// Stands in for the app's absent HTTP backend: a small working server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver) that answers every endpoint the app calls, under both prefixes "api/" (Volley, the
// Apache client) and "spicychat/" (Retrofit), keeping its data in an in-memory H2 database (MySQL mode) created
// from stubs/server/schema.sql, and serving uploaded media back by URL. Push notifications are not sent.
// The endpoints live in Usuarios, Salas, Reservado and Social; this class holds the server and its helpers.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Servidor {

    /** The setting the app reads its base URL from (Urls.BASE_URL). */
    public static final String BASE_URL = "spicychat.base_url";
    /** The setting the app reads the geocoding service's address from (Urls.GEOCODE_URL). */
    public static final String GEOCODE_URL = "spicychat.geocode_url";
    /** Where the database of the running server is reached (set by the start; read by every class loader). */
    public static final String BANCO = "spicychat.server.db";

    static final Pattern ROTA = Pattern.compile("/(?:api|spicychat)/(\\w+?)(?:_100)?\\.php");
    static final Map<String, Rota> rotas = new HashMap<>();
    static HttpServer servidor;
    static Connection con;
    static Path pasta;
    static long sequencia;

    interface Rota {
        Object atender(Pedido p) throws Exception;
    }

    /** A request's form fields (url-encoded or multipart text parts) and uploaded files (multipart file parts). */
    static class Pedido {
        final Map<String, String> campos = new HashMap<>();
        final Map<String, Arquivo> arquivos = new HashMap<>();
        String ip;

        /** The first of the named fields that was sent, or "". */
        String s(String... nomes) {
            for (String n : nomes) {
                if (campos.get(n) != null) return campos.get(n);
            }
            return "";
        }

        /** The first of the named fields as a number (its digits), or 0. */
        long n(String... nomes) {
            String d = s(nomes).replaceAll("\\D", "");
            return d.isEmpty() ? 0 : Long.parseLong(d);
        }
    }

    record Arquivo(String nome, byte[] dados) {
    }

    /**
     * Starts the server once per JVM and returns the base URL. When the setting is unset it picks a free port
     * and sets it; the server binds the port the setting names. If that port is already served by an earlier
     * start (in this or another class loader), it only returns.
     */
    public static synchronized String iniciar() {
        if (System.getProperty(BASE_URL) == null) {
            System.setProperty(BASE_URL, "http://127.0.0.1:" + portaLivre() + "/");
        }
        String base = System.getProperty(BASE_URL);
        if (System.getProperty(GEOCODE_URL) == null) {
            System.setProperty(GEOCODE_URL, base + "geocode/json");
        }
        if (servidor != null) return base;
        try {
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), URI.create(base).getPort()), 0);
            } catch (BindException e) {
                return base;
            }
            System.setProperty("h2.bindAddress", "127.0.0.1");
            con = new org.h2.Driver().connect("jdbc:h2:mem:servidor;MODE=MySQL;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1", new Properties());
            criarTabelas();
            // other class loaders (tests under Robolectric) reach this same database through H2's TCP server
            int porta = portaLivre();
            org.h2.tools.Server.createTcpServer("-tcpPort", String.valueOf(porta), "-tcpDaemon").start();
            System.setProperty(BANCO, "jdbc:h2:tcp://127.0.0.1:" + porta + "/mem:servidor;MODE=MySQL");
            pasta = Files.createTempDirectory("servidor");
            fotoPadrao(pasta.resolve("perfil.jpg").toFile());
            Usuarios.registrar(rotas);
            Salas.registrar(rotas);
            Reservado.registrar(rotas);
            Social.registrar(rotas);
            s.createContext("/", Servidor::atender);
            s.start();
            servidor = s;
            return base;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Empties every table and restores the starting data (for tests). */
    public static synchronized void limpar() throws Exception {
        try (Statement st = db().createStatement()) {
            st.execute("DROP ALL OBJECTS");
        }
        criarTabelas();
    }

    public static void main(String[] args) {
        System.out.println("servidor em " + iniciar());
    }

    static void criarTabelas() throws Exception {
        Path f = Paths.get("stubs/server/schema.sql");
        if (!Files.exists(f)) {
            f = Paths.get(Servidor.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .resolve("../../stubs/server/schema.sql").normalize();
        }
        try (Reader r = Files.newBufferedReader(f)) {
            org.h2.tools.RunScript.execute(db(), r);
        }
    }

    static int portaLivre() {
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static void fotoPadrao(File f) throws IOException {
        BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xBDBDBD));
        g.fillRect(0, 0, 200, 200);
        g.setColor(Color.WHITE);
        g.fillOval(60, 30, 80, 80);
        g.fillOval(30, 120, 140, 140);
        g.dispose();
        ImageIO.write(im, "jpg", f);
    }

    // ---------------------------------------------------------------- HTTP

    static void atender(HttpExchange t) throws IOException {
        try {
            String caminho = t.getRequestURI().getPath();
            if (caminho.startsWith("/arquivos/") || caminho.equals("/imagens_perfil/perfil.jpg")) {
                Path f = pasta.resolve(new File(caminho).getName());
                if (Files.exists(f)) {
                    String tipo = URLConnection.guessContentTypeFromName(f.toString());
                    responder(t, 200, tipo == null ? "application/octet-stream" : tipo, Files.readAllBytes(f));
                } else {
                    responder(t, 404, "text/plain; charset=utf-8", new byte[0]);
                }
                return;
            }
            if (caminho.equals("/geocode/json")) {
                responder(t, 200, "application/json; charset=utf-8", json(Geocodificacao.endereco(pedido(t).s("latlng"))).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Matcher m = ROTA.matcher(caminho);
            Rota r = m.matches() ? rotas.get(m.group(1)) : null;
            if (r == null) {
                responder(t, 404, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            Object o = r.atender(pedido(t));
            if (o instanceof String) {
                responder(t, 200, "text/plain; charset=utf-8", ((String) o).getBytes(StandardCharsets.UTF_8));
            } else {
                responder(t, 200, "application/json; charset=utf-8", json(o).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            responder(t, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void responder(HttpExchange t, int codigo, String tipo, byte[] corpo) throws IOException {
        t.getResponseHeaders().set("Content-Type", tipo);
        t.sendResponseHeaders(codigo, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream o = t.getResponseBody()) {
            o.write(corpo);
        }
    }

    static Pedido pedido(HttpExchange t) throws IOException {
        Pedido p = new Pedido();
        p.ip = t.getRemoteAddress().getAddress().getHostAddress();
        byte[] corpo = t.getRequestBody().readAllBytes();
        String tipo = t.getRequestHeaders().getFirst("Content-Type");
        tipo = tipo == null ? "" : tipo;
        Matcher cs = Pattern.compile("charset=\"?([\\w-]+)").matcher(tipo);
        Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
        formulario(p, t.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        if (tipo.startsWith("multipart/")) {
            multipart(p, corpo, tipo.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            formulario(p, new String(corpo, StandardCharsets.ISO_8859_1), charset);
        }
        return p;
    }

    static void formulario(Pedido p, String corpo, Charset charset) {
        if (corpo == null || corpo.isEmpty()) return;
        for (String par : corpo.split("&")) {
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            String v = i < 0 ? "" : par.substring(i + 1);
            p.campos.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
        }
    }

    /** Parts with a filename are files, the others text fields: a file and a text part may share a name. */
    static void multipart(Pedido p, byte[] b, String fronteira) {
        byte[] sep = ("--" + fronteira).getBytes(StandardCharsets.ISO_8859_1);
        byte[] fimCabecalho = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indice(b, sep, 0);
        while (i >= 0) {
            int ini = i + sep.length;
            if (ini + 1 < b.length && b[ini] == '-' && b[ini + 1] == '-') break;
            int fim = indice(b, sep, ini);
            int h = indice(b, fimCabecalho, ini);
            if (fim < 0 || h < 0) break;
            String cabecalho = new String(b, ini, h - ini, StandardCharsets.UTF_8);
            byte[] dados = Arrays.copyOfRange(b, h + 4, fim - 2);
            String nome = atributo(cabecalho, "name"), arquivo = atributo(cabecalho, "filename");
            if (arquivo != null) {
                p.arquivos.put(nome, new Arquivo(arquivo, dados));
            } else {
                p.campos.put(nome, new String(dados, StandardCharsets.UTF_8));
            }
            i = fim;
        }
    }

    static String atributo(String cabecalho, String nome) {
        Matcher m = Pattern.compile("[; ]" + nome + "=\"([^\"]*)\"").matcher(cabecalho);
        return m.find() ? m.group(1) : null;
    }

    static int indice(byte[] b, byte[] p, int de) {
        for (int i = de; i <= b.length - p.length; i++) {
            int j = 0;
            while (j < p.length && b[i + j] == p[j]) j++;
            if (j == p.length) return i;
        }
        return -1;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof List) {
            for (Object x : (List<?>) o) sb.append(sb.length() == 0 ? "[" : ",").append(json(x));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    // ---------------------------------------------------------------- database

    static Connection db() throws SQLException {
        if (con == null) {
            if (System.getProperty(BANCO) == null) iniciar();
            if (con == null) con = new org.h2.Driver().connect(System.getProperty(BANCO), new Properties());
        }
        return con;
    }

    static PreparedStatement preparar(String sql, Object... a) throws SQLException {
        PreparedStatement ps = db().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < a.length; i++) ps.setObject(i + 1, a[i]);
        return ps;
    }

    /** The rows of a query, each a map from column label (lower case) to value. */
    public static List<Map<String, Object>> consultar(String sql, Object... a) throws SQLException {
        try (PreparedStatement ps = preparar(sql, a); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> linhas = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> l = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) l.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                linhas.add(l);
            }
            return linhas;
        }
    }

    /** Runs an update and returns the number of rows it changed. */
    public static int executar(String sql, Object... a) throws SQLException {
        try (PreparedStatement ps = preparar(sql, a)) {
            return ps.executeUpdate();
        }
    }

    static Map<String, Object> linha(String sql, Object... a) throws SQLException {
        List<Map<String, Object>> l = consultar(sql, a);
        return l.isEmpty() ? null : l.get(0);
    }

    static boolean existe(String sql, Object... a) throws SQLException {
        return linha(sql, a) != null;
    }

    static Object valor(String sql, Object... a) throws SQLException {
        Map<String, Object> l = linha(sql, a);
        return l == null ? null : l.values().iterator().next();
    }

    static long inserir(String sql, Object... a) throws SQLException {
        try (PreparedStatement ps = preparar(sql, a)) {
            ps.executeUpdate();
            try (ResultSet k = ps.getGeneratedKeys()) {
                k.next();
                return k.getLong(1);
            }
        }
    }

    // ---------------------------------------------------------------- replies and values

    static Map<String, Object> mapa(Object... chaveValor) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < chaveValor.length; i += 2) m.put((String) chaveValor[i], chaveValor[i + 1]);
        return m;
    }

    static Map<String, Object> resposta(String valor) {
        return mapa("resposta", valor);
    }

    /** {"resposta":"ok"} when the statement changed a row, else {"resposta":"erro"}. */
    static Map<String, Object> ok(int linhas) {
        return resposta(linhas > 0 ? "ok" : "erro");
    }

    /** The Gson ServerResponse of the Retrofit uploads. */
    static Map<String, Object> sucesso(boolean sucesso, String mensagem) {
        return mapa("success", sucesso, "message", mensagem);
    }

    static String agora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String base() {
        return System.getProperty(BASE_URL);
    }

    static String fotoPadrao() {
        return base() + "imagens_perfil/perfil.jpg";
    }

    /** The super-admin (user 1) or a moderator. */
    static boolean adm(long id) throws SQLException {
        return id == 1 || existe("SELECT 1 FROM moderador WHERE id_cadastro = ?", id);
    }

    /**
     * Stores the uploaded file part {@code campo} under {@code nome} (or a new unique name) and returns its URL,
     * or null when no such part was sent.
     */
    static String salvar(Pedido p, String campo, String nome) throws IOException {
        Arquivo a = p.arquivos.get(campo);
        if (a == null) return null;
        nome = nome == null || nome.trim().isEmpty() ? (++sequencia) + "_" + new File(a.nome()).getName() : new File(nome.trim()).getName();
        Files.write(pasta.resolve(nome), a.dados());
        return base() + "arquivos/" + nome;
    }

    /** Removes a stored file given its URL (files of other hosts are left alone). */
    static void apagarArquivo(Object link) throws IOException {
        if (link != null && link.toString().startsWith(base() + "arquivos/")) {
            Files.deleteIfExists(pasta.resolve(new File(link.toString()).getName()));
        }
    }
}
