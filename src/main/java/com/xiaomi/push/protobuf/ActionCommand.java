/*
 * Holds three optional string fields, numbered 1 to 3, as a protobuf-micro message and converts
 * them to and from the wire format. Each setter stores its value and raises a presence flag.
 * writeTo and getSerializedSize emit or count only the flagged fields, and mergeFromStream feeds
 * each tag it reads back into the same setters. getSerializedSize stores its total in
 * memoizedSize, which getCachedSize then reuses.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class ActionCommand extends MessageMicro
{
  private String action;
  private String target;
  private String payload;
  /**
   * Presence flags. Only a setter or parsing turns one on, and nothing in this class turns it off
   * again, so a field stays present once it has been set or read.
   */
  private boolean hasAction;
  private boolean hasTarget;
  private boolean hasPayload;
  /**
   * -1 means no size has been computed yet. Setters leave this value unchanged, so it reflects the
   * fields as they were at the last getSerializedSize call.
   */
  private int memoizedSize = -1;

  /**
   * All strings start empty and all flags false, so a new instance serializes to zero bytes.
   */
  public ActionCommand()
  {
    this.action = "";
    this.target = "";
    this.payload = "";
  }

  public boolean hasAction()
  {
    return this.hasAction;
  }

  public String getAction() {
    return this.action;
  }

  public ActionCommand setAction(String value) {
    this.hasAction = true;
    this.action = value;
    return this;
  }

  public boolean hasTarget() {
    return this.hasTarget;
  }

  public String getTarget() {
    return this.target;
  }

  public ActionCommand setTarget(String value) {
    this.hasTarget = true;
    this.target = value;
    return this;
  }

  public boolean hasPayload() {
    return this.hasPayload;
  }

  public String getPayload() {
    return this.payload;
  }

  public ActionCommand setPayload(String value) {
    this.hasPayload = true;
    this.payload = value;
    return this;
  }

  @Override
  public MessageMicro mergeFrom(CodedInputStreamMicro input)
    throws IOException
  {
    // Delegates to the typed parser, which fills this same instance and returns it.
    return mergeFromStream(input); 
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output)
    throws IOException
  {
    // Present fields are written in field-number order. getSerializedSize() must size the same
    // three fields, or the cached size will be wrong.
    if (hasAction()) {
      output.writeString(1, getAction());
    }
    if (hasTarget()) {
      output.writeString(2, getTarget());
    }
    if (hasPayload())
      output.writeString(3, getPayload());
  }

  // Returns the cached serialized size, computing it first if needed.
  @Override
  public int getCachedSize()
  {
    // A negative value means getSerializedSize has not yet run on this instance.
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
    if (hasAction()) {
      // Example: action "go" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
      size += CodedOutputStreamMicro.computeStringSize(1, getAction());
    }
    if (hasTarget()) {
      size += CodedOutputStreamMicro.computeStringSize(2, getTarget());
    }
    if (hasPayload()) {
      size += CodedOutputStreamMicro.computeStringSize(3, getPayload());
    }
    this.memoizedSize = size;
    return size;
  }

  public static ActionCommand parseFrom(byte[] data)
    throws InvalidProtocolBufferMicroException
  {
    // Parsing into a new instance lets absent fields keep their defaults. The cast holds because
    // mergeFrom returns the instance it parsed into.
    return (ActionCommand)new ActionCommand().mergeFrom(data);
  }

  public ActionCommand mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      // A tag is the field number shifted left three bits plus the wire type, so 10, 18 and 26 are
      // fields 1, 2 and 3 with wire type 2 (length-delimited). readTag gives 0 at the end of the
      // input.
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 10:
        // If a field appears twice, the later value overwrites the earlier one.
        setAction(input.readString());
        break;
      case 18:
        setTarget(input.readString());
        break;
      case 26:
        setPayload(input.readString());
        break;
      default:
        // The library skips tags it does not know. When it returns false, parsing stops and the
        // fields read so far are kept.
        if (!parseUnknownField(input, tag))
          return this;
      }
    }
  }
}
