package com.quanetia.youtubeviewer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.YoutubeApiStub;

@RunWith(RobolectricTestRunner.class)
public class UrlCallerTest {
    private final List<String> notified = new ArrayList<>();

    /** Runs the call until doInBackground has returned; onPostExecute waits for the main looper. */
    private UrlCaller call(String url) throws Exception {
        UrlCaller urlCaller = new UrlCaller(Robolectric.buildActivity(Activity.class).setup().get());
        urlCaller.setNotifier(notified::add);
        urlCaller.execute(url);
        urlCaller.get();
        return urlCaller;
    }

    @Test
    public void notifiesTheBodyAndDismissesTheDialogAfterPostExecute() throws Exception {
        HttpServer stub = YoutubeApiStub.start(0, Paths.get("stubs/videos.tsv"));
        UrlCaller urlCaller = call("http://localhost:" + stub.getAddress().getPort()
                + "/youtube/v3/search?key=K&channelId=UCkitchenLab&q=bread");
        stub.stop(0);

        assertTrue(urlCaller.isFinished());
        assertTrue(urlCaller.getResult().contains("\"videoId\":\"KitBread003\""));
        assertEquals(Collections.singletonList(urlCaller.getResult()), notified);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyBodyIsNotifiedAsEmpty() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
        server.start();
        UrlCaller urlCaller = call("http://localhost:" + server.getAddress().getPort() + "/");
        server.stop(0);

        assertEquals("", urlCaller.getResult());
        assertEquals(Collections.singletonList(""), notified);
    }

    @Test
    public void nothingListeningGivesNull() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
        UrlCaller urlCaller = call("http://localhost:" + port + "/");

        assertTrue(urlCaller.isFinished());
        assertNull(urlCaller.getResult());
        assertEquals(Collections.singletonList(null), notified);
    }
}
