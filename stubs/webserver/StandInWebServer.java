// Stand-in for the web hosts the app names (the install tracker and the connectivity check),
// which can't be had here; for runs and tests on 127.0.0.1. /generate_204 answers 204 with no
// body; /install_callback answers with the next of the codes it was given (200 when none is
// left) and keeps each request's query.
package webserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Binds port 0, so the system picks a free port that callers reach only through url(); callback
 * codes and recorded queries share the lock getCallbackQueries takes.
 */
public class StandInWebServer implements AutoCloseable {
    private final HttpServer mServer;
    private final Deque<Integer> mCallbackCodes = new ArrayDeque<>();
    private final List<String> mCallbackQueries = new ArrayList<>();

    public StandInWebServer(Integer... callbackCodes) throws IOException {
        mCallbackCodes.addAll(Arrays.asList(callbackCodes));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/generate_204", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        mServer.createContext("/install_callback", exchange -> {
            int code;
            synchronized (this) {
                mCallbackQueries.add(exchange.getRequestURI().getRawQuery());
                code = mCallbackCodes.isEmpty() ? 200 : mCallbackCodes.poll();
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        mServer.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    public synchronized List<String> getCallbackQueries() {
        return new ArrayList<>(mCallbackQueries);
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
