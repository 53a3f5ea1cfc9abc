/*
 * Tests Link's wire protocol against a socket server that the test runs itself. readFrame and
 * answerFrame decode and build the frames, startServer answers requests on its one connection, and
 * newRequest routes each answer or error into the results queue. The tests cover a compressed
 * round trip with a session id, a push, moving to the next address after a failed connect, and a
 * request queued behind a long head send.
 */
package TelneTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tztEncrypt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The HS2013 socket protocol through Link: frames, bodies, compression, ReqNo, session id, failover. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkFrameTest {

    /** One decoded request frame as the server sees it. */
    public static class Frame {
        /**
         * rawLen is the body size before compression, and 0 when the body was sent uncompressed.
         */
        public int action, flag, rawLen;
        public String reqNo, sessionId;
        public HS2013 body = new HS2013();
    }

    private ServerSocket server;
    private Link link;
    /**
     * Frames decoded by the server thread, in arrival order, for the test thread to poll.
     */
    private final BlockingQueue<Frame> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * Set by the server thread after accept and written by the push test, so it must be visible
     * across threads.
     */
    private volatile OutputStream serverOut;

    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(s);
        return sb.toString();
    }

    /**
     * Reads integers with Link's own TStream converter, so both sides decode numbers the same way.
     */
    private static int le(byte[] b, int pos, int len) {
        return TStream.ConvertArrayToInt(b, pos, len);
    }

    /**
     * A frame has a 6-byte head: the marker 2013 in 2 bytes, then the length of the rest in 4. The
     * rest holds the action, the flag, then ReqNo and the session id, each a 2-byte-length UTF-8
     * string, then rawLen and the payload. The payload goes through tztEncrypt.b and is
     * decompressed to rawLen bytes when rawLen is above 0.
     */
    public static Frame readFrame(InputStream in) throws Exception {
        DataInputStream din = new DataInputStream(in);
        byte[] head = new byte[6];
        din.readFully(head);
        assertEquals(2013, le(head, 0, 2));
        byte[] rest = new byte[le(head, 2, 4)];
        din.readFully(rest);
        Frame f = new Frame();
        int pos = 0;
        f.action = le(rest, pos, 2); pos += 2;
        f.flag = le(rest, pos, 2); pos += 2;
        int n = le(rest, pos, 2); pos += 2;
        f.reqNo = new String(rest, pos, n, "UTF-8"); pos += n;
        n = le(rest, pos, 2); pos += 2;
        f.sessionId = new String(rest, pos, n, "UTF-8"); pos += n;
        f.rawLen = le(rest, pos, 4); pos += 4;
        // The payload is everything left in the rest after the fixed fields.
        byte[] payload = new byte[rest.length - pos];
        System.arraycopy(rest, pos, payload, 0, payload.length);
        byte[] plain = tztEncrypt.b(payload);
        if (f.rawLen > 0) plain = Link.decompress(plain, 0, f.rawLen);
        f.body.SetBuffer(plain);
        return f;
    }

    /**
     * Builds a frame in the layout readFrame reads. A body over 512 bytes is compressed first,
     * with its original size as rawLen. The Grid value from startServer is 720 characters long, so
     * those answers always take the compressed path.
     */
    public static byte[] answerFrame(int action, String reqNo, String sessionId, HS2013 body) throws Exception {
        byte[] plain = body.GetBuffer();
        int rawLen = 0;
        if (plain.length > 512) {
            rawLen = plain.length;
            plain = Link.compress(plain);
        }
        byte[] payload = tztEncrypt.c(plain);
        TStream t = new TStream();
        TStream.WriteInt(t, action, 2);
        // Flag 2, the same value the round-trip test expects on requests.
        TStream.WriteInt(t, 2, 2);
        TStream.WriteUTF(t, reqNo);
        TStream.WriteUTF(t, sessionId);
        TStream.WriteInt(t, rawLen, 4);
        t.write(payload);
        byte[] rest = t.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TStream.WriteInt(out, 2013, 2);
        // The length counts only the bytes after the 6-byte head.
        TStream.WriteInt(out, rest.length, 4);
        out.write(rest);
        return out.toByteArray();
    }

    /** Answers every request with ReqNo echoed, session "S1" and the request's Name echoed plus a long field. */
    private int startServer() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            // Serves only the first accepted connection; a closed socket or a bad frame ends the
            // loop through the ignored exception.
            try (Socket s = server.accept()) {
                serverOut = s.getOutputStream();
                while (true) {
                    Frame f = readFrame(s.getInputStream());
                    received.add(f);
                    HS2013 ans = new HS2013();
                    ans.SetInt("ErrorNo", 0);
                    // Reads "name" although the request set "Name"; the test's "NAME" and "grid"
                    // lookups likewise rely on HS2013 matching names without regard to case.
                    ans.SetString("Echo", f.body.GetString("name"));
                    ans.SetString("Grid", repeat("600000|浦发银行|", 60));
                    // Inside the lambda, this is the test instance, the same monitor the push test
                    // holds, so an answer and a push never interleave on the stream.
                    synchronized (this) {
                        serverOut.write(answerFrame(f.action, f.reqNo, "S1", ans));
                        serverOut.flush();
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so a server thread blocked in accept or read does not keep the JVM
        // alive.
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    private Request newRequest(int action) {
        return new Request(link, action, new CallBackInterface() {
            public void OnAns(Object o, HS2013 req, HS2013 ans) {
                results.add(ans);
            }

            public void OnError(Object o, HS2013 req, String error) {
                results.add(error);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        if (link != null) link.QuitLink(RuntimeEnvironment.getApplication());
        if (server != null) server.close();
    }

    @Test
    public void requestAndAnswerRoundTripThroughTheSocket() throws Exception {
        int port = startServer();
        link = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + port + "&", 0);

        Request req = newRequest(44);
        req.SetString("Name", "沪深A股");
        // 600 bytes of padding take the body over 512 bytes, so Link must send it compressed.
        req.SetString("Pad", repeat("x", 600));
        req.SendReq();

        Frame f = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("server got no frame", f);
        assertEquals(44, f.action);
        assertEquals(2, f.flag);
        assertEquals(String.valueOf(req.reqno), f.reqNo);
        // No answer has arrived yet, so the first request carries an empty session id.
        assertEquals("", f.sessionId);
        assertTrue("a body over 512 bytes is deflated", f.rawLen > 512);
        assertEquals("沪深A股", f.body.GetString("NAME"));
        // Link puts the action number into the body as the text field "Action".
        assertEquals("44", f.body.GetString("Action"));

        Object ans = results.poll(10, TimeUnit.SECONDS);
        assertTrue("answer expected, got " + ans, ans instanceof HS2013);
        assertEquals("沪深A股", ((HS2013) ans).GetString("Echo"));
        assertEquals(repeat("600000|浦发银行|", 60), ((HS2013) ans).GetString("grid"));

        // The session id of the answer goes out on the next request.
        Request next = newRequest(46);
        next.SendReq();
        Frame f2 = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(f2);
        assertEquals("S1", f2.sessionId);
        assertEquals(String.valueOf(next.reqno), f2.reqNo);
        // This body has no padding, so it goes uncompressed with rawLen 0.
        assertEquals(0, f2.rawLen);
        assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof HS2013);
    }

    @Test
    public void frameWithoutAPendingReqNoIsAPush() throws Exception {
        int port = startServer();
        link = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + port + "&", 0);
        final BlockingQueue<HS2013> pushes = new LinkedBlockingQueue<>();
        link.SetLinkEvens(new LinkEventsInterface() {
            public void OnPush(Link l, HS2013 pack) { pushes.add(pack); }
            public void OnConnected(Link sock) { }
            public void OnDisConnected(Link sock, String host) { }
            public void OnOtherEvent(Link sock, int msgtype) { }
        });
        // The first request makes the link connect and gives the server thread its serverOut.
        newRequest(46).SendReq();
        assertNotNull(received.poll(10, TimeUnit.SECONDS));
        assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof HS2013);

        HS2013 push = new HS2013();
        push.SetString("Grid", "600000|10.01|");
        synchronized (this) {
            // ReqNo "0" matches no pending request, so the frame is expected at OnPush rather than
            // at a request callback.
            serverOut.write(answerFrame(20253, "0", "", push));
            serverOut.flush();
        }
        HS2013 got = pushes.poll(10, TimeUnit.SECONDS);
        assertNotNull("push not delivered", got);
        assertEquals("600000|10.01|", got.GetString("Grid"));
    }

    @Test
    public void aFailedConnectErrorsTheRequestAndTheNextOneUsesTheNextAddress() throws Exception {
        ServerSocket dead = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Binds a port and closes it, leaving a port where nothing listens, so the connect to it
        // fails.
        int deadPort = dead.getLocalPort();
        dead.close();
        int port = startServer();
        link = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + deadPort + "&127.0.0.1:" + port + "&", 0);
        assertEquals("127.0.0.1:" + deadPort + "&127.0.0.1:" + port + "&", link.getAddrListStr());

        newRequest(46).SendReq();
        // The refused connect fails this request with Link.NetworkError instead of retrying it on
        // the second address.
        assertEquals(Link.NetworkError, results.poll(10, TimeUnit.SECONDS));

        newRequest(46).SendReq();
        assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof HS2013);
        // The next request reaches the second address, which is reported without the trailing &.
        assertEquals("127.0.0.1:" + port, link.getCurrAddressPort());
    }

    /** A request queued while the head one is on its way out is sent after it, also when that queue was full and cleared. */
    @Test
    public void aRequestQueuedWhileTheHeadIsSentIsNotLost() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        BlockingQueue<Socket> accepted = new LinkedBlockingQueue<>();
        // Queues every accepted socket and never reads or answers, so the test controls both ends.
        Thread t = new Thread(() -> {
            try {
                while (true) accepted.add(server.accept());
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        link = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getLocalPort() + "&", 0);

        // The head: more bytes than the socket buffers hold, so its send lasts until the server reads.
        Thread main = Thread.currentThread();
        CountDownLatch queued = new CountDownLatch(1);
        Request head = new Request(link, 44, new CallBackInterface() {
            public void OnAns(Object o, HS2013 req, HS2013 ans) {
            }

            public void OnError(Object o, HS2013 req, String error) {
                try {
                    // Only an error raised off the test thread waits for the latch, so it cannot
                    // be handled before last is queued.
                    if (Thread.currentThread() != main) queued.await(10, TimeUnit.SECONDS);   // the sender's own error comes after the new request
                } catch (InterruptedException ignored) {
                }
            }
        });
        // 16 MiB of seeded random bytes barely compress, so the send blocks until the server side
        // reads.
        byte[] pad = new byte[16 << 20];
        new Random(1).nextBytes(pad);
        head.SetBytes("Pad", pad);
        head.SendReq();
        Socket first = accepted.poll(10, TimeUnit.SECONDS);
        assertNotNull(first);
        // Polls for up to 200 × 50 ms, which is 10 s.
        for (int i = 0; i < 200 && first.getInputStream().available() == 0; i++) Thread.sleep(50);
        assertTrue("the head is being sent", first.getInputStream().available() > 0);

        // Twenty more pile up behind it; the next one clears the queue (and the connection) and is queued alone.
        for (int i = 0; i < 20; i++) newRequest(46).SendReq();
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        Request last = new Request(link, 46, new CallBackInterface() {
            public void OnAns(Object o, HS2013 req, HS2013 ans) {
                answers.add(ans);
            }

            public void OnError(Object o, HS2013 req, String error) {
                answers.add(error);
            }
        });
        last.SendReq();
        // Releases the head's waiting error callback only after last has been queued.
        queued.countDown();

        // A second accepted socket shows that last was sent on a new connection.
        Socket second = accepted.poll(10, TimeUnit.SECONDS);
        assertNotNull("the request queued after the clear never went out", second);
        Frame f = readFrame(second.getInputStream());
        assertEquals(String.valueOf(last.reqno), f.reqNo);
        HS2013 ans = new HS2013();
        ans.SetInt("ErrorNo", 0);
        second.getOutputStream().write(answerFrame(f.action, f.reqNo, "S1", ans));
        assertTrue(answers.poll(10, TimeUnit.SECONDS) instanceof HS2013);
        // The accept thread leaves its sockets open, so the test closes them.
        first.close();
        second.close();
    }
}
