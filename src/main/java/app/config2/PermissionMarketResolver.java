/*
 * Resolves which permitted market code to use for a quote code or market string, from a
 * process-wide set of granted market permissions. Callers grant markets through addPermission,
 * which stores positions in marketKeys. The resolve methods then scan fixed index orders
 * (priority, HK, SZ) for the first granted market. Each result passes through fallbackCode, which
 * replaces "hk10" with the next granted market in that order unless isSwitchOn reports the
 * settings value "y". normalizeMarket and formatCode map raw strings onto these keys or other
 * market suffixes using AppInfo.getLevel().
 */
package app.config2;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.market.config.AppInfo;

import com.drateto.core.mitakebus.DratetoException;
import com.drateto.core.permission.PermisArrays;
import com.drateto.core.sqlite.table.HkCodes;

import app.session.AppSettingsStore;
import app.session.CodesManager;

import app.util4.NumberUtils;

import java.util.List;

public class PermissionMarketResolver {

    /**
     * Shared instance created lazily by getInstance; all callers using it see the same granted
     * permissions.
     */
    public static PermissionMarketResolver instance;
    public final String tag = PermissionMarketResolver.class.getSimpleName();
    /**
     * The position of each key here is the integer stored in permissions and in every index array,
     * so reordering this array changes those values.
     */
    public final String[] marketKeys = {"hk10", "hk5", "szhk5", "hka1", "hkd1", "hk1", "szhk1"};
    public int hk10Index, hk5Index, hka1Index, hkd1Index, hk1Index, szhk1Index, szhk5Index;
    public final Integer[] priorityIndexes;
    public final Integer[] hkIndexes;
    public final Integer[] szIndexes;
    /**
     * Holds positions in marketKeys, not key strings; the resolve methods test membership with
     * contains.
     */
    public PermisArrays<Integer> permissions;
    public String defaultPermission = "cff1";

    public PermissionMarketResolver() {
        // Records each key's position, giving hk10=0, hk5=1, szhk5=2, hka1=3, hkd1=4, hk1=5,
        // szhk1=6 for the current array.
        for (int i = 0; i < marketKeys.length; i++) {
            switch (marketKeys[i]) {
                case "hk10":
                    hk10Index = i;
                    break;
                case "hk5":
                    hk5Index = i;
                    break;
                case "szhk5":
                    szhk5Index = i;
                    break;
                case "hka1":
                    hka1Index = i;
                    break;
                case "hkd1":
                    hkd1Index = i;
                    break;
                case "hk1":
                    hk1Index = i;
                    break;
                case "szhk1":
                    szhk1Index = i;
                    break;
            }
        }
        // With the positions above, priority is {0,3,4}, HK is {0,1,3,4,5} and SZ is {0,2,3,4,6};
        // every order starts with hk10 so fallbackCode can move past it.
        priorityIndexes = new Integer[]{hk10Index, hka1Index, hkd1Index};
        hkIndexes = new Integer[]{hk10Index, hk5Index, hka1Index, hkd1Index, hk1Index};
        szIndexes = new Integer[]{hk10Index, szhk5Index, hka1Index, hkd1Index, szhk1Index};
        permissions = new PermisArrays<>();
    }

