/*
 * Holds one inbox message's sender, text and picture string, set by the constructor and read
 * through getters.
 */
package mysore.realestateagent;

public class EachInboxMsg {
    String senderEachInboxMsg;

    public String getSenderEachInboxMsg() {
        return senderEachInboxMsg;
    }

    public String getMsgEachInboxMsg() {
        return msgEachInboxMsg;
    }

    public String getPicsEachInboxMsg() {
        return picsEachInboxMsg;
    }

    String msgEachInboxMsg;
    String picsEachInboxMsg;

    public EachInboxMsg(String senderEachInboxMsg, String msgEachInboxMsg, String picsEachInboxMsg) {
        this.senderEachInboxMsg = senderEachInboxMsg;
        this.msgEachInboxMsg = msgEachInboxMsg;
        this.picsEachInboxMsg = picsEachInboxMsg;
    }
}
