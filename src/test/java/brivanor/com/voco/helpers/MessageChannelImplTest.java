/*
 * Tests for MessageChannelImpl framing over a ByteConnection. Messages written to a channel must
 * read back whole from the same bytes. Closing a channel over a PipeConnection must end the child
 * process and the read that waits on it. Headers with a wrong field name, no Size, or a negative
 * Size must be refused.
 */
package brivanor.com.voco.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageChannelImplTest {

    /** A ByteConnection over memory: what is written can be read back. */
    static class MemoryConnection implements ByteConnection {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        /**
         * Replaced by loopBack, so later reads see the bytes written so far.
         */
        ByteArrayInputStream in;

        MemoryConnection(String input) {
            in = new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8));
        }

        /**
         * Reads then start again from the first written byte. Anything written afterwards is seen
         * only after the next loopBack.
         */
        void loopBack() {
            in = new ByteArrayInputStream(written.toByteArray());
        }

        /**
         * Returns -1 once the bytes are used up, the usual end-of-stream signal.
         */
        @Override public int readByte() { return in.read(); }
        @Override public int readBytes(byte[] b, int off, int len) { return in.read(b, off, len); }
        @Override public void flush() {}
        @Override public void writeString(String s) throws IOException { written.write(s.getBytes(StandardCharsets.UTF_8)); }
        @Override public boolean isConnected() { return true; }
        @Override public void close() {}
    }

    @Test
    public void writtenMessagesReadBackWholeAndBackToBack() throws Exception {
        MemoryConnection con = new MemoryConnection("");
        MessageChannelImpl channel = new MessageChannelImpl(con);
        channel.writeMessage("{\"MsgTxt\":\"héllo\"}", "Json");
        channel.writeMessage("{\"n\":2}", "Json");
        // A frame is a Type line, a Size line, a blank line, then the body. Size 19 is the body's
        // length in UTF-8 bytes: the text has 18 characters, and é takes two bytes.
        assertTrue(con.written.toString("UTF-8").startsWith("Type:Json\nSize:19\n\n{"));

        con.loopBack();
        assertEquals("héllo", new JSONObject(channel.readMessage()).getString("MsgTxt"));
        // The second frame follows the first directly, so reading by Size must stop exactly at the
        // end of the first body.
        assertEquals(2, new JSONObject(channel.readMessage()).getInt("n"));
        assertTrue(channel.hasReceived());
    }

    @Test
    public void closingThePipeLinkEndsTheEngineProcess() throws Exception {
        PipeConnection pipe = new PipeConnection();
        // cat reads its input until that input closes and writes nothing meanwhile, so the read
        // below blocks until close ends the process.
        pipe.proc = new PipeProcess(pipe, "cat", null); // an engine that waits for input
        assertTrue(pipe.isConnected());
        MessageChannelImpl channel = new MessageChannelImpl(pipe);
        FutureTask<String> read = new FutureTask<String>(channel::readMessage);
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        // Called from the test thread while the reader thread is blocked on the pipe.
        channel.close();
        try {
            read.get(10, TimeUnit.SECONDS);
            fail("read a message after close");
        } catch (ExecutionException expected) {
            // the process has ended and its output with it
        }
        // waitFor with a timeout returns true only if the process has exited within it.
        assertTrue(pipe.proc.process.waitFor(10, TimeUnit.SECONDS));
    }

    @Test
    public void badHeadersAreRefused() {
        // Each frame differs from a valid one in one way: Kind instead of Type, no Size line, or a
        // negative Size.
        String[] frames = {"Kind:Json\nSize:2\n\n{}", "Type:Json\n\n{}", "Type:Json\nSize:-1\n\n{}"};
        List<String> accepted = new ArrayList<String>();
        for (String frame : frames) {
            try {
                new MessageChannelImpl(new MemoryConnection(frame)).readMessage();
                accepted.add(frame);
            } catch (Exception expected) {
                // refused
            }
        }
        if (!accepted.isEmpty())
            fail("accepted " + accepted);
    }
}
