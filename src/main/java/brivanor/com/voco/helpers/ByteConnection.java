/*
 * Byte-level transport that MessageChannelImpl frames text messages over; there, a readByte or
 * readBytes result of zero or less is treated as failure.
 */
package brivanor.com.voco.helpers;

import java.io.IOException;

public interface ByteConnection {

    int readByte() throws IOException;
    int readBytes(byte[] buffer, int offset, int length) throws IOException;
    void flush() throws IOException;
    void writeString(String s) throws IOException;
    boolean isConnected();
    void close() throws IOException;

}
