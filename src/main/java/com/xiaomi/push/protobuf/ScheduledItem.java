/*
 * Holds two strings, two long times, a boolean and an int32 priority, numbered 1 to 6, as a
 * protobuf-micro message. Setters flag each field. writeTo and getSerializedSize handle the
 * flagged fields in number order, and mergeFromStream maps tags 10 to 48 back to the setters.
 * getSerializedSize caches its total for getCachedSize.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class ScheduledItem extends MessageMicro{
  private String name;
  private String title;
  /**
   * Written as int64 varints. Nothing in this class interprets or checks these values.
   */
  private long timestamp;
  private long expireTime;
  /**
   * Read through getEnabled. An absent field and a false one differ only in hasEnabled.
   */
  private boolean enabled;
  private int priority;
  private boolean hasName;
  private boolean hasTitle;
  private boolean hasTimestamp;
  private boolean hasExpireTime;
  private boolean hasEnabled;
  private boolean hasPriority;
  /**
   * -1 until getSerializedSize first runs. Setters leave it unchanged.
   */
  private int memoizedSize = -1;

  /**
   * All fields start empty, 0 or false with their flags off, so a new instance writes nothing.
   */
  public ScheduledItem()
  {
    this.name = "";
    this.title = "";
    this.timestamp = 0L;
    this.expireTime = 0L;
    this.enabled = false;
    this.priority = 0;
  }

  public boolean hasName()
  {
    return this.hasName;
  }

  public String getName() {
    return this.name;
  }

  public ScheduledItem setName(String value) {
    this.hasName = true;
    this.name = value;
    return this;
  }

  public boolean hasTitle() {
    return this.hasTitle;
  }

  public String getTitle() {
    return this.title;
  }

  public ScheduledItem setTitle(String value) {
    this.hasTitle = true;
    this.title = value;
    return this;
  }

  public boolean hasTimestamp() {
    return this.hasTimestamp;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public ScheduledItem setTimestamp(long value) {
    this.hasTimestamp = true;
    this.timestamp = value;
    return this;
  }

  public boolean hasExpireTime() {
    return this.hasExpireTime;
  }

  public long getExpireTime() {
    return this.expireTime;
  }

  public ScheduledItem setExpireTime(long value) {
    this.hasExpireTime = true;
    this.expireTime = value;
    return this;
  }

  public boolean hasEnabled() {
    return this.hasEnabled;
  }

  public boolean getEnabled() {
    return this.enabled;
  }

  public ScheduledItem setEnabled(boolean value) {
    this.hasEnabled = true;
    this.enabled = value;
    return this;
  }

  public boolean hasPriority() {
    return this.hasPriority;
  }

  public int getPriority() {
    return this.priority;
  }

  public ScheduledItem setPriority(int value) {
    this.hasPriority = true;
    this.priority = value;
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
    if (hasName()) {
      output.writeString(1, getName());
    }
    if (hasTitle()) {
      output.writeString(2, getTitle());
    }
    // Fields 3 and 4 share one write call (writeInt64); field 6 uses writeInt32. getSerializedSize()
    // and mergeFromStream must keep using matching calls for each field number.
    if (hasTimestamp()) {
      output.writeInt64(3, getTimestamp());
    }
    if (hasExpireTime()) {
      output.writeInt64(4, getExpireTime());
    }
    if (hasEnabled()) {
      // setEnabled(false) still writes a 2-byte field.
      output.writeBool(5, getEnabled());
    }
    if (hasPriority())
      output.writeInt32(6, getPriority());
  }

  // Returns the cached serialized size, computing it first if needed.
  @Override
  public int getCachedSize()
  {
    if (this.memoizedSize < 0) {
      // A negative value means the size has never been computed.
      getSerializedSize();
    }
    return this.memoizedSize;
  }

  // Computes the serialized size and caches it.
  @Override
  public int getSerializedSize()
  {
    int size = 0;
    if (hasName()) {
      size += CodedOutputStreamMicro.computeStringSize(1, getName());
    }
    if (hasTitle()) {
      size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
    }
    if (hasTimestamp()) {
      // Example: timestamp 1000 costs 1 tag byte and 2 varint bytes, 3 in all. A negative long
      // costs 1 + 10 = 11.
      size += CodedOutputStreamMicro.computeInt64Size(3, getTimestamp());
    }
    if (hasExpireTime()) {
      size += CodedOutputStreamMicro.computeInt64Size(4, getExpireTime());
    }
    if (hasEnabled()) {
      size += CodedOutputStreamMicro.computeBoolSize(5, getEnabled());
    }
    if (hasPriority()) {
      // Example: priority 5 costs 1 tag byte and 1 varint byte.
      size += CodedOutputStreamMicro.computeInt32Size(6, getPriority());
    }
    this.memoizedSize = size;
    return size;
  }

  public static ScheduledItem parseFrom(byte[] data)
    throws InvalidProtocolBufferMicroException
  {
    // Parsing into a new instance keeps the defaults for fields missing from the bytes.
    return (ScheduledItem)new ScheduledItem().mergeFrom(data);
  }

  public ScheduledItem mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      // Tags 10 and 18 are string fields 1 and 2 (wire type 2). Tags 24, 32, 40 and 48 are varint
      // fields 3 to 6 (wire type 0). A tag of 0 ends the input.
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 10:
        setName(input.readString());
        break;
      case 18:
        setTitle(input.readString());
        break;
      case 24:
        // If a field appears more than once, the later value overwrites the earlier one.
        setTimestamp(input.readInt64());
        break;
      case 32:
        setExpireTime(input.readInt64());
        break;
      case 40:
        setEnabled(input.readBool());
        break;
      case 48:
        setPriority(input.readInt32());
        break;
      default:
        // The library skips unknown tags. A false result ends parsing.
        if (!parseUnknownField(input, tag))
          return this;
      }
    }
  }
}
