/*
 * Checks that C3Service opens a new connection after the engine closes the first one, using a
 * local ServerSocket on a free port in TcpRemote mode.
 */
package brivanor.com.voco.services;

import static org.junit.Assert.assertNotNull;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.helpers.ConnectionType;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackOffThreadTest {

    @Test
    @SuppressWarnings("deprecation")
    public void reconnectsAfterTheLinkDrops() throws Exception {
        ServerSocket engine = new ServerSocket(0);
        // accept gives up after 15000 ms with a SocketTimeoutException instead of hanging the
        // test.
        engine.setSoTimeout(15000);
        AppConfig.defaultMode = ConnectionType.TcpRemote;
        AppConfig.serverIp = "127.0.0.1";
        AppConfig.serverPort = engine.getLocalPort();
        C3Service service = Robolectric.buildService(C3Service.class).create().get();

        Socket first = engine.accept();
        String query = "{\"Type\":\"Query\",\"SubType\":\"GetClientInfo\",\"Id\":1000000}";
        OutputStream out = first.getOutputStream();
        // Headers, a blank line, then the JSON; Size uses the string length, which equals the byte
        // count for this ASCII text.
        out.write(("Type:Json\nSize:" + query.length() + "\n\n" + query).getBytes(StandardCharsets.UTF_8));
        out.flush();
        first.close();

        Socket second = engine.accept();
        assertNotNull(second);
        second.close();
        engine.close();
        // Stops any BackOffThread still running so it does not outlive the test.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof BackOffThread)
                t.stop();
    }
}
