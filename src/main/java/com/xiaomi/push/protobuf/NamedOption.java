/*
 * Stores a name and a value string (fields 1 and 2) and an optional nested RateLimitConfig (field
 * 3) as a protobuf-micro message. The nested message is written and sized through
 * RateLimitConfig's own methods. Parsing builds a new RateLimitConfig each time it reads field 3,
 * and the flags and memoized size follow the same pattern as the other messages in this package.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class NamedOption extends MessageMicro{
  private String name;
  private String value;
  private RateLimitConfig options;
  private boolean hasName;
  private boolean hasValue;
  private boolean hasOptions;
  /**
   * -1 until getSerializedSize runs. Setters leave it unchanged.
   */
  private int memoizedSize = -1;

  public NamedOption()
  {
    this.name = "";
    this.value = "";
    // options stays null until setOptions or parsing, so getOptions can return null whenever
    // hasOptions is false.
    this.options = null;
  }

  public boolean hasName()
  {
    return this.hasName;
  }

  public String getName() {
    return this.name;
  }

  public NamedOption setName(String value) {
    this.hasName = true;
    this.name = value;
    return this;
  }

  public boolean hasValue() {
    return this.hasValue;
  }

  public String getValue() {
    return this.value;
  }

  public NamedOption setValue(String value) {
    this.hasValue = true;
    this.value = value;
    return this;
  }

  public boolean hasOptions() {
    return this.hasOptions;
  }

  public RateLimitConfig getOptions() {
    return this.options;
  }

  public NamedOption setOptions(RateLimitConfig value) {
    // Null is refused, so the flag never points at a missing message.
    if (value == null) {
      throw new NullPointerException();
    }
    this.hasOptions = true;
    this.options = value;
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
    if (hasName()) {
      output.writeString(1, getName());
    }
    if (hasValue()) {
      output.writeString(2, getValue());
    }
    // Written last, length-delimited, with the nested message's size as its prefix.
    if (hasOptions())
      output.writeMessage(3, getOptions());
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
    if (hasName()) {
      size += CodedOutputStreamMicro.computeStringSize(1, getName());
    }
    if (hasValue()) {
      size += CodedOutputStreamMicro.computeStringSize(2, getValue());
    }
    if (hasOptions()) {
      // Example: a nested config with only enabled set is 2 bytes, so this adds 1 tag byte, 1
      // length byte and 2 data bytes, 4 in all.
      size += CodedOutputStreamMicro.computeMessageSize(3, getOptions());
    }
    this.memoizedSize = size;
    return size;
  }

  public static NamedOption parseFrom(byte[] data)
    throws InvalidProtocolBufferMicroException
  {
    // A new instance is used, so absent fields keep their empty or null defaults.
    return (NamedOption)new NamedOption().mergeFrom(data);
  }

  public NamedOption mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      // Tags 10, 18 and 26 are fields 1, 2 and 3, each with wire type 2. A tag of 0 ends the
      // input.
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 10:
        setName(input.readString());
        break;
      case 18:
        setValue(input.readString());
        break;
      case 26:
        {
          // A new object is made for each occurrence, so a second field 3 replaces the first
          // instead of merging into it.
          RateLimitConfig message = new RateLimitConfig();
          input.readMessage(message);
          setOptions(message);
          break;
        }
      default:
        // If the library's skip of an unknown tag returns false, parsing stops here.
        if (!parseUnknownField(input, tag))
          return this;
      }
    }
  }
}
