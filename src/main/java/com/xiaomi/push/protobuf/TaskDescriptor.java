/*
 * Describes a task with ten optional fields as a protobuf-micro message: int values, strings and a
 * nested RateLimitConfig. Each setter flags its field. writeTo and getSerializedSize walk fields 1
 * to 10 in order and agree on the field numbers, and mergeFromStream maps the tags back to the
 * setters. The nested config is sized and written by RateLimitConfig's own methods, and it is
 * replaced each time field 9 is parsed. getSerializedSize caches the total in memoizedSize for
 * getCachedSize.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class TaskDescriptor extends MessageMicro{
  /**
   * Passed to the uint64 calls for field 1, so this int is widened to long first. A negative value
   * sign-extends and encodes as ten varint bytes.
   */
  private int sequence;
  private String token;
  private String label;
  private String detail;
  private int count;
  private String title;
  private String url;
  private String description;
  /**
   * null until it is set or parsed. hasConfig tells whether it can be used.
   */
  private RateLimitConfig config;
  private int mode;
  private boolean hasSequence;
  private boolean hasToken;
  private boolean hasLabel;
  private boolean hasDetail;
  private boolean hasCount;
  private boolean hasTitle;
  private boolean hasUrl;
  private boolean hasDescription;
  private boolean hasConfig;
  private boolean hasMode;
  /**
   * -1 until getSerializedSize runs. Setters do not reset it.
   */
  private int memoizedSize = -1;

  /**
   * Strings start empty, ints 0 and config null, with every flag false, so a new instance writes
   * zero bytes.
   */
  public TaskDescriptor()
  {
    this.sequence = 0;
    this.token = "";
    this.label = "";
    this.detail = "";
    this.count = 0;
    this.title = "";
    this.url = "";
    this.description = "";
    this.config = null;
    this.mode = 0;
  }

  public boolean hasSequence()
  {
    return this.hasSequence;
  }

  public int getSequence() {
    return this.sequence;
  }

  public TaskDescriptor setSequence(int value) {
    this.hasSequence = true;
    this.sequence = value;
    return this;
  }

  public boolean hasToken() {
    return this.hasToken;
  }

  public String getToken() {
    return this.token;
  }

  public TaskDescriptor setToken(String value) {
    this.hasToken = true;
    this.token = value;
    return this;
  }

  public boolean hasLabel() {
    return this.hasLabel;
  }

  public String getLabel() {
    return this.label;
  }

  public TaskDescriptor setLabel(String value) {
    this.hasLabel = true;
    this.label = value;
    return this;
  }

  public boolean hasDetail() {
    return this.hasDetail;
  }

  public String getDetail() {
    return this.detail;
  }

  public TaskDescriptor setDetail(String value) {
    this.hasDetail = true;
    this.detail = value;
    return this;
  }

  public boolean hasCount() {
    return this.hasCount;
  }

  public int getCount() {
    return this.count;
  }

  public TaskDescriptor setCount(int value) {
    this.hasCount = true;
    this.count = value;
    return this;
  }

  public boolean hasTitle() {
    return this.hasTitle;
  }

  public String getTitle() {
    return this.title;
  }

  public TaskDescriptor setTitle(String value) {
    this.hasTitle = true;
    this.title = value;
    return this;
  }

  public boolean hasUrl() {
    return this.hasUrl;
  }

  public String getUrl() {
    return this.url;
  }

  public TaskDescriptor setUrl(String value) {
    this.hasUrl = true;
    this.url = value;
    return this;
  }

  public boolean hasDescription() {
    return this.hasDescription;
  }

  public String getDescription() {
    return this.description;
  }

  public TaskDescriptor setDescription(String value) {
    this.hasDescription = true;
    this.description = value;
    return this;
  }

  public boolean hasConfig() {
    return this.hasConfig;
  }

  public RateLimitConfig getConfig() {
    return this.config;
  }

  public TaskDescriptor setConfig(RateLimitConfig value) {
    // Null is rejected, so hasConfig true always comes with a non-null config. writeTo and
    // getSerializedSize() both pass that config on when the flag is set.
    if (value == null) {
      throw new NullPointerException();
    }
    this.hasConfig = true;
    this.config = value;
    return this;
  }

  public boolean hasMode() {
    return this.hasMode;
  }

  public int getMode() {
    return this.mode;
  }

  public TaskDescriptor setMode(int value) {
    this.hasMode = true;
    this.mode = value;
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
    if (hasSequence()) {
      // Field 1 uses a different write call here (writeUInt64) than the other int fields (writeInt32),
      // and matching counterparts in getSerializedSize() and mergeFromStream. All three must change
      // together, or the size and the parsed value stop matching the bytes.
      output.writeUInt64(1, getSequence());
    }
    if (hasToken()) {
      output.writeString(2, getToken());
    }
    if (hasLabel()) {
      output.writeString(3, getLabel());
    }
    if (hasDetail()) {
      output.writeString(4, getDetail());
    }
    if (hasCount()) {
      // count uses int32, so a negative count takes ten varint bytes after the tag.
      output.writeInt32(5, getCount());
    }
    if (hasTitle()) {
      output.writeString(6, getTitle());
    }
    if (hasUrl()) {
      output.writeString(7, getUrl());
    }
    if (hasDescription()) {
      output.writeString(8, getDescription());
    }
    if (hasConfig()) {
      // The nested config is written under field 9. Its size is counted separately in
      // getSerializedSize(), so both places must use the same field number.
      output.writeMessage(9, getConfig());
    }
    // mode is written last as field 10. Its tag, 80, still fits in one byte.
    if (hasMode())
      output.writeInt32(10, getMode());
  }

  // Returns the cached serialized size, computing it first if needed.
  @Override
  public int getCachedSize()
  {
    if (this.memoizedSize < 0) {
      // A negative value means no size has been computed yet.
      getSerializedSize();
    }
    return this.memoizedSize;
  }

  // Computes the serialized size and caches it.
  @Override
  public int getSerializedSize()
  {
    int size = 0;
    if (hasSequence()) {
      // Example: sequence 300 is a 2-byte varint after 1 tag byte, 3 bytes in all.
      size += CodedOutputStreamMicro.computeUInt64Size(1, getSequence());
    }
    if (hasToken()) {
      size += CodedOutputStreamMicro.computeStringSize(2, getToken());
    }
    if (hasLabel()) {
      size += CodedOutputStreamMicro.computeStringSize(3, getLabel());
    }
    if (hasDetail()) {
      size += CodedOutputStreamMicro.computeStringSize(4, getDetail());
    }
    if (hasCount()) {
      size += CodedOutputStreamMicro.computeInt32Size(5, getCount());
    }
    if (hasTitle()) {
      size += CodedOutputStreamMicro.computeStringSize(6, getTitle());
    }
    if (hasUrl()) {
      size += CodedOutputStreamMicro.computeStringSize(7, getUrl());
    }
    if (hasDescription()) {
      size += CodedOutputStreamMicro.computeStringSize(8, getDescription());
    }
    if (hasConfig()) {
      // Adds 1 tag byte, the length prefix and the config's own serialized size.
      size += CodedOutputStreamMicro.computeMessageSize(9, getConfig());
    }
    if (hasMode()) {
      size += CodedOutputStreamMicro.computeInt32Size(10, getMode());
    }
    this.memoizedSize = size;
    // getCachedSize returns this total until the next call here.
    return size;
  }

  public TaskDescriptor mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      // Tags 8, 40 and 80 are varint fields 1, 5 and 10. Tags 18 to 34, 50 to 66 and 74 are
      // length-delimited fields 2 to 4, 6 to 8 and 9. A tag of 0 ends the input.
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 8:
        setSequence(input.readUInt32());
        break;
      case 18:
        setToken(input.readString());
        break;
      case 26:
        setLabel(input.readString());
        break;
      case 34:
        setDetail(input.readString());
        break;
      case 40:
        setCount(input.readInt32());
        break;
      case 50:
        setTitle(input.readString());
        break;
      case 58:
        setUrl(input.readString());
        break;
      case 66:
        setDescription(input.readString());
        break;
      case 74:
        {
          // A new config is made for each field 9. readMessage fills it from the length-prefixed
          // bytes, and setConfig replaces any earlier config.
          RateLimitConfig message = new RateLimitConfig();
          input.readMessage(message);
          setConfig(message);
          break;
        }
      case 80:
        setMode(input.readInt32());
        break;
      default:
        // When the library's skip of an unknown tag returns false, parsing stops and keeps what
        // was read.
        if (!parseUnknownField(input, tag))
          return this;
      }
    }
  }
}
