/*
 * Wraps one optional byte string, field 1, as a protobuf-micro message that can be written, sized
 * with a cached result, and parsed back.
 */
package com.xiaomi.push.protobuf;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class DataPayload extends MessageMicro{
  /**
   * Starts as the library's empty byte string. hasData stays false until setData or parsing sets
   * it, so an unset payload writes zero bytes.
   */
  private ByteStringMicro data;
  private boolean hasData;
  private int memoizedSize = -1;

  public DataPayload()
  {
    this.data = ByteStringMicro.EMPTY;
  }

  public boolean hasData()
  {
    return this.hasData;
  }

  public ByteStringMicro getData() {
    return this.data;
  }

  public DataPayload setData(ByteStringMicro value) {
    this.hasData = true;
    this.data = value;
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
    if (hasData())
      output.writeBytes(1, getData());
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
      // Example: 3 data bytes cost 1 tag byte, 1 length byte and 3 data bytes, 5 in all.
      size += CodedOutputStreamMicro.computeBytesSize(1, getData());
    }
    this.memoizedSize = size;
    return size;
  }

  public static DataPayload parseFrom(byte[] data)
    throws InvalidProtocolBufferMicroException
  {
    // Parses into a new instance, so absent data stays empty and hasData stays false.
    return (DataPayload)new DataPayload().mergeFrom(data);
  }

  public DataPayload mergeFromStream(CodedInputStreamMicro input)
    throws IOException
  {
    while (true)
    {
      // Only tag 10 (field 1, length-delimited) is recognized. A tag of 0 ends the input, and any
      // other tag goes to the library's handling of unknown fields.
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 10:
        setData(input.readBytes());
        break;
      default:
        // A false result stops the loop and keeps what has been parsed.
        if (!parseUnknownField(input, tag))
          return this;
      }
    }
  }
}
