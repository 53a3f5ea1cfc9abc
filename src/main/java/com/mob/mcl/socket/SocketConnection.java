/*
 * Wraps one open socket. The constructor marks it connected, reports onOpen and starts a daemon
 * reader thread. The reader collects bytes and splits them into packets. dispatchPackets routes
 * each packet by type, either to the listener or to the pending request with the same sequence,
 * whose latch it releases. close does its work only once, shuts the socket, clears pending
 * requests and can queue a reconnect.
 */
package com.mob.mcl.socket;

import com.mob.mcl.core.ExecutorHolder;
import com.mob.mcl.log.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketConnection {
	public final Socket socket;
	public final SocketListener listener;
	public SocketAddress remoteAddress;

	public final AtomicBoolean connected = new AtomicBoolean(false);
	/**
	 * With weak keys, a request drops out of the map once nothing else holds it. Every access
	 * synchronizes on the map.
	 */
	public final Map<PendingRequest, Long> pendingRequests = new WeakHashMap<>();

	public SocketConnection(Socket socket, SocketListener listener) {
		this.socket = socket;
		this.listener = listener;
		connected.getAndSet(true);
		((ConnectionHandler) listener).onOpen(this);
		new ReaderThread("mlp-worker").start();
	}

	public class ReaderThread extends Thread {

		public ReaderThread(String name) {
			super(name);
			setDaemon(true);
		}

		@Override
		public void run() {
			InputStream inputStream = null;
			try {
				inputStream = socket.getInputStream();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] buf = new byte[8096];
				int len = -1;
				while (-1 != (len = inputStream.read(buf))) {
					os.write(buf, 0, len);
					// a short read ends the current chunk; parse what has been collected
					if (len < buf.length) {
						os.flush();
						byte[] data = os.toByteArray();
						ByteBuffer bb = ByteBuffer.wrap(data);
						// Skips any bytes before the first marker byte 1, and offset stops at the
						// marker's index; for example, data starting 0, 0, 1 gives an offset of 2.
						int offset = 0;
						while (bb.hasRemaining()) {
							byte head = bb.get();
							if (1 == head) {
								break;
							}
							offset += 1;
						}
						((Buffer) bb).position(offset);
						List<Packet> packets = Packet.parse(bb);
						for (Packet packet : packets) {
							// offset then moves past each parsed frame: 17 header bytes plus the
							// body length.
							int packetLen = packet.length;
							offset += 1 + 4 + 4 + 8 + packetLen;
						}
						dispatchPackets(packets);
						os.reset();
						// Bytes after the last whole packet are kept for the next read. For
						// example, 40 bytes with 2 + 17 + 10 consumed leaves 11.
						int rem = data.length - offset;
						if (rem > 0) {
							os.write(data, offset, data.length - offset);
						}
					}
				}
				close(true);
			} catch (Throwable t) {
				((ConnectionHandler) listener).onError(SocketConnection.this, t);
				close(true);
			}
		}

	}

	public void dispatchPackets(List<Packet> packets) {
		for (Packet pkg : packets) {
			// Types 9001 and above are pushed to the listener; lower types are treated as replies
			// to send calls.
			if (listener != null && pkg.type >= 9001) {
				((ConnectionHandler) listener).onPacket(this, pkg);
			}
			if (pkg.type < 9001) {
				synchronized (pendingRequests) {
				for (Iterator<Entry<PendingRequest, Long>> iterator = pendingRequests.entrySet().iterator(); iterator.hasNext();) {
					Entry<PendingRequest, Long> entry = iterator.next();
					// Only the first request with a matching sequence is completed.
					if (entry.getValue().equals(pkg.seq)) {
						PendingRequest pr = entry.getKey();
						// The response is set before countDown, under the latch's lock, so a
						// thread released by the latch sees the packet.
						synchronized (pr.latch) {
							pr.response.set(pkg);
							pr.latch.countDown();
						}
						break;
					}
				}
				}
			}

		}
	}

	public void close(boolean reconnect) {
		// getAndSet lets only the first call go on; later calls, including the reader's own close,
		// return at once.
		if (!connected.getAndSet(false)) {
			return;
		}
		try {
			socket.close();
			ConnectionHandler handler = (ConnectionHandler) listener;
			DebugLogger.getInstance().log("sc " + reconnect);
			if (reconnect) {
				// The reconnect runs on the shared executor instead of the reader thread that may
				// be calling close.
				ExecutorHolder.executor.execute(new ReconnectTask(handler));
			}
		} catch (Throwable t) {
			//ignore
		} finally {
			connected.getAndSet(false);
			synchronized (pendingRequests) {
				pendingRequests.clear();
			}
		}
	}

}
