/*
 * Parses, rounds, pads and rescales numeric strings for display. The parse*Safe methods turn blank
 * input, "null", "一" and failed parses into zero, and most other methods build on them. Many
 * display helpers return the placeholder "一" when a value is empty or zero. applyConfigScale,
 * divideByConfigScale and scaleByConfig look up a MarketConfig by a key and by the key plus a
 * suffix, and a positive field in the suffixed entry overrides the base entry. They then pass the
 * number to multiplyPowerOfTen or divideDecimal, formatDouble or scaleDecimal.
 */
package app.util4;

import android.text.TextUtils;

import app.log.DebugLog;
import app.market.config.MarketConfig;
import app.market.config.MarketConfigCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtils {

    /**
     * 处理浮点数显示变为科学计数问题
     *
     * @param f
     * @return
     */
    public static String floatToPlainString(float f) {
        // Float's default string switches to exponent form at extreme magnitudes, e.g. "1.0E-5".
        // Only then is the value reformatted with six fixed decimals, which turns 1.0E-5 into
        // "0.000010".
        String temp = f + "";
        if (temp.contains("E")) {
            temp = formatFloat(f, 6);
        }
        return temp;
    }

    /**
     * bigdecimal的加法函数
     *
     * @param s1
     *            下标s1的数
     * @param s2
     *            下表2的数
     * @return
     */
    public static String addDecimal(String s1, String s2) {
        String result = "";
        // If one side is empty, the other string is returned unchanged. Otherwise both must parse
        // as BigDecimal or NumberFormatException propagates. The exact sum keeps the larger scale,
        // e.g. "1.5" and "2.25" give "3.75".
        if (TextUtils.isEmpty(s1)) {
            return s2;
        }
        if (TextUtils.isEmpty(s2)) {
            return s1;
        }
        BigDecimal b1 = new BigDecimal(s2);
        BigDecimal b2 = new BigDecimal(s1);
        result = b1.add(b2).toString();
        return result;

    }

    /**
     * 通过此方法处理小数点后0位数问题
     *
     * @param data          相除的被除数
     * @param divisor       除数
     * @param decimalPlaces 小数点后位数
     * @return 返回字符串
     */
    public static String divideDecimal(String data, String divisor, int decimalPlaces) {
        // A zero, blank or unparseable dividend returns "0" before BigDecimal sees it. The divisor
        // is parsed outside the try, so a bad divisor still throws out of this method.
        float f = parseFloatSafe(data);
        if (f == 0) {
            return "0";
        }
        BigDecimal divide = new BigDecimal(data);
        BigDecimal divisor2 = new BigDecimal(divisor);
        String result = null;
        // Division by zero is caught and the method returns null. For example, "12345", "100", 2
        // gives "123.45".
        try {
            // 小数点后decimalPlaces位，采用四舍五入
            result = divide.divide(divisor2, decimalPlaces, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * double小数点后格式的取位(注意类型转换)
     *
     * @param data
     * @param dec
     * @return
     */
    public static String formatDouble(double data, int dec) {
        // Locale.US fixes '.' as the separator and grouping is off, so 1234.5 with dec 2 prints
        // "1234.50". A dec of 1 to 6 fixes that many decimals, 99 means none, and any other value
        // falls back to two.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);
        switch (dec) {
            case 1:
                nf.setMaximumFractionDigits(1);
                nf.setMinimumFractionDigits(1);
                break;
            case 2:
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                break;
            case 3:
                nf.setMaximumFractionDigits(3);
                nf.setMinimumFractionDigits(3);
                break;
            case 4:
                nf.setMaximumFractionDigits(4);
                nf.setMinimumFractionDigits(4);
                break;
            case 5:
                nf.setMaximumFractionDigits(5);
                nf.setMinimumFractionDigits(5);
                break;
            case 6:
                nf.setMaximumFractionDigits(6);
                nf.setMinimumFractionDigits(6);
                break;
            case 99:
                nf.setMaximumFractionDigits(0);
                nf.setMinimumFractionDigits(0);
                break;
            default:
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                break;
        }
        // Halves round away from zero, so 0.125 with dec 2 gives "0.13".
        nf.setRoundingMode(RoundingMode.HALF_UP);
        String dataFormat =
                nf.format(data);// 将你需要截取的四舍五入小数点后几位
        return dataFormat;
    }


    /**
     * float小数点后格式的取位(注意类型转换)
     *
     * @param f
     * @param dec
     * @return
     */
    public static String formatFloat(float f, int dec) {
        // The float is widened through its shortest decimal string, so 0.1f becomes 0.1 rather
        // than 0.10000000149011612. The decimal choices that follow match formatDouble.
        double data = parseDoubleSafe(String.valueOf(f));
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);

        switch (dec) {
            case 1:
                nf.setMaximumFractionDigits(1);
                nf.setMinimumFractionDigits(1);
                break;
            case 2:
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                break;
            case 3:
                nf.setMaximumFractionDigits(3);
                nf.setMinimumFractionDigits(3);
                break;
            case 4:
                nf.setMaximumFractionDigits(4);
                nf.setMinimumFractionDigits(4);
                break;
            case 5:
                nf.setMaximumFractionDigits(5);
                nf.setMinimumFractionDigits(5);
                break;
            case 6:
                nf.setMaximumFractionDigits(6);
                nf.setMinimumFractionDigits(6);
                break;
            case 99:
                nf.setMaximumFractionDigits(0);
                nf.setMinimumFractionDigits(0);
                break;
            default:
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                break;
        }
        nf.setRoundingMode(RoundingMode.HALF_UP);// 如果不需要四舍五入，可以使用RoundingMode.DOWN
        String dataFormat = nf.format(data);// 将你需要截取的四舍五入小数点后几位
        return dataFormat;
    }

    /**
     * 保留decimalDigits位小数，若 s 本身没有小数则补上 decimalDigits 位 . 或者把s本身的小数变成 decimalDigits位
     * @param s
     * @param decimalDigits
     * @return
     */
	public static String padDecimals(String s, int decimalDigits) {
		
		String result = s;
		if (s == null)
		    return result;
        // Null, empty, or a non-positive digit count return s untouched, so "5" with 0 stays "5".
        if (s.length() <= 0 || decimalDigits <= 0)
            return result;

        
		StringBuilder tmpBuilder = new StringBuilder(s);
        int indexOfDOT = tmpBuilder.indexOf(".");

        // With no dot, e.g. "12" with 2 becomes "12.00".
        if (indexOfDOT == -1) {
            // 如果没找到小数点，则补上小数点和相应位数的0
            tmpBuilder.append(".");

            for (int i = 0; i < decimalDigits; i++) {
            	tmpBuilder.append("0");
            }

        } else if(tmpBuilder.length() - indexOfDOT-1 > decimalDigits) {//若当前小数位数大于 小数位数，则要取前面的几位
        	
        	
        	// This rounds HALF_UP on the exact decimal, so "1.2345" with 2 gives "1.23".
        	tmpBuilder =  truncateDecimals(tmpBuilder.toString(), decimalDigits);
        	
        }  else {

			// 找到小数点了，并且小数点后数字个数小于要求结果，则补上0
			final int decimalCharactersCount = decimalDigits - (tmpBuilder.length() - indexOfDOT - 1);// 要凑上的小数字符个数
			// Here the dot exists with at most decimalDigits fractional digits. For example, "1.5"
			// with 3 appends two zeros to give "1.500", and "1." with 2 gives "1.00".
			for (int i = 0; i < decimalCharactersCount; i++) {
				tmpBuilder.append("0");// 后面补0
			}

		}

		// The longer-fraction branch goes through truncateDecimals, whose scale rule maps counts
		// above 6 (other than 99) to 2. So "1.23456789" with 7 gives "1.23".
		result = tmpBuilder.toString();
        
        
        
		return result;
		
      
        
	}
	
    /***
     * 把小数截取为 subLength 位（四舍五入）
     * @param str
     * @param subLength
     * @return
     */
    public static StringBuilder truncateDecimals(String str, int subLength) {
        try {
            if (TextUtils.isEmpty(str)) {
                return new StringBuilder(str);
            }
            // The infinity sign passes through untouched.
            if ("∞".equals(str)) {
                return new StringBuilder(str);
            }
            if ("一".equals(str)) {
                str = "0";
            }
            // Anything parseFloatSafe reads as zero, including "null" and unparseable text,
            // becomes exact zero. Text that parses as a non-zero float but not as a BigDecimal,
            // such as "NaN", falls to the catch and comes back unscaled.
            BigDecimal value = parseFloatSafe(str) == 0 ? BigDecimal.ZERO : new BigDecimal(str.trim());
            // Scale 1 to 6 is used as given, 99 means no decimals, and anything else means two,
            // matching formatDouble. toPlainString avoids exponent output; "-0.5" with 99 gives
            // "-1" under HALF_UP.
            int scale = subLength >= 1 && subLength <= 6 ? subLength : (subLength == 99 ? 0 : 2);
            return new StringBuilder(value.setScale(scale, RoundingMode.HALF_UP).toPlainString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when a step throws; str is then whatever the last successful step left.
        return new StringBuilder(str);
    }
    
    
    /**
     * 解析Float
     * @param f
     * @return
     */
    public static float parseFloatSafe(String f){
    	try {
			// Blank input, "null" and "一" return 0, and any parse failure is printed and also
			// returns 0. Callers therefore cannot tell a real zero from bad input.
			if (isBlankValue(f)) {
				return 0;
			}
			return Float.parseFloat(f);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
    }
    
    /**
     * 解析Double
     * @param d
     * @return
     */
    public static double parseDoubleSafe(String d){
    	try {
			// Same rules as parseFloatSafe, at double precision.
			if (isBlankValue(d)) {
				return 0.0;
			}
			return Double.parseDouble(d);
		} catch (Exception e) {
			e.printStackTrace();
			return 0.0;
		}
    }
    
    /**
     * 解析Long
     * @param l
     * @return
     */
    public static long parseLongSafe(String l){
    	try {
			// Long.parseLong rejects decimals, so "1.5" yields 0 rather than 1.
			if (isBlankValue(l)) {
				return 0;
			}
			return Long.parseLong(l);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
    }
    /**
     * 解析Integer
     * @param
     * @return
     */
    public static int parseIntSafe(String i){
        try {
            // Values outside int range, such as "3000000000", also fall to the catch and yield 0.
            if (isBlankValue(i)) {
                return 0;
            }
            return Integer.parseInt(i);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * 判断空值
     * @param value
     * @return
     */
    public static boolean isBlankValue(String value) {
        // TextUtils.isEmpty treats null and "" as empty. The two literal markers are matched
        // exactly, so " null" or "NULL" do not count as blank.
        return TextUtils.isEmpty(value) || "一".equals(value) || "null".equals(value);
    }
    
    /**
     * 保留 subLength 位小数（四舍五入），为空或结果为0时返回 “一”
     *
     * @param str
     * 			原字符串
     * @param subLength
     * 			小数位数
     * @return
     */
	public static String scaleDecimal(String str, int subLength) {       
        String result = "";
        if (TextUtils.isEmpty(str)) {
            return "一";
        }

        try {
        	//1. 先把str 变成 BigDecimal
			BigDecimal b1 = new BigDecimal(str);
			
			// Unlike truncateDecimals, subLength is used as given. A negative value rounds to
			// tens, e.g. "1234" with -1 prints "1.23E+3".
			b1 = b1.setScale(subLength, BigDecimal.ROUND_HALF_UP);
			
			// A result that rounds to zero, such as "0.004" at 2, also gives the placeholder,
			// while "3.14159" at 2 gives "3.14".
			result = b1.floatValue() != 0 ? b1.toString() : "一";
			
		} catch (Exception e) {

			e.printStackTrace();

			// Unparseable text is returned unchanged, not as the placeholder.
			result = str;

        }
		
		return result;
        
    }
    
    /**
     * 为空或值为0时返回 “一”，否则返回原值
     * @param str
     * @param mcode
     * @param mName
     * @return
     */
    public static String replaceZero(String str, String mcode, String mName) {
        if (TextUtils.isEmpty(str)) {
            return "一";
        }

        String tmpData = str;
        try {
            // parseFloatSafe treats unparseable text as zero, so "abc" and "0.00" both give "一",
            // while "1.2" is returned as is.
            return parseFloatSafe(tmpData) == 0 ? "一" : tmpData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmpData;


    }

    /**
     * 判断是否为零值
     * @param value
     * @return
     */
    public static boolean isZeroValue(String value) {
        if (value == null || value.length() == 0) {
            return true;
        }
        // One leading sign is stripped, so "-0" and "+0.0" count as zero. A lone "+" or "-" leaves
        // nothing and also counts as zero.
        if (value.indexOf("-") == 0 || value.indexOf("+") == 0) {
            value = value.substring(1);
        }
        if (value == null || value.length() < 1) {
            return true;
        }
        float floatValue;
        try {
            // Non-numeric text such as "abc" reads as 0 here and is reported as zero.
            floatValue = parseFloatSafe(value);
        } catch (Exception e) {
            DebugLog.error("源数据有误，该数据不可数字化");
            return true;
        }
        if (floatValue == 0) {
            return true;
        }
        return false;
    }

    /**
     * 依据配置中的 unit，对传入的数值做除法运算，保留两位小数
     *
     * @param num         正待处理的数值
     * @param code        配置键
     * @param action      附加在配置键后的行为
     * @return String
     */
    public static String divideByConfigScale(String num, String code, String action) {

        // A zero or unparseable num, or a null key part, gives the placeholder before any config
        // lookup.
        if (parseFloatSafe(num) == 0)
            return "一";

        if (null == code || null == action)
            return "一";

        int divide = 0;

        // The base entry's unit is taken even if it is zero or negative. The suffixed entry
        // overrides it only with a positive unit.
        MarketConfig marketConfig1 = MarketConfigCache.loadConfig(code);
        if (marketConfig1 != null) {
            divide = marketConfig1.unit;
        }

        MarketConfig marketConfig2 = MarketConfigCache.loadConfig(code + action);
        if (marketConfig2 != null) {
            if (marketConfig2.unit > 0)
                divide = marketConfig2.unit;
        }
        // Without a unit of at least 1, the original string comes back unformatted. For example,
        // num "150000" with unit 10000 gives 15.0 and then "15.00".
        if (divide < 1)
            return num;

        String result = null;
        try {
            double value = parseDoubleSafe(num) / divide;
            result = formatDouble(value, 2);

        } catch (Exception e) {
            e.printStackTrace();
            return "一";
        }
        return result;
    }

    /**
     * 把 data 除以 10 的 power 次方，保留 decimalPlaces 位小数，并保留原有的 “+” 号
     *
     * @param data          相除的被除数
     * @param divisor       10的幂次
     * @param decimalPlaces 小数点后位数
     * @return 返回字符串
     */
    public static String multiplyPowerOfTen(String data, int divisor, int decimalPlaces) {
        String scale = "";
        // Any "+" anywhere in data adds a leading plus, because BigDecimal drops the plus when
        // printing.
        if (data.contains("+")) {
            scale = "+";
        }
        // The string divides data by 10 to the power divisor. For example, "+12345", 2, 2 gives
        // "+123.45". A result that reads as zero, including divideDecimal's "0", becomes the
        // placeholder.
        scale = scale + divideDecimal(data, "" + (int) Math.pow(10, divisor), decimalPlaces);
        double result = NumberUtils.parseFloatSafe(scale);
        if (result == 0) {
            scale = "一";
        }
        return scale;
    }


    /**
     * 应用配置表中的点位 power 和小数位数 floatFlag 对数值进行适配处理
     *
     * @param source
     * @param idToken  标的token
     * @param funcType 场景转换符
     * @return
     */
    public static String applyConfigScale(String source, String idToken, String funcType) {
        // The "cff" token bypasses all scaling, even for a null or zero source, because it is
        // checked before the null guard.
        if (!TextUtils.isEmpty(idToken) && idToken.equals("cff")) {
            return source;
        }
        if (source == null || isZeroValue(source) || idToken == null || funcType == null)
            return "一";


        String result = "";
        int power = 0, floatFlag = 0;//定义标准点位power和小数位数floatFlag

        //获取标的的标准点位配置信息
        MarketConfig marketConfig1 = MarketConfigCache.loadConfig(idToken);
        // power and floatFlag start at 0, and the base entry's values are taken as they are. For
        // example, base power 2 and floatFlag 2 with a suffixed floatFlag 3 turn "12345" into
        // "123.450".
        if (marketConfig1 != null) {
            power = marketConfig1.power;
            floatFlag = marketConfig1.floatFlag;
        }

        //获取配置信息
        MarketConfig marketConfig2 = MarketConfigCache.loadConfig(idToken + funcType);
        if (marketConfig2 != null) {

            if (marketConfig2.power > 0)
                power = marketConfig2.power;

            if (marketConfig2.floatFlag > 0)
                floatFlag = marketConfig2.floatFlag;
        }

        result = multiplyPowerOfTen(source, power, floatFlag);

        return result;

    }

    /**
     * 依据配置中的小数位数 floatFlag 对传入的数值保留小数
     *
     * @param num    被运算的值
     * @param code   配置键
     * @param action 附加在配置键后的行为
     * @return
     */
    public static String scaleByConfig(String num, String code, String action) {

        // The suffixed key wins when present, and the base key is tried only if it is missing.
        // With neither, num is returned as is unless it reads as zero. A found floatFlag of 0
        // rounds to whole numbers.
        MarketConfig config = MarketConfigCache.loadConfig(code + action);
        if (config == null) {
            config = MarketConfigCache.loadConfig(code);
        } else {
            return scaleDecimal(num, config.floatFlag);
        }
        if (config == null) {
            return parseFloatSafe(num) == 0 ? "一" : num;
        } else {
            return scaleDecimal(num, config.floatFlag);
        }
    }

    /**
     * 是否指数代码
     *
     * @param code
     * @return
     */
    public static boolean isIndexCode(String code) {
        // All four checks must pass, so "10000016.sh" passes and "1000001.sh", at 10 characters,
        // fails.
        if (TextUtils.isEmpty(code) || !code.startsWith("1000") || !code.endsWith(".sh") || code.length() != 11) {
            return false;
        }
        return true;
    }

    /**
     * 删除空格及开头的+-符号
     *
     * @param value
     * @return
     */
    public static String stripSign(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String val = null;
        try {
            // Every space is removed before the sign check, so " + 12" becomes "12". Only one
            // leading sign is dropped, so "--5" gives "-5".
            val = value.replace(" ", "") ;
            if (val.startsWith("+") || val.startsWith("-")) {
                val = val.substring(1, val.length());
            }
            return val;
        } catch (Exception e) {
            e.printStackTrace();
            return val;
        }

    }

}
