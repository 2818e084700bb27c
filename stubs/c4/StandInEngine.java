// Stand-in for the engine "C4" (the native binary res/raw/c4 and the JNI library libC4, which
// cannot be had): a plain Java program that speaks the app's wire protocol (the framing of
// helpers.MessageChannelImpl and the JSON messages described in ENGINE.md), keeps the engine's
// state in memory and drives the app's screens. Written from the app's own callers.
package c4;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The stand-in engine. It listens on a TCP port of this machine (127.0.0.1) for the app
 * (AppConfig.defaultMode TcpRemote, AppConfig.serverIp / serverPort pointed at it), one app
 * connection at a time: a new connection replaces the old one. After each connect it sends
 * Query GetClientInfo, and once the app's Answer arrives, Cmd SetScreen for where the user stands
 * (Welcome for a new user, Main once registered). State is kept across connections, in memory
 * only.
 *
 * <p>Java API (tests run it on its own threads in the same JVM):
 * <ul>
 * <li>{@code new StandInEngine(int port, Collection<String> vocoNumbers)}: port 0 picks a free
 * port; vocoNumbers are the numbers that use Voco (digits with the country code).</li>
 * <li>{@code start()} (throws IOException), {@code stop()}, {@code getPort()} (the bound port),
 * {@code isConnected()}; {@code start()} after {@code stop()} is the engine restarting: the same port,
 * the state kept.</li>
 * <li>{@code String control(String line)}: exactly what a line on standard input does (the far
 * side's moves: incoming call, chat message, missed call, user joining, plan expiry, credit event,
 * SIM change, popup, contact-sync progress, ...); returns a short result. "help" lists them.</li>
 * <li>{@code String lastSms()}: the text of the last verification SMS "sent" (null before any);
 * its body matches the sms_regexp_pattern template, with the code in group 1. The host delivers
 * it to the phone as an SMS.</li>
 * <li>{@code registered(String name, String countryPrefix, String nationalNumber)}: a user who
 * registered in an earlier run.</li>
 * <li>{@code setPaid(boolean)}: the billing switch (payments and money moves succeed only when set);
 * no control line or flag reaches it.</li>
 * <li>{@code List<JSONObject> received()}, {@code int receivedCount()} and
 * {@code JSONObject awaitReceived(String type, String name, int fromIndex, long timeoutMillis)}:
 * the messages received from the app, in order; the wait returns the first one at or after
 * fromIndex whose Type equals type and whose SubType or ObjectName equals name (null matches
 * any), or null on timeout.</li>
 * <li>{@code send(JSONObject message)}: sends the app this message as it is (a test's own engine
 * message).</li>
 * <li>{@code boolean awaitClientInfo(long timeoutMillis)}: waits until the app's GetClientInfo
 * Answer has arrived on the current connection.</li>
 * </ul>
 *
 * <p>Run alone: {@code java c4.StandInEngine -l PORT [-voco n1,n2,...]} (org.json on the class
 * path); it reads control lines from standard input ("quit" stops it; when standard input ends it
 * keeps serving) and prints what it sends and receives, and the verification code it "sends by
 * SMS".
 */
public class StandInEngine {

    private final int requestedPort;
    private final PhoneBook book;
    private final Flows flows;
    private final FarSide farSide;
    private final List<JSONObject> received = new ArrayList<JSONObject>();
    private final Object clientInfoLock = new Object();
    private final Object writeLock = new Object();
    private ScheduledExecutorService timers;
    private ServerSocket server;
    private Thread acceptThread;
    private volatile boolean running = false;
    private Socket current;
    private OutputStream out;
    private boolean clientInfoOnCurrent = false;

    public StandInEngine(int port, Collection<String> vocoNumbers) {
        this.requestedPort = port;
        this.book = new PhoneBook(vocoNumbers);
        this.flows = new Flows(this, book);
        this.farSide = new FarSide(flows);
    }

