/*
 * Carries an optional boolean (field 1) and three optional strings (fields 2 to 4) as a
 * protobuf-micro message. Setters raise per-field flags, and writeTo, getSerializedSize and
 * mergeFromStream all act on those flags. getSerializedSize also stores its total for
 * getCachedSize.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class KeyValuePair extends MessageMicro{
  /**
   * Read through isEnabled. False is both the default and a value that can be set on purpose, and
   * only hasEnabled tells the two apart.
   */
  private boolean enabled;
  private String name;
  private String value;
  private String detail;
  private boolean hasEnabled;
  private boolean hasName;
  private boolean hasValue;
  private boolean hasDetail;
  /**
   * -1 until getSerializedSize runs. Setters do not clear it.
   */
  private int memoizedSize = -1;

  public KeyValuePair()
  {
    // All flags start false, so a new instance serializes to zero bytes.
    this.enabled = false;
    this.name = "";
    this.value = "";
    this.detail = "";
  }

  public boolean hasEnabled()
  {
    return this.hasEnabled;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public KeyValuePair setEnabled(boolean value) {
    this.hasEnabled = true;
    this.enabled = value;
    return this;
  }

  public boolean hasName() {
    return this.hasName;
  }

  public String getName() {
    return this.name;
  }

  public KeyValuePair setName(String value) {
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

  public KeyValuePair setValue(String value) {
    this.hasValue = true;
    this.value = value;
    return this;
  }

  public boolean hasDetail() {
    return this.hasDetail;
  }

  public String getDetail() {
    return this.detail;
  }

  public KeyValuePair setDetail(String value) {
    this.hasDetail = true;
    this.detail = value;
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
      // setEnabled(false) still writes the field, as varint 0.
      output.writeBool(1, isEnabled());
    }
    if (hasName()) {
      output.writeString(2, getName());
    }
    if (hasValue()) {
      output.writeString(3, getValue());
    }
    if (hasDetail())
      output.writeString(4, getDetail());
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
      // A bool here always costs 2 bytes: 1 tag byte and 1 varint byte.
      size += CodedOutputStreamMicro.computeBoolSize(1, isEnabled());
    }
    if (hasName()) {
      size += CodedOutputStreamMicro.computeStringSize(2, getName());
    }
    if (hasValue()) {
      size += CodedOutputStreamMicro.computeStringSize(3, getValue());
    }
    if (hasDetail()) {
      // Example: detail "ok" adds 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
      size += CodedOutputStreamMicro.computeStringSize(4, getDetail());
    }
    this.memoizedSize = size;
    return size;
  }

  public static KeyValuePair parseFrom(byte[] data)
    throws InvalidProtocolBufferMicroException
  {
    // Parsing into a new instance leaves unflagged fields at their defaults.
    return (KeyValuePair)new KeyValuePair().mergeFrom(data);
  }

  public KeyValuePair mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      // Tag 8 is field 1 as a varint. Tags 18, 26 and 34 are fields 2 to 4, length-delimited.
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 8:
        // readBool treats any nonzero varint as true.
        setEnabled(input.readBool());
        break;
      case 18:
        setName(input.readString());
        break;
      case 26:
        setValue(input.readString());
        break;
      case 34:
        setDetail(input.readString());
        break;
      default:
        // Unknown tags are skipped. A false result returns the message as read so far.
        if (!parseUnknownField(input, tag))
          return this;
      }
    }
  }
}
