/*
 * Starts BackendServer, then sends two POST requests built with HttpClient.Builder from a token, a
 * path and a JSON body. The first creates a user and must return success with a non-empty
 * authToken. The second sends credentials the backend refuses, and it counts as passing only if
 * post() throws AccessDeniedException.
 */
package de.ms4.deinteam.job;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * HttpClient builds its URL from the backend settings, posts JSON to the backend stand-in on
 * loopback, and turns a 403 into AccessDeniedException.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    @Test
    public void postsJsonToTheBackendAndTurns403IntoAccessDenied() throws Exception {
        BackendServer.start();
        // This path has no leading slash; the reply is the parsed JSON body.
        JSONObject reply = new HttpClient.Builder(RuntimeEnvironment.getApplication())
                .token("REGISTRATION_TOKEN_PLACEHOLDER").path("api/appUser/createNewAppUser")
                .body(new JSONObject().put("firstName", "Ada").put("lastName", "Lovelace")).build().post();
        assertTrue(reply.getBoolean("success"));
        assertTrue(reply.getString("authToken").length() > 0);

        try {
            new HttpClient.Builder(RuntimeEnvironment.getApplication()).token("API_TOKEN_PLACEHOLDER")
                    .path("/api/appUser/requestAuthTokenForUsernameAndPassword")
                    .body(new JSONObject().put("email", "nobody@example.org").put("password", "x")).build().post();
            // fail runs only when post returns normally; its AssertionError is not caught by the
            // clause below.
            fail("wrong credentials must throw");
        } catch (AccessDeniedException expected) {
            // the backend refused the credentials with 403
        }
    }
}
