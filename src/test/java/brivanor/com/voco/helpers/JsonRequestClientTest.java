/*
 * Tests for JsonRequestClient against fake channels. One fake only records what is written. The
 * other replies to each request with an Answer that carries the request's Id as RequestId. The
 * tests check three things: nothing but a GetClientInfo Answer goes out until one has been sent;
 * requestAndWait fails when its request is held back or its write breaks; and an answer that
 * arrives before requestAndWait starts waiting is still returned. Blocking calls run on daemon
 * threads with a 10 s limit, so a hang fails the test instead of stalling the run.
 */
package brivanor.com.voco.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestClientTest {

    /**
     * Writes are kept in order in sent. This channel is never read from in these tests; only what
     * was written is checked.
     */
    static class RecordingChannel implements MessageChannel {
        final List<String> sent = new ArrayList<String>();
        @Override public String readMessage() throws Exception { return null; }
        @Override public void writeMessage(String message, String type) throws IOException { sent.add(message); }
        @Override public boolean isConnected() { return true; }
        @Override public void close() {}
        @Override public boolean hasReceived() { return false; }
    }

    /**
     * An engine that answers each request at once: the answer is read and handed on before the
     * write returns. A broken one fails each write.
     */
    static class AnsweringChannel extends RecordingChannel {
        /**
         * Answers that wait for the reader. take blocks the reader until writeMessage adds the
         * next answer.
         */
        final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
        /**
         * Counts reads that have begun. Each readMessage releases one permit, so a permit means
         * the reader has handed on the previous message and is waiting again.
         */
        final Semaphore reads = new Semaphore(0);
        boolean broken;

        @Override public String readMessage() throws Exception {
            reads.release();
            return answers.take();
        }

        @Override public void writeMessage(String message, String type) throws IOException {
            // A broken channel fails before recording anything, so sent holds only the messages
            // that went out.
            if (broken)
                throw new IOException("Broken pipe");
            super.writeMessage(message, type);
            // The regex keeps only the digits of the request's quoted "Id". For a request with
            // "Id":"7" the answer is {"Type":"Answer","RequestId":"7"}. A message with no such Id
            // is left whole by replaceAll.
            answers.add("{\"Type\":\"Answer\",\"RequestId\":\"" + message.replaceAll(".*\"Id\":\"(\\d+)\".*", "$1") + "\"}");
            reads.acquireUninterruptibly(); // the next read comes once the answer is handed on
        }
    }

    /**
     * Both callbacks are empty, so answers are observed only through requestAndWait's return
     * value.
     */
    static JsonRequestClient client(MessageChannel channel) {
        return new JsonRequestClient(channel) {
            @Override public void onUnsolicitedMessage(String msg) {}
            @Override public void onClosed(String closeReason) {}
        };
    }

    /** requestAndWait on its own thread; its result, or its failure, within 10 s. */
    static JSONObject requestAndWait(JsonRequestClient client, String request) throws Exception {
        // Runs on another thread because requestAndWait blocks. get rethrows a failure wrapped in
        // ExecutionException and throws TimeoutException after 10 s.
        FutureTask<JSONObject> task = new FutureTask<JSONObject>(() -> client.requestAndWait(new JSONObject(request)));
        Thread t = new Thread(task);
        // A daemon thread, so a request stuck for good does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return task.get(10, TimeUnit.SECONDS);
    }

    /** The reader, on its own thread, waiting for the engine's first message. */
    static void startReading(JsonRequestClient client, AnsweringChannel channel) throws InterruptedException {
        Thread reader = new Thread(client::start);
        reader.setDaemon(true);
        reader.start();
        // Waits until the first read has begun, so the reader is listening before any request is
        // written.
        channel.reads.acquire();
    }

    @Test
    public void requestAndWaitGetsAnAnswerThatCameBeforeItWaits() throws Exception {
        AnsweringChannel channel = new AnsweringChannel();
        JsonRequestClient client = client(channel);
        startReading(client, channel);
        // The first request is the GetClientInfo Answer that opens the gate. Each answer is queued
        // and handed on inside writeMessage, before requestAndWait can start waiting, so this
        // checks that an early answer is not lost.
        assertEquals("Answer", requestAndWait(client, "{\"Type\":\"Answer\",\"SubType\":\"GetClientInfo\"}").getString("Type"));
        assertEquals("Answer", requestAndWait(client, "{\"Type\":\"Query\",\"SubType\":\"GetTextTemplate\"}").getString("Type"));
    }

    @Test
    public void requestAndWaitFailsWhenItsRequestIsNotSent() throws Exception {
        AnsweringChannel channel = new AnsweringChannel();
        JsonRequestClient client = client(channel);
        startReading(client, channel);
        List<String> failures = new ArrayList<String>();
        try {
            // No GetClientInfo has been sent yet, so this request is held back. requestAndWait
            // must fail here, since a timeout would escape this catch.
            requestAndWait(client, "{\"Type\":\"Query\",\"SubType\":\"GetTextTemplate\"}");
        } catch (ExecutionException e) {
            failures.add("before GetClientInfo: " + e.getCause());
        }
        // Being held back means nothing reached the channel.
        assertEquals(0, channel.sent.size());

        // Sent while the channel still works, so the gate is already open when the broken write is
        // tried.
        client.sendAsync(new JSONObject("{\"Type\":\"Answer\",\"SubType\":\"GetClientInfo\"}"), null);
        channel.broken = true;
        try {
            requestAndWait(client, "{\"Type\":\"Query\",\"SubType\":\"GetTextTemplate\"}");
        } catch (ExecutionException e) {
            failures.add("write failed: " + e.getCause());
        }
        // Both calls must have failed, and the second must carry the channel's IOException as its
        // cause.
        assertEquals(2, failures.size());
        assertTrue(failures.toString(), failures.get(1).contains("Broken pipe"));
    }

    @Test
    public void nothingButGetClientInfoGoesOutUntilItHas() throws Exception {
        RecordingChannel channel = new RecordingChannel();
        JsonRequestClient client = client(channel);
        // Both the Query and the Event come before GetClientInfo, so sendAsync returns without
        // writing either.
        client.sendAsync(new JSONObject("{\"Type\":\"Query\",\"SubType\":\"GetTextTemplate\"}"), null);
        client.sendAsync(new JSONObject("{\"Type\":\"Event\",\"ObjectName\":\"Agree\"}"), null);
        assertEquals(0, channel.sent.size());

        client.sendAsync(new JSONObject("{\"Type\":\"Answer\",\"SubType\":\"GetClientInfo\"}"), null);
        client.sendAsync(new JSONObject("{\"Type\":\"Event\",\"ObjectName\":\"Agree\"}"), null);
        // Only GetClientInfo and the later Event arrive. The two messages sent before the gate
        // opened are not written afterwards.
        assertEquals(2, channel.sent.size());
        assertEquals("GetClientInfo", new JSONObject(channel.sent.get(0)).getString("SubType"));
        assertEquals("Agree", new JSONObject(channel.sent.get(1)).getString("ObjectName"));
    }
}
