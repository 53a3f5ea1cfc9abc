// Stand-in for the bank-card OCR SDK's result (vendor SDK, no registry serves it): filled by a test or the run and
// handed to BankManager.handIn.
package dalravex.bankcard;

import android.graphics.Bitmap;

public class EXBankCardInfo {
    public String strNumbers, strBankName, strCardName, strCardType, strValid;
    public Bitmap bitmap;
}
