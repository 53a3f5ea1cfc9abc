/*
 * Pairs a host and port with the Link it belongs to.
 */
package unnamed;

import TelneTia.Link;

/**
 * 地址列表中的一项：host + port
 */
public class AddressEntry {
	public final Link link;
	public String host = "";
	public int port;

	public AddressEntry(Link link) {
		this.link = link;
	}
}
