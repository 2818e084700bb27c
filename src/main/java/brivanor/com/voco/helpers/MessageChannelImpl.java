/*
 * Frames text messages over a ByteConnection as header lines of the form Key:value, then a blank
 * line, then a body whose byte length the Size header gives. readMessage collects header bytes up
 * to the blank line, parses them into MessageKey entries and reads exactly Size bytes; any
 * malformed frame throws. writeMessage writes the same format while holding a lock on the
 * connection, so frames from different threads do not interleave.
 */
package brivanor.com.voco.helpers;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageChannelImpl implements MessageChannel {

	final ByteConnection stream;
	/**
	 * Set when the first byte arrives and never cleared.
	 */
	boolean hasReceived = false;

	public MessageChannelImpl(ByteConnection stream) {
		this.stream = stream;
	}

	@Override
	public String readMessage() throws Exception {

		StringBuilder sb = new StringBuilder();
		while (true) {
			int ch1 = stream.readByte();
			// A result of zero or less aborts the read with an exception.
			if (ch1 <= 0)
				throw new Exception("ch1 <= 0 ch1=" + ch1);
			hasReceived = true;
			// Each byte becomes one char, so header text is read as single-byte characters.
			char ch1char = (char) ch1;
			sb.append(ch1char);
			// The substring search runs only after a newline, and the loop stops once the blank
			// line ending the headers arrives.
			if (ch1char == '\n' && sb.toString().contains("\n\n"))
				break;
		}

		// split drops trailing empty strings, so the terminating blank line is not parsed as a
		// header.
		String[] headers = sb.toString().split("\n");

		Map<MessageKey, String> headerMap = new HashMap<MessageKey, String>();
		for (String h : headers) {
			Pattern pattern = Pattern.compile("^([^:]+):(.*)$");
			Matcher matcher = pattern.matcher(h);
			boolean matchFound = matcher.find();
			if (matchFound) {
				// A key must match a MessageKey constant exactly or valueOf throws; the value is
				// trimmed, so "Size: 12" gives "12", and a repeated key keeps its last value.
				headerMap.put(MessageKey.valueOf(matcher.group(1)), matcher.group(2).trim());
			} else {
				throw new Exception("match failed");
			}
		}

		if (!headerMap.containsKey(MessageKey.Size))
			throw new Exception("size not found");

		// A non-numeric size throws NumberFormatException.
		Integer size = Integer.valueOf(headerMap.get(MessageKey.Size));

		MessageHandler.logDebug("size=" + size);

		if (size < 0)
			throw new Exception("invalid size=" + size);

		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// Each read asks for at most min(8192, bytes remaining), so a size of 20000 takes at least
		// three reads of 8192, 8192 and 3616. A size of 0 reads nothing and returns an empty
		// string.
		byte[] chunk = new byte[Math.min(size, 8192)];
		int offset = 0;
		while (offset < size) {
			int n = stream.readBytes(chunk, 0, Math.min(chunk.length, size - offset));
			if (n <= 0)
				throw new Exception("n <= 0");
			data.write(chunk, 0, n);
			offset += n;
		}
		MessageHandler.logDebug("read done");

		byte[] buffer = data.toByteArray();
		// Decoded with the platform default charset, the same charset the writer uses to count
		// Size.
		return new String(buffer, 0, buffer.length);
	}

	@Override
	public void writeMessage(String json, String type) throws IOException {
		try {
			// The lock keeps the four writes and the flush of one frame together across threads.
			synchronized (stream) {
				Log.d("vococ4ui_C4_write", json);
				stream.writeString("Type:" + type + "\n");
				// Size counts bytes in the default charset, not characters, so a character that
				// encodes as two bytes counts twice.
				stream.writeString("Size:" + json.getBytes().length + "\n");
				stream.writeString("\n");
				stream.writeString(json);
				stream.flush();
			}
		} catch (Exception ex) {
			// Write failures close the link and are rethrown, so the caller knows nothing was sent.
			ex.printStackTrace();
			stream.close();
			throw ex;
		}
	}

	@Override
	public boolean isConnected() {
		return stream.isConnected();
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public boolean hasReceived() {
		return hasReceived;
	}

}
