/*
 * Holds an optional int32 code (field 1, varint) and an optional string message (field 2) as a
 * protobuf-micro message, with flagged setters, size caching and tag-based parsing that all use
 * the same field numbers.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class ErrorInfo extends MessageMicro{
  private int code;
  private String message;
  private boolean hasCode;
  private boolean hasMessage;
  private int memoizedSize = -1;

  public ErrorInfo()
  {
    // Code 0 and an empty message are only defaults. The flags, not the values, decide what gets
    // written.
    this.code = 0;
    this.message = "";
  }

  public boolean hasCode()
  {
    return this.hasCode;
  }

  public int getCode() {
    return this.code;
  }

  public ErrorInfo setCode(int value) {
    this.hasCode = true;
    this.code = value;
    return this;
  }

  public boolean hasMessage() {
    return this.hasMessage;
  }

  public String getMessage() {
    return this.message;
  }

  public ErrorInfo setMessage(String value) {
    this.hasMessage = true;
    this.message = value;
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
    if (hasCode()) {
      // writeInt32 sign-extends a negative code to 64 bits, so it takes ten varint bytes after the
      // tag.
      output.writeInt32(1, getCode());
    }
    if (hasMessage())
      output.writeString(2, getMessage());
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
    if (hasCode()) {
      // Example: code 404 needs a 2-byte varint plus 1 tag byte, 3 bytes in all. Code -1 needs 11
      // bytes.
      size += CodedOutputStreamMicro.computeInt32Size(1, getCode());
    }
    if (hasMessage()) {
      size += CodedOutputStreamMicro.computeStringSize(2, getMessage());
    }
    this.memoizedSize = size;
    return size;
  }

  public static ErrorInfo parseFrom(byte[] data)
    throws InvalidProtocolBufferMicroException
  {
    return (ErrorInfo)new ErrorInfo().mergeFrom(data);
  }

  public ErrorInfo mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      // Tag 8 is field 1 with wire type 0 (varint). Tag 18 is field 2, length-delimited.
      case 8:
        setCode(input.readInt32());
        break;
      case 18:
        setMessage(input.readString());
        break;
      default:
        // The library skips unknown tags. A false result ends parsing.
        if (!parseUnknownField(input, tag))
          return this;
      }
    }
  }
}
