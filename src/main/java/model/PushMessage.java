package model;

/** A stored push message as MessageDao reads it back. */
public class PushMessage {
    private int pkid;
    private String messageId;
    private String messageType;
    private int ack;
    private String extContent;
    private long messageTime;
    private int ackRead;
    private int readDetail;
    private int broadcastFlag;
    private String userId;

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public String getExtContent() {
        return extContent;
    }

    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getAckRead() {
        return ackRead;
    }

    public void setAckRead(int ackRead) {
        this.ackRead = ackRead;
    }

    public int getReadDetail() {
        return readDetail;
    }

    public void setReadDetail(int readDetail) {
        this.readDetail = readDetail;
    }

    public int getBroadcastFlag() {
        return broadcastFlag;
    }

    public void setBroadcastFlag(int broadcastFlag) {
        this.broadcastFlag = broadcastFlag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
