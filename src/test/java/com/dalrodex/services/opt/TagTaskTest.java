package com.dalrodex.services.opt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrodex.playscapeapp.DalrodexConfig;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import tagapi.TagApiServer;

@RunWith(RobolectricTestRunner.class)
public class TagTaskTest {

    private final List<TagResponse> mResponses = new ArrayList<>();
    private final TagTask.TagTaskDelegate mDelegate = (task, response) -> {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        mResponses.add(response);
    };
    private TagApiServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new TagApiServer(0, "key").start();
        DalrodexConfig.getInstance().setTagApiUrl("http://127.0.0.1:" + mServer.getPort());
        DalrodexConfig.getInstance().setGameApiKey("key");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private TagResponse post(TagTask.Type type, Object value) throws Exception {
        TagTask task = new TagTask.Builder(RuntimeEnvironment.getApplication()).setUserId("u42").setName("level")
                .setType(type).setValue(value).setValue(null).setTaskDelegate(mDelegate).build();
        Thread worker = new Thread(task);
        worker.start();
        worker.join();
        mResponses.clear();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mResponses.size());
        return mResponses.get(0);
    }

    @Test
    public void tagIsPostedAndAnswerDelivered() throws Exception {
        assertTrue(post(TagTask.Type.NUMBER, 7).getStatus());
        assertEquals(JsonParser.parseString("{\"name\":\"level\",\"type\":\"number\",\"value\":7}"),
                mServer.getTags("u42").get(0));
    }

    @Test
    public void rejectedOrUnansweredTags() throws Exception {
        assertFalse(post(TagTask.Type.BOOL, "yes").getStatus());
        DalrodexConfig.getInstance().setGameApiKey("wrong");
        assertFalse(post(TagTask.Type.STRING, "yes").getStatus());
        mServer.stop();
        assertNull(post(TagTask.Type.STRING, "yes"));
        assertTrue(mServer.getTags("u42").isEmpty());

        HttpServer errorPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        errorPage.createContext("/", exchange -> {
            byte[] page = "<html>error</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPage.start();
        DalrodexConfig.getInstance().setTagApiUrl("http://127.0.0.1:" + errorPage.getAddress().getPort());
        try {
            assertNull(post(TagTask.Type.STRING, "yes"));
        } finally {
            errorPage.stop(0);
        }
    }
}
