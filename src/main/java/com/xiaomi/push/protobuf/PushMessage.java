/*
 * Represents a record of eleven optional fields (int32 values, a long timestamp and strings) in
 * protobuf-micro form. Each setter stores a value and raises its flag, and clearContent lowers the
 * content flag again. writeTo, getSerializedSize and mergeFromStream all visit the flagged fields
 * by number, 1 to 11. getSerializedSize caches the total in memoizedSize for getCachedSize.
 * Unflagged fields keep their defaults: level is 1 and every other field is zero or empty.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class PushMessage extends MessageMicro{
  private int type;
  /**
   * Sent as a uint64 under field 2. A negative value still comes back as the same long, but it
   * costs ten varint bytes.
   */
  private long timestamp;
  private String topic;
  private String alias;
  private String description;
  private String content;
  private String extra;
  /**
   * Defaults to 1, not 0, so getLevel returns 1 when field 8 was never set or parsed.
   */
  private int level;
  private int ttl;
  private int flags;
  private String title;
  private boolean hasType;
  private boolean hasTimestamp;
  private boolean hasTopic;
  private boolean hasAlias;
  private boolean hasDescription;
  private boolean hasContent;
  private boolean hasExtra;
  private boolean hasLevel;
  private boolean hasTtl;
  private boolean hasFlags;
  private boolean hasTitle;
  /**
   * -1 until getSerializedSize first runs. No setter and not clearContent resets it.
   */
  private int memoizedSize = -1;

  public PushMessage()
  {
    this.type = 0;
    this.timestamp = 0L;
    this.topic = "";
    this.alias = "";
    this.description = "";
    this.content = "";
    this.extra = "";
    // This is the only non-zero default. It is not written unless setLevel or parsing flags it.
    this.level = 1;
    this.ttl = 0;
    this.flags = 0;
    this.title = "";
  }

  public boolean hasType()
  {
    return this.hasType;
  }

  public int getType() {
    return this.type;
  }

  public PushMessage setType(int value) {
    this.hasType = true;
    this.type = value;
    return this;
  }

  public boolean hasTimestamp() {
    return this.hasTimestamp;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public PushMessage setTimestamp(long value) {
    this.hasTimestamp = true;
    this.timestamp = value;
    return this;
  }

  public boolean hasTopic() {
    return this.hasTopic;
  }

  public String getTopic() {
    return this.topic;
  }

  public PushMessage setTopic(String value) {
    this.hasTopic = true;
    this.topic = value;
    return this;
  }

  public boolean hasAlias() {
    return this.hasAlias;
  }

  public String getAlias() {
    return this.alias;
  }

  public PushMessage setAlias(String value) {
    this.hasAlias = true;
    this.alias = value;
    return this;
  }

  public boolean hasDescription() {
    return this.hasDescription;
  }

  public String getDescription() {
    return this.description;
  }

  public PushMessage setDescription(String value) {
    this.hasDescription = true;
    this.description = value;
    return this;
  }

  public boolean hasContent() {
    return this.hasContent;
  }

  public String getContent() {
    return this.content;
  }

  public PushMessage setContent(String value) {
    this.hasContent = true;
    this.content = value;
    return this;
  }

  /**
   * Unlike the other fields, content can be dropped again. Lowering the flag keeps field 6 out of
   * writeTo and getSerializedSize, and the value returns to empty. Call getSerializedSize
   * afterwards so that getCachedSize reflects the change.
   */
  public PushMessage clearContent() {
    this.hasContent = false;
    this.content = "";
    return this;
  }

  public boolean hasExtra() {
    return this.hasExtra;
  }

  public String getExtra() {
    return this.extra;
  }

  public PushMessage setExtra(String value) {
    this.hasExtra = true;
    this.extra = value;
    return this;
  }

  public boolean hasLevel() {
    return this.hasLevel;
  }

  public int getLevel() {
    return this.level;
  }

  public PushMessage setLevel(int value) {
    this.hasLevel = true;
    this.level = value;
    return this;
  }

  public boolean hasTtl() {
    return this.hasTtl;
  }

  public int getTtl() {
    return this.ttl;
  }

  public PushMessage setTtl(int value) {
    this.hasTtl = true;
    this.ttl = value;
    return this;
  }

  public boolean hasFlags() {
    return this.hasFlags;
  }

  public int getFlags() {
    return this.flags;
  }

  public PushMessage setFlags(int value) {
    this.hasFlags = true;
    this.flags = value;
    return this;
  }

  public boolean hasTitle() {
    return this.hasTitle;
  }

  public String getTitle() {
    return this.title;
  }

  public PushMessage setTitle(String value) {
    this.hasTitle = true;
    this.title = value;
    return this;
  }

  @Override
  public MessageMicro mergeFrom(CodedInputStreamMicro input)
    throws IOException
  {
    // Delegates to the typed parser, which returns this instance.
    return mergeFromStream(input);
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output)
    throws IOException
  {
    // The field numbers and their order here must match getSerializedSize() and mergeFromStream. If
    // they drift apart, the size from getSerializedSize() no longer matches the bytes written.
    if (hasType()) {
      output.writeInt32(1, getType());
    }
    if (hasTimestamp()) {
      output.writeUInt64(2, getTimestamp());
    }
    if (hasTopic()) {
      output.writeString(3, getTopic());
    }
    if (hasAlias()) {
      output.writeString(4, getAlias());
    }
    if (hasDescription()) {
      output.writeString(5, getDescription());
    }
    if (hasContent()) {
      output.writeString(6, getContent());
    }
    if (hasExtra()) {
      output.writeString(7, getExtra());
    }
    if (hasLevel()) {
      // level is written only when flagged, even when it equals the default 1.
      output.writeInt32(8, getLevel());
    }
    if (hasTtl()) {
      output.writeInt32(9, getTtl());
    }
    if (hasFlags()) {
      output.writeInt32(10, getFlags());
    }
    if (hasTitle())
      output.writeString(11, getTitle());
  }

  // Returns the cached serialized size, computing it first if needed.
  @Override
  public int getCachedSize()
  {
    if (this.memoizedSize < 0) {
      // A negative value means no size has been computed yet for this instance.
      getSerializedSize();
    }
    return this.memoizedSize;
  }

  // Computes the serialized size and caches it.
  @Override
  public int getSerializedSize()
  {
    int size = 0;
    if (hasType()) {
      size += CodedOutputStreamMicro.computeInt32Size(1, getType());
    }
    if (hasTimestamp()) {
      // Example: timestamp 1000 is a 2-byte varint after 1 tag byte, 3 bytes in all.
      size += CodedOutputStreamMicro.computeUInt64Size(2, getTimestamp());
    }
    if (hasTopic()) {
      size += CodedOutputStreamMicro.computeStringSize(3, getTopic());
    }
    if (hasAlias()) {
      size += CodedOutputStreamMicro.computeStringSize(4, getAlias());
    }
    if (hasDescription()) {
      size += CodedOutputStreamMicro.computeStringSize(5, getDescription());
    }
    if (hasContent()) {
      size += CodedOutputStreamMicro.computeStringSize(6, getContent());
    }
    if (hasExtra()) {
      size += CodedOutputStreamMicro.computeStringSize(7, getExtra());
    }
    if (hasLevel()) {
      // Level 1 costs 2 bytes. A negative int32 costs 11, because it is sign-extended to ten
      // varint bytes.
      size += CodedOutputStreamMicro.computeInt32Size(8, getLevel());
    }
    if (hasTtl()) {
      size += CodedOutputStreamMicro.computeInt32Size(9, getTtl());
    }
    if (hasFlags()) {
      size += CodedOutputStreamMicro.computeInt32Size(10, getFlags());
    }
    if (hasTitle()) {
      // Field 11's tag, 90, still fits in one byte, so title "Hi" adds 1 tag byte, 1 length byte
      // and 2 data bytes, 4 in all.
      size += CodedOutputStreamMicro.computeStringSize(11, getTitle());
    }
    // getCachedSize returns this value until the next call here.
    this.memoizedSize = size;
    return size;
  }

  public PushMessage mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      // A tag is (field << 3) | wire type. 8, 16, 64, 72 and 80 are varint fields 1, 2, 8, 9 and
      // 10. 26 to 58 in steps of 8, and 90, are the length-delimited string fields.
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 8:
        setType(input.readInt32());
        break;
      case 16:
        // readUInt64 returns the raw 64 bits as a long, so a large value may read back negative.
        setTimestamp(input.readUInt64());
        break;
      case 26:
        setTopic(input.readString());
        break;
      case 34:
        setAlias(input.readString());
        break;
      case 42:
        setDescription(input.readString());
        break;
      case 50:
        setContent(input.readString());
        break;
      case 58:
        setExtra(input.readString());
        break;
      case 64:
        setLevel(input.readInt32());
        break;
      case 72:
        setTtl(input.readInt32());
        break;
      case 80:
        setFlags(input.readInt32());
        break;
      case 90:
        setTitle(input.readString());
        break;
      default:
        // The library skips unknown tags. A false result returns what was parsed.
        if (!parseUnknownField(input, tag)) {
          return this;
        }
      }
    }
  }
}
