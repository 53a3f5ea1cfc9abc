// Stand-in for the ID-card OCR SDK's result type (vendor SDK, no registry serves it): the fields the app reads.
// Nothing here recognises a card: a test or the run hands a filled result to RecCardManager.handIn.
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class EXIDCardResult implements Parcelable {
    /** 1 = portrait side, 2 = emblem side, 0 = nothing recognised. */
    public int type;
    /** 1 = the card is partly covered. */
    public int isComplete;
    public String name, sex, nation, birth, address, cardnum, office, validdate;
    public Bitmap stdCardIm;
    public Bitmap faceBitmap;

    public Bitmap GetFaceBitmap() {
        return faceBitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeInt(isComplete);
        out.writeStringArray(new String[]{name, sex, nation, birth, address, cardnum, office, validdate});
    }

    public static final Creator<EXIDCardResult> CREATOR = new Creator<EXIDCardResult>() {
        @Override
        public EXIDCardResult createFromParcel(Parcel in) {
            EXIDCardResult r = new EXIDCardResult();
            r.type = in.readInt();
            r.isComplete = in.readInt();
            String[] s = in.createStringArray();
            r.name = s[0]; r.sex = s[1]; r.nation = s[2]; r.birth = s[3];
            r.address = s[4]; r.cardnum = s[5]; r.office = s[6]; r.validdate = s[7];
            return r;
        }

        @Override
        public EXIDCardResult[] newArray(int size) {
            return new EXIDCardResult[size];
        }
    };
}
