/*
 * Stores and reads pairs of code and exchange in the HkCodes table of the shared StockDatabase
 * file. Each instance only makes sure the database helper exists, and every read or write goes
 * through StockDatabase's static calls, so calling clear and then saveAll replaces the whole
 * table.
 */
package app.stock;

import android.content.ContentValues;

import com.drateto.core.sqlite.table.HkCodes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The HK code table (which exchange each HK-traded code goes through), kept with the Company
 * table in StockDatabase.
 */
public class HkCodesTable {
    public static final String TABLE = "HkCodes";

    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (Code TEXT NOT NULL, Exchange TEXT NOT NULL);";
    }

    public HkCodesTable() {
        StockDatabase.init();
    }

    public void clear() {
        StockDatabase.execSql("DELETE FROM " + TABLE);
    }

    public void saveAll(List<HkCodes> codes) {
        // Builds one ContentValues per element, putting field a into Code and b into Exchange,
        // then writes them all in one transaction; an empty list writes nothing.
        ContentValues[] values = new ContentValues[codes.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new ContentValues();
            values[i].put("Code", codes.get(i).a);
            values[i].put("Exchange", codes.get(i).b);
        }
        StockDatabase.insertBatch(TABLE, null, values, null);
    }

    /** The rows whose code is the given one. */
    public List<HkCodes> queryByKey(String code) {
        List<HkCodes> out = new ArrayList<>();
        // Rows come back with NULLs already turned into empty strings, so a missing Exchange gives
        // an empty string, never null.
        for (Hashtable<String, String> row : StockDatabase.query(TABLE, "Code = ?", new String[]{code}, null, null, null, null)) {
            out.add(new HkCodes(row.get("Code"), row.get("Exchange")));
        }
        return out;
    }
}
