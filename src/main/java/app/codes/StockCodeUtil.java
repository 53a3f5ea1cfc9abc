/*
 * Classifies instrument type codes packed into an int. Bits 0xF000 give the market class, 0xF00
 * the sub-market and 0xF the subtype, while 0xFFF0 gives a code group combining the first three
 * nibbles. getMarketName turns a type into a display name, and the predicates test combinations of
 * these fields, often building on isStockBase, isFuzzyStock, isHkType and isFuturesType. Every
 * method is static and no fields are kept.
 */
package app.codes;

public class StockCodeUtil {

    public static String getMarketName(int type) {
        String name = "";
        // Example: 0x1101 has mask 0x1000 and subtype 1, so it is named "A股". Subtypes 13 to 15
        // fall to "沪深", and mask 0x3000 or unknown masks return the empty string.
        int group_id = getCodeGroup(type);
        switch (getTypeMask(type)) {
            case 0x1000:
                switch (getSubType(type)) {
                    case 0: name = "指数"; break;
                    case 1:
                    case 6: name = "A股"; break;
                    case 2: name = "B股"; break;
                    case 3: name = "债券"; break;
                    case 4: name = "基金"; break;
                    case 5: name = "股转"; break;
                    case 7: name = "科创板"; break;
                    case 9: name = "ETF"; break;
                    case 8: name = "LOF"; break;
                    case 10: name = "权证"; break;
                    case 11: name = "创业板"; break;
                    case 12: name = "警示板"; break;
                    default: name = "沪深"; break;
                }
                break;
            case 0x2000:
                name = "港股";
                break;
            case 0x3000:
                break;
            case 0x4000:
                // In hex, 18016 is 0x4660 and 18048 is 0x4680, so 0x4661 is named "指数". Any type
                // in group 0x4600 (isFutureSeries), such as 0x4604, is named "基金", and the rest
                // "期货".
                if (group_id == 18016) {
                    name = "指数";
                } else if (group_id == 18048) {
                    name = "B转H";
                } else if (isFutureSeries(type)) {
                    name = "基金";
                } else {
                    name = "期货";
                }
                break;
            case 0x5000:
                // isOptionSeries matches group 24384, i.e. 0x5F40, so 0x5F41 gives "美股" and other
                // 0x5000 types give "外盘".
                if (StockCodeUtil.isOptionSeries(type)) {
                    name = "美股";
                } else {
                    name = "外盘";
                }
                break;
            case 0x6000:
                name = "期权";
                break;
            case 0x8000:
                name = "外汇";
                break;
            default:
                break;
        }

        return name;
    }

    public static boolean isAssetType(int type) {
        // Example: 0x1100 passes (sub-market 0x100, subtype 0), while 0x1000 fails for its zero
        // sub-market.
        return getTypeMask(type) == 0x1000 && getSubMarket(type) != 0x0 && (getSubType(type) == 0 || getSubType(type) == 14);
    }

    public static String getCodeRangeB() {
        return "24832,25088";
    }

    public static String getCodeRangeA() {
        return "6100,6200";
    }

    public static boolean isListedShare(int instrType) {
        boolean isTrue = false;
        int type = getSubMarket(instrType);
        int subType = getSubType(instrType);
        if (getTypeMask(instrType) == 0x1000 && (type == 0x100 || type == 0x200)) {
            // Same test as isListedAShare except that subtype 2 is also accepted here: 0x1102
            // passes this one and fails that one.
            if (subType == 1 || subType == 5 || subType == 6 || subType == 11 || subType == 2 || subType == 12) {
                isTrue = true;
            }
        }

        return isTrue;
    }

    public static boolean isListedAShare(int instrType) {
        int mark = getTypeMask(instrType);
        int market = getSubMarket(instrType);
        int subType = getSubType(instrType);
        return mark == 0x1000 && (market == 0x100 || market == 0x200)
                && (subType == 1 || subType == 5 || subType == 6 || subType == 11 || subType == 12);
    }

    public static boolean isOptionType(int type) {
        return getTypeMask(type) == 0x6000 && (getSubMarket(type) == 0x100 || getSubMarket(type) == 0x200);
    }

