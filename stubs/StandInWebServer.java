/*
 * Stand-in for the program's web servers (timetable.example, www.downloads.example), which can't
 * be had. It serves the files of a folder by host and path (<folder>/<host>/<path>) as text/plain,
 * 404 for anything else, on the loopback address, and is reached as the program's HTTP proxy.
 * main starts it on a free port, then the phone window pointed at it, and stops when that closes.
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInWebServer implements HttpHandler {
    private final File folder;

    StandInWebServer(File folder) {
        this.folder = folder;
    }

    /** Serves the folder on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new StandInWebServer(folder));
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        File file = new File(new File(folder, String.valueOf(host)), uri.getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Arguments: the folder to serve, then the MIDlet class for the phone window. */
    public static void main(String[] args) throws Exception {
        HttpServer server = start(0, new File(args[0]));
        int port = server.getAddress().getPort();
        System.out.println("Stand-in web server on 127.0.0.1:" + port + ", serving " + args[0]);
        Process phone = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + port,
                "-cp", System.getProperty("java.class.path"), "org.microemu.app.Main", args[1]).inheritIO().start();
        phone.waitFor();
        server.stop(0);
    }
}
