// Stand-in for the garbage-folder rules server that GarbageFolderUpdater downloads from
// (".../console/service/garbage/?v=<version>"). It serves, on 127.0.0.1, the rule rows of a small
// data file whose "version" is greater than v: a JSON array of {storage, folder, comment, version,
// selection, source, package}, zlib-compressed as the updater inflates it. With nothing newer the
// body is empty, which ends the updater's rounds. The data file holds one JSON object per line.
// Run: java stubs/garbageservice/GarbageRulesServer.java [port] [data file]
package garbageservice;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

public final class GarbageRulesServer implements Runnable {
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*(\\d+)");
    private static final Pattern QUERY_V = Pattern.compile("[?&]v=(-?\\d+)");

    private final ServerSocket socket;
    private final File rules;

    public GarbageRulesServer(int port, File rules) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.rules = rules;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void start() {
        Thread thread = new Thread(this, "GarbageRulesServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handle(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = in.readLine();
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
        int v = 0;
        Matcher m = QUERY_V.matcher(requestLine == null ? "" : requestLine);
        if (m.find()) {
            v = Integer.parseInt(m.group(1));
        }
        byte[] body = rowsNewerThan(v);
        OutputStream out = client.getOutputStream();
        String head = "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** The rows with a version above v as a zlib-compressed JSON array, or nothing when there are none. */
    byte[] rowsNewerThan(int v) throws IOException {
        StringBuilder json = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(rules), StandardCharsets.UTF_8))) {
            String row;
            while ((row = reader.readLine()) != null) {
                row = row.trim();
                Matcher m = VERSION.matcher(row);
                if (row.startsWith("{") && m.find() && Integer.parseInt(m.group(1)) > v) {
                    json.append(json.length() == 0 ? "[" : ",").append(row);
                }
            }
        }
        if (json.length() == 0) {
            return new byte[0];
        }
        json.append("]");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream zlib = new DeflaterOutputStream(bytes)) {
            zlib.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File rules = new File(args.length > 1 ? args[1] : "stubs/garbageservice/rules.txt");
        GarbageRulesServer server = new GarbageRulesServer(port, rules);
        System.out.println("Garbage rules from " + rules + " at http://127.0.0.1:" + server.getPort()
                + "/console/service/garbage/");
        server.run();
    }
}
