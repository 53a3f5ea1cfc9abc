/*
 * Mutable card session state; reset() installs a fresh Version (01 plus 00), nulls the challenge
 * and card info, and empties the number, holder and PIN strings.
 */
package app.idcard.data;

public class CardSession {
	public StringValue challenge;
	public ByteValue cardInfo;
	public String number;
	public String holder;
	public String pinCode;
	public Version version;
	
	public CardSession() {
		reset();
	}
	
	public void reset() {
		this.version = new Version();
		this.challenge = null;
		this.cardInfo = null;
		this.number = "";
		this.pinCode = "";
		this.holder = "";
	}
}
