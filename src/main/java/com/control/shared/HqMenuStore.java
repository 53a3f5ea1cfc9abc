/*
 * Loads the quote menu text from shared storage, or from the bundled default asset, and splits it
 * into rows of '|'-separated cells kept in menuRows. parseMenu takes its input from the given
 * text, else the stored content, else the default asset. It then drops leading text before a
 * numeric first cell, turns CRLF into LF and hands the text to parseRows. findRowIndex reuses that
 * pipeline to narrow menuRows to one type, so menuRows changes with each such call. saveContent
 * updates the content field and storage, but menuRows changes only on the next parse.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;
import app.quote2.Utils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persisted hq-menu content ({@link HqMenuContent}), with access to the
 * parsed menu rows.
 */
public class HqMenuStore extends tztSharedBase
{
    /**
     * Raw menu text, loaded by the constructor and replaced by saveContent.
     */
    public HqMenuContent content;
    /**
     * Parsed rows, null until the first successful parse; may hold null slots where the text had
     * empty lines.
     */
    public String[][] menuRows;

    public static HqMenuStore instance = null;

    public static HqMenuStore getInstance()
    {
        if (instance == null)
        {
            instance = new HqMenuStore();
        }

        return instance;
    }

    public HqMenuStore()
    {
        Context ctx = AppContext.getApplication();
        content = loadContent(ctx);
    }

    // Drops leading characters until the text before the first '|' parses as a number.
    public final String trimInvalidPrefix(String content)
    {
        try
        {
            // When no '|' remains, indexOf gives -1, substring throws and the method returns null.
            // Each recursive call drops one character, so the recursion depth equals the number of
            // characters dropped.
            String firstRow = content.substring(0, content.indexOf("|"));
            if (StringUtils.toInt(firstRow) == -1)
            {
                String subContent = content.substring(1, content.length());
                return trimInvalidPrefix(subContent);
            }

            return content;
        }
        catch (Exception e)
        {
        }

        return null;
    }

    public String readAsset(String fileName)
    {
        byte[] data = StringUtils.readAsset(AppContext.getApplication(), fileName);
        if (data == null || data.length <= 0)
        {
            return "";
        }

        return new String(data);
    }

    public String buildMenuLines(String typeId)
    {
        StringBuilder builder = new StringBuilder();
        try
        {
            for (String[] oneLine : menuRows)
            {
                // A row is kept when column 1 equals typeId and column 8 is not "F". A null row is
                // skipped; one with fewer than nine cells ends the scan, keeping the lines gathered so far.
                if (oneLine == null)
                {
                    continue;
                }

                if (oneLine[1].equals(typeId) && !oneLine[8].equals("F"))
                {
                    for (int i = 0; i < oneLine.length; i++)
                    {
                        // Every cell is re-joined with a trailing '|' and each row ends with CRLF,
                        // which parseMenu later turns into LF.
                        builder.append(oneLine[i]).append("|");
                    }

                    builder.append("\r\n");
                }
            }
        }
        catch (Exception ex)
        {
        }

        return builder.toString();
    }

