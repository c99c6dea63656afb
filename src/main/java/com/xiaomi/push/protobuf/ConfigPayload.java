/*
 * Pairs an optional byte string (field 1) with an optional nested RateLimitConfig (field 2) in a
 * protobuf-micro message. Both fields are written length-delimited. The nested message's size
 * comes from RateLimitConfig's own size methods, and parsing builds a new RateLimitConfig for each
 * field 2 it reads.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class ConfigPayload extends MessageMicro{
  private ByteStringMicro data;
  private RateLimitConfig config;
  private boolean hasData;
  private boolean hasConfig;
  private int memoizedSize = -1;

  public ConfigPayload()
  {
    // data starts as the library's empty byte string rather than null. config starts as null, so
    // check hasConfig before using getConfig.
    this.data = ByteStringMicro.EMPTY;
    this.config = null;
  }

  public boolean hasData()
  {
    return this.hasData;
  }

  public ByteStringMicro getData() {
    return this.data;
  }

  public ConfigPayload setData(ByteStringMicro value) {
    this.hasData = true;
    this.data = value;
    return this;
  }

  public boolean hasConfig() {
    return this.hasConfig;
  }

  public RateLimitConfig getConfig() {
    return this.config;
  }

  public ConfigPayload setConfig(RateLimitConfig value) {
    // Null is refused, so when hasConfig is true writeTo and getSerializedSize always have a
    // config to pass on.
    if (value == null) {
      throw new NullPointerException();
    }
    this.hasConfig = true;
    this.config = value;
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
    if (hasData()) {
      output.writeBytes(1, getData());
    }
    if (hasConfig())
      output.writeMessage(2, getConfig());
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
    if (hasData()) {
      size += CodedOutputStreamMicro.computeBytesSize(1, getData());
    }
    if (hasConfig()) {
      // Adds the tag byte, the length prefix and the nested message's own serialized size.
      size += CodedOutputStreamMicro.computeMessageSize(2, getConfig());
    }
    this.memoizedSize = size;
    return size;
  }

  public static ConfigPayload parseFrom(byte[] data)
    throws InvalidProtocolBufferMicroException
  {
    // A new instance is used, so any field missing from the bytes keeps its default.
    return (ConfigPayload)new ConfigPayload().mergeFrom(data);
  }

  public ConfigPayload mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 10:
        // Tag 10 is field 1 with wire type 2.
        setData(input.readBytes());
        break;
      case 18:
        {
          // Each tag 18 (field 2) parses into a new object, so a second field 2 replaces the
          // earlier config instead of merging into it.
          RateLimitConfig message = new RateLimitConfig();
          input.readMessage(message);
          setConfig(message);
          break;
        }
      default:
        // When the library's skip of an unknown tag returns false, parsing ends with the fields
        // read so far.
        if (!parseUnknownField(input, tag))
          return this;
      }
    }
  }
}
