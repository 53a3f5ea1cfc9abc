/*
 * Keeps logged-in accounts of three kinds, each in its own insertion-ordered map keyed by the
 * account's path: type 0 uses the primary map, 1 the secondary and 8 the tertiary. Methods taking
 * a type do nothing for other values, returning true, null or 0 where they return anything. add
 * stores or refreshes a holding and marks it current; select and remove copy a chosen holding into
 * the static accounts, server fields and tokens of TradeAccountManager and LinkRequest, so the
 * registry holds the stored list while those statics hold the live session. The index fields
 * record the current position in each map and are range-checked before remove, buildTable,
 * buildNameTable, setCode and the type 1 and 8 paths of select act.
 */
package app.account;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.codes.DataMasker;
import app.codes.LinkRequest;
import app.codes.StringUtils;

/**
 * 账户列表持有者
 */
public class HoldingRegistry {

    /**
     * Shared registry, created on the first getInstance call.
     */
    public static HoldingRegistry instance;

    public static HoldingRegistry getInstance() {
        if (instance == null) {
            instance = new HoldingRegistry();
        }
        return instance;
    }

    /**
     * Keys are HttpMessage.path values; iteration follows insertion order, which is the order the
     * index fields count in.
     */
    public LinkedHashMap<String, Holding> primaryEntries;
    public LinkedHashMap<String, Holding> secondaryEntries;
    public LinkedHashMap<String, Holding> tertiaryEntries;

    /**
     * Position of the current account in the matching map; it starts at 0 even while the map is
     * empty.
     */
    public int primaryIndex = 0;
    public int secondaryIndex = 0;
    public int tertiaryIndex = 0;

    /**
     * Re-adding a known path replaces its holding and moves it to the end; the current index then
     * points at it.
     */
    public void add(Holding holding, int type) {
        if (type == 0) {
            if (primaryEntries == null) {
                primaryEntries = new LinkedHashMap<String, Holding>();
            }
            // LinkedHashMap.put on an existing key keeps the old position, so the key is removed
            // first to move it to the end: keys A,B,C with A re-added give B,C,A and primaryIndex
            // 2.
            if (primaryEntries.containsKey(holding.getItem().path)) {
                primaryEntries.remove(holding.getItem().path);
            }
            primaryEntries.put(holding.getItem().path, holding);
            // The key just put is always last, so this yields size minus one.
            primaryIndex = indexOf(primaryEntries, holding.getItem());
        } else if (type == 1) {
            if (secondaryEntries == null) {
                secondaryEntries = new LinkedHashMap<String, Holding>();
            }
            if (secondaryEntries.containsKey(holding.getItem().path)) {
                secondaryEntries.remove(holding.getItem().path);
            }
            secondaryEntries.put(holding.getItem().path, holding);
            secondaryIndex = indexOf(secondaryEntries, holding.getItem());
        } else if (type == 8) {
            if (tertiaryEntries == null) {
                tertiaryEntries = new LinkedHashMap<String, Holding>();
            }
            if (tertiaryEntries.containsKey(holding.getItem().path)) {
                tertiaryEntries.remove(holding.getItem().path);
            }
            tertiaryEntries.put(holding.getItem().path, holding);
            tertiaryIndex = indexOf(tertiaryEntries, holding.getItem());
        }
    }

