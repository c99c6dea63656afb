// Stand-in for RongCloud's CommandMessage (RC:CmdMsg): a named command with data; not stored.
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:CmdMsg", flag = MessageTag.NONE)
public class CommandMessage extends MessageContent {
    private String name, data;

    public CommandMessage(byte[] bytes) {
        JSONObject o = JsonContent.parse(bytes);
        name = JsonContent.str(o, "name");
        data = JsonContent.str(o, "data");
    }

    private CommandMessage(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public static CommandMessage obtain(String name, String data) { return new CommandMessage(name, data); }

    @Override public byte[] encode() { return JsonContent.bytes("name", name, "data", data); }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
