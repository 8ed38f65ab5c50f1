package aelstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the AEL event server, which cannot be had here. Plain HTTP on
 * this machine's loopback address:
 * GET /login with Basic credentials answers 200, 403 (a known user who may
 * not view events) or 401; GET /services/id answers 200 or 404.
 * Its users, viewers and services come from ael-server.properties.
 */
public class AELServer
{
    private HttpServer server;

    private Properties settings;

    public AELServer(int port, Properties settings) throws IOException
    {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", this::login);
        server.createContext("/services/", this::service);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException
    {
        int status = 401;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic "))
        {
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            if (pair.length == 2 && pair[1].equals(settings.getProperty("user." + pair[0])))
                status = list("viewers").contains(pair[0]) ? 200 : 403;
        }
        answer(exchange, status);
    }

    private void service(HttpExchange exchange) throws IOException
    {
        String id = exchange.getRequestURI().getPath().substring("/services/".length());
        answer(exchange, list("services").contains(id) ? 200 : 404);
    }

    private List<String> list(String key)
    {
        return Arrays.asList(settings.getProperty(key, "").split("\\s*,\\s*"));
    }

    private void answer(HttpExchange exchange, int status) throws IOException
    {
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** Starts the server on the port given, or 16152, with the settings it ships with. */
    public static void main(String[] args) throws IOException
    {
        Properties settings = new Properties();
        try (InputStream in = AELServer.class.getResourceAsStream("/ael-server.properties"))
        {
            settings.load(in);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 16152;
        new AELServer(port, settings);
        System.out.println("AEL server stand-in listening on port " + port);
    }
}
