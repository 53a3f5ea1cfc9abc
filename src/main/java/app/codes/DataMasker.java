/*
 * Masks strings for display. maskMiddle keeps visibleEdge characters at each end and puts at most
 * maxMask asterisks between them, and maskFirstChar keeps one character and appends two asterisks.
 * Both return empty or too-short input unchanged. The two public static fields are read on every
 * call, so changing them changes all later masking.
 */
package app.codes;

public class DataMasker {
    public static int maxMask; //最大*位数
    public static int visibleEdge; //可视边界
    static { //初始化参数
        maxMask = 2;
        visibleEdge = 3;
    }

    // 保留首尾各 visibleEdge 位，中间替换为最多 maxMask 个 *
    public static String maskMiddle(String value) {
        if(StringUtils.isEmpty(value)) {
            return value;
        }
        if(value.length() <= visibleEdge * 2) {
            return value;
        }
        String leftSubstr = value.substring(0, visibleEdge);
        StringBuilder builder = new StringBuilder();

        String rightSubstr = value.substring(value.length() - visibleEdge, value.length());
        String middleSubstr = value.substring(visibleEdge, value.length()-visibleEdge);
        // Example: "13812345678" (11 chars) has the middle "12345" of length 5, so min(5, 2) = 2
        // stars and the result is "138**678". A 7-char value gets just one star.
        int maskCount = middleSubstr.length() < maxMask ? middleSubstr.length() : maxMask;
        for (int i = 0; i < maskCount; i++) {
            builder.append("*");
        }

        return leftSubstr+builder+rightSubstr;
    }
    // 保留首字符，其余替换为 **
    public static String maskFirstChar(String value) {
        if(StringUtils.isEmpty(value)) {
            return value;
        }
        if(value.length() <= 1) {
            return value;
        }
        String substr1 = value.substring(0, 1);

        return substr1 +"**";
    }
}