    public static PermissionMarketResolver getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (PermissionMarketResolver.class) {
                if (instance == null) {
                    instance = new PermissionMarketResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Throws for an empty or unknown key and returns this so grants can be chained; the key must
     * match a marketKeys entry exactly, case included.
     */
    public PermissionMarketResolver addPermission(String market) {
        if (TextUtils.isEmpty(market)) {
            throw new DratetoException("权限参数不能为空");
        }

        int index;
        if ((index = indexOfMarket(market, -1)) == -1) {
            throw new DratetoException("港股权限参数有误,请从Permissions中取值");
        }

        permissions.add(index);
        return this;
    }


    public String getDefaultPermission() {
        return defaultPermission;
    }

    @Nullable
    public final String resolvePriorityCode() {
        // Returns the first granted key in priority order after the hk10 fallback, or null when
        // none of hk10, hka1 or hkd1 is granted.
        String parseCode = null;
        for (int i = 0; i < priorityIndexes.length; i++) {
            if (permissions.contains(priorityIndexes[i])) {
                parseCode = fallbackCode(marketKeys[priorityIndexes[i]], i, priorityIndexes);
                break;
            }
        }
        return parseCode;
    }

    public String getPrimaryMarket() {
        // Uses the entry at position 0 of permissions, falling back through the later granted
        // entries if it is hk10; with no permissions the market is null and so is the result.
        String code = fallbackCode(permissions.isEmpty() ? null : marketKeys[permissions.get(0)], 0, permissions.toArray(new Integer[]{}));
        return code != null ? code.toUpperCase() : code;
    }

    public String resolveMarketCode(String code) {
        String parsedMarket = null;
        // An empty code or an empty permission set gives null without any lookup.
        if (!TextUtils.isEmpty(code) && !permissions.isEmpty()) {
            if (code.contains(".")) {
                List<HkCodes> codes = CodesManager.getInstance().queryCodes(code);
                // With no stored match for a dotted code, the priority order decides, as in
                // resolvePriorityCode.
                if (null == codes || codes.isEmpty()) {
                    for (int i = 0; i < priorityIndexes.length; i++) {
                        if (permissions.contains(priorityIndexes[i])) {
                            parsedMarket = fallbackCode(marketKeys[priorityIndexes[i]], i, priorityIndexes);
                            break;
                        }
                    }
                } else {
                    if (codes.size() == 1) {
                        // A single match picks the HK order when its b() value is "SHHK" and the
                        // SZ order otherwise; several matches use the primary market.
                        parsedMarket = "SHHK".equals(codes.get(0).b()) ? resolveHkCode() : resolveSzCode();
                    } else {
                        parsedMarket = fallbackCode(marketKeys[permissions.get(0)], 0, permissions.toArray(new Integer[]{}));
                    }
                }
            } else {
                // getPrimaryMarket only yields HK10 when hk10 is first and the switch is on, since
                // otherwise fallbackCode replaces it.
                if (!"hk10".equalsIgnoreCase(getPrimaryMarket())) {
                    parsedMarket = "HKUA2301".equals(code) ? resolveHkCode() : "SZHK".equals(code) ? resolveSzCode() : resolvePriorityCode();
                } else {
                    parsedMarket = "hk10";
                }
            }
        }
        return parsedMarket != null ? parsedMarket.toUpperCase() : parsedMarket;
    }

    /**
     * 标准化市场字符串
     */
    public String normalizeMarket(String market) {
        // Lowercases first, so matching against marketKeys is case-insensitive here.
        if (TextUtils.isEmpty(market)) return null;
        market = market.toLowerCase();
        if (market.contains("hk")) {
            // For example "SZHK5" becomes "szhk5", findMarketIndex strips "sz" to "hk5", index 1,
            // so "hk5" is returned; the sz-prefixed keys are never produced here.
            int result = findMarketIndex(market, -1);
            if (result != -1) {
                market = marketKeys[result];
            } else {
                market = null;
            }
        } else {
            if (market.equals("gb") || "l1".equals(market)) {
                market = "pb";
            } else if (market.equals("shopt")) {
                market = "sh";
            } else {
                // Removes every "shszv" occurrence, then adjusts sh and sz by level: level "2"
                // turns "sh" into "shl2", level "1" removes each "l1" from a value ending in "l1".
                market = market.replace("shszv", "");
                if (AppInfo.getLevel().equals("2")) {
                    if (market.equalsIgnoreCase("sh") ||
                            market.equalsIgnoreCase("sz")) {
                        market += "l2";
                    }
                } else if (AppInfo.getLevel().equals("1") && market.endsWith("l1")) {
                    market = market.replace("l1", "");
                }
            }
        }
        return market;

    }

    public final int findMarketIndex(String market, int defaultIndex) {
        // Removes every "sz", so "szhk1" is looked up as "hk1".
        return indexOfMarket(market.replace("sz", ""), defaultIndex);
    }

    public String formatCode(String code) {
        String marketCode = null;
        if (!TextUtils.isEmpty(code)) {
            String lowerCode = code.toLowerCase().trim();
            // Takes the text after the first dot, or the whole code when there is no dot; for
            // example "00700.HK" gives "hk", which is resolved against permissions using the
            // original code.
            marketCode = lowerCode.substring(lowerCode.indexOf(".") + 1);
            if ("hk".equals(marketCode)) {
                marketCode = resolveMarketCode(code);
            } else if (NumberUtils.isIndexCode(lowerCode)) {
                marketCode = "shopt";
            } else if (AppInfo.getLevel().equals("2")) {
                if (marketCode.equalsIgnoreCase("sh") ||
                        marketCode.equalsIgnoreCase("sz")) {
                    marketCode += "l2";
                }
            } else if (AppInfo.getLevel().equals("1")) {
                if (marketCode.equalsIgnoreCase("sh") ||
                        marketCode.equalsIgnoreCase("sz")) {
                    marketCode += "l1";
                }
            } else {
                // Any level other than "1" or "2" gives null unless the code was an hk or index
                // code.
                marketCode = null;
            }
        }
        return marketCode != null ? marketCode.toUpperCase() : null;
    }

    // Without the switch, "hk10" falls back to the next granted market in the given order
    public final String fallbackCode(String market, int currIndex, Integer[] indexes) {
        // Example: granted hk10 and hkd1, switch off, priority order {0,3,4} from position 0: hka1
        // is not granted so market is null, then hkd1 matches and "hkd1" is returned; with no
        // later grant the result is null.
        if (!TextUtils.isEmpty(market) && null != indexes && indexes.length != 0 && market != null && "hk10".equals(market) && !isSwitchOn()) {
            try {

                if (indexes.length > currIndex + 1) {
                    for (int i = currIndex + 1; i < indexes.length; i++) {
                        if (permissions.contains(indexes[i])) {
                            market = marketKeys[indexes[i]];
                            break;
                        }
                        market = null;
                    }
                } else {
                    market = null;
                }
            } catch (Exception e) {
                market = null;
                e.printStackTrace();
            }
        }
        return market;
    }


    public final int indexOfMarket(String market, int defaultIndex) {
        int parseIndex = defaultIndex;
        for (int i = 0; i < marketKeys.length; i++) {
            // Exact, case-sensitive comparison; an unknown key returns defaultIndex.
            if (market.equals(marketKeys[i])) {
                parseIndex = i;
                break;
            }
        }

        return parseIndex;
    }

    public final String resolveHkCode() {
        String parserCode = null;
        // Same scan as resolvePriorityCode but over the HK order, which includes hk5 and hk1.
        for (int i = 0; i < hkIndexes.length; i++) {
            if (permissions.contains(hkIndexes[i])) {
                parserCode = fallbackCode(marketKeys[hkIndexes[i]], i, hkIndexes);
                break;
            }
        }
        return parserCode;
    }


    public final String resolveSzCode() {
        String parserCode = null;
        // Same scan over the SZ order, which includes the sz-prefixed keys.
        for (int i = 0; i < szIndexes.length; i++) {
            if (permissions.contains(szIndexes[i])) {
                parserCode = fallbackCode(marketKeys[szIndexes[i]], i, szIndexes);
                break;
            }
        }
        return parserCode;
    }

    public final boolean isSwitchOn() {
        // Only the exact value "y" counts as on; null or any other value keeps the hk10 fallback
        // active.
        if ("y".equals(AppSettingsStore.getInstance().getYValue())) {
            return true;
        }
        return false;
    }
}
