/*
 * Creates one instance of each screen and session state object up front, so the rest of the app
 * can reach them through a single holder. Go by the declared types rather than the field names:
 * for example, sizeState holds a StatusBarStyle and flagsState holds a BaseDialog. Most fields are
 * public and non-final and can be swapped, while config and cache are final.
 */
package app.state;

import app.dialog.BaseDialog;
import com.control.utils.addressManager.tztLinkThread;

/**
 * 状态对象容器
 */
public class AppStates {
	public FlagSet mainState = new FlagSet();
	public TradeState tradeState = new TradeState();
	public LinkState linkConfig = new LinkState();
	public CountState hostState = new CountState();
	public SkinState quoteState = new SkinState();
	public SettingsState settings = new SettingsState();
	public MarketNames accountState = new MarketNames();
	public IntState pageState = new IntState();
	public EmptyFlag fundState = new EmptyFlag();
	public BaseDialog flagsState = new BaseDialog();
	public EnabledFlag menuState = new EnabledFlag();
	public LoginGate sessionState = new LoginGate();
	public ViewState dialogState = new ViewState();
	public TripleFlags viewState = new TripleFlags();
	public StatusBarStyle sizeState = new StatusBarStyle();
	public FlagHolder loginState = new FlagHolder();
	public PairFlags creditState = new PairFlags();
	public SimpleFlag sortState = new SimpleFlag();
	public ToggleFlag listState = new ToggleFlag();

	public final PushFlags config = new PushFlags();
	public final EnabledFlag cache = new EnabledFlag();

	/** Push: the link it goes over, its type mask and the phone vendors' channels. */
	public static class PushFlags {
		/**
		 * Push uses the INFO link type until changed; the settings mask and both vendor switches
		 * start at 0 and false.
		 */
		public tztLinkThread.LinkType pushServer = tztLinkThread.LinkType.INFO;
		public int pushSettings;
		public boolean huaweiPushEnabled;
		public boolean xiaomiPushEnabled;
		public tztLinkThread.LinkType getPushServer() { return pushServer; }
		public int getPushSettings() { return pushSettings; }
		public boolean isHuaweiPushEnabled() { return huaweiPushEnabled; }
		public boolean isXiaomiPushEnabled() { return xiaomiPushEnabled; }
	}
}
