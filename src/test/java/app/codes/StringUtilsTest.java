package app.codes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.control.utils.Pub;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The rules of the shared text and number helpers that quotes, trade and storage rest on. */
public class StringUtilsTest {

    @Test
    public void wholeNumbersReadMinusOneWhenTheTextIsNoNumber() {
        assertEquals(12, StringUtils.toInt(" 12 "));
        assertEquals(-7, StringUtils.parseInt("-7"));
        // HqMenuStore trims a menu file until its first field no longer reads -1
        assertEquals(-1, StringUtils.toInt("ab12"));
        assertEquals(-1, StringUtils.toInt("1.5"));
        assertEquals(-1, StringUtils.toInt(null));
    }

    @Test
    public void decimalsReadZeroOrTheGivenDefault() {
        assertEquals(12.5f, StringUtils.toFloat("12.5"), 0);
        assertEquals(0f, StringUtils.toFloat("--"), 0);
        assertEquals(-1f, StringUtils.parseFloat("", -1f), 0);
        assertEquals(3.25, StringUtils.parseDouble(" 3.25 ", 9), 0);
        assertEquals(9, StringUtils.parseDouble("abc", 9), 0);
        assertEquals(0.5, StringUtils.parseDouble("+0.50", 9), 0);
        assertEquals(0L, StringUtils.parseLong("x"));
        try {
            StringUtils.parseValue("1..2");
            throw new AssertionError("parseValue accepted bad text");
        } catch (NumberFormatException expected) {
            // the block-trade check shows its price dialog on this
        }
    }

    @Test
    public void roundingIsHalfAwayFromZeroOrCut() {
        assertEquals(3, StringUtils.roundToLong(2.5f, true));
        assertEquals(-3, StringUtils.roundToLong(-2.5f, true));
        assertEquals(2, StringUtils.roundToLong(2.9f, false));
        assertEquals(1235, StringUtils.toScaledInt("12.345", 100));
    }

    @Test
    public void pricesAreScaledAndRoundedHalfUp() {
        assertEquals("12.35", StringUtils.formatPrice(12345, 3, 2));
        assertEquals("-0.01", StringUtils.formatPrice(-5, 3, 2));
        assertEquals("1200", StringUtils.formatPrice(12, -2, 0));
        // quote prices travel in thousandths; zero may stand for "no price"
        assertEquals("10.50", StringUtils.formatPrice(10500, false, true, 2, 4353));
        assertEquals("--", StringUtils.formatPrice(0, false, true, 2, 4353));
        assertEquals("0.00", StringUtils.formatPrice(0, false, false, 2, 4353));
        assertEquals("+0.125", StringUtils.formatPrice(125, true, false, 3, 4353));
    }

    @Test
    public void largeAmountsTakeWanAndYi() {
        assertEquals("1234", StringUtils.formatNumber(1234, 0, 2, false));
        assertEquals("1234.00", StringUtils.formatAmount(1234, 0, 2, true));
        assertEquals("12.35万", StringUtils.formatVolume(123456, 0, 2, false));
        assertEquals("2.50亿", StringUtils.formatNumber(250000000, 0, 2, false));
        assertEquals("-1.00万", StringUtils.formatNumber(-100000, 1, 2, false));
        // total shares come in 万 and are scaled by 4 to read in 亿
        assertEquals("2.50", StringUtils.formatAmount(25000, 4, 2, true));
        assertEquals("9", StringUtils.formatNumber(9));
        assertEquals(0, StringUtils.getDecimals(99999, 2));
        assertEquals(2, StringUtils.getDecimals(100000, 2));
    }

    @Test
    public void percentagesCarryTheirSign() {
        assertEquals("1.23%", StringUtils.formatPercent(123, 10000, false));
        assertEquals("-0.05%", StringUtils.formatPercent(-5, 10000, false));
        assertEquals("+1.23%", StringUtils.formatPercent(123, 10000, true));
    }

    @Test
    public void gridRowsEndAtLineEndsOrRecordMarks() {
        String[][] grid = StringUtils.parseGrid("name|code|\r\nA|600000|\r\nB||x\n\r\nC|1\u0003D|2|");
        assertEquals(5, grid.length);
        assertArrayEquals(new String[]{"name", "code"}, grid[0]);
        assertArrayEquals(new String[]{"B", "", "x"}, grid[2]);
        assertArrayEquals(new String[]{"C", "1"}, grid[3]);
        assertArrayEquals(new String[]{"D", "2"}, grid[4]);
        assertEquals(0, StringUtils.parseGrid(null).length);
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.splitTable("a,b,\r\n", ",")[0]);
    }

    @Test
    public void storedListsReadBackRecordByRecord() {
        // StockListShared and CostPriceCache store "f,f,f|f,f,f|" and read it this way
        String stored = "1,600000,A|2,000001,B|";
        String[][] rows = StringUtils.parseTable(StringUtils.normalize(stored).replace(",", "|"));
        assertEquals(2, rows.length);
        assertArrayEquals(new String[]{"2", "000001", "B"}, rows[1]);
        assertEquals("", StringUtils.normalize(null));
    }

    @Test
    public void riseIsRedFallIsGreenEqualIsTextColour() {
        assertEquals(Pub.colorRed, StringUtils.compareColor(1010, 1000));
        assertEquals(Pub.colorGreen, StringUtils.compareColor(990, 1000));
        assertEquals(Pub.colorBorder, StringUtils.compareColor(1000, 1000));
        assertArrayEquals(new int[]{0xFF000000, 0xFFFCFCFC, 0xFFFC0000}, StringUtils.toColors(new int[]{0, 0xFF, 0xE0}));
    }

    @Test
    public void actionParamsAreFoundByKeyAndDecoded() {
        String params = "context=%E4%BD%A0%E5%A5%BD&&URL=http://a/b?x=1&y=2";
        assertEquals("你好", StringUtils.decode(StringUtils.getParam(params, "context")));
        assertEquals("http://a/b?x=1&y=2", StringUtils.getParam(params, "url"));
        assertEquals("", StringUtils.getParam(params, "title"));
        Map<String, String> map = new HashMap<>();
        StringUtils.splitParams("type=1&product_id=9&flag", null, map, "&", true);
        assertEquals("9", map.get("PRODUCT_ID"));
        assertEquals("", map.get("FLAG"));
    }

    @Test
    public void tradeInputChecks() {
        assertTrue(StringUtils.isValidPrice("12.50", true));
        assertTrue(StringUtils.isValidPrice(".5", true));
        assertFalse(StringUtils.isValidPrice("-1", true));
        assertFalse(StringUtils.isValidPrice("1.2.3", true));
        assertTrue(StringUtils.isValidVolume("300", true));
        assertFalse(StringUtils.isValidVolume("30.5", true));
        assertFalse(StringUtils.isValidVolume("", true));
        assertFalse(StringUtils.isValid("--"));
        assertFalse(StringUtils.isValid(" "));
        assertTrue(StringUtils.isValid("600000"));
    }
}