    /**
     * Makes the stored holding for path account live: a new HttpMessage is built from its item,
     * its server value and authority go into the statics, and headers become a new map filled from
     * its attributes, so edits to headers do not touch the holding's attribute map. An empty
     * account, a missing map or an unknown path changes nothing.
     */
    public void select(String account, int type) {
        if (StringUtils.isEmpty(account)) {
            return;
        }
        if (type == 0) {
            if (primaryEntries != null && primaryEntries.size() >= 1) {
                if (primaryEntries.containsKey(account)) {
                    TradeAccountManager.tradeAccount = new HttpMessage(primaryEntries.get(account).getItem());
                    TradeAccountManager.getInstance().tradeServer = TradeAccountManager.tradeAccount.server;
                    LinkRequest.tokenDefault = TradeAccountManager.tradeAccount.authority;
                    TradeAccountManager.tradeAccount.headers = new HashMap<String, String>();
                    for (String key : primaryEntries.get(account).getAttributes().keySet()) {
                        TradeAccountManager.tradeAccount.headers.put(key,
                                primaryEntries.get(account).getAttributes().get(key));
                    }
                    // Only type 0 also restores the rights saved through attachHandler and the
                    // holding's stored app configuration.
                    RightsInfo.getInstance().copyFrom(primaryEntries.get(account).getHandler());
                    AppConfig.getInstance().setInstance(primaryEntries.get(account).getDetail());
                    // Recomputed from the live account's path, so it matches the selected key's
                    // position.
                    primaryIndex = indexOf(primaryEntries, TradeAccountManager.tradeAccount);
                }
            }
        } else if (type == 1) {
            if (secondaryEntries != null && secondaryEntries.size() >= 1) {
                // Types 1 and 8 also require the stored index to be in range before selecting;
                // type 0 does not.
                if (secondaryIndex >= 0 && secondaryIndex < secondaryEntries.size()) {
                    if (secondaryEntries.containsKey(account)) {
                        TradeAccountManager.creditAccount = new HttpMessage(secondaryEntries.get(account).getItem());
                        // The credit account's server value goes into tradePassword and its
                        // authority into tokenHq.
                        TradeAccountManager.getInstance().tradePassword = TradeAccountManager.creditAccount.server;
                        LinkRequest.tokenHq = TradeAccountManager.creditAccount.authority;
                        TradeAccountManager.creditAccount.headers = new HashMap<String, String>();
                        for (String key : secondaryEntries.get(account).getAttributes().keySet()) {
                            TradeAccountManager.creditAccount.headers.put(key,
                                    secondaryEntries.get(account).getAttributes().get(key));
                        }
                        secondaryIndex = indexOf(secondaryEntries, TradeAccountManager.creditAccount);
                    }
                }
            }
        } else if (type == 8) {
            if (tertiaryEntries != null && tertiaryEntries.size() >= 1) {
                if (tertiaryIndex >= 0 && tertiaryIndex < tertiaryEntries.size()) {
                    if (tertiaryEntries.containsKey(account)) {
                        TradeAccountManager.futuresAccount = new HttpMessage(tertiaryEntries.get(account).getItem());
                        // The tertiary account's server value goes into tradeUser and its
                        // authority into tokenTrade8.
                        TradeAccountManager.getInstance().tradeUser = TradeAccountManager.futuresAccount.server;
                        LinkRequest.tokenTrade8 = TradeAccountManager.futuresAccount.authority;
                        TradeAccountManager.futuresAccount.headers = new HashMap<String, String>();
                        for (String key : tertiaryEntries.get(account).getAttributes().keySet()) {
                            TradeAccountManager.futuresAccount.headers.put(key,
                                    tertiaryEntries.get(account).getAttributes().get(key));
                        }
                        tertiaryIndex = indexOf(tertiaryEntries, TradeAccountManager.futuresAccount);
                    }
                }
            }
        }
    }

