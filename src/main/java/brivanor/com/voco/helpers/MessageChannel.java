/*
 * Message-level link over which whole text messages are read and written with a type label;
 * hasReceived reports whether any input has arrived.
 */
package brivanor.com.voco.helpers;

import java.io.IOException;

public interface MessageChannel{

    String readMessage() throws Exception;
    void writeMessage(String message, String type) throws IOException;
    boolean isConnected();
    void close() throws IOException;
    boolean hasReceived();

}
