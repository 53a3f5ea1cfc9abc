package app.market2;

/**
 * Single control characters, 0x01 to 0x04, that delimit levels of text responses.
 * SearchResultParser uses RECORD_SEPARATOR and ITEM_SEPARATOR.
 */
public class Separators {
    public static final String FIELD_SEPARATOR = String.valueOf((char)0x01);
    public static final String ITEM_SEPARATOR = String.valueOf((char)0x02);
    public static final String RECORD_SEPARATOR = String.valueOf((char)0x03);
    public static final String SUB_SEPARATOR = String.valueOf((char)0x04);
}