    /**
     * 用于清除帐号缓存
     *
     * @return 删除后仍有剩余帐号时返回 false
     */
    public boolean remove(HttpMessage account, int type) {
        // Removes only when the map exists, the stored index is in range and the path is present;
        // every other case returns true with nothing changed.
        if (type == 0) {
            if (primaryEntries != null && primaryEntries.size() >= 1) {
                if (primaryIndex >= 0 && primaryIndex < primaryEntries.size()) {
                    if (primaryEntries.containsKey(account.path)) {
                        primaryEntries.remove(account.path);
                        // When entries remain, the last one in insertion order becomes current and
                        // replaces the live statics as in select; e.g. keys A,B,C with B removed
                        // leave A,C, index 1, C goes live and false is returned.
                        if (primaryEntries != null && primaryEntries.size() > 0) {
                            primaryIndex = primaryEntries.size() - 1;
                            int i = 0;
                            for (String key : primaryEntries.keySet()) {
                                if (i == primaryIndex) {
                                    TradeAccountManager.tradeAccount = new HttpMessage(primaryEntries.get(key)
                                            .getItem());
                                    TradeAccountManager.getInstance().tradeServer = TradeAccountManager.tradeAccount.server;
                                    LinkRequest.tokenDefault = TradeAccountManager.tradeAccount.authority;
                                    TradeAccountManager.tradeAccount.headers = new HashMap<String, String>();
                                    for (String attr : primaryEntries.get(key).getAttributes().keySet()) {
                                        TradeAccountManager.tradeAccount.headers.put(attr, primaryEntries.get(key)
                                                .getAttributes().get(attr));
                                    }
                                    // Rights are refreshed for type 0, but unlike select the app
                                    // configuration is left as it was.
                                    RightsInfo.getInstance().copyFrom(primaryEntries.get(key).getHandler());
                                    break;
                                }
                                i++;
                            }
                            return false; // 账户还没删除完
                        }
                    }
                }
            }
            // Also reached after the last entry was removed; the live statics then still hold the
            // removed account.
            return true;
        } else if (type == 1) {
            if (secondaryEntries != null && secondaryEntries.size() >= 1) {
                if (secondaryIndex >= 0 && secondaryIndex < secondaryEntries.size()) {
                    if (secondaryEntries.containsKey(account.path)) {
                        secondaryEntries.remove(account.path);
                        if (secondaryEntries != null && secondaryEntries.size() > 0) {
                            secondaryIndex = secondaryEntries.size() - 1;
                            int i = 0;
                            for (String key : secondaryEntries.keySet()) {
                                if (i == secondaryIndex) {
                                    TradeAccountManager.creditAccount = new HttpMessage(secondaryEntries.get(key)
                                            .getItem());
                                    TradeAccountManager.getInstance().tradePassword = TradeAccountManager.creditAccount.server;
                                    LinkRequest.tokenHq = TradeAccountManager.creditAccount.authority;
                                    TradeAccountManager.creditAccount.headers = new HashMap<String, String>();
                                    for (String attr : secondaryEntries.get(key).getAttributes().keySet()) {
                                        TradeAccountManager.creditAccount.headers.put(attr, secondaryEntries.get(key)
                                                .getAttributes().get(attr));
                                    }
                                    break;
                                }
                                i++;
                            }
                            return false;
                        }
                    }
                }
            }
            return true;
        } else if (type == 8) {
            if (tertiaryEntries != null && tertiaryEntries.size() >= 1) {
                if (tertiaryIndex >= 0 && tertiaryIndex < tertiaryEntries.size()) {
                    if (tertiaryEntries.containsKey(account.path)) {
                        tertiaryEntries.remove(account.path);
                        if (tertiaryEntries != null && tertiaryEntries.size() > 0) {
                            tertiaryIndex = tertiaryEntries.size() - 1;
                            int i = 0;
                            for (String key : tertiaryEntries.keySet()) {
                                if (i == tertiaryIndex) {
                                    TradeAccountManager.futuresAccount = new HttpMessage(tertiaryEntries.get(key)
                                            .getItem());
                                    TradeAccountManager.getInstance().tradeUser = TradeAccountManager.futuresAccount.server;
                                    LinkRequest.tokenTrade8 = TradeAccountManager.futuresAccount.authority;
                                    TradeAccountManager.futuresAccount.headers = new HashMap<String, String>();
                                    for (String attr : tertiaryEntries.get(key).getAttributes().keySet()) {
                                        TradeAccountManager.futuresAccount.headers.put(attr, tertiaryEntries.get(key)
                                                .getAttributes().get(attr));
                                    }
                                    break;
                                }
                                i++;
                            }
                            return false; // 账户还没删除完
                        }
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Counts keys in iteration order until one equals account.path; a path not in the map yields
     * map.size(), e.g. keys A,B with path C give 2, which the range checks elsewhere treat as out
     * of range. A null map yields 0.
     */
    public final int indexOf(Map<String, Holding> map, HttpMessage account) {
        int index = 0;
        if (map == null) {
            return index;
        }
        for (String key : map.keySet()) {
            if (key.equals(account.path)) {
                break;
            }
            index += 1;
        }
        return index;
    }

    /**
     * Rows are {masked path, path} in insertion order; the result is null when the map is missing
     * or empty and also when the stored index is out of range. An entry whose holding is null is
     * skipped, leaving that many trailing rows null.
     */
    public String[][] buildTable(int type) {
        String[][] result = null;
        if (type == 0) {
            if (primaryEntries == null || primaryEntries.size() < 1) {
                return null;
            }
            if (primaryIndex >= 0 && primaryIndex < primaryEntries.size()) {
                result = new String[primaryEntries.size()][2];
                int i = 0;
                for (String key : primaryEntries.keySet()) {
                    if (primaryEntries.get(key) == null) {
                        continue;
                    }
                    // maskMiddle supplies the display text while the raw path in column 1 matches
                    // the map key that select looks up.
                    result[i] = new String[] { DataMasker.maskMiddle(primaryEntries.get(key).getItem().path),
                            primaryEntries.get(key).getItem().path };
                    i += 1;
                }
            }
        } else if (type == 1) {
            if (secondaryEntries == null || secondaryEntries.size() < 1) {
                return null;
            }
            if (secondaryIndex >= 0 && secondaryIndex < secondaryEntries.size()) {
                result = new String[secondaryEntries.size()][2];
                int i = 0;
                for (String key : secondaryEntries.keySet()) {
                    if (secondaryEntries.get(key) == null) {
                        continue;
                    }
                    result[i] = new String[] { DataMasker.maskMiddle(secondaryEntries.get(key).getItem().path),
                            secondaryEntries.get(key).getItem().path };
                    i += 1;
                }
            }
        } else if (type == 8) {
            if (tertiaryEntries == null || tertiaryEntries.size() < 1) {
                return null;
            }
            if (tertiaryIndex >= 0 && tertiaryIndex < tertiaryEntries.size()) {
                result = new String[tertiaryEntries.size()][2];
                int i = 0;
                for (String key : (tertiaryEntries.keySet())) {
                    if (tertiaryEntries.get(key) == null) {
                        continue;
                    }
                    result[i] = new String[] { DataMasker.maskMiddle(tertiaryEntries.get(key).getItem().path),
                            tertiaryEntries.get(key).getItem().path };
                    i += 1;
                }
            }
        }
        return result;
    }

    /**
     * Wraps info in a BaseStockFragment on the primary holding for path account; select with type
     * 0 later passes it to RightsInfo.copyFrom. Only primary accounts are handled, and unknown or
     * empty paths change nothing.
     */
    public void attachHandler(RightsInfo info, String account) {
        if (primaryEntries == null || primaryEntries.size() < 1) {
            return;
        }
        if (StringUtils.isEmpty(account)) {
            return;
        }
        if (primaryEntries.containsKey(account)) {
            primaryEntries.get(account).setHandler(info);
        }
    }

    /**
     * Writes code as the authority of the stored item at the current index, so the next select of
     * that account, or a remove that makes it current, puts it into the matching token. The loop
     * visits every key, but only one position can equal the index.
     */
    public void setCode(String code, int type) {
        if (StringUtils.isEmpty(code)) {
            return;
        }
        if (type == 0) {
            if (primaryEntries == null || primaryEntries.size() < 1) {
                return;
            }
            if (primaryIndex < 0 || primaryIndex >= primaryEntries.size()) {
                return;
            }
            int i = 0;
            for (String key : primaryEntries.keySet()) {
                if (i == primaryIndex) {
                    primaryEntries.get(key).getItem().authority = code;
                }
                i += 1;
            }
        } else if (type == 1) {
            if (secondaryEntries == null || secondaryEntries.size() < 1) {
                return;
            }
            if (secondaryIndex < 0 || secondaryIndex >= secondaryEntries.size()) {
                return;
            }
            int i = 0;
            for (String key : secondaryEntries.keySet()) {
                if (i == secondaryIndex) {
                    secondaryEntries.get(key).getItem().authority = code;
                }
                i += 1;
            }
        } else if (type == 8) {
            if (tertiaryEntries == null || tertiaryEntries.size() < 1) {
                return;
            }
            if (tertiaryIndex < 0 || tertiaryIndex >= tertiaryEntries.size()) {
                return;
            }
            int i = 0;
            for (String key : tertiaryEntries.keySet()) {
                if (i == tertiaryIndex) {
                    tertiaryEntries.get(key).getItem().authority = code;
                }
                i += 1;
            }
        }
    }

    /**
     * Recomputes the position from the live TradeAccountManager account rather than reading the
     * stored index field; unknown types give 0.
     */
    public int currentIndex(int type) {
        if (type == 0) {
            return indexOf(primaryEntries, TradeAccountManager.tradeAccount);
        } else if (type == 1) {
            return indexOf(secondaryEntries, TradeAccountManager.creditAccount);
        } else if (type == 8) {
            return indexOf(tertiaryEntries, TradeAccountManager.futuresAccount);
        }
        return 0;
    }

    /**
     * Same layout and null cases as buildTable, but column 0 holds the item's unmasked userName.
     */
    public String[][] buildNameTable(int type) {
        String[][] result = null;
        if (type == 0) {
            if (primaryEntries == null || primaryEntries.size() < 1) {
                return null;
            }
            if (primaryIndex >= 0 && primaryIndex < primaryEntries.size()) {
                result = new String[primaryEntries.size()][2];
                int i = 0;
                for (String key : primaryEntries.keySet()) {
                    if (primaryEntries.get(key) == null) {
                        continue;
                    }
                    result[i] = new String[] { primaryEntries.get(key).getItem().userName,
                            primaryEntries.get(key).getItem().path };
                    i += 1;
                }
            }
        } else if (type == 1) {
            if (secondaryEntries == null || secondaryEntries.size() < 1) {
                return null;
            }
            if (secondaryIndex >= 0 && secondaryIndex < secondaryEntries.size()) {
                result = new String[secondaryEntries.size()][2];
                int i = 0;
                for (String key : secondaryEntries.keySet()) {
                    if (secondaryEntries.get(key) == null) {
                        continue;
                    }
                    result[i] = new String[] { secondaryEntries.get(key).getItem().userName,
                            secondaryEntries.get(key).getItem().path };
                    i += 1;
                }
            }
        } else if (type == 8) {
            if (tertiaryEntries == null || tertiaryEntries.size() < 1) {
                return null;
            }
            if (tertiaryIndex >= 0 && tertiaryIndex < tertiaryEntries.size()) {
                result = new String[tertiaryEntries.size()][2];
                int i = 0;
                for (String key : tertiaryEntries.keySet()) {
                    if (tertiaryEntries.get(key) == null) {
                        continue;
                    }
                    result[i] = new String[] { tertiaryEntries.get(key).getItem().userName,
                            tertiaryEntries.get(key).getItem().path };
                    i += 1;
                }
            }
        }
        return result;
    }

    /**
     * Checks the primary map only; a missing or empty map gives false.
     */
    public boolean contains(String account) {
        if (primaryEntries == null || primaryEntries.size() < 1) {
            return false;
        }
        return primaryEntries.containsKey(account);
    }

    /**
     * One stored account: its HttpMessage item, its own copy of the attributes, the saved rights
     * wrapper and the app configuration detail that select with type 0 applies.
     */
    public static class Holding {
        public HttpMessage item;
        public Map<String, String> attributes;
        public BaseStockFragment handler;
        public AppConfig detail;

        /**
         * Attributes are copied into a new HashMap so later changes to the caller's map do not
         * alter the holding; a null map leaves the field as it was, so getAttributes can return
         * null.
         */
        public void init(HttpMessage item, Map<String, String> attributes) {
            this.item = item;
            if (attributes != null) {
                this.attributes = new HashMap<String, String>();
                for (String key : attributes.keySet()) {
                    this.attributes.put(key, attributes.get(key));
                }
            }
        }

        /**
         * Each call wraps the given rights in a new BaseStockFragment, replacing any earlier one.
         */
        public void setHandler(RightsInfo handler) {
            this.handler = new BaseStockFragment(handler);
        }

        public HttpMessage getItem() {
            return item;
        }

        public BaseStockFragment getHandler() {
            return handler;
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }

        public AppConfig getDetail() {
            return detail;
        }
    }
}
