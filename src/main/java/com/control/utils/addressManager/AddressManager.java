/*
 * Keeps one shared set of per-channel server address configurations and pushes their address lists
 * onto the static links held in tztLinkThread. initAddresses is the main entry point. It creates
 * an AddressConfig for each channel the session enables and seeds it from SystemSettings and app
 * resources through assignAddressByType. It then overlays any values saved earlier under the
 * tztAddressConfig key, and finally creates or refreshes each link, registering some of them with
 * the network. The change methods edit one channel in memory and on its link, saveAddressConfig
 * writes the enabled channels back as JSON, and applyAddressesToLinks saves, resends the lists to
 * existing links and reconnects.
 */
package com.control.utils.addressManager;

import PrineVo.tztAjaxLog;

import TelneTia.Link;

import com.control.shared.tztSharedBase;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;
import app.config.SystemSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persistence comes from tztSharedBase's save and load of a string under a key. Several methods
 * reach the configs through getInstance() rather than this, so getOrCreate must have run first.
 */
public class AddressManager extends tztSharedBase{
	/**
	 * Set only by getOrCreate; the public constructor does not assign it, so an object built
	 * directly is not what getInstance returns.
	 */
	public static AddressManager instance;

	public AppContext context;

	// 网络管理是否重置
	public boolean pendingReset = false;
	// 是否刷新基本信息
	public boolean refreshPending = false;

	/**
	 * Passed to every Link constructor in this class; it stays 0 unless other code sets it before
	 * initAddresses or initSdkAddresses runs.
	 */
	public int linkTimeout = 0;
    public boolean initialized;
	public int status;

	public AddressManager(AppContext context){
		this.context = context;
	}

	public static AddressManager getInstance(){
		return instance;
	}

	/**
	 * When an instance already exists, appContext is ignored and the first caller's context is
	 * kept.
	 */
	public static AddressManager getOrCreate(AppContext appContext){
		if(instance == null){
			instance = new AddressManager(appContext);
		}
		return instance;
	}

	/**
	 * Written to storage only when non-empty, and restored only when the mABVersion key is
	 * present.
	 */
	public String abVersion;//AB测试版本号

	/**
	 * Each config stays null until initAddresses or initSdkAddresses creates it, and only for
	 * channels the session enables, so callers must not touch a config whose channel is off.
	 */
	public AddressConfig sdkHqAddress;
	public AddressConfig sdkJhAddress;
	public AddressConfig jhAddress;
	public AddressConfig hqAddress;
	/**
	 * Has no link of its own; its address list is put onto hqLink instead.
	 */
	public AddressConfig hqLevel2Address;
	public AddressConfig hqLevel2ShAddress;
	public AddressConfig hqLevel2SzAddress;
	public AddressConfig jyAddress;
	public AddressConfig zxAddress;
	public AddressConfig tjAddress;

	public boolean isPendingReset(){
		return pendingReset;
	}

	// 是否是刷新基础信息状态
	public boolean isRefreshPending(){
		return refreshPending;
	}

	// 下发连接列表
    public void applyAddressesToLinks(AddressConfig data) {
		getInstance().saveAddressConfig();
		if(tztLinkThread.hqLink!=null){
			// A non-null data argument overrides only the hq channel; when it is null the stored
			// hqAddress is used.
			AddressConfig addr = data!=null?data:getInstance().hqAddress;
			tztLinkThread.hqLink.SetAddrList(addr.buildAddrList("GetAddressConfig()"));
			tztLinkThread.hqLink.getCurrAddressPort(true, addr.customAddress);
		}
		if(tztLinkThread.hqLevel2ShLink!=null){
			// Assumes hqLevel2ShAddress is non-null whenever its link exists, which holds because
			// initAddresses creates both under the same session flag.
			tztLinkThread.hqLevel2ShLink.SetAddrList(getInstance().hqLevel2ShAddress.buildAddrList("GetAddressConfig()"));
			tztLinkThread.hqLevel2ShLink.getCurrAddressPort(true, getInstance().hqLevel2ShAddress.customAddress);
		}
		if(tztLinkThread.hqLevel2SzLink!=null){
			tztLinkThread.hqLevel2SzLink.SetAddrList(getInstance().hqLevel2SzAddress.buildAddrList("GetAddressConfig()"));
			tztLinkThread.hqLevel2SzLink.getCurrAddressPort(true, getInstance().hqLevel2SzAddress.customAddress);
		}
		if(tztLinkThread.zxLink!=null){
			tztLinkThread.zxLink.SetAddrList(getInstance().zxAddress.buildAddrList("GetAddressConfig()"));
			tztLinkThread.zxLink.getCurrAddressPort(true, getInstance().zxAddress.customAddress);
		}
		if(tztLinkThread.jyLink!=null){
			tztLinkThread.jyLink.SetAddrList(getInstance().jyAddress.buildAddrList("GetAddressConfig()"));
			tztLinkThread.jyLink.getCurrAddressPort(true, getInstance().jyAddress.customAddress);
		}
		if(tztLinkThread.tjLink!=null){
			tztLinkThread.tjLink.SetAddrList(getInstance().tjAddress.buildAddrList("GetAddressConfig()"));
			tztLinkThread.tjLink.getCurrAddressPort(true, getInstance().tjAddress.customAddress);
		}
		// Runs even when no link was updated. Unlike initAddresses, the network is not
		// null-checked here.
		AppContext.getInstance().getNetwork().reconnect();
	}

