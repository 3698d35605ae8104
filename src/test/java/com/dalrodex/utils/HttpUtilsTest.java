/*
 * Tests AndroidDownloader and HttpUtils against a loopback HTTP server that each test starts fresh
 * and stops afterwards. The server's handler counts every request in mRequests. For /echo it
 * answers with the method, query, X-Test header and body joined by spaces; /missing gets 404, and
 * every other path gets a fixed UTF-8 page. download() turns the callback-based downloader into a
 * blocking call that returns either the body or "failed <reason>", so each test can compare plain
 * strings.
 */
package com.dalrodex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Atomic because the server's handler runs on the server's own thread, while the test thread
     * reads the count.
     */
    private final AtomicInteger mRequests = new AtomicInteger();
    private HttpServer mServer;
    private String mBase;

    @Before
    public void startServer() throws Exception {
        // The application context is registered before any request, since the roaming test relies
        // on the downloader seeing this context's ConnectivityManager.
        AppContextHolder.setContext(mContext);
        // Port 0 lets the OS pick a free port, which is read back into mBase below.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            mRequests.incrementAndGet();
            // The request body is read in full before the answer is sent, so POST bodies are
            // consumed and can be echoed.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            byte[] answer = (path.equals("/echo")
                    ? exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " " + body
                    : "page é").getBytes(StandardCharsets.UTF_8);
            // The length is in bytes, not characters: "page é" is 6 characters but 7 UTF-8 bytes,
            // since é takes two.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once, without waiting for open exchanges to finish.
        mServer.stop(0);
    }

    private static String download(String url) throws Exception {
        final CompletableFuture<String> result = new CompletableFuture<>();
        AndroidDownloader.asyncDownloadFileAsString(url, 2000, new AndroidDownloaderCallback() {
            @Override
            public void downloadCompleted(String data) {
                result.complete(data);
            }

            @Override
            public void downloadFailed(int reason) {
                result.complete("failed " + reason);
            }
        });
        // Waits longer than the 2000 ms download timeout, so a callback that never arrives fails
        // the test with a TimeoutException instead of hanging.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void downloaderReportsBodyOrFailure() throws Exception {
        assertEquals("page é", download(mBase + "/page"));
        // An HTTP error status is passed through as the failure reason.
        assertEquals("failed 404", download(mBase + "/missing"));
        int closedPort;
        // Binding and then closing a socket yields a port with nothing listening, so the
        // connection is refused and reported as reason 0.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("failed 0", download("http://127.0.0.1:" + closedPort + "/page"));
        assertThrows(IllegalStateException.class, () -> AndroidDownloader.asyncDownloadFileAsString(null, 1, null));
    }

    @Test
    public void downloaderMakesNoRequestWhileRoaming() throws Exception {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        mobile.setRoaming(true);
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

        // While the mobile network is roaming, the download fails with reason 0 and, per the next
        // line, never reaches the server.
        assertEquals("failed 0", download(mBase + "/page"));
        assertEquals(0, mRequests.get());
    }

    @Test
    public void postSendsBodyAndHeadersAndErrorsGiveNull() {
        HttpUtils.HttpDownloadResult<String> result = HttpUtils.downloadDataAsString(mBase + "/echo",
                Collections.singletonMap("q", "1"), HttpUtils.HttpRequestType.POST, null, null,
                Collections.singletonMap("X-Test", (Object) "header"), "body é", 2000);
        // Traced: method POST, query "q=1" from the map, header value "header", then the body.
        assertEquals("POST q=1 header body é", result.getResult());
        assertNull(HttpUtils.downloadDataAsString(mBase + "/missing", null, HttpUtils.HttpRequestType.POST,
                null, null, null, "x", 2000));
    }
}
