/*
 * Frames packets and writes them to the current socket connection. Each send is registered as a
 * pending request, so a reply carrying the same sequence can be matched to it later. Sequence
 * numbers come from one atomic counter shared by all sends.
 */
package com.mob.mcl.socket;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicLong;

public class MessageSender {
	public SocketConnection connection;

	public final SocketListener listener;
	public final AtomicLong sequence = new AtomicLong();

	public MessageSender(SocketListener listener) {
		this.listener = listener;
	}

	public PendingRequest send(Packet packet) {
		// A seq of zero means none was assigned; the first assigned value is 1.
		if (packet.seq == 0L) {
			packet.seq = sequence.incrementAndGet();
		}
		SocketConnection conn = connection;
		PendingRequest request = new PendingRequest();
		// Registered before the write, so a reply that arrives quickly already finds its request.
		synchronized (conn.pendingRequests) {
			conn.pendingRequests.put(request, packet.seq);
		}
		try {
			OutputStream outputStream = conn.socket.getOutputStream();
			// header: marker byte, body length, type, sequence
			ByteBuffer buffer = ByteBuffer.allocate(packet.length + 17);
			buffer.put((byte) 1);
			buffer.putInt(packet.length);
			buffer.putInt(packet.type);
			buffer.putLong(packet.seq);
			String body = packet.body;
			if (body != null) {
				buffer.put(body.getBytes(Charset.forName("UTF-8")));
			}
			outputStream.write(buffer.array());
			outputStream.flush();
		} catch (Throwable t) {
			((ConnectionHandler) conn.listener).onError(conn, t);
			// On failure the listener is told and the caller gets null instead of a request to
			// wait on.
			request = null;
		}
		return request;

	}

}
