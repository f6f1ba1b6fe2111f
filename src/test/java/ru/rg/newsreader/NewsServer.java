/*
 * Starts, stops and posts to an external python3 server process on PORT, shared by all tests in
 * the JVM through static state. start returns at once when something already accepts a TCP
 * connection on the port; otherwise it launches the script and polls up to 200 times, 50 ms apart,
 * until the port answers. stop destroys a process only if this class started it, then polls the
 * same way until the port is closed. publish sends an empty POST and throws unless the answer is
 * 200.
 */
package ru.rg.newsreader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/**
 * Runs the news server stand-in (stubs/server/news_server.py) on the port of the api_url string
 * for the tests of this JVM.
 */
public final class NewsServer {
    static final int PORT = 8642;
    private static Process process;

    private NewsServer() {
    }

    /**
     * Reachability is judged by a plain TCP connect, not an HTTP request.
     */
    static boolean reachable() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized void start() throws Exception {
        if (reachable())
            return;
        process = new ProcessBuilder("python3", "stubs/server/news_server.py", String.valueOf(PORT)).inheritIO().start();
        // The hook kills the child when the JVM exits, even if stop is never called.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 200 && !reachable(); i++)
            Thread.sleep(50);
    }

    /** Stops the server this JVM started. */
    public static synchronized void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
        for (int i = 0; i < 200 && reachable(); i++)
            Thread.sleep(50);
    }

    /** A new article at the top of a topic's feed. */
    public static void publish(String type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/publish/" + type).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new byte[0]);
        }
        if (connection.getResponseCode() != 200)
            throw new IOException("publish " + type + ": " + connection.getResponseCode());
    }
}
