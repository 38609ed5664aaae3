/*
 * Stand-in for a radio station's stream server, since stations' servers cannot be reached here.
 * JDK only. Serves one audio file's bytes over HTTP in an endless loop; a client that sends
 * "Icy-MetaData: 1" gets lowercase icy-metaint and icy-name headers and a StreamTitle block after
 * every icy-metaint bytes. The response is written on a plain socket, so the header names keep
 * their case. Start: java stubs/radio/StreamServer.java PORT AUDIO_FILE "Artist - Title"
 */
package radio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StreamServer {

    static final int METAINT = 8192;

    public static void main(String[] args) throws IOException, InterruptedException {
        ServerSocket server = start(Integer.parseInt(args[0]), Files.readAllBytes(Paths.get(args[1])), args[2]);
        System.out.println("Streaming on http://127.0.0.1:" + server.getLocalPort() + "/");
        Thread.currentThread().join(); // serves until the process is stopped
    }

    /** Listens on 127.0.0.1 (port 0: any free port) until the returned socket is closed. */
    public static ServerSocket start(int port, byte[] audio, String title) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    Thread worker = new Thread(() -> serve(client, audio, title));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    private static void serve(Socket client, byte[] audio, String title) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            boolean icy = false;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                icy |= line.toLowerCase().replace(" ", "").equals("icy-metadata:1");
            }
            OutputStream out = socket.getOutputStream();
            String head = "HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n"
                    + (icy ? "icy-name: " + title + "\r\nicy-metaint: " + METAINT + "\r\n" : "") + "\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            byte[] meta = metadata(title);
            byte[] chunk = new byte[1024];
            for (long sent = 0; ; sent += chunk.length) {
                if (icy && sent > 0 && sent % METAINT == 0) {
                    out.write(meta);
                }
                for (int i = 0; i < chunk.length; i++) {
                    chunk[i] = audio[(int) ((sent + i) % audio.length)];
                }
                out.write(chunk);
                Thread.sleep(25); // about 40 kB a second, near a radio stream's pace
            }
        } catch (IOException | InterruptedException clientGone) {
            // the client closed the connection
        }
    }

    /** One metadata block: its length in 16-byte units, then StreamTitle padded with zeros. */
    private static byte[] metadata(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int units = (text.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }
}
