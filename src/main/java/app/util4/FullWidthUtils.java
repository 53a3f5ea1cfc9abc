/*
 * Converts full-width characters in a string to half-width ones and tests strings for null or
 * emptiness.
 */
package app.util4;

/**
 * 处理全角字符，转成半角字符
 * 
 */
public class FullWidthUtils {

	/**
	 * 把字符串里的全角字符转成半角字符，返回结果
	 * @param input 输入的字符串
	 * @return 处理完成后的新字符串
	 */
	public static String toHalfWidth(String input){
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Subtracting 65248 maps U+FF01 to U+FF5E onto ASCII U+0021 to U+007E. For
				// example, 'Ａ' (U+FF21) becomes 'A' (U+0041).
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
    public static boolean isNullOrEmpty(String input){
        return input==null || input.equals("");
    }
}
