/*
 * Feeds JsonMessageReader a scripted sequence of engine messages and checks where each one goes. A
 * Query is answered on the channel with the request's Id as RequestId, and an Answer, a Cmd and an
 * Info become local broadcasts. An Answer to a request sent with a callback reaches only that
 * callback. Broadcasts and callbacks are checked after idling the main looper.
 */
package brivanor.com.voco.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.helpers.MessageChannel;
import brivanor.com.voco.helpers.ResponseCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMessageReaderTest {

    /** The engine's side of one connection: what it sends, then the link ends. */
    static class ScriptedChannel implements MessageChannel {
        /**
         * readMessage hands out the queued texts in order and throws once they run out, which ends
         * the reader's run; writes are parsed and kept in sent, and the link always reports itself
         * connected.
         */
        final LinkedList<String> incoming = new LinkedList<String>();
        final List<JSONObject> sent = new ArrayList<JSONObject>();
        @Override public String readMessage() throws Exception {
            if (incoming.isEmpty())
                throw new Exception("link ended");
            return incoming.removeFirst();
        }
        @Override public void writeMessage(String message, String type) {
            try {
                sent.add(new JSONObject(message));
            } catch (Exception e) {
                // A write that is not valid JSON fails the test at once.
                throw new AssertionError(e);
            }
        }
        @Override public boolean isConnected() { return true; }
        @Override public void close() {}
        @Override public boolean hasReceived() { return true; }
    }

    @Test
    public void routesEachTypeToItsHandlerAndRepliesToTheirCallback() throws Exception {
        C3Service service = Robolectric.buildService(C3Service.class).get();
        AppContext.setContext(service);
        final List<Intent> broadcasts = new ArrayList<Intent>();
        BroadcastReceiver recorder = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { broadcasts.add(intent); }
        };
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVE_CONTACT_INFO);
        filter.addAction(IntentActions.ACTION_SET_PROGRESS);
        filter.addAction(IntentActions.ACTION_SYNC_CONTACT);
        LocalBroadcastManager.getInstance(service).registerReceiver(recorder, filter);

        ScriptedChannel channel = new ScriptedChannel();
        JsonMessageReader reader = new JsonMessageReader(service, channel);
        C3Service.msgHandler = reader;
        final List<JSONObject> replies = new ArrayList<JSONObject>();
        channel.incoming.add("{\"Type\":\"Query\",\"SubType\":\"GetClientInfo\",\"Id\":1000007}");
        channel.incoming.add("{\"Type\":\"Answer\",\"SubType\":\"GetContactInfo\",\"Name\":\"Noa\"}");
        channel.incoming.add("{\"Type\":\"Cmd\",\"SubType\":\"SetProgress\",\"Value\":\"40\"}");
        channel.incoming.add("{\"Type\":\"Info\",\"SubType\":\"ContactSyncProgress\",\"PerCent\":\"Full\"}");
        // The test relies on start having handled every queued message by the time it returns,
        // since the answer is read right after.
        assertTrue(reader.start());
        JSONObject answer = channel.sent.get(0);
        assertEquals("Answer", answer.getString("Type"));
        // The reply's RequestId echoes the query's Id, 1000007.
        assertEquals(1000007, answer.getLong("RequestId"));

        // A reply to a request with a callback goes to that callback, not to the handlers.
        ScriptedChannel second = new ScriptedChannel();
        reader = new JsonMessageReader(service, second);
        reader.sendAsync(new JSONObject("{\"Type\":\"Answer\",\"SubType\":\"GetClientInfo\"}"), null);
        reader.sendAsync(new JSONObject("{\"Type\":\"Query\",\"SubType\":\"GetContactInfo\"}"), new ResponseCallback() {
            @Override public void onResponse(JSONObject msg) { replies.add(msg); }
        });
        // The first send, with no callback, sits at index 0, so the query with the callback is at
        // index 1 and its generated Id is read from there.
        String id = second.sent.get(1).getString("Id");
        second.incoming.add("{\"Type\":\"Answer\",\"SubType\":\"GetContactInfo\",\"RequestId\":\"" + id + "\"}");
        // This run dispatches the queued Answer by its RequestId; idling the main looper then runs
        // anything queued on it before the checks.
        reader.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        // Still three broadcasts, one each for GetContactInfo (contact_info), SetProgress
        // (progress) and ContactSyncProgress Full (sync_done true), so the second GetContactInfo
        // answer added none.
        assertEquals(3, broadcasts.size());
        assertEquals("Noa", new JSONObject(broadcasts.get(0).getStringExtra("contact_info")).getString("Name"));
        assertEquals("40", new JSONObject(broadcasts.get(1).getStringExtra("progress")).getString("Value"));
        assertTrue(broadcasts.get(2).getBooleanExtra("sync_done", false));
    }
}
