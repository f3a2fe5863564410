package com.zensatec.flix;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.parse.ParseUser;
import com.zensatec.flix.Activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test support: waits for Parse callbacks on the main looper, and reads or seeds the backend
 * stand-in (stubs/parse-server, started by build/test.sh) through its REST API with the master key.
 */
public final class Backend {
    static final String URL = "http://localhost:1337/parse/";

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the backend");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One REST call with the master key; path is relative to the server URL, e.g. "classes/Reward". */
    public static JSONObject rest(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "flix");
        c.setRequestProperty("X-Parse-Master-Key", "flix-master");
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Starts MainActivity as on a new install and waits until its sign-in stored the profile and
     * its first tab loaded the piano tournament (which stores "deviceid").
     */
    public static ActivityController<MainActivity> signIn() {
        ParseUser.logOut();
        prefs().edit().clear().commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences p = prefs();
        await(() -> p.getString("objectid", null) != null && p.getString("deviceid", null) != null);
        return c;
    }

    public static SharedPreferences prefs() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("WF", 0);
    }
}
