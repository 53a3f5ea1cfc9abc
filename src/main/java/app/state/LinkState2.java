/*
 * Holds a link's level, type and connected flag, starting at level 1, INFO and disconnected, with
 * setters only for type and connection.
 */
package app.state;

import com.control.utils.addressManager.tztLinkThread;

public class LinkState2 {
    public int level = 1;
    public tztLinkThread.LinkType linkType = tztLinkThread.LinkType.INFO;
    public boolean connected = false;

    public int getLevel() { return level; }
    public boolean isConnected() { return connected; }
    public tztLinkThread.LinkType getLinkType() { return linkType; }
    public void setConnected(boolean connected) { this.connected = connected; }
    public void setLinkType(tztLinkThread.LinkType linkType) { this.linkType = linkType; }
}
