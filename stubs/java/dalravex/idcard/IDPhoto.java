// Stand-in for the ID-card OCR SDK's photo recogniser (vendor SDK, no registry serves it): no OCR engine here; a
// photo reads as the result that a test or the run handed in (handIn), or as nothing (null).
package dalravex.idcard;

import android.graphics.Bitmap;

import dalravex.exocrengine.EXIDCardResult;

public class IDPhoto {
    private static EXIDCardResult next;

    public static synchronized void handIn(EXIDCardResult result) {
        next = result;
    }

    public EXIDCardResult photoRec(Bitmap photo) {
        synchronized (IDPhoto.class) {
            EXIDCardResult result = next;
            next = null;
            if (result != null && result.stdCardIm == null) result.stdCardIm = photo;
            return result;
        }
    }
}
