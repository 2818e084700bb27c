// Part of the stand-in for the engine "C4" (see StandInEngine): the frame format of the app's
// helpers.MessageChannelImpl. A frame is "Type:Json" LF "Size:<body bytes>" LF LF, then exactly
// Size bytes of UTF-8 JSON, and nothing between frames.
package c4;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class Framing {

    private Framing() {
    }

    /** Reads one frame body; null when the stream ends cleanly between frames. */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int previous = -1;
        while (true) {
            int b = in.read();
            if (b < 0) {
                if (header.size() == 0) {
                    return null;
                }
                throw new EOFException("stream ended inside a frame header");
            }
            if (b == 0) {
                throw new IOException("zero byte in a frame header");
            }
            if (b == '\n' && previous == '\n') {
                break;
            }
            header.write(b);
            previous = b;
        }
        int size = -1;
        for (String line : new String(header.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                throw new IOException("bad header line: " + line);
            }
            String key = line.substring(0, colon);
            String value = line.substring(colon + 1).trim();
            if (key.equals("Size")) {
                size = Integer.parseInt(value);
            } else if (!key.equals("Type")) {
                throw new IOException("unknown header key: " + key);
            }
        }
        if (size < 0) {
            throw new IOException("frame without a Size");
        }
        byte[] body = new byte[size];
        int offset = 0;
        while (offset < size) {
            int n = in.read(body, offset, size - offset);
            if (n < 0) {
                throw new EOFException("stream ended inside a frame body");
            }
            offset += n;
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Writes one frame in a single write call, so the peer never sees a part of it alone. */
    static void write(OutputStream out, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        byte[] head = ("Type:Json\nSize:" + body.length + "\n\n").getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[head.length + body.length];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(body, 0, frame, head.length, body.length);
        out.write(frame);
        out.flush();
    }
}