    public static boolean isNonTradeSpecial(int type) {
        boolean isNon = false;

        if (isAssetType(type)) {
            // isAssetType already excludes sub-market 0, so this narrows it to 0x100 and 0x200.
            // 0x1100 and 0x120E pass, and 0x1300 does not.
            if (getSubMarket(type) == 0x100 || getSubMarket(type) == 0x200) {
                isNon = true;
            }
        }

        return isNon;
    }

    public static boolean isSpecialStock5(int type) {
        return isFuzzyStock(type) && getSubType(type) == 5;
    }

    public static boolean isDerivedType256(int type) {
        return isFuturesType(type) && getSubMarket(type) == 0x100;
    }

    public static boolean isEtfLikeType(int type) {
        return isHkType(type) && getSubMarket(type) == 0x300;
    }

    // 代码第 31、32 位为 "0"、"7" 时不接受
    public static boolean isAcceptedCode(int type, String stkCode) {
        String char31 = "";
        String char32 = "";
        if (!StringUtils.isEmpty(stkCode)) {
            // Index 30 and 31 hold the 31st and 32nd characters. Codes shorter than 32 characters
            // skip the rejection.
            if (stkCode.length() >= 31) {
                char31 = stkCode.substring(30, 31);
            }
            if (stkCode.length() >= 32) {
                char32 = stkCode.substring(31, 32);
            }

            if (!StringUtils.isEmpty(char31) && char31.equals("0")
                    && !StringUtils.isEmpty(char32) && char32.equals("7")) {
                return false;
            }
        }

        // Uses the masks of getSubMarket and getSubType inline. 0x1101 is accepted, while 0x1105,
        // 0x1107 and any 0x2000 type are not.
        int market = type & 0xF00;
        int subMarketType = type & 0xf;
        return (0xF000 & type) == 0x1000 && (market == 0x100 || market == 0x200) && subMarketType != 7 && subMarketType != 5;
    }

    // 低 4 位：品种子类型
    public static int getSubType(int info) {
        return info & 0xF;
    }

    public static boolean isTradableType(int info) {
        boolean isTrue = false;
        // True for any 0x1000 type except subtype 14, and for the option types isOptionType
        // accepts, e.g. 0x6100.
        if (isStockBase(info) && getSubType(info) != 0x10 && getSubType(info) != 14) {
            isTrue = true;
        }
        else if (isOptionType(info)) {
            isTrue = true;
        }

        return isTrue;
    }

    public static boolean isTradeable(int type) {
        boolean isTrue = false;
        if (isStockBase(type)) {
            // Subtypes 0, 5, 7 and 13 to 15 are left out, so 0x1105 is not tradeable while 0x1101
            // is.
            if (getSubType(type) == 1 || getSubType(type) == 2 || getSubType(type) == 3 || getSubType(type) == 4 || getSubType(type) == 6 || getSubType(type) == 8 || getSubType(type) == 9 || getSubType(type) == 10 || getSubType(type) == 11 || getSubType(type) == 12) {
                isTrue = true;
            }
        }

        return isTrue;
    }

    public static boolean isIndexType(int type) {
        return getTypeMask(type) == 0x8000;
    }

    public static boolean isFuzzyStock(int type) {
        // Example: 0x1101 is accepted, while 0x1100 and 0x110E are not.
        return isStockBase(type) && getSubType(type) != 0x0 && getSubType(type) != 0x10 && getSubType(type) != 14;
    }

    public static boolean isPrefix204(int type, String stkCode) {
        // Both the code prefix and the exact type must match: "204001" with 0x1103 passes, and the
        // same code with 0x1203 does not. isPrefix131 pairs "131" with 0x1203 the same way.
        return stkCode != null && stkCode.length() > 0 && type != 0 && stkCode.startsWith("204") && type == 0x1103;
    }

    public static boolean isPrefix131(int type, String stkCode) {
        return stkCode != null && stkCode.length() > 0 && type != 0 && stkCode.startsWith("131") && type == 0x1203;
    }

