// Stand-in for the AI self-recording SDK's result (vendor SDK, no registry serves it).
package com.anychat.aiselfrecordcomponentsdk.config.model;

public class BusinessResult {
    private final String aiSerialNo;
    private final String aiMsg;

    public BusinessResult(String aiSerialNo, String aiMsg) {
        this.aiSerialNo = aiSerialNo;
        this.aiMsg = aiMsg;
    }

    public String getAiSerialNo() {
        return aiSerialNo;
    }

    public String getAiMsg() {
        return aiMsg;
    }
}
