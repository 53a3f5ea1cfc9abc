/*
 * Keeps spare byte arrays for reuse, up to maxSize bytes in total. Each buffer sits in two lists:
 * queue holds them in arrival order for eviction, and sortedBuffers holds them by length for
 * lookup. currentSize tracks their combined length, and trimToSize drops the oldest buffers once
 * that total passes the limit.
 */
package app.http2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BytePool {
	public static final Comparator<byte[]> BY_LENGTH = new Comparator<byte[]>() {

		public int compareArrays(byte[] object1, byte[] object2) {
			return object1.length - object2.length;
		}

		public int compare(byte[] object1, byte[] object2) {
			return compareArrays(object1, object2);
		}
	};
	public List<byte[]> queue = new LinkedList<byte[]>();
	public List<byte[]> sortedBuffers = new ArrayList<byte[]>(64);
	public int currentSize = 0;
	public final int maxSize;

	public BytePool(int maxSize) {
		this.maxSize = maxSize;
	}

	public final synchronized void trimToSize() {
		while (currentSize > maxSize) {
			byte[] buffer = queue.remove(0);
			sortedBuffers.remove(buffer);
			currentSize -= buffer.length;
		}
	}

	public synchronized void put(byte[] buffer) {
		// Null arrays, and arrays longer than the whole limit, are dropped rather than stored.
		if (buffer == null || buffer.length > maxSize) {
			return;
		}
		queue.add(buffer);
		// When no buffer of equal length exists, binarySearch returns -(insertion point)-1, so -3
		// becomes index 2 and the list stays sorted.
		int pos = Collections.binarySearch(sortedBuffers, buffer, BY_LENGTH);
		if (pos < 0) {
			pos = -pos - 1;
		}
		sortedBuffers.add(pos, buffer);
		currentSize += buffer.length;
		trimToSize();
	}

	public synchronized byte[] get(int len) {
		for (int i = 0; i < sortedBuffers.size(); i++) {
			byte[] buffer = sortedBuffers.get(i);
			// The scan runs shortest first, so it returns the smallest held buffer of at least len
			// bytes, which may be longer than asked for. If none fits, a new array of exactly len
			// bytes is made.
			if (buffer.length >= len) {
				currentSize -= buffer.length;
				sortedBuffers.remove(i);
				queue.remove(buffer);

				return buffer;
			}
		}
		return new byte[len];
	}
}
