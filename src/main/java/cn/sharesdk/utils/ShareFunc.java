/*
 * Parses a string of key=value items joined by a separator. Blocks wrapped as
 * <GRIDname>...</GRIDname> are cut out first and split into arrays keyed by the tag name. The text
 * outside them is then split into key/value pairs, and both maps are cleared and filled in place.
 * Helpers test for blank strings and parse ints, giving -1 on failure.
 */
package cn.sharesdk.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

public class ShareFunc {

    public ShareFunc() {
    }

    public static boolean IsStringEmpty(String value) {

        return value == null || value.trim().length() <= 0;

    }

    //解析url,从url中获取需要的参数
    public static void getMapValue(String urlIn, Map<String, String[]> mGridArray, Map<String, String> mValue, String spit, boolean flag) {

        // Example with spit "&&": "A=1&&<GRIDX>a&&b</GRIDX>&&B=2" gives grid GRIDX -> [a, b] and
        // values A -> 1, B -> 2. urlIn must not be null, and both splits treat the separator as a
        // regular expression.
        int nLeft = urlIn.indexOf("<GRID");//寻找“<grid”标记
        int nRight = -1;
        ArrayList<String> arrlsNoGird = new ArrayList<String>();
        if (mGridArray != null) {
            mGridArray.clear();
        }
        if (mValue != null) {
            mValue.clear();
        }
        int nStart = 0;
        int nEnd = urlIn.length();
        for (int i = nStart; i < nEnd; ) {
            if (nLeft >= 0)
                nRight = urlIn.indexOf(">", nLeft);
            if (nRight < i) //没找到，说明后面都是不需要处理的参数，直接全部添加到列表中
            {
                arrlsNoGird.add(urlIn.substring(i));
                break;
            } else if (nRight > i) //找到了，说明前面是不需要处理的参数
                arrlsNoGird.add(urlIn.substring(i, nLeft));
            String strGrigTag = urlIn.substring(nLeft + 1, nRight); //截取所找到的标签名字(grid)
            String strTagR = "</" + strGrigTag + ">";
            int nGridEnd = urlIn.indexOf(strTagR, nRight);
            if (nGridEnd < i) {
                arrlsNoGird.add(urlIn.substring(i));
                break;
            }
            if (mGridArray != null)
                mGridArray.put(strGrigTag, urlIn.substring(nLeft + strGrigTag.length() + 2, nGridEnd).split(spit));
            i = nGridEnd + strGrigTag.length() + 3;
            nLeft = urlIn.indexOf("<GRID", i);
        }
        //处理其它参数
        if (mValue != null) {
            for (int i = 0; i < arrlsNoGird.size(); i++) {
                String strTemp = arrlsNoGird.get(i);
                String aryTemp[] = TextUtils.split(strTemp, spit);//按分隔符进行分割
                for (int j = 0; j < aryTemp.length; j++) {
                    String tmpValue = aryTemp[j];
                    int nPos = tmpValue.indexOf("=");
                    // Items without '=', or starting with it, are dropped. The value is all text
                    // after the first '=', and a repeated key keeps its last value.
                    if (nPos > 0 && nPos < tmpValue.length()) {
                        String strkey = tmpValue.substring(0, nPos);
                        if (flag) {//是否全部转换为大写
                            strkey = strkey.toUpperCase();
                        }
                        mValue.put(strkey, tmpValue.substring(nPos + 1));
                    }
                }
            }
        }
    }

    public static int parseInt(String iValue) {
        // -1 is returned for null, empty or non-numeric input, so it cannot be told apart from a
        // real -1.
        int nValue = -1;
        try {
            nValue = Integer.parseInt(iValue);
        } catch (Exception e) {
            // 解析失败时返回-1
        }
        return nValue;
    }
}
