/*
 * Adds sender, receiver, subject, body and signature strings to the BaseInfo fields. Each accessor
 * reads or writes its public field directly, with no checks, and all five start null.
 */
package model2;

public class SenderInfo extends BaseInfo {
    public String signature;
    public String body;
    public String subject;
    public String sender;
    public String receiver;

    /**
     * Only BaseInfo's defaults apply: enabled is false, and version and prefix are empty.
     */
    public SenderInfo() {
        super();
    }

    public String getSender() {
        return this.sender;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getReceiver() {
        return this.receiver;
    }

    public String getBody() {
        return this.body;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
