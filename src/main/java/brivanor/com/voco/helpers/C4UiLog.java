/*
 * Writes c4 traffic to the Android debug log, tagged by connection and LogType. Single characters
 * read from c4 are collected in a shared static buffer and written as one C2U entry per line.
 * Block reads, sent text, c4 log lines and open and close events are logged at once.
 */
package brivanor.com.voco.helpers;

import android.util.Log;

/* logs the traffic exchanged with the c4 process */
public class C4UiLog 
{
	/**
	 * Shared by every connection; holds characters from logChar until a line ends.
	 */
	static final StringBuilder buffer = new StringBuilder();
	
	static void flush(ConnectionType connection)
	{
		if ( buffer.length() > 0)
		{
			logMessage(LogType.C2U, connection, buffer.toString());
			buffer.setLength(0);
		}
	}
	
	/**
	 * Appends the low byte of ch. On end of stream or on byte 0xFF it appends "read ch=" plus the
	 * value instead, and a flush follows that or any CR or LF. For example, ch = -1 gives c = 0xFF
	 * and logs "read ch=-1".
	 */
	static void logChar(ConnectionType connection, int ch)
	{
		char c = (char)(0xFF & ch);
		
		boolean flush = ch < 0 || c >= 0xFF ? true : false;
		
		if (!flush)
		{
			buffer.append(c);
		}
		
		else
		{
			 buffer.append("read ch=" + ch);
		}
		
		flush |= (c == '\n' || c == '\r') ? true : false;
		
		if (flush)
		{
			flush(connection);	
		}
	}
	
	static void logClose(ConnectionType connection, Object msg)
	{
		logMessage(LogType.CLOSE, connection, msg.toString());
	}
	
	static void logC4(ConnectionType connection, String text)
	{
		logMessage(LogType.C4LOG, connection, text);
	}
	
	/**
	 * Flushes pending characters first so entries keep their read order. The text is decoded with
	 * the platform charset and is empty when read is 0 or -1.
	 */
	static void logBytes(ConnectionType connection, byte[] buffer, int offset, int maxBytes, int read)
	{
		String text = read > 0 ? new String(buffer, offset, read) : "";
		
		flush(connection);
		
		logMessage(LogType.C2U , connection, text);
	}
	
	/**
	 * The tag is the connection's string form followed by vococ4ui_C4UILOG_ and the type name,
	 * e.g. ending in _C2U for text read from c4.
	 */
	static void logMessage(LogType type, ConnectionType connection, String text)
	{
		Log.d(connection + "vococ4ui_C4UILOG_" + type.toString(), text);
	}
	
	static void logEmpty(ConnectionType connection)
	{
		logClose(connection, "");
	}
	
	
	static void logSent(ConnectionType connection, String text)
	{
		logMessage(LogType.U2C, connection, text);
	}

	static void logReadChar(ConnectionType connection, int ch) 
	{
		logChar(connection, ch);
	}

	static void logOpen(ConnectionType connection) 
	{
		logMessage(LogType.OPEN, connection, "");
	}
}
