package storage;

import android.content.Context;

import com.control.shared.tztSharedBase;

import app.codes.StringUtils;

/**
 * The push types the server supports (its "pushtypelist", e.g. "1,3"), kept in the shared node
 * tztMsgSupportPushType.
 */
public class SupportTypeQuery extends tztSharedBase {

    public class SupportTypeResult {
        private final String supportTypes;

        public SupportTypeResult(String supportTypes) {
            this.supportTypes = supportTypes;
        }

        public String getSupportTypes() {
            return supportTypes;
        }
    }

    /** Null when nothing is stored. */
    public SupportTypeResult load(Context context) {
        String text = load(context, tztSharedStruct.tztMsgSupportPushType.name());
        return StringUtils.isEmpty(text) ? null : new SupportTypeResult(text);
    }

    public void save(Context context, SupportTypeResult result) {
        save(context, tztSharedStruct.tztMsgSupportPushType.name(), result.getSupportTypes());
    }
}
