// Stand-in for the app's web server (see README): select.php and video_count.php on an in-memory H2 database.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.*;

public class StandInServer {
    // the only statements that select.php runs; a ? takes the posted subject
    private static final Set<String> QUERIES = Set.of("select * from whatsnew order by id DESC",
            "select * from whatsnew where subject = ? order by id DESC", "select * from video order by id DESC");
    public final Connection db;
    private final HttpServer http;

    public StandInServer(int port) throws Exception {
        db = new org.h2.Driver().connect("jdbc:h2:mem:;DATABASE_TO_UPPER=FALSE;INIT=RUNSCRIPT FROM 'stubs/schema.sql'", new Properties());
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/WMCLASSES/select.php", ex -> answer(ex, select(form(ex))));
        http.createContext("/WMCLASSES/video_count.php", ex -> answer(ex, countView(form(ex))));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new StandInServer(8089);
    }

    private String select(Map<String, String> form) {
        String query = form.getOrDefault("query", "");
        if (!QUERIES.contains(query))
            return "Unknown query";
        try (PreparedStatement st = db.prepareStatement(query)) {
            if (query.contains("?"))
                st.setString(1, form.get("subject"));
            ResultSet rs = st.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            StringBuilder json = new StringBuilder("{\"user_data\":[");
            String rowSep = "";
            while (rs.next()) {
                json.append(rowSep).append('{');
                for (int i = 1; i <= md.getColumnCount(); i++)
                    json.append(i > 1 ? "," : "").append(quote(md.getColumnLabel(i))).append(':').append(quote(rs.getString(i)));
                json.append('}');
                rowSep = ",";
            }
            return json.append("]}").toString();
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    private String countView(Map<String, String> form) {
        String videoid = form.getOrDefault("videoid", ""), userid = form.getOrDefault("userid", "");
        if (videoid.isEmpty() || userid.isEmpty())
            return "Enter your user id";
        try (PreparedStatement st = db.prepareStatement("insert into video_count(videoid, userid) values(?, ?)")) {
            st.setString(1, videoid);
            st.setString(2, userid);
            st.executeUpdate();
            return "true";
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String quote(String s) {
        if (s == null)
            return "null";
        StringBuilder q = new StringBuilder("\"");
        for (char ch : s.toCharArray())
            q.append(ch < ' ' || ch == '"' || ch == '\\' ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        return q.append('"').toString();
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
