/* Stand-in for the account API's sign-in and licence service, which can't be had here: a server
 * on 127.0.0.1 that refuses every request (403). Run: see README.md. */
package api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountApiStub {
    /** Each request received, as "METHOD path Authorization body". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AccountApiStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AccountApiStub stub = new AccountApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Refusing every request at http://127.0.0.1:" + stub.getPort());
    }
}
