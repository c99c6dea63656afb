// Stand-in for RongCloud's RecallNotificationMessage (RC:RcNtf): who recalled which kind of message, when.
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId, originalObjectName;
    private long recallTime;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    public RecallNotificationMessage(byte[] data) {
        JSONObject o = JsonContent.parse(data);
        operatorId = JsonContent.str(o, "operatorId");
        recallTime = o.optLong("recallTime");
        originalObjectName = JsonContent.str(o, "originalObjectName");
    }

    @Override public byte[] encode() {
        return JsonContent.bytes("operatorId", operatorId, "recallTime", recallTime, "originalObjectName", originalObjectName);
    }

    public String getOperatorId() { return operatorId; }
    public long getRecallTime() { return recallTime; }
    public String getOriginalObjectName() { return originalObjectName; }
}
