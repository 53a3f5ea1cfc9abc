package app.quote;

/**
 * One row of a level-2 panel: a depth level or buy/sell detail row (label, price, volume with their
 * colours and the widths, height and text size the float list draws them in; count and kind from
 * the 20184 answer), or a row of the order queue (three queue slots per side).
 */
public class DetailItem {
    public String label, price, volume, count;
    public int kind, labelColor, priceColor, volumeColor, labelWidth, priceWidth, volumeWidth, rowHeight, textSize;
    public String buyText1, buyText2, buyText3, sellText1, sellText2, sellText3;
}
