/*
 * Stand-in for the pronunciation-audio server, which can't be had here. A small JDK HTTP server on
 * 127.0.0.1: GET <base>/<language>/<word> answers a short WAV made from the word (a tone a letter),
 * and 404 for an empty word. Tests and the start command point the app's audio-server setting at it.
 */
package audioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class AudioServer implements HttpHandler {

    private static final int RATE = 8000;

    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public AudioServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/audio/", this);
        server.start();
    }

    /** The base address the app's setting takes: languages and words follow it. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/audio/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring("/audio/".length());
        int slash = path.indexOf('/');
        String word = slash < 0 ? "" : URLDecoder.decode(path.substring(slash + 1), "UTF-8");
        if (slash <= 0 || word.trim().isEmpty()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = toWav(word);
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Mono 16-bit PCM: a 60 ms tone a letter, its pitch from the letter's code. */
    static byte[] toWav(String word) {
        int perLetter = RATE * 60 / 1000;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int c : word.codePoints().toArray()) {
            double frequency = 200 + (c % 64) * 15;
            for (int i = 0; i < perLetter; i++) {
                short sample = (short) (Math.sin(2 * Math.PI * frequency * i / RATE) * 8000);
                pcm.write(sample & 0xff);
                pcm.write((sample >> 8) & 0xff);
            }
        }
        byte[] data = pcm.toByteArray();
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.write('R'); wav.write('I'); wav.write('F'); wav.write('F');
        writeInt(wav, 36 + data.length);
        wav.write('W'); wav.write('A'); wav.write('V'); wav.write('E');
        wav.write('f'); wav.write('m'); wav.write('t'); wav.write(' ');
        writeInt(wav, 16);
        writeShort(wav, 1);
        writeShort(wav, 1);
        writeInt(wav, RATE);
        writeInt(wav, RATE * 2);
        writeShort(wav, 2);
        writeShort(wav, 16);
        wav.write('d'); wav.write('a'); wav.write('t'); wav.write('a');
        writeInt(wav, data.length);
        wav.write(data, 0, data.length);
        return wav.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value & 0xffff);
        writeShort(out, value >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
