/*
 * Carries six optional string fields, numbered 1 to 6, as a protobuf-micro message with a set, get
 * and has method for each field. Setters store the value and raise a flag. writeTo and
 * getSerializedSize visit the flagged fields in the same order, and getSerializedSize caches its
 * sum in memoizedSize for getCachedSize. mergeFromStream maps each wire tag back to its setter, so
 * a parsed message reports the same fields as present that were written.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class AppIdentity extends MessageMicro{
  private String key;
  private String label;
  private String region;
  private String host;
  private String token;
  private String version;
  /**
   * One presence flag per field. A field is written only when its flag is true, whatever its
   * value.
   */
  private boolean hasKey;
  private boolean hasLabel;
  private boolean hasRegion;
  private boolean hasHost;
  private boolean hasToken;
  private boolean hasVersion;
  /**
   * -1 until getSerializedSize first runs. Setters do not reset it.
   */
  private int memoizedSize = -1;

  /**
   * Every string starts empty and unflagged, so a new instance writes nothing.
   */
  public AppIdentity()
  {
    this.key = "";
    this.label = "";
    this.region = "";
    this.host = "";
    this.token = "";
    this.version = "";
  }

  public boolean hasKey()
  {
    return this.hasKey;
  }

  public String getKey() {
    return this.key;
  }

  public AppIdentity setKey(String value) {
    this.hasKey = true;
    this.key = value;
    return this;
  }

  public boolean hasLabel() {
    return this.hasLabel;
  }

  public String getLabel() {
    return this.label;
  }

  public AppIdentity setLabel(String value) {
    this.hasLabel = true;
    this.label = value;
    return this;
  }

  public boolean hasRegion() {
    return this.hasRegion;
  }

  public String getRegion() {
    return this.region;
  }

  public AppIdentity setRegion(String value) {
    this.hasRegion = true;
    this.region = value;
    return this;
  }

  public boolean hasHost() {
    return this.hasHost;
  }

  public String getHost() {
    return this.host;
  }

  public AppIdentity setHost(String value) {
    this.hasHost = true;
    this.host = value;
    return this;
  }

  public boolean hasToken() {
    return this.hasToken;
  }

  public String getToken() {
    return this.token;
  }

  public AppIdentity setToken(String value) {
    this.hasToken = true;
    this.token = value;
    return this;
  }

  public boolean hasVersion() {
    return this.hasVersion;
  }

  public String getVersion() {
    return this.version;
  }

  public AppIdentity setVersion(String value) {
    this.hasVersion = true;
    this.version = value;
    return this;
  }

  @Override
  public MessageMicro mergeFrom(CodedInputStreamMicro input)
    throws IOException
  {
    // Delegates to the typed parser, which returns this instance after reading up to the end of
    // the input.
    return mergeFromStream(input); 
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output)
    throws IOException
  {
    // setKey("") still sets the flag, so an empty key is written as a present field. The write
    // order must match getSerializedSize().
    if (hasKey()) {
      output.writeString(1, getKey());
    }
    if (hasLabel()) {
      output.writeString(2, getLabel());
    }
    if (hasRegion()) {
      output.writeString(3, getRegion());
    }
    if (hasHost()) {
      output.writeString(4, getHost());
    }
    if (hasToken()) {
      output.writeString(5, getToken());
    }
    if (hasVersion())
      output.writeString(6, getVersion());
  }

  // Returns the cached serialized size, computing it first if needed.
  @Override
  public int getCachedSize()
  {
    // A negative value means the size has never been computed for this instance.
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
    if (hasKey()) {
      // Example: a key of 5 ASCII characters costs 1 tag byte, 1 length byte and 5 data bytes, 7
      // in all. A string of 128 or more UTF-8 bytes needs a 2-byte length.
      size += CodedOutputStreamMicro.computeStringSize(1, getKey());
    }
    if (hasLabel()) {
      size += CodedOutputStreamMicro.computeStringSize(2, getLabel());
    }
    if (hasRegion()) {
      size += CodedOutputStreamMicro.computeStringSize(3, getRegion());
    }
    if (hasHost()) {
      size += CodedOutputStreamMicro.computeStringSize(4, getHost());
    }
    if (hasToken()) {
      size += CodedOutputStreamMicro.computeStringSize(5, getToken());
    }
    if (hasVersion()) {
      size += CodedOutputStreamMicro.computeStringSize(6, getVersion());
    }
    // Stored so that getCachedSize can return this total without walking the fields again.
    this.memoizedSize = size;
    return size;
  }

  public AppIdentity mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      // Tags 10 to 50 step by 8, because (field << 3) | 2 gives them for string fields 1 to 6. A
      // tag of 0 marks the end of the input.
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 10:
        // If a field is repeated in the input, the last value read wins.
        setKey(input.readString());
        break;
      case 18:
        setLabel(input.readString());
        break;
      case 26:
        setRegion(input.readString());
        break;
      case 34:
        setHost(input.readString());
        break;
      case 42:
        setToken(input.readString());
        break;
      case 50:
        setVersion(input.readString());
        break;
      default:
        // Unrecognized tags are skipped by the library. A false result ends parsing and keeps what
        // has been read.
        if (!parseUnknownField(input, tag))
          return this;
      }
    }
  }
}
