// Stand-in for the AI self-recording SDK's callback (vendor SDK, no registry serves it).
package com.anychat.aiselfrecordcomponentsdk.config.interf;

import com.anychat.aiselfrecordcomponentsdk.config.model.BusinessResult;

public interface VideoRecordEvent {
    void onRecordCompleted(BusinessResult result);

    void onError(BusinessResult error);
}
