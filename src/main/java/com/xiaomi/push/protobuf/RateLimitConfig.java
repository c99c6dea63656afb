/*
 * Holds a boolean flag and three int32 values as a protobuf-micro message, which ConfigPayload,
 * NamedOption and TaskDescriptor nest as a field. It uses field numbers 1, 3, 4 and 5 and no field
 * 2, so a field 2 in the input goes to unknown-field handling. writeTo, getSerializedSize and
 * mergeFromStream must keep these numbers in step.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class RateLimitConfig extends MessageMicro{
  private boolean enabled;
  private int code;
  private int window;
  private int limit;
  private boolean hasEnabled;
  private boolean hasCode;
  private boolean hasWindow;
  private boolean hasLimit;
  /**
   * -1 until getSerializedSize runs. Setters do not reset it.
   */
  private int memoizedSize = -1;

  /**
   * All values start as false or 0 and all flags false. A new instance therefore serializes to
   * zero bytes, and nesting it costs its parent only a tag byte and a zero length byte.
   */
  public RateLimitConfig()
  {
    this.enabled = false;
    this.code = 0;
    this.window = 0;
    this.limit = 0;
  }

  public boolean hasEnabled()
  {
    return this.hasEnabled;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public RateLimitConfig setEnabled(boolean value) {
    this.hasEnabled = true;
    this.enabled = value;
    return this;
  }

  public boolean hasCode() {
    return this.hasCode;
  }

  public int getCode() {
    return this.code;
  }

  public RateLimitConfig setCode(int value) {
    this.hasCode = true;
    this.code = value;
    return this;
  }

  public boolean hasWindow() {
    return this.hasWindow;
  }

  public int getWindow() {
    return this.window;
  }

  public RateLimitConfig setWindow(int value) {
    this.hasWindow = true;
    this.window = value;
    return this;
  }

  public boolean hasLimit() {
    return this.hasLimit;
  }

  public int getLimit() {
    return this.limit;
  }

  public RateLimitConfig setLimit(int value) {
    this.hasLimit = true;
    this.limit = value;
    return this;
  }

  @Override
  public MessageMicro mergeFrom(CodedInputStreamMicro input)
    throws IOException
  {
    return mergeFromStream(input); 
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output)
    throws IOException
  {
    if (hasEnabled()) {
      output.writeBool(1, isEnabled());
    }
    if (hasCode()) {
      // code is written as field 3, not field 2. Its tag here must match case 24 in
      // mergeFromStream.
      output.writeInt32(3, getCode());
    }
    if (hasWindow()) {
      output.writeInt32(4, getWindow());
    }
    if (hasLimit())
      output.writeInt32(5, getLimit());
  }

  // Returns the cached serialized size, computing it first if needed.
  @Override
  public int getCachedSize()
  {
    if (this.memoizedSize < 0) {
      getSerializedSize();
    }
    return this.memoizedSize;
  }

  // Computes the serialized size and caches it.
  @Override
  public int getSerializedSize()
  {
    int size = 0;
    if (hasEnabled()) {
      // A bool costs 2 bytes: 1 tag byte and 1 varint byte.
      size += CodedOutputStreamMicro.computeBoolSize(1, isEnabled());
    }
    if (hasCode()) {
      size += CodedOutputStreamMicro.computeInt32Size(3, getCode());
    }
    if (hasWindow()) {
      size += CodedOutputStreamMicro.computeInt32Size(4, getWindow());
    }
    if (hasLimit()) {
      // Example: enabled true and limit 100 give 2 + 2 = 4 bytes. A negative limit alone would
      // give 11.
      size += CodedOutputStreamMicro.computeInt32Size(5, getLimit());
    }
    this.memoizedSize = size;
    return size;
  }

  public static RateLimitConfig parseFrom(byte[] data)
    throws InvalidProtocolBufferMicroException
  {
    // Parses into a new instance, so unflagged fields read as false or 0.
    return (RateLimitConfig)new RateLimitConfig().mergeFrom(data);
  }

  public RateLimitConfig mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      // Tag 8 is field 1. Tags 24, 32 and 40 are fields 3, 4 and 5. All are varints (wire type 0).
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 8:
        setEnabled(input.readBool());
        break;
      case 24:
        setCode(input.readInt32());
        break;
      case 32:
        setWindow(input.readInt32());
        break;
      case 40:
        setLimit(input.readInt32());
        break;
      default:
        // When the library's skip of an unknown tag returns false, parsing stops with the fields
        // read so far.
        if (!parseUnknownField(input, tag))
          return this;
      }
    }
  }
}