    // 高 4 位：市场大类
    public static int getTypeMask(int info) {
        return 0xF000 & info;
    }

    public static boolean isFundLike(int type) {
        // Example: 0x4604 passes, while 0x4614 is in group 0x4610 and fails.
        return isFutureSeries(type) && getSubType(type) == 4; // 基金份额
    }

    public static boolean isType512(int type) {
        // Unlike isRestrictedType, any subtype is accepted, so 0x1200 passes.
        int mainMarket = getTypeMask(type);
        int subMarket = getSubMarket(type);
        return (mainMarket == 0x1000) && (subMarket == 0x200);
    }

    public static int getCodeGroup(int info) {
        // Keeps everything but the subtype nibble, e.g. 0x4604 gives 0x4600, the value
        // isFutureSeries compares with 17920.
        return 0xFFF0 & info;
    }

    // 第 2 个 4 位：子市场
    public static int getSubMarket(int info) {
        return 0xF00 & info;
    }

    public static boolean isFuturesCode(int type) {
        // 1536 is 0x600, so every 0x46xx type, including the isFutureSeries group, fails this
        // test.
        return getTypeMask(type) == 0x4000 && getSubMarket(type) != 1536;
    }

    public static boolean isOptionSeries(int type) {
        return getCodeGroup(type) == 24384;
    }

    public static boolean isFuturesIndex(int type) {
        return getCodeGroup(type) == 18016;
    }

    public static boolean isStockLike(int type) {
        boolean isTrue = false;
        // Excludes subtypes 0, 2, 5 and 14 of the 0x1000 class, so 0x1102 fails here though
        // isFuzzyStock accepts it.
        if (getTypeMask(type) == 0x1000 && getSubType(type) != 0 && getSubType(type) != 2 && getSubType(type) != 5 && getSubType(type) != 0x10 && getSubType(type) != 14)// stock
        {
            isTrue = true;
        }

        return isTrue;
    }

    public static boolean isHkType(int type) {
        return getTypeMask(type) == 0x2000;
    }

    public static boolean isHkNonSpecial(int type) {
        return isHkType(type) && getSubType(type) != 0x5;
    }

    public static boolean isStockBase(int type) {
        return getTypeMask(type) == 0x1000;
    }

    public static boolean isStockType(int type) {
        return isFuzzyStock(type);
    }

    public static boolean isFutureSeries(int type) {
        return getCodeGroup(type) == 17920;
    }

    public static boolean isFundType256(int type) {
        int mark = getTypeMask(type);
        int subtype = getSubType(type);
        // Same filter as isRestrictedType below, but for sub-market 0x100 instead of 0x200: 0x1101
        // passes here and 0x1201 there.
        return mark == 0x1000 && getSubMarket(type) == 256 && subtype != 0 && subtype != 0x10
                && subtype != 14;
    }

    public static boolean isRestrictedType(int type) {
        int mark = getTypeMask(type);
        int subtype = getSubType(type);
        return mark == 0x1000 && getSubMarket(type) == 512 && subtype != 0 && subtype != 0x10
                && subtype != 14;
    }

    public static boolean isFundType2(int type) {
        int mark = getTypeMask(type);
        int subtype = getSubType(type);
        return mark == 0x1000 && subtype == 2;
    }

    public static boolean isSpecialIndex768(int type) {
        // With isEtfLikeType this splits the 0x2000 types by sub-market 0x300: 0x2301 satisfies
        // that one and 0x2101 this one.
        return isHkType(type) && getSubMarket(type) != 0x300;
    }

    public static boolean isFuturesType(int type) {
        return getTypeMask(type) == 0x5000;
    }

    public static boolean isSpecialCode(int type, String stkCode) {
        return isPrefix204(type, stkCode) || isPrefix131(type, stkCode);
    }

    public static boolean isGeneralStock(int type) {
        return isFuzzyStock(type) && getSubType(type) == 11;
    }

    public static boolean isBondTypeThree(int type) {
        return isFuzzyStock(type) && getSubType(type) == 3;
    }


    public StockCodeUtil() {

    }
}