    public final void parseMenu(String content)
    {
        if (StringUtils.isEmpty(content))
        {
            content = this.content.getContent();
        }

        if (StringUtils.isEmpty(content))
        {
            content = readDefaultMenu();
        }

        if (StringUtils.isEmpty(content))
        {
            return;
        }

        // A null result means no text before a '|' ever parsed as a number, so parsing stops and
        // menuRows is left unchanged.
        content = trimInvalidPrefix(content);
        if (content == null)
        {
            return;
        }

        content = content.replace("\r\n", "\n");

        try
        {
            menuRows = parseRows(content);
        }
        catch (Exception e)
        {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public final String readDefaultMenu()
    {
        // Utils2.readAsset reads the asset to its end and logs a failure (null).
        byte[] data = Utils2.readAsset(AppContext.getApplication(), "tzt_defaultHqMenu.ini");

        return new String(data);
    }

    /**
     * Re-parses the stored content on every call, so rows narrowed by findRowIndex are replaced by
     * the full menu; with no content object, the last rows are returned as they are.
     */
    public String[][] getMenuRows()
    {
        if (content != null)
        {
            parseMenu(content.getContent());
        }

        return menuRows;
    }

    /**
     * Refreshes the shared instance's rows, builds the lines for typeId from them and parses those
     * into this store, so the returned index counts only that type's rows. If no row matches, the
     * built text is empty and parseMenu falls back to the full stored menu. The name in column 2
     * is tried before the id in column 0; -1 means no match or an error while reading a row.
     */
    public int findRowIndex(String typeId, String menuName, String menuId)
    {
        HqMenuStore store = HqMenuStore.getInstance();
        store.getMenuRows();
        String content = store.buildMenuLines(typeId);
        parseMenu(content);

        if (menuRows != null && menuRows.length > 0)
        {
            try
            {
                if (!StringUtils.isEmpty(menuName))
                {
                    for (int i = 0; i < menuRows.length; i++)
                    {
                        if (menuRows[i][2].equals(menuName))
                        {
                            return i;
                        }
                    }
                }

                if (!StringUtils.isEmpty(menuId))
                {
                    for (int i = 0; i < menuRows.length; i++)
                    {
                        if (menuRows[i][0].equals(menuId))
                        {
                            return i;
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
        }

        return -1;
    }

    // Maps an id from the first column to the second when bHex is set, otherwise the reverse.
    public int convertMenuId(int menuId, boolean bHex)
    {
        // The first 1205 pair takes 414 when getQsId() returns 3200, else 4, and a forward lookup
        // stops at it; e.g. convertMenuId(1196, true) gives 6 and convertMenuId(6, false) gives
        // 1196.
        int[][] convertArrays = {{1191, 3}, {1205, AppContext.session.getQsId() == 3200 ? 414 : 4},
            {1190, 405}, {1205, 4}, {1196, 6}, {1197, 7}, {1198, 8}, {1207, 9}, {1199, 10},
            {1193, 11}, {1189, 13}, {1188, 14}, {1187, 17}};

        // 13 equals the number of pairs, so every pair is checked and the first match wins.
        for (int i = 0; i < 13; i++)
        {
            int[] dArray = convertArrays[i];

            if (bHex)
            {
                if (dArray[0] == menuId)
                {
                    return dArray[1];
                }
            }
            else
            {
                if (dArray[1] == menuId)
                {
                    return dArray[0];
                }
            }
        }

        return -1;
    }

    public HqMenuContent loadContent(Context context)
    {
        HqMenuContent content = new HqMenuContent();
        if (context == null)
        {
            return content;
        }

        String value = super.load(context, tztSharedStruct.tztHqMenuContent.name());
        do
        {
            // 没有就读取本地默认配置 Get local configuration by default when not have configure.
            if (StringUtils.isEmpty(value))
            {
                // The asset text is used as is; a missing asset leaves the content as an empty
                // string.
                String defaultContent = readAsset("tzt_defaultHqMenu.ini");
                content = new HqMenuContent(defaultContent);

                break;
            }

            try
            {
                JSONObject jsonObj = new SafeJsonObject(value);

                String hqMenuContent = jsonObj.optString("hqmenucontent", "");
                content = new HqMenuContent(hqMenuContent);
            }
            catch (JSONException e)
            {
                // Unparseable stored JSON leaves the empty content object, whose text is null, so
                // parseMenu then falls back to the default asset.
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }

        }
        while (false);

        return content;
    }

    public void saveContent(Context context, HqMenuContent content)
    {
        if (context == null || content == null)
        {
            return;
        }

        this.content = content;
        super.save(context, tztSharedStruct.tztHqMenuContent.name(), content.toJson());
    }

    public final String[][] parseRows(String content)
    {
        if (content == null)
        {
            return null;
        }

        // A lone row gets a newline that split then drops, so it still yields one row.
        if (content.indexOf("\n") < 0)
        {
            content += "\n";
        }

        String[] rows = content.split("\n");
        String[][] _rows = new String[rows.length][];
        for (int y = 0; y < rows.length; y++)
        {
            // Empty lines keep their slot as null instead of shifting later rows up.
            if (StringUtils.isEmpty(rows[y]))
                continue;

            String[] cell = StringUtils.split(rows[y], "|");
            if (cell == null || cell.length <= 0)
            {
                continue;
            }

            _rows[y] = cell;
        }

        return _rows;
    }

    public class HqMenuContent
    {
        public String content;

        public HqMenuContent()
        {
        }

        public HqMenuContent(String content)
        {
            this.content = content;
        }

        public String getContent()
        {
            return content;
        }

        public String toJson()
        {
            JSONObject jo;
            try
            {
                jo = new SafeJsonObject();
                jo.put("hqmenucontent", content);

                return jo.toString();
            }
            catch (JSONException e)
            {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }

            return "";
        }
    }
}
