/*
 * Holds an offset and a length as longs, both zero at construction and after reset().
 */
package app.idcard.data;

public class TimeRange {
	public long offset;
	public long length;
	
	public TimeRange() {
		reset();
	}
	
	public void reset() {
		this.offset = 0;
		this.length = 0;
	}
}
