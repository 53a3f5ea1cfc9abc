/*
 * A singleton front for the stored stock code tables: keyword search and full replace on
 * HkCodesTable, and row count and per-market replace on CompanyTable. saveCodes picks the table
 * from the class argument. On the CompanyTable path it needs args[0] as a comma list of
 * market_time pairs and deletes only the markets named there before the batch save.
 */
package app.session;

import com.drateto.core.sqlite.table.HkCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.stock.CompanyTable;
import app.stock.HkCodesTable;

public class CodesManager {
    public final String tag = CodesManager.class.getSimpleName();

    public static CodesManager instance = null;

    public static CodesManager getInstance() {
        if (instance == null) {
            // 双重检查锁
            //两次检查情况：
            //1.多线程情况下保证不会创建多个实例
            //2.还可以保证性能
            synchronized (CodesManager.class) {
                if (instance == null) {
                    instance = new CodesManager();
                }
            }
        }
        return instance;
    }

    public List<HkCodes> queryCodes(String keyword) {
        HkCodesTable mTable = new HkCodesTable();
        return mTable.queryByKey(keyword);
    }

    /**
     * Counts rows of CompanyTable, not of the HkCodes table that queryCodes searches.
     */
    public int getCodesCount() {
        CompanyTable table = new CompanyTable();
        return table.countRows();
    }


    /**
     * 保存股票代码
     */
    public synchronized <T> void saveCodes(ConcurrentHashMap<String, String> dimension, List<T> queryList, Class<T> cls, String... args){

        // The method is synchronized on the manager, so two saves never interleave their delete
        // and insert steps. Any exception, such as a missing args[0] on the company path, is
        // printed and swallowed. If it happens after the clear or delete, the removed rows stay
        // removed.
        try {
            // True when cls is HkCodes or one of its supertypes, so passing Object.class also
            // takes the HkCodes path.
            if (cls.isAssignableFrom(HkCodes.class)) {//如果是港股代码表
                HkCodesTable mTable = new HkCodesTable();
                //清空
                mTable.clear();
                mTable.saveAll((List) queryList);
            } else {
                CompanyTable table = new CompanyTable();
                // An args[0] such as "1_100,5_200" yields markets 1 and 5. Only their rows are
                // deleted, and rows of other markets stay.
                String[] marketTimes = args[0].split(",") ;
                List<String> aimList = new ArrayList<>() ;
                for (String str : marketTimes) {
                    String[] strings = str.split("_") ;
                    aimList.add(strings[0]) ;
                }
                //删除
                table.deleteByStockTypes(aimList);
                //批量保存
                table.saveBatch((ArrayList) queryList, dimension);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