	/**
	 * For each enabled channel, writes four keys: the force flag from useCustom, the qz key from
	 * customAddress, the input key from backupAddresses and the comm key from addresses. Disabled
	 * channels are left out of the object. An exception anywhere, such as a null config on an
	 * enabled channel, is logged, and in that case nothing is saved.
	 */
	public void saveAddressConfig() {
		try {
			JSONObject json = new SafeJsonObject();
			if(AppContext.session.isHqEnabled()) {
				json.put("forcehqaddressport", hqAddress.useCustom);
				json.put("qzhqaddress", hqAddress.customAddress);
				json.put("inputhqaddress", hqAddress.backupAddresses);
				json.put("commhqaddress", hqAddress.addresses);
			}
			if(AppContext.session.isHqLevel2Enabled()) {
				json.put("forcehqlevel2addressport", hqLevel2Address.useCustom);
				json.put("qzhqlevel2address", hqLevel2Address.customAddress);
				json.put("inputhqlevel2address", hqLevel2Address.backupAddresses);
				json.put("commhqlevel2address", hqLevel2Address.addresses);
			}
			if(AppContext.session.isHqLevel2ShEnabled()) {
				json.put("forcehqlevel2shaddressport", hqLevel2ShAddress.useCustom);
				json.put("qzhqlevel2shaddress", hqLevel2ShAddress.customAddress);
				json.put("inputhqlevel2shaddress", hqLevel2ShAddress.backupAddresses);
				json.put("commhqlevel2shaddress", hqLevel2ShAddress.addresses);				
			}
			if(AppContext.session.isHqLevel2SzEnabled()) {
				json.put("forcehqlevel2szaddressport", hqLevel2SzAddress.useCustom);
				json.put("qzhqlevel2szaddress", hqLevel2SzAddress.customAddress);
				json.put("inputhqlevel2szaddress", hqLevel2SzAddress.backupAddresses);
				json.put("commhqlevel2szaddress", hqLevel2SzAddress.addresses);			
			}
			if(AppContext.session.isJhEnabled()) {
				json.put("forcejhaddressport", jhAddress.useCustom);
				json.put("qzjhaddress", jhAddress.customAddress);
				json.put("inputjhaddress", jhAddress.backupAddresses);
				json.put("commjhaddress", jhAddress.addresses);
			}
			if(AppContext.session.isJyEnabled()) {
				json.put("forcejyaddressport", jyAddress.useCustom);
				json.put("qzjyaddress", jyAddress.customAddress);
				json.put("inputjyaddress", jyAddress.backupAddresses);
				json.put("commjyaddress", jyAddress.addresses);
			}
			if(AppContext.session.isZxEnabled()) {
				json.put("forcezxaddressport", zxAddress.useCustom);
				json.put("qzzxaddress", zxAddress.customAddress);
				json.put("inputzxaddress", zxAddress.backupAddresses);
				json.put("commzxaddress", zxAddress.addresses);
			}
			// The sdk keys are written only when the configs exist, since initSdkAddresses creates
			// them lazily. The address keys here are sdkjhaddress and sdkhqaddress, with no comm
			// prefix, matching what initSdkAddresses reads.
			if(AppContext.session.isJunHeng()) {
				if(sdkJhAddress!=null) {
					json.put("forcesdkjhaddressport", sdkJhAddress.useCustom);
					json.put("qzsdkjhaddress", sdkJhAddress.customAddress);
					json.put("inputsdkjhaddress", sdkJhAddress.backupAddresses);
					json.put("sdkjhaddress", sdkJhAddress.addresses);
				}
				if(sdkHqAddress!=null) {
					json.put("forcesdkhqaddressport", sdkHqAddress.useCustom);
					json.put("qzsdkhqaddress", sdkHqAddress.customAddress);
					json.put("inputsdkhqaddress", sdkHqAddress.backupAddresses);
					json.put("sdkhqaddress", sdkHqAddress.addresses);
				}
			}
			if (AppContext.session.isTjEnabled()) {
				json.put("forcetjaddressport", tjAddress.useCustom);
				json.put("qztjaddress", tjAddress.customAddress);
				json.put("inputtjaddress", tjAddress.backupAddresses);
				json.put("commtjaddress", tjAddress.addresses);
			}
			if (!StringUtils.isEmpty(abVersion)) {
				json.put("mABVersion",abVersion);
			}
			// Logs the whole JSON at error level, so the saved addresses appear in the log.
			tztAjaxLog.e("AddressConfig", "========saveAddressConfig()\r\n"+json.toString());
			// The enum constant's name is the storage key, and initAddresses and initSdkAddresses
			// read it back with the same key.
			super.save(AppContext.getApplication(),tztSharedStruct.tztAddressConfig.name(),json.toString());
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	public void setPendingReset(boolean bValue) {
		this.pendingReset = bValue;
	}

	public void setRefreshPending(boolean bValue) {
		this.refreshPending = bValue;
	} 
 
	/**
	 * Changes the address in memory and on the link only. It is not persisted until
	 * saveAddressConfig is called. When the channel is disabled, nothing happens.
	 */
	public void changeHqAddress(String address, boolean bHasSavePort) {
		// The setAddress, update, buildAddrList order is the same in every change method and in
		// the load path.
		if(AppContext.session.isHqEnabled()) {
			hqAddress.setAddress(address, bHasSavePort);
			hqAddress.update();
			// isLinkUsable returns true for any argument, so this test never skips. hqLink must
			// already exist, or the call on it throws a NullPointerException.
			if(isLinkUsable(tztLinkThread.hqLink)) {
				tztLinkThread.hqLink.SetAddrList(hqAddress.buildAddrList("changeAddress()"));
			}
		}
	}

	/**
	 * Unlike the other change methods, this one writes to hqLink, not to a link of its own. It
	 * acts only while the network reports connected, and it also calls getCurrAddressPort with the
	 * custom address.
	 */
	public void changeHqLevel2Address(String address, boolean bHasSavePort) {
		if(!AppContext.session.isHqLevel2Enabled()) {
			return;
		}
		hqLevel2Address.setAddress(address, bHasSavePort);
		hqLevel2Address.update();
		if(isLinkUsable(tztLinkThread.hqLink) && AppContext.getInstance().getNetwork().isConnected()) {
			tztLinkThread.hqLink.SetAddrList(hqLevel2Address.buildAddrList("changeAddress()"));
			tztLinkThread.hqLink.getCurrAddressPort(true, hqLevel2Address.customAddress);
		}
	}

	/**
	 * Updates only hqLevel2ShLink's list and does not call getCurrAddressPort. The list reaches
	 * the server once applyAddressesToLinks or a reconnect runs.
	 */
	public void changeHqLevel2ShAddress(String address, boolean bHasSavePort) {
		if(!AppContext.session.isHqLevel2ShEnabled()) {
			return;
		}
		hqLevel2ShAddress.setAddress(address, bHasSavePort);
		hqLevel2ShAddress.update();
		if(isLinkUsable(tztLinkThread.hqLevel2ShLink)){
			tztLinkThread.hqLevel2ShLink.SetAddrList(hqLevel2ShAddress.buildAddrList("changeAddress()"));
		}
	}

	public void changeHqLevel2SzAddress(String address, boolean bHasSavePort) {
		if(!AppContext.session.isHqLevel2SzEnabled()) {
			return;
		}
		hqLevel2SzAddress.setAddress(address, bHasSavePort);
		hqLevel2SzAddress.update();
		if(isLinkUsable(tztLinkThread.hqLevel2SzLink)){
			tztLinkThread.hqLevel2SzLink.SetAddrList(hqLevel2SzAddress.buildAddrList("changeAddress()"));
		}
	}

	public void changeZxAddress(String address, boolean bHasSavePort) {
		if(AppContext.session.isZxEnabled()) {
			zxAddress.setAddress(address, bHasSavePort);
			zxAddress.update();
			if(isLinkUsable(tztLinkThread.zxLink)) {
				tztLinkThread.zxLink.SetAddrList(zxAddress.buildAddrList("changeAddress()"));
			}
		}
	}

	/**
	 * Guarded by isJunHeng rather than a per-channel flag. sdkHqAddress exists only after
	 * initSdkAddresses has run.
	 */
	public void changeSdkHqAddress(String address, boolean bHasSavePort) {
		if(AppContext.session.isJunHeng()) {
			sdkHqAddress.setAddress(address, bHasSavePort);
			sdkHqAddress.update();
			if(isLinkUsable(tztLinkThread.sdkHqLink)) {
				tztLinkThread.sdkHqLink.SetAddrList(sdkHqAddress.buildAddrList("changeAddress()"));
			}
		}
	}

	/**
	 * The trade channel follows the same pattern as hq: memory and link only, and nothing is saved
	 * until saveAddressConfig runs.
	 */
	public void changeJyAddress(String address, boolean bHasSavePort) {
		if(AppContext.session.isJyEnabled()) {
			jyAddress.setAddress(address, bHasSavePort);
			jyAddress.update();
			if(isLinkUsable(tztLinkThread.jyLink)) {
				tztLinkThread.jyLink.SetAddrList(jyAddress.buildAddrList("changeAddress()"));
			}
		}
	}

	/**
	 * Returns true for every link, including null, so the guards that call it always pass.
	 */
	public final boolean isLinkUsable(Link link) {
		return true;
	}

	/**
	 * 创建jh连接
	 */
	public boolean ensureJhLink(Enum<tztLinkThread.LinkType> linkType) {
		// 防止重复创建: 连接为空且启用jh时才创建
		if(tztLinkThread.jhLink == null && AppContext.session.isJhEnabled()){
			// Clears the reset flag before building the link. The link is not registered with the
			// network here. The method returns true whether a link was created or one already
			// existed.
			pendingReset = false;
			// Requires jhAddress to be non-null; initAddresses creates it under the same
			// isJhEnabled flag.
			tztLinkThread.jhLink = new Link(AppContext.getApplication(), this.jhAddress.buildAddrList("getAddressConfig()"), linkTimeout);
			tztLinkThread.jhLink.setAddTag("jh");
		}
		return true;
	}

	/**
	 * Replaces the stored blob with an object whose only key is address. On the next initAddresses
	 * the loaded string is non-empty but holds no comm keys, so no channel is overlaid and no save
	 * is triggered; the defaults from system settings stay in effect.
	 */
	public void clearAddressConfig() {
		try {
			JSONObject json = new SafeJsonObject();
			json.put("address", "");
			super.save(AppContext.getApplication(), tztSharedBase.tztSharedStruct.tztAddressConfig.name(), json.toString());
		} catch (JSONException e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	/**
	 * Seeds one config from a SystemSettings host value and a resource port value. For example, a
	 * host of h1&h2 becomes h1&h2& in both address fields, while h1& is left unchanged.
	 */
	public final void loadHostPort(AddressConfig addr, String hostKey, String typeHostKey, String typePortKey) {
		String host = SystemSettings.getInstance().getValue(hostKey);
		// When the setting is absent, both address strings become empty and the port keeps its
		// previous value.
		if(host != null) {
			int defaultPort = StringUtils.toInt(ResourceUtils.getStringValue(AppContext.getApplication(), typePortKey));
			if(!host.endsWith("&")) host += "&";
			addr.cachedAddresses = host;
			// Any negative parsed port falls back to 7778; a parsed 0 is kept as 0.
			addr.port = defaultPort < 0 ? 7778 : defaultPort;
			addr.addresses = host;
		} else {
			addr.cachedAddresses = "";
			addr.addresses = "";
		}
	}

	/**
	 * 加载新地址配置的信息
	 */
	public void initAddresses() {
		try {
			if (AppContext.session.isJhEnabled() && jhAddress == null) {
			    jhAddress = new AddressConfig(tztLinkThread.LinkType.JUNHENG);
				assignAddressByType(tztLinkThread.LinkType.JUNHENG, jhAddress);
			}

			if (AppContext.session.isHqEnabled() && hqAddress == null) {
			    hqAddress = new AddressConfig(tztLinkThread.LinkType.HQ);
				assignAddressByType(tztLinkThread.LinkType.HQ, hqAddress);
			}
			
			if (AppContext.session.isHqLevel2Enabled() && hqLevel2Address == null) {
			    hqLevel2Address = new AddressConfig(tztLinkThread.LinkType.HQLEVEL2);
			    assignAddressByType(tztLinkThread.LinkType.HQLEVEL2, hqLevel2Address);
			}
			
			if (AppContext.session.isHqLevel2ShEnabled() && hqLevel2ShAddress == null) {
			    hqLevel2ShAddress = new AddressConfig(tztLinkThread.LinkType.HQ_Level2SH);
			    assignAddressByType(tztLinkThread.LinkType.HQ_Level2SH, hqLevel2ShAddress);
			}
			
			if (AppContext.session.isHqLevel2SzEnabled() && hqLevel2SzAddress == null) {
			    hqLevel2SzAddress = new AddressConfig(tztLinkThread.LinkType.HQ_Level2SZ);
			    assignAddressByType(tztLinkThread.LinkType.HQ_Level2SZ, hqLevel2SzAddress);
			}
			
	        if (AppContext.session.isJyEnabled() && jyAddress == null) {
	            jyAddress = new AddressConfig(tztLinkThread.LinkType.TRADE);
	            assignAddressByType(tztLinkThread.LinkType.TRADE, jyAddress);
	        }
	        
            if (AppContext.session.isZxEnabled() && zxAddress == null) {
                zxAddress = new AddressConfig(tztLinkThread.LinkType.INFO);
                assignAddressByType(tztLinkThread.LinkType.INFO, zxAddress);
            }

            if (AppContext.session.isTjEnabled() && tjAddress == null) {
                tjAddress = new AddressConfig(tztLinkThread.LinkType.TJ);
                assignAddressByType(tztLinkThread.LinkType.TJ, tjAddress);
            }

			// The same key that saveAddressConfig and clearAddressConfig write.
			String savedValue = super.load(AppContext.getApplication(),tztSharedStruct.tztAddressConfig.name());
			if (!StringUtils.isEmpty(savedValue)) {
				JSONObject json = new SafeJsonObject(savedValue);
				tztAjaxLog.e("AddressConfig", "========getAddressConfig()\r\n"+savedValue);

				// A channel is overlaid only when its comm key was stored. Missing force flags
				// read as false, and missing qz or input addresses read as empty strings. These
				// key names must match the ones written by saveAddressConfig.
				if(AppContext.session.isHqEnabled() && json.has("commhqaddress")) {
				    hqAddress.useCustom = json.optBoolean("forcehqaddressport");
				    hqAddress.addresses = json.optString("commhqaddress");
					// Gives restored lists the same trailing separator that loadHostPort adds, so
					// a stored a&b becomes a&b&.
					if(!hqAddress.addresses.endsWith("&")) hqAddress.addresses += "&";
					// The restored list also replaces the cached copy that loadHostPort set from
					// system settings.
					hqAddress.cachedAddresses = hqAddress.addresses;

					tztAjaxLog.e("RefreshAddress","Rc#AddressConfig:getAddressConfig,HoleAddress="+hqAddress.addresses);
					hqAddress.customAddress = json.optString("qzhqaddress");
					hqAddress.backupAddresses = json.optString("inputhqaddress");
				    // Runs after all four fields are assigned, so update sees the restored values
				    // together.
				    hqAddress.update();
				}
				
				if (AppContext.session.isHqLevel2Enabled() && json.has("commhqlevel2address")) {
				    hqLevel2Address.useCustom = json.optBoolean("forcehqlevel2addressport");
				    hqLevel2Address.addresses = json.optString("commhqlevel2address");
					if(!hqLevel2Address.addresses.endsWith("&")) hqLevel2Address.addresses += "&";
					hqLevel2Address.cachedAddresses = hqLevel2Address.addresses;
					tztAjaxLog.e("RefreshAddress","Rc#AddressConfig:getAddressConfig,HoleAddress="+hqLevel2Address.addresses);
					hqLevel2Address.customAddress = json.optString("qzhqlevel2address");
					hqLevel2Address.backupAddresses = json.optString("inputhqlevel2address");
					hqLevel2Address.update();
				}
				
				if(AppContext.session.isHqLevel2ShEnabled() && json.has("commhqlevel2shaddress")) {
					hqLevel2ShAddress.useCustom = json.optBoolean("forcehqlevel2shaddressport");
					hqLevel2ShAddress.addresses = json.optString("commhqlevel2shaddress");
					if(!hqLevel2ShAddress.addresses.endsWith("&")) hqLevel2ShAddress.addresses += "&";
					hqLevel2ShAddress.cachedAddresses = hqLevel2ShAddress.addresses;
					tztAjaxLog.e("RefreshAddress","Rc#AddressConfig:getAddressConfig,HoleAddress="+hqLevel2ShAddress.addresses);
					hqLevel2ShAddress.customAddress = json.optString("qzhqlevel2shaddress");
					hqLevel2ShAddress.backupAddresses = json.optString("inputhqlevel2shaddress");
					hqLevel2ShAddress.update();
				}
				if(AppContext.session.isHqLevel2SzEnabled() && json.has("commhqlevel2szaddress")) {
					hqLevel2SzAddress.useCustom = json.optBoolean("forcehqlevel2szaddressport");
					hqLevel2SzAddress.addresses = json.optString("commhqlevel2szaddress");
					if(!hqLevel2SzAddress.addresses.endsWith("&")) hqLevel2SzAddress.addresses += "&";
					hqLevel2SzAddress.cachedAddresses = hqLevel2SzAddress.addresses;
					tztAjaxLog.e("RefreshAddress","Rc#AddressConfig:getAddressConfig,HoleAddress="+hqLevel2SzAddress.addresses);
					hqLevel2SzAddress.customAddress = json.optString("qzhqlevel2szaddress");
					hqLevel2SzAddress.backupAddresses = json.optString("inputhqlevel2szaddress");
					hqLevel2SzAddress.update();
				}
				if(AppContext.session.isJhEnabled() && json.has("commjhaddress")) {
					jhAddress.useCustom = json.optBoolean("forcejhaddressport");
					jhAddress.addresses = json.optString("commjhaddress");
					if(!jhAddress.addresses.endsWith("&")) jhAddress.addresses += "&";
					jhAddress.cachedAddresses = jhAddress.addresses;
					tztAjaxLog.e("RefreshAddress","Rc#AddressConfig:getAddressConfig,HoleAddress="+jhAddress.addresses);
					jhAddress.customAddress = json.optString("qzjhaddress");
					jhAddress.backupAddresses = json.optString("inputjhaddress");
					jhAddress.update();
				}
				if(AppContext.session.isJyEnabled() && json.has("commjyaddress")){
					jyAddress.useCustom = json.optBoolean("forcejyaddressport");
					jyAddress.addresses = json.optString("commjyaddress");
					if(!jyAddress.addresses.endsWith("&")) jyAddress.addresses += "&";
					tztAjaxLog.e("RefreshAddress","Rc#AddressConfig:getAddressConfig,HoleAddress="+jyAddress.addresses);
					jyAddress.cachedAddresses = jyAddress.addresses;
					jyAddress.customAddress = json.optString("qzjyaddress");
					jyAddress.backupAddresses = json.optString("inputjyaddress");
					jyAddress.update();
				}
				if(AppContext.session.isZxEnabled() && json.has("commzxaddress")) {
					zxAddress.useCustom = json.optBoolean("forcezxaddressport");
					zxAddress.addresses = json.optString("commzxaddress");
					if(!zxAddress.addresses.endsWith("&")) zxAddress.addresses += "&";
					zxAddress.cachedAddresses = zxAddress.addresses;
					tztAjaxLog.e("RefreshAddress","Rc#AddressConfig:getAddressConfig,HoleAddress="+zxAddress.addresses);
					zxAddress.customAddress = json.optString("qzzxaddress");
					zxAddress.backupAddresses = json.optString("inputzxaddress");
					zxAddress.update();
				}
				if (AppContext.session.isTjEnabled() && json.has("commtjaddress")) {
					tjAddress.useCustom = json.optBoolean("forcetjaddressport");
					tjAddress.addresses = json.optString("commtjaddress");
					if(!tjAddress.addresses.endsWith("&")) tjAddress.addresses += "&";
					tjAddress.cachedAddresses = tjAddress.addresses;
					tztAjaxLog.e("RefreshAddress","Rc#AddressConfig:getAddressConfig,HoleAddress="+tjAddress.addresses);
					tjAddress.customAddress = json.optString("qztjaddress");
					tjAddress.backupAddresses = json.optString("inputtjaddress");
					tjAddress.update();
				}

				// The key is checked before reading, so an older blob without it leaves abVersion
				// as it was.
				if (json.has("mABVersion")) {
					abVersion = json.optString("mABVersion");
				}

			}else {
				// No saved blob: the defaults just built are written, so later loads find data.
				saveAddressConfig();
			}
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
		
		// Each enabled channel either gets a new link tagged by channel or has its new list pushed
		// onto the link it already has. Only the hq, jy, zx and tj links are added to the network.
		if(AppContext.session.isJhEnabled()) {
		    if(tztLinkThread.jhLink==null){
		        tztLinkThread.jhLink = new Link(AppContext.getApplication(), jhAddress.buildAddrList("getAddressConfig()"), linkTimeout);
		        tztLinkThread.jhLink.setAddTag("jh");
            }else {
                tztLinkThread.jhLink.SetAddrList(jhAddress.buildAddrList("getAddressConfig()"));
            }
			tztAjaxLog.e("linkaddress", "linkjhthread:"+jhAddress.buildAddrList("getAddressConfig()"));
		}
		if(AppContext.session.isHqEnabled()) {
            if(tztLinkThread.hqLink==null){
				tztLinkThread.hqLink = new Link(AppContext.getApplication(), hqAddress.buildAddrList("getAddressConfig()"), linkTimeout);
				tztLinkThread.hqLink.setAddTag("hq");
			}else {
				tztLinkThread.hqLink.SetAddrList(hqAddress.buildAddrList("getAddressConfig()"));
			}
            // The network is null-checked here because it may not exist yet during startup.
            if(AppContext.getInstance().getNetwork()!=null) {
				AppContext.getInstance().getNetwork().addLink(tztLinkThread.hqLink);
			}
			tztAjaxLog.e("linkaddress", "linkhqthread:"+hqAddress.buildAddrList("getAddressConfig()"));
		}
		
		// Runs after the hq branch, so while the network is connected the level-2 list replaces
		// the hq list on hqLink.
		if(AppContext.session.isHqLevel2Enabled() && tztLinkThread.hqLink!=null && AppContext.getInstance().getNetwork()!=null && AppContext.getInstance().getNetwork().isConnected()) {
			tztLinkThread.hqLink.SetAddrList(hqLevel2Address.buildAddrList("changeAddress()"));
			tztLinkThread.hqLink.getCurrAddressPort(true, hqLevel2Address.customAddress);
		}
		
		if(AppContext.session.isHqLevel2ShEnabled()) {
            if(tztLinkThread.hqLevel2ShLink==null){
				tztLinkThread.hqLevel2ShLink = new Link(AppContext.getApplication(), hqLevel2ShAddress.buildAddrList("getAddressConfig()"), linkTimeout);
				tztLinkThread.hqLevel2ShLink.setAddTag("hqLevel2sh");
			}else {
            	tztLinkThread.hqLevel2ShLink.SetAddrList(hqLevel2ShAddress.buildAddrList("getAddressConfig()"));
			}
			tztAjaxLog.e("linkaddress", "linkhqlevel2shthread:"+hqLevel2ShAddress.buildAddrList("getAddressConfig()"));
		}
		
		if(AppContext.session.isHqLevel2SzEnabled()) {
            if(tztLinkThread.hqLevel2SzLink==null){
				tztLinkThread.hqLevel2SzLink = new Link(AppContext.getApplication(), hqLevel2SzAddress.buildAddrList("getAddressConfig()"), linkTimeout);
				tztLinkThread.hqLevel2SzLink.setAddTag("hqLevel2sz");
			}else {
				tztLinkThread.hqLevel2SzLink.SetAddrList(hqLevel2SzAddress.buildAddrList("getAddressConfig()"));
			}
			tztAjaxLog.e("linkaddress", "linkhqlevel2szthread:"+hqLevel2SzAddress.buildAddrList("getAddressConfig()"));
		}
		
		if(AppContext.session.isJyEnabled()) {
		    if(tztLinkThread.jyLink==null){
				tztLinkThread.jyLink = new Link(AppContext.getApplication(), jyAddress.buildAddrList("getAddressConfig()"), linkTimeout);
				tztLinkThread.jyLink.setAddTag("jy");
			}else {
				tztLinkThread.jyLink.SetAddrList(jyAddress.buildAddrList("getAddressConfig()"));
			}
            if(AppContext.getInstance().getNetwork()!=null) {
				AppContext.getInstance().getNetwork().addLink(tztLinkThread.jyLink);
			}
			tztAjaxLog.e("linkaddress", "linktradethread:"+jyAddress.buildAddrList("getAddressConfig()"));
		}
		if(AppContext.session.isZxEnabled()) {
            if(tztLinkThread.zxLink==null) {
				tztLinkThread.zxLink = new Link(AppContext.getApplication(), zxAddress.buildAddrList("getAddressConfig()"), linkTimeout);
				tztLinkThread.zxLink.setAddTag("zx");
                // Only the zx and tj links get this one-connect timeout of 4000, and only when
                // they are first created.
                tztLinkThread.zxLink.setOneConnectOutTime(4000);
			}else {
				tztLinkThread.zxLink.SetAddrList(zxAddress.buildAddrList("getAddressConfig()"));
			}
            if(AppContext.getInstance().getNetwork()!=null) {
				AppContext.getInstance().getNetwork().addLink(tztLinkThread.zxLink);
			}
			tztAjaxLog.e("linkaddress", "linkinfothread:"+zxAddress.buildAddrList("getAddressConfig()"));
		}

        if(AppContext.session.isTjEnabled()) {
            if(tztLinkThread.tjLink==null) {
				tztLinkThread.tjLink = new Link(AppContext.getApplication(), tjAddress.buildAddrList("GetAddressConfig()"), linkTimeout);
				tztLinkThread.tjLink.setAddTag("tj");
                tztLinkThread.tjLink.setOneConnectOutTime(4000);
			}else {
				tztLinkThread.tjLink.SetAddrList(tjAddress.buildAddrList("GetAddressConfig()"));
			}
            if(AppContext.getInstance().getNetwork()!=null) {
				AppContext.getInstance().getNetwork().addLink(tztLinkThread.tjLink);
			}
			tztAjaxLog.e("linkaddress", "linktjthread:"+tjAddress.buildAddrList("GetAddressConfig()"));
		}		
		// 默认连接：行情连接，未启用行情时为交易连接
		if (tztLinkThread.currentLink == null)
			tztLinkThread.currentLink = tztLinkThread.hqLink != null ? tztLinkThread.hqLink : tztLinkThread.jyLink;
		// 行情与均衡连接的事件（推送、连接、网络变化）交给监听者
		tztLinkThread.startListening(tztLinkThread.LinkType.JUNHENG);
	}
	
	/**
	 * Does nothing unless isJunHeng. sdkHqAddress is created without assignAddressByType, so its
	 * values come only from the stored blob. Links are built only when a saved blob exists, so
	 * with empty storage no sdk link is created.
	 */
	public void initSdkAddresses() {
		try {
			if(AppContext.session.isJunHeng()) {
				if(sdkJhAddress==null){
					sdkJhAddress = new AddressConfig(tztLinkThread.LinkType.SDKJUNHENG);
					assignAddressByType(tztLinkThread.LinkType.SDKJUNHENG, sdkJhAddress);
				}
				if(sdkHqAddress==null) {
					sdkHqAddress = new AddressConfig(tztLinkThread.LinkType.SDKHQ);
				}
				
				String savedValueAddressSDKConfig = super.load(AppContext.getApplication(),tztSharedStruct.tztAddressConfig.name());
				if (!StringUtils.isEmpty(savedValueAddressSDKConfig)) {
					JSONObject json = new SafeJsonObject(savedValueAddressSDKConfig);
					tztAjaxLog.e("AddressSDKConfig", "========getAddressConfig()\r\n"+savedValueAddressSDKConfig);
					if(json.has("sdkjhaddress")) {
						sdkJhAddress.useCustom = json.optBoolean("forcesdkjhaddressport");
						sdkJhAddress.addresses = json.optString("sdkjhaddress");
						if(!sdkJhAddress.addresses.endsWith("&")) sdkJhAddress.addresses += "&";
						sdkJhAddress.cachedAddresses = sdkJhAddress.addresses;
						tztAjaxLog.e("RefreshAddress","Rc#AddressConfig:getAddressConfig,HoleAddress="+sdkJhAddress.addresses);
						sdkJhAddress.customAddress = json.optString("qzsdkjhaddress");
						sdkJhAddress.backupAddresses = json.optString("inputsdkjhaddress");
						sdkJhAddress.update();
					}
					if(json.has("sdkhqaddress")) {
						sdkHqAddress.useCustom = json.optBoolean("forcesdkhqaddressport");
						sdkHqAddress.addresses = json.optString("sdkhqaddress");
						if(!sdkHqAddress.addresses.endsWith("&")) sdkHqAddress.addresses += "&";
						sdkHqAddress.cachedAddresses = sdkHqAddress.addresses;
						tztAjaxLog.e("RefreshAddress","Rc#AddressConfig:getAddressConfig,HoleAddress="+sdkHqAddress.addresses);
						sdkHqAddress.customAddress = json.optString("qzsdkhqaddress");
						sdkHqAddress.backupAddresses = json.optString("inputsdkhqaddress");
						sdkHqAddress.update();
					}
					
					if(sdkJhAddress!=null) {
						if(tztLinkThread.sdkJhLink==null){
							tztLinkThread.sdkJhLink = new Link(AppContext.getApplication(), sdkJhAddress.buildAddrList("getAddressConfig()"), linkTimeout);
							tztLinkThread.sdkJhLink.setAddTag("sdkjh");
						}else {
							tztLinkThread.sdkJhLink.SetAddrList(sdkJhAddress.buildAddrList("getAddressConfig()"));
						}
						tztAjaxLog.e("linkaddress", "linksdkjhthread:"+sdkJhAddress.buildAddrList("getAddressConfig()"));
					}
					
					if(sdkHqAddress!=null) {
						if(tztLinkThread.sdkHqLink==null){
							tztLinkThread.sdkHqLink = new Link(AppContext.getApplication(), sdkHqAddress.buildAddrList("getAddressConfig()"), linkTimeout);
							tztLinkThread.sdkHqLink.setAddTag("hq");
							// The sdk hq link is registered with the network only when first
							// created. getNetwork is not null-checked here, and an exception from
							// it is caught and logged below.
							AppContext.getInstance().getNetwork().addLink(tztLinkThread.sdkHqLink);
						}else {
							tztLinkThread.sdkHqLink.SetAddrList(sdkHqAddress.buildAddrList("getAddressConfig()"));
						}
						tztAjaxLog.e("linkaddress", "linksdkhqthread:"+sdkHqAddress.buildAddrList("getAddressConfig()"));
					}
				}
			}
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	public void setJhHostPort(AddressConfig addr) {
		loadHostPort(addr, "tztNewJHHostPort", "tztJhHost", "tztJhPort");
	}

	public void setJyHostPort(AddressConfig addr) {
		loadHostPort(addr, "tztNewJyHostPort", "tztJyHost", "tztJyPort");
	}

	public void setZxHostPort(AddressConfig addr) {
		loadHostPort(addr, "tztNewZxHostPort", "tztZxHost", "tztZxPort");
	}

	public void setHqHostPort(AddressConfig addr) {
		loadHostPort(addr, "tztNewHqHostPort", "tztHqHost", "tztHqPort");
	}

	/**
	 * The three level-2 variants differ from hq only in the host setting key; the port resource is
	 * shared with hq.
	 */
	public void setHqLevel2HostPort(AddressConfig addr) {
		loadHostPort(addr, "tztNewHqL2HostPort", "tztHqHost", "tztHqPort");
	}

	public void setHqLevel2ShHostPort(AddressConfig addr) {
		loadHostPort(addr, "tztNewHqLevel2SHHostPort", "tztHqHost", "tztHqPort");
	}

	public void setHqLevel2SzHostPort(AddressConfig addr) {
		loadHostPort(addr, "tztNewHqLevel2SZHostPort", "tztHqHost", "tztHqPort");
	}

	/**
	 * Only a mode equal to release selects the release key. Any other mode, including null, uses
	 * the test key.
	 */
	public void setSdkJhHostPort(AddressConfig addr) {
		String hostTag = "tztSDKJunHengHostPortTest";
		if("release".equals(AppContext.getMode())) {
			hostTag = "tztSDKJunHengHostPortRelease";
		}
		loadHostPort(addr, hostTag, "tztJhHost", "tztJhPort");
	}

	public void setTjHostPort(AddressConfig addr) {
		loadHostPort(addr, "tztNewTjHostPort", "tztTjHost", "tztTjPort");
	}

	/**
	 * Types without a case, such as SDKHQ, leave addr unchanged apart from update. update runs for
	 * every type, after the host and port are seeded.
	 */
	public final void assignAddressByType(tztLinkThread.LinkType type, AddressConfig addr) {
		switch (type) {
			case TRADE:
				setJyHostPort(addr);
				break;
			case HQ:
				setHqHostPort(addr);
				break;
			case HQLEVEL2:
				setHqLevel2HostPort(addr);
				break;
			case HQ_Level2SH:
				setHqLevel2ShHostPort(addr);
				break;
			case HQ_Level2SZ:
				setHqLevel2SzHostPort(addr);
				break;
			case INFO:
				setZxHostPort(addr);
				break;
			case JUNHENG:
				setJhHostPort(addr);
				break;
			case SDKJUNHENG:
				setSdkJhHostPort(addr);
				break;
			case TJ:
				setTjHostPort(addr);
				break;
			default:
				break;
		}
		addr.update();
	}
}
