package brivanor.com.voco.helpers;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestClientTest {

    static class RecordingChannel implements MessageChannel {
        final List<String> sent = new ArrayList<String>();
        @Override public String readMessage() { return null; }
        @Override public void writeMessage(String message, String type) { sent.add(message); }
        @Override public boolean isConnected() { return true; }
        @Override public void close() {}
        @Override public boolean hasReceived() { return false; }
    }

    @Test
    public void nothingButGetClientInfoGoesOutUntilItHas() throws Exception {
        RecordingChannel channel = new RecordingChannel();
        JsonRequestClient client = new JsonRequestClient(channel) {
            @Override public void onUnsolicitedMessage(String msg) {}
            @Override public void onClosed(String closeReason) {}
        };
        client.sendAsync(new JSONObject("{\"Type\":\"Query\",\"SubType\":\"GetTextTemplate\"}"), null);
        client.sendAsync(new JSONObject("{\"Type\":\"Event\",\"ObjectName\":\"Agree\"}"), null);
        assertEquals(0, channel.sent.size());

        client.sendAsync(new JSONObject("{\"Type\":\"Answer\",\"SubType\":\"GetClientInfo\"}"), null);
        client.sendAsync(new JSONObject("{\"Type\":\"Event\",\"ObjectName\":\"Agree\"}"), null);
        assertEquals(2, channel.sent.size());
        assertEquals("GetClientInfo", new JSONObject(channel.sent.get(0)).getString("SubType"));
        assertEquals("Agree", new JSONObject(channel.sent.get(1)).getString("ObjectName"));
    }
}
