/*
 * Drives the hash and HTTP tool screens under Robolectric: each test opens a screen from the main
 * menu through the Screens helpers, fills its inputs, clicks the action button and reads back the
 * text it shows. The HTTP tests either serve a reply from a loopback server or hit a closed
 * loopback port, so no outside network is used. A shared helper then waits on the main looper
 * until the status field fills.
 */
package org.zalbetro.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void hashGeneratorShowsTheDigestOfTheTypedText() throws Exception {
        HashGenerator screen = Screens.open(Screens.mainMenu(), R.id.cmdHashGenerator);
        Spinner algorithms = screen.findViewById(R.id.cboAlgorithm);
        // Position 2 of the algorithm list must be SHA-256, as the next line checks; if the list
        // order changes, both the index and the expected digest have to change.
        algorithms.setSelection(2);
        assertEquals("SHA-256", algorithms.getSelectedItem().toString());
        ((EditText) screen.findViewById(R.id.txtInputData)).setText("abc");
        Screens.click(screen, R.id.cmdGenerate);
        // This is the well-known SHA-256 digest of "abc", shown as lower-case hex with no
        // separators.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Screens.text(screen, R.id.txtHashResult));

        // With position 0 and an empty field, the expected value is the MD5 of zero bytes, so an
        // empty input is hashed rather than rejected.
        algorithms.setSelection(0);
        ((EditText) screen.findViewById(R.id.txtInputData)).setText("");
        Screens.click(screen, R.id.cmdGenerate);
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Screens.text(screen, R.id.txtHashResult));
    }

    /**
     * Each call opens a fresh HTTP tool screen, so nothing from an earlier request carries over.
     */
    private static HTTPUtils send(String url) throws Exception {
        HTTPUtils screen = Screens.open(Screens.mainMenu(), R.id.cmdHttpTool);
        ((EditText) screen.findViewById(R.id.txtURL)).setText(url);
        Screens.click(screen, R.id.cmdSendRequest);
        // the request runs on AQuery's own thread and comes back through the main looper
        for (int i = 0; i < 200 && Screens.text(screen, R.id.txtHttpResponseStatus).isEmpty(); i++) {
            // The loop stops after 200 rounds of 50 ms, about 10 s; after that the caller reads an
            // empty status and its assertions fail instead of hanging.
            Thread.sleep(50);
            Screens.idle();
        }
        return screen;
    }

    @Test
    public void httpToolShowsTheResponseOfALocalServer() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lesson", exchange -> {
            byte[] body = "RC4 lesson".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Lesson", "stream");
            // A fixed length equal to the body size makes the client read exactly "RC4 lesson".
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The URL has no scheme, so the screen is expected to accept a bare host:port/path.
            HTTPUtils screen = send("127.0.0.1:" + server.getAddress().getPort() + "/lesson");
            String status = Screens.text(screen, R.id.txtHttpResponseStatus);
            assertTrue(status, status.startsWith("Code: 200\nDuration: ") && status.endsWith(" ms\nMessage: OK"));
            // The server sent "X-Lesson" but the check expects "X-lesson", so it depends on how
            // the client prints header names.
            assertTrue(Screens.text(screen, R.id.txtHttpResponseHeader).contains("X-lesson: stream\n"));
            assertEquals("RC4 lesson", Screens.text(screen, R.id.txtHttpResponseBody));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void httpToolShowsTheErrorOfAClosedPort() throws Exception {
        int port;
        // The test binds a free port and closes it at once, so the later request finds nothing
        // listening there.
        try (ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        HTTPUtils screen = send("http://127.0.0.1:" + port + "/");
        // When nothing answers, the status must start with code -101 and the body must stay empty.
        assertTrue(Screens.text(screen, R.id.txtHttpResponseStatus).startsWith("Code: -101\n"));
        assertEquals("", Screens.text(screen, R.id.txtHttpResponseBody));
    }
}
