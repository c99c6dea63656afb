// Stands in for protobuf-micro's decoder: readTag (0 at end), readInt64, readUInt64, readInt32,
// readUInt32, readBool, readString, readBytes, readMessage; unknown fields of every wire type are skipped.
package com.google.protobuf.micro;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class CodedInputStreamMicro {
  private final byte[] buf;
  private int pos;
  private int limit;
  private int lastTag;

  public CodedInputStreamMicro(byte[] buf, int off, int len) {
    this.buf = buf;
    this.pos = off;
    this.limit = off + len;
  }

  public static CodedInputStreamMicro newInstance(byte[] buf) {
    return new CodedInputStreamMicro(buf, 0, buf.length);
  }

  public int readTag() throws IOException {
    if (pos >= limit) return lastTag = 0;
    lastTag = (int) readRawVarint64();
    if (WireFormatMicro.getTagFieldNumber(lastTag) == 0) throw new InvalidProtocolBufferMicroException("invalid tag");
    return lastTag;
  }

  public void checkLastTag(int expected) throws InvalidProtocolBufferMicroException {
    if (lastTag != expected) throw new InvalidProtocolBufferMicroException("message ended with tag " + lastTag);
  }

  private int rawByte() throws IOException {
    if (pos >= limit) throw new InvalidProtocolBufferMicroException("truncated message");
    return buf[pos++] & 0xFF;
  }

  public long readRawVarint64() throws IOException {
    long v = 0;
    for (int shift = 0; shift < 64; shift += 7) {
      int b = rawByte();
      v |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) return v;
    }
    throw new InvalidProtocolBufferMicroException("malformed varint");
  }

  private byte[] rawBytes(int n) throws IOException {
    if (n < 0 || n > limit - pos) throw new InvalidProtocolBufferMicroException("truncated message");
    byte[] b = new byte[n];
    System.arraycopy(buf, pos, b, 0, n);
    pos += n;
    return b;
  }

  public long readInt64() throws IOException { return readRawVarint64(); }

  public long readUInt64() throws IOException { return readRawVarint64(); }

  public int readInt32() throws IOException { return (int) readRawVarint64(); }

  public int readUInt32() throws IOException { return (int) readRawVarint64(); }

  public boolean readBool() throws IOException { return readRawVarint64() != 0; }

  public String readString() throws IOException {
    return new String(rawBytes((int) readRawVarint64()), StandardCharsets.UTF_8);
  }

  public ByteStringMicro readBytes() throws IOException {
    return ByteStringMicro.copyFrom(rawBytes((int) readRawVarint64()));
  }

  public int readFixed32() throws IOException {
    int v = 0;
    for (int i = 0; i < 4; i++) v |= rawByte() << (8 * i);
    return v;
  }

  public long readFixed64() throws IOException {
    long v = 0;
    for (int i = 0; i < 8; i++) v |= (long) rawByte() << (8 * i);
    return v;
  }

  /**
   * Unlike protobuf-micro, this stub keeps no recursion-depth count, so deeply nested messages
   * recurse through mergeFrom without the library's recursion-limit exception.
   */
  public void readMessage(MessageMicro msg) throws IOException {
    int len = (int) readRawVarint64();
    if (len < 0 || len > limit - pos) throw new InvalidProtocolBufferMicroException("truncated message");
    int oldLimit = limit;
    limit = pos + len;
    msg.mergeFrom(this);
    checkLastTag(0);
    pos = limit;
    limit = oldLimit;
  }

  /** Skips the field whose tag was just read; false at an end-group tag. */
  public boolean skipField(int tag) throws IOException {
    switch (WireFormatMicro.getTagWireType(tag)) {
      case WireFormatMicro.VARINT: readRawVarint64(); return true;
      case WireFormatMicro.FIXED64: readFixed64(); return true;
      case WireFormatMicro.LENGTH_DELIMITED: rawBytes((int) readRawVarint64()); return true;
      case WireFormatMicro.FIXED32: readFixed32(); return true;
      case WireFormatMicro.START_GROUP:
        int t;
        do { t = readTag(); } while (t != 0 && skipField(t));
        checkLastTag(WireFormatMicro.makeTag(WireFormatMicro.getTagFieldNumber(tag), WireFormatMicro.END_GROUP));
        return true;
      case WireFormatMicro.END_GROUP: return false;
      default: throw new InvalidProtocolBufferMicroException("invalid wire type");
    }
  }
}
