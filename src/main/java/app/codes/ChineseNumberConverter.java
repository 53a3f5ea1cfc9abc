package app.codes;

public class ChineseNumberConverter {

	public static String UNIT_NAMES[] = {
			"", "十", "百", "千", "万",
			"十万", "百万", "千万", "亿",
			"十亿", "百亿", "千亿", "万亿"
	};
	public static char DIGIT_CHARS[] = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

	/**
	 * 将 int 数字转换成 中文数字
	 *
	 * @param number 数字
	 * @return 中文数字字符串
	 */
	public static String toChinese(int number) {
		//将数字转化为char数组
		char[] integers = String.valueOf(number).toCharArray();
		int size = integers.length;
		String chineseStr = "";

		//循环处理每一位数字
		for (int i = 0; i < size; i++) {
			// Every nonzero digit gets its unit within its four-digit group, each nonempty group gets
			// 万 or 亿, and a run of zeros gives a single 零: 105 gives 一百零五.
			int num = Integer.valueOf("" + integers[i]);
			boolean isZore = (num == 0);
			String unit = UNIT_NAMES[(size - 1 - i) % 4];
			if (isZore) {
				if (chineseStr.endsWith(String.valueOf(DIGIT_CHARS[0]))) {
					//如果上一个数字是0,则不加零
				} else {
					//如果上一个数字不是0,则加零
					chineseStr += DIGIT_CHARS[num];
				}
			} else {
				chineseStr += DIGIT_CHARS[num];
				chineseStr += unit;
			}
			if (size - 1 - i > 0 && (size - 1 - i) % 4 == 0) {
				if (chineseStr.endsWith(String.valueOf(DIGIT_CHARS[0]))) {
					chineseStr = chineseStr.substring(0, chineseStr.length() - 1);
				}
				if (!chineseStr.endsWith(UNIT_NAMES[8])) {
					chineseStr += UNIT_NAMES[size - 1 - i];
				}
			}
		}

		// 十万到十九万、十亿到十九亿同样去掉开头的 一
		if (number >= 100000 && chineseStr.startsWith("一十")) {
			chineseStr = chineseStr.substring(1);
		}
		// 10 转为 十；11到19去掉开头的 一；整十去掉末尾的 零
		if (number == 10) {
			chineseStr = "";
			chineseStr = chineseStr + UNIT_NAMES[1];
		} else if (number > 10 && number < 20) {
			return chineseStr.substring(1);
		} else if (number % 10 == 0 && number != 0 && chineseStr.endsWith(String.valueOf(DIGIT_CHARS[0]))) {
			return chineseStr.substring(0, chineseStr.length() - 1);
		}

		return chineseStr;
	}
}