    public synchronized void start() throws IOException {
        if (running) {
            return;
        }
        // Started again after stop() (the engine restarting), it listens on the port it had.
        int port = server != null ? server.getLocalPort() : requestedPort;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        timers = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "c4-timers");
                t.setDaemon(true);
                return t;
            }
        });
        running = true;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "c4-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        log("listening on 127.0.0.1:" + getPort());
    }

    public synchronized void stop() {
        running = false;
        try {
            if (server != null) {
                server.close();
            }
            if (acceptThread != null) {
                // the port is free only once the thread blocked in accept has let go of it
                acceptThread.join(5000);
            }
        } catch (IOException | InterruptedException e) {
            log("close: " + e);
        }
        synchronized (writeLock) {
            closeQuietly(current);
            current = null;
            out = null;
        }
        if (timers != null) {
            timers.shutdownNow();
        }
    }

    /** The bound port (the requested one, or the free port picked for 0). */
    public int getPort() {
        return server == null ? requestedPort : server.getLocalPort();
    }

    public boolean isConnected() {
        synchronized (writeLock) {
            return out != null;
        }
    }

    public String control(String line) {
        String result = farSide.control(line == null ? "" : line);
        log("control '" + line + "': " + result);
        return result;
    }

    public String lastSms() {
        return flows.lastSms();
    }

    public void setPaid(boolean paid) {
        flows.setPaid(paid);
    }

    /** A user who registered in an earlier run: the next connect goes to Main. */
    public void registered(String name, String countryPrefix, String nationalNumber) {
        flows.registered(name, countryPrefix, nationalNumber);
    }

    public List<JSONObject> received() {
        synchronized (received) {
            return Collections.unmodifiableList(new ArrayList<JSONObject>(received));
        }
    }

    public int receivedCount() {
        synchronized (received) {
            return received.size();
        }
    }

    public JSONObject awaitReceived(String type, String name, int fromIndex, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (int i = Math.max(0, fromIndex); i < received.size(); i++) {
                    JSONObject m = received.get(i);
                    if ((type == null || type.equals(m.optString("Type")))
                            && (name == null || name.equals(m.optString("SubType")) || name.equals(m.optString("ObjectName")))) {
                        return m;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public boolean awaitClientInfo(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (clientInfoLock) {
            while (!clientInfoOnCurrent) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                clientInfoLock.wait(left);
            }
            return true;
        }
    }

    // ---- used by Flows ------------------------------------------------------------------------

    void clientInfoArrived() {
        synchronized (clientInfoLock) {
            clientInfoOnCurrent = true;
            clientInfoLock.notifyAll();
        }
    }

    public void send(JSONObject message) {
        String text = message.toString();
        synchronized (writeLock) {
            if (out == null) {
                log("-> (no app connected, dropped) " + brief(message));
                return;
            }
            try {
                Framing.write(out, text);
                log("-> " + brief(message));
            } catch (IOException e) {
                log("-> failed (" + e + "): " + brief(message));
            }
        }
    }

    ScheduledFuture<?> schedule(long millis, Runnable task) {
        return timers.schedule(guard(task), millis, TimeUnit.MILLISECONDS);
    }

    ScheduledFuture<?> scheduleRepeating(long periodMillis, Runnable task) {
        return timers.scheduleAtFixedRate(guard(task), periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    void log(String text) {
        System.out.println("[c4] " + text);
    }

    // ---- connections --------------------------------------------------------------------------

    private Runnable guard(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    log("timer task failed: " + e);
                }
            }
        };
    }

    private static String brief(JSONObject m) {
        String name = m.has("SubType") ? m.optString("SubType") : m.optString("ObjectName");
        String detail = m.has("ScreenName") ? " " + m.optString("ScreenName")
                : m.has("State") ? " " + m.optString("Action") + " " + m.optString("State")
                : m.has("PopUpName") ? " " + m.optString("PopUpName")
                : m.has("Value") ? " " + m.optString("Value") : "";
        return m.optString("Type") + " " + name + detail;
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e);
                }
                return;
            }
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(s);
                }
            }, "c4-connection");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private boolean isCurrent(Socket s) {
        synchronized (writeLock) {
            return current == s;
        }
    }

    private void serve(Socket s) {
        InputStream in;
        synchronized (writeLock) {
            closeQuietly(current);
            try {
                in = s.getInputStream();
                out = s.getOutputStream();
            } catch (IOException e) {
                log("connection failed: " + e);
                closeQuietly(s);
                out = null;
                current = null;
                return;
            }
            current = s;
        }
        synchronized (clientInfoLock) {
            clientInfoOnCurrent = false;
        }
        log("app connected from " + s.getRemoteSocketAddress());
        flows.connected();
        try {
            while (isCurrent(s)) {
                String body = Framing.read(in);
                if (body == null) {
                    break;
                }
                JSONObject m = Json.parse(body);
                if (m == null) {
                    log("<- not a JSON object: " + body);
                    continue;
                }
                synchronized (received) {
                    received.add(m);
                    received.notifyAll();
                }
                log("<- " + brief(m));
                if (isCurrent(s)) {
                    flows.onMessage(m);
                }
            }
        } catch (SocketException e) {
            // closed by stop() or by a newer connection
        } catch (IOException | RuntimeException e) {
            log("connection error: " + e);
        }
        boolean wasCurrent;
        synchronized (writeLock) {
            wasCurrent = current == s;
            if (wasCurrent) {
                current = null;
                out = null;
            }
        }
        closeQuietly(s);
        if (wasCurrent) {
            synchronized (clientInfoLock) {
                clientInfoOnCurrent = false;
            }
            flows.disconnected();
            log("app disconnected");
        }
    }

    // ---- standalone ---------------------------------------------------------------------------

    public static void main(String[] args) throws Exception {
        int port = -1;
        List<String> voco = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-l") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("-voco") && i + 1 < args.length) {
                voco.addAll(Arrays.asList(args[++i].split(",")));
            } else {
                System.err.println("unknown argument: " + args[i]);
            }
        }
        if (port < 0) {
            System.err.println("usage: java c4.StandInEngine -l PORT [-voco n1,n2,...]");
            System.exit(2);
        }
        StandInEngine engine = new StandInEngine(port, voco);
        engine.start();
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = stdin.readLine()) != null) {
            if (line.trim().equals("quit")) {
                engine.stop();
                return;
            }
            engine.control(line);
        }
        // Standard input closed: keep serving until the process is ended.
        engine.acceptThread.join();
    }
}
