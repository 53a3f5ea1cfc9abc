/*
 * Maps a few numeric code strings to single letters, returning "" for "0" and for any unlisted
 * code.
 */
package app.util4;

/**
 * 代码与标识字母对照表
 * 4 = P
 * 22 = M
 * 100 = Y
 * 101 = X
 * 102 = D
 * 103 = U
 * 其他 = ""
 */

public class ShortCodeMapper {
    /**
     * 代码转标识
     * @param code
     * @return
     */
    public static String codeToLetter(String code){
        String result="";
        // Matching is exact string equality, so "04" or " 4" give "". A null code throws
        // NullPointerException at the first equals call.
        if(code.equals("0"))
        {
            result="";
        }
        else if(code.equals("4"))
        {
            result="P";
        }
        else if(code.equals("22"))
        {
            result="M";
        }
        else if(code.equals("100"))
        {
            result="Y";
        }
        else if(code.equals("101"))
        {
            result="X";
        }
        else if(code.equals("102"))
        {
            result="D";
        }
        else if(code.equals("103"))
        {
            result="U";
        }

        return result;
    }
}
