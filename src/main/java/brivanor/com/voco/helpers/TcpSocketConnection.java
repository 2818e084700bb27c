/*
 * Wraps a plain TCP socket as a ByteConnection and logs every open, read, write and close under
 * its ConnectionType. The socket is created unconnected; isConnected performs the connect and sets
 * up the streams, so it must succeed before any read, write or flush.
 */
package brivanor.com.voco.helpers;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class TcpSocketConnection implements ByteConnection {
    final ConnectionType connectionType;
    final String host;
    final int port;
    final Socket socket ;
    OutputStream outputStream;
    InputStream inputStream;

    public TcpSocketConnection(ConnectionType connectionType, String host, int port) {
        this.host=host;
        this.port=port;
        this.connectionType = connectionType;
        C4UiLog.logOpen(connectionType);
        // The socket is unconnected here, and no network work happens in the constructor.
        socket = new Socket();
        log("TcpSoc()");
    }
    @Override
    public int readByte() throws IOException {
        // Blocks for one byte; -1 means the peer closed the stream.
        int r = inputStream.read();
        C4UiLog.logReadChar(connectionType,r);
        return r;
    }

    @Override
    public int readBytes(byte[] output, int offset, int length) throws IOException {
        // Returns the count read, possibly fewer than length, or -1 at end of stream; the logger
        // receives that count.
        int r = inputStream.read(output,offset,length);
        C4UiLog.logBytes(connectionType, output, offset, length, r);
        return r;
    }

    @Override
    public void writeString(String s) throws IOException {
        log("write() 0");
        C4UiLog.logSent(connectionType, s );
        // Sent as UTF-8 bytes, with no separator added.
        outputStream.write(s.getBytes(Charset.forName("UTF-8")));
        log("write() 1");
    }

    @Override
    public void close() throws IOException {
        log("close()");
        C4UiLog.logEmpty(connectionType);
        socket.close();
    }

    void log(String s){
        Log.d("vococ4ui__TcpSoc", s);
    }
    @Override
    public boolean isConnected() {
        Log.d("host-port:::", "host="+host + ", port="+port);
        boolean result;
        try {
            InetSocketAddress isa = new InetSocketAddress(host, port);
            log("connect()");
            // Connects with a 10-second timeout; any failure, including an unresolved host,
            // returns false and is logged as a close.
            socket .connect(isa, 10000);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            result = true;
        } catch (Exception ex) {
            log("connect()"+ex );
            ex.printStackTrace();
            result = false;
            C4UiLog.logClose(connectionType, ex);
        }
        return  result;
    }

    @Override
    public void flush() throws IOException {
        log("flush() 0");
        outputStream.flush();
    }
}
