/*
 * Holds eight KeyEntry slots, each built by the constructor, a sequence counter and a StatusWord.
 */
package app.card;

public final class SessionState {
	public KeyEntry entries[] = new KeyEntry[8];
	public long sequence = 0L;
	public StatusWord buffer = new StatusWord();
	
	public SessionState() {
		for (int i=0,len = entries.length; i<len; ++i) {
			entries[i] = new KeyEntry();
		}
		
		sequence = 0L;
	}
}
