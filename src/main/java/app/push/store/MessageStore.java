package app.push.store;

import android.content.Context;

import com.control.shared.tztSharedBase;

import app.codes.StringUtils;

/**
 * The received push messages as PushNotifier writes them (one '|'-separated record per line),
 * kept in the shared node tztMsgPushNoRead.
 */
public class MessageStore extends tztSharedBase {

    public class StoredMessages {
        private final String text;

        public StoredMessages(String text) {
            this.text = text;
        }

        /** Null when nothing is stored. */
        public String getText() {
            return text;
        }
    }

    public StoredMessages load(Context context) {
        String text = load(context, tztSharedStruct.tztMsgPushNoRead.name());
        return new StoredMessages(StringUtils.isEmpty(text) ? null : text);
    }

    public void save(Context context, StoredMessages messages) {
        save(context, tztSharedStruct.tztMsgPushNoRead.name(), messages.getText());
    }
}
