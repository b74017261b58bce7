/*
 * Part of the course server stand-in (stubs/), not of the app: the HTTP server that answers the
 * app's fixed URLs on 127.0.0.1 port 80 (stubs/hosts points their host names here). It serves,
 * from its data folder, the course query, the course zips, the covers and the crash reports, and
 * refuses every licence handshake. Start it with main (as root, for port 80) or start(data).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tellerex.flashcard2.AesCipher;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CourseServer implements HttpHandler, AutoCloseable {
    static final String DOWNLOAD_URL = "http://elearning.example/apk2_download/index.php";
    /** Where in the app's nonce the characters of its proof stand (AesCipher.verifyChars). */
    private static final int[] PROOF = { 94, 96, 58, 22, 111, 90, 121, 20, 28, 33, 77, 103, 83, 124, 82, 43 };

    private final File data;
    private final HttpServer http;
    private final AesCipher codec = new AesCipher();
    /** The crash reports received (their bodies), oldest first. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        start(CourseFiles.DATA);
        System.out.println("course server stand-in on 127.0.0.1:80, data in " + CourseFiles.DATA);
    }

    public static CourseServer start(File data) throws IOException {
        return new CourseServer(data);
    }

    private CourseServer(File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), 80), 0);
        http.createContext("/", this);
        http.start();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/apk2_login/index_pic.php")) {
                courseQuery(exchange, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.equals(URI.create(DOWNLOAD_URL).getPath())) {
                download(exchange, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.startsWith("/apk6_tabpg_appfilemgmt_pic/")) {
                File cover = new File(new File(data, "covers"), new File(path).getName());
                reply(exchange, cover.isFile() ? 200 : 404, cover.isFile() ? Files.readAllBytes(cover.toPath()) : null);
            } else if (path.equals("/apk6_trialhome/snail")) {
                Map<String, String> report = form(exchange.getRequestURI().getRawQuery());
                System.out.println("crash report " + report.get("snail_subj") + ":\n" + report.get("snail_body"));
                reports.add(report.get("snail_body"));
                reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/apkdtn/index.php")) {
                reply(exchange, 403, "The licence check is refused.".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, null);
            }
        } finally {
            exchange.close();
        }
    }

    /** Answers the course query with the nonce proof, a status and the course list or a message. */
    private void courseQuery(HttpExchange exchange, Map<String, String> form) throws IOException {
        String nonce = codec.decrypt(form.get("In1"));
        String account = codec.decrypt(form.get("jordan"));
        String[] fields = account == null ? new String[0] : account.split("@@@");
        StringBuilder page = new StringBuilder("<html><body><form>\n");
        if (nonce != null && nonce.length() > 124) {
            char[] proof = new char[PROOF.length];
            for (int i = 0; i < proof.length; i++) {
                proof[i] = nonce.charAt(PROOF[i]);
            }
            page.append(input("Out1", codec.encrypt(new String(proof))));
        }
        if (fields.length != 3 || fields[0].isEmpty() || fields[1].isEmpty() || !fields[2].matches("[01]")) {
            page.append(input("status", "N")).append(input("examplealex", "Unknown user or password."));
        } else {
            boolean update = fields[2].equals("1");
            StringBuilder list = new StringBuilder(DOWNLOAD_URL).append("#1#");
            for (String[] course : courses()) {
                byte[] zip = CourseFiles.zip(data, course[0]);
                int size = zip == null ? 0 : zip.length;
                list.append(course[0]).append("@@@").append(course[1]).append("@@@").append(course[2]).append("@@@").append(size);
                if (update) {
                    list.append("#3#").append(size == 0 ? "NULL" : CourseFiles.zipName(course[0]));
                }
                list.append("#2#");
            }
            page.append(input("status", "Y")).append(input("examplealex", codec.encrypt(list.toString())));
        }
        reply(exchange, 200, page.append("</form></body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Streams the zip the payload names, or answers 601 (user), 602 (course) or 603 (file). */
    private void download(HttpExchange exchange, Map<String, String> form) throws IOException {
        String payload = codec.decrypt(form.get("payload"));
        String[] fields = payload == null ? new String[0] : payload.split("@@@");
        if (fields.length != 3 || fields[0].isEmpty()) {
            reply(exchange, 601, null);
            return;
        }
        for (String[] course : courses()) {
            if (course[0].equals(fields[1])) {
                byte[] zip = CourseFiles.zip(data, course[0]);
                boolean found = zip != null && fields[2].equals(CourseFiles.zipName(course[0]));
                reply(exchange, found ? 200 : 603, found ? zip : null);
                return;
            }
        }
        reply(exchange, 602, null);
    }

    /** The rows of courses.txt: id, name, cover file. */
    private List<String[]> courses() throws IOException {
        List<String[]> courses = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(data, "courses.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                courses.add(line.trim().split("@@@"));
            }
        }
        return courses;
    }

    private static String input(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\"/>\n";
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
