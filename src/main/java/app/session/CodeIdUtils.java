/*
 * Turns arrays of integer code ids into comma-separated strings for a request parameter of the
 * form ids|kinds. On the id side, normalizeCodes adds 1, 5 and 6 at the front and expands listed
 * negative ids into fixed groups, and toCodeString joins the result. On the kind side,
 * toQueryString runs expandSpecialCodes, which splits 1920 into 19 and 20, and joins the result.
 * isAllCodes treats null or a lone -1 as "all codes", and both join methods then write just -1.
 */
package app.session;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class CodeIdUtils {
    /**
     * Each id goes into the set. An id that is already present is dropped, and a LinkedHashSet
     * keeps the position where the id was first seen.
     */
    public static void addIds(HashSet<Integer> set, int[] ids){
        for(int id : ids){
            set.add(id);
        }
    }

    /**
     * True for null or for exactly one element equal to -1. An empty array or {-1, 3} gives false.
     */
    public static boolean isAllCodes(int[] idList){
        if(idList == null)
            return true;

        if(idList.length == 1 && "-1".equals(""+idList[0])){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Null or empty input is returned as is. Otherwise the result has no duplicates, and its order
     * follows HashSet iteration, not the input order. For example, {1920, 19, 4} gives 19, 20 and
     * 4 in set order.
     */
    public static int[] expandSpecialCodes(int[] idList){
        if(idList == null || idList.length == 0)
            return idList;

        HashSet<Integer> codeSet = new HashSet<Integer>();
        for(int i = 0; i < idList.length; i++){
            switch (idList[i]) {
                case 1920://拆为19和20
                    addIds(codeSet, new int[]{19,20});
                    break;
                default:
                    codeSet.add(idList[i]);
                    break;
            }
        }

        // Copies the set into a new int array sized to its element count.
        int[] newIdsArray = new int[codeSet.size()];
        int index = 0;
        for(int s : codeSet){
            newIdsArray[index] = s;
            index++;
        }

        return newIdsArray;
    }

    /**
     * For example, {1920, 3} expands to 3, 19 and 20 in set order and is joined with commas. An
     * empty array is not "all codes" and yields "".
     */
    public static String toQueryString(int[] idList){
        if(isAllCodes(idList)){
            return "-1";
        }else{
            idList = expandSpecialCodes(idList);

            String idStr = "";
            for(int i = 0; i < idList.length; i++){
                if (i != 0){
                    idStr += ",";
                }
                idStr += idList[i];
            }

            return idStr;
        }
    }

    /**
     * Null or empty input gives null, and a lone -1 is returned unchanged. Otherwise the result
     * starts 1, 5, 6, followed by each input's expansion in input order, with repeats kept only at
     * their first place. For example, {-5, 5, 9} gives 1,5,6,17,38,9. A -1 mixed with other ids is
     * kept as a plain id.
     */
    public static int[] normalizeCodes(int[] idList){
        if(idList == null || idList.length == 0) return null;

        if(idList.length == 1 && "-1".equals(""+(idList[0]))){
            return idList;
        }

        LinkedHashSet<Integer> codeSet = new LinkedHashSet<Integer>();

        // These three lead every list built past the lone -1 check, whatever the input is.
        codeSet.add(1);
        codeSet.add(5);
        codeSet.add(6);

        // 负数id展开为对应的一组id，其余原样加入
        for(int i=0;i<idList.length;i++){
            switch (idList[i]) {
                case -42:
                    addIds(codeSet, new int[]{7,42});
                    break;
                case -5:
                    addIds(codeSet, new int[]{17,38});
                    break;
                case -6:
                    addIds(codeSet, new int[]{7,28});
                    break;
                case -8:
                    addIds(codeSet, new int[]{7,32});
                    break;
                case -7:
                    addIds(codeSet, new int[]{7,31});
                    break;
                case -2:
                case -3:
                case -1001:
                    addIds(codeSet, new int[]{7,11});
                    break;

                // Every id from -11 down to -29 collapses to 29, so several of them together still
                // yield one 29.
                case -29:
                case -28:
                case -27:
                case -26:
                case -25:
                case -24:
                case -23:
                case -22:
                case -21:
                case -20:
                case -19:
                case -18:
                case -17:
                case -16:
                case -15:
                case -14:
                case -13:
                case -12:
                case -11:
                    addIds(codeSet, new int[]{29});
                    break;

                case -10:
                    addIds(codeSet, new int[]{34,36});
                    break;

                default:
                    codeSet.add(idList[i]);
                    break;
            }
        }

        int[] newIdsArray = new int[codeSet.size()];
        int index = 0;
        for(int s : codeSet){
            newIdsArray[index] = s;
            index++;
        }

        return newIdsArray;
    }

    /**
     * With no ids but some kinds, ids default to normalizeCodes({1}), which is {1, 5, 6}.
     * Non-empty ids are normalized. With neither ids nor kinds, the null or empty ids come back
     * unchanged.
     */
    public static int[] resolveCodes(int[] idList, int[] kindList){

        if((idList == null || idList.length==0) && kindList!=null && kindList.length>0){
            idList = normalizeCodes(new int[]{1});
        }else if(idList != null && idList.length > 0){
            idList = normalizeCodes(idList);
        }

        return idList;
    }

    /**
     * Joins the ids as given, without any expansion. An empty array gives "".
     */
    public static String toCodeString(int[] idList){
        if(isAllCodes(idList))
            return "-1";

        String idStr = "";
        for(int i = 0; i < idList.length; i++){
            if (i != 0){
                idStr += ",";
            }
            idStr += idList[i];
        }

        return idStr;
    }

    /**
     *
     * @return 形如 ids|kinds 的参数串，两部分都为空时返回null
     */
    public static String buildParam(int[] idList, int[] kindList){

        // Example: ids null and kinds {1920} give "1,5,6|" followed by 19 and 20 in set order. Ids
        // {-1} with null kinds give "-1|". Null or empty ids together with null or empty kinds
        // give null.
        idList = resolveCodes(idList, kindList);

        String idStr = "";
        if(idList != null){
            idStr = toCodeString(idList);
        }

        String kindStr = "";
        if(kindList != null){
            kindStr = toQueryString(kindList);
        }

        if(idStr.equals("") && kindStr.equals("")){
            return null;
        }

        return idStr + "|" + kindStr;
    }
}
