// Stand-in for the card OCR SDK's generic card result (vendor SDK, no registry serves it): a card type and its
// recognised text items, filled by a test or the run and handed to RecCardManager.handIn.
package dalravex.exocrengine;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class CardInfo {
    public int cardType;
    public List<Item> itemArray = new ArrayList<>();
    public Bitmap cardImg;

    public static class Item {
        public int ItemID;
        public String KeyWord;
        public String OCRText;
    }
}
