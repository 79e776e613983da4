package de.ms4.deinteam.job;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * HttpClient builds its URL from the backend settings and posts JSON to a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    private HttpServer server;
    private final StringBuilder received = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            received.append(exchange.getRequestURI().getPath()).append(' ')
                    .append(exchange.getRequestHeaders().getFirst("Authorization")).append(' ')
                    .append(body.toString("UTF-8"));
            boolean denied = exchange.getRequestURI().getPath().endsWith("denied");
            byte[] reply = (denied ? "{\"message\":\"no\"}" : "{\"success\":true}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(denied ? 403 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsJsonToTheBackendSettingsAndTurns403IntoAccessDenied() throws Exception {
        HttpClient client = new HttpClient.Builder(RuntimeEnvironment.getApplication())
                .token("secret").path("api/team/createNewTeam")
                .body(new JSONObject().put("name", "FC")).build();
        JSONObject reply = client.post();
        assertEquals(true, reply.getBoolean("success"));
        assertEquals("/api/team/createNewTeam secret {\"name\":\"FC\"}", received.toString());

        try {
            new HttpClient.Builder(RuntimeEnvironment.getApplication()).path("api/denied")
                    .body(new JSONObject()).build().post();
            fail("a 403 must throw");
        } catch (AccessDeniedException expected) {
            assertEquals("{\"message\":\"no\"}", expected.getMessage().trim());
        }
    }
}
