/*
 * Holds two split counts in one shared instance; setSplitCounts replaces them, substituting
 * defaults for negatives, and writes them out as key=value lines.
 */
package app.codes;

import PrineVo.tztAjaxLog;

import app.config.ByteFileWriter;

/**
 * 分拆数量存储类
 * 将分拆数量配置写入文件
 */
public class SplitCountStore
{
    /**
     * 市场分拆数量
     */
    public int splitMarketCount = 5;

    /**
     * 固定分拆数量
     */
    public int splitFixCount = 10;

    /**
     * 默认市场分拆数量
     */
    public int defaultMarketCount = 5;

    /**
     * 默认固定分拆数量
     */
    public int defaultFixCount = 10;

    /**
     * 实例（单例模式）
     */
    public static SplitCountStore instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static SplitCountStore getInstance()
    {
        if (instance == null) {
            instance = new SplitCountStore();
        }
        return instance;
    }

    /**
     * 获取固定分拆数量
     */
    public int getSplitFixCount()
    {
        return splitFixCount;
    }

    /**
     * 获取市场分拆数量
     */
    public int getSplitMarketCount()
    {
        return splitMarketCount;
    }

    /**
     * 保存分拆数量到文件
     *
     * 格式: "splitmarketcount=" + splitMarketCount + "\r\nsplitfixcount=" + splitFixCount + "\r\n"
     */
    public final void saveSplitCount()
    {
        try {
            // A writer opened with false is replaced by one opened with true and then closed; if
            // the second constructor throws, the content goes through the first writer instead.
            ByteFileWriter writer = new ByteFileWriter(60, false);
            try {
                ByteFileWriter appendWriter = new ByteFileWriter(60, true);
                ByteFileWriter firstWriter = writer;
                writer = appendWriter;
                firstWriter.close();
            } catch (Exception ignored) {
            }
            String content = "splitmarketcount=" + splitMarketCount + "\r\nsplitfixcount=" + splitFixCount + "\r\n";
            try {
                // getBytes() uses the platform default charset, and any failure in opening,
                // writing or closing is logged rather than thrown, so callers cannot tell whether
                // the save succeeded.
                writer.write(content.getBytes());
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            tztAjaxLog.e("saveSplitCount", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * 设置分拆数量，负值时使用默认值，并保存到文件
     *
     * @param marketCount 市场分拆数量
     * @param fixCount 固定分拆数量
     */
    public void setSplitCounts(int marketCount, int fixCount)
    {
        splitMarketCount = marketCount;
        splitFixCount = fixCount;
        // Only negatives are replaced and zero is kept, so (-1, 0) stores 5 and 0; the file is
        // rewritten on every call.
        if (splitMarketCount < 0) {
            splitMarketCount = defaultMarketCount;
        }
        if (splitFixCount < 0) {
            splitFixCount = defaultFixCount;
        }
        saveSplitCount();
    }
}
