// Stands in for protobuf-micro's encoder: writeInt32, writeInt64, writeUInt64, writeMessage and the other
// writers, with their static size helpers (computeInt32Size, ...). Plain varints (no zigzag).
package com.google.protobuf.micro;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class CodedOutputStreamMicro {
  private final byte[] buf;
  private int pos;

  public CodedOutputStreamMicro(byte[] buf) {
    this.buf = buf;
  }

  public static CodedOutputStreamMicro newInstance(byte[] buf) {
    return new CodedOutputStreamMicro(buf);
  }

  public int spaceLeft() {
    return buf.length - pos;
  }

  public void checkNoSpaceLeft() {
    if (pos != buf.length) throw new IllegalStateException("wrote " + pos + " of " + buf.length + " bytes");
  }

  private void rawByte(int b) throws IOException {
    // Running out of room throws a plain IOException here, where protobuf-micro throws its
    // OutOfSpaceException, an IOException subclass. This stub also writes only into a fixed array
    // and has none of the library's OutputStream mode, which flushes a full buffer instead of
    // failing.
    if (pos == buf.length) throw new IOException("out of space");
    buf[pos++] = (byte) b;
  }

  public void writeRawVarint64(long v) throws IOException {
    while ((v & ~0x7FL) != 0) {
      rawByte((int) ((v & 0x7F) | 0x80));
      v >>>= 7;
    }
    rawByte((int) v);
  }

  public void writeRawBytes(byte[] b) throws IOException {
    // Gives the same plain IOException as rawByte, where protobuf-micro throws
    // OutOfSpaceException.
    if (buf.length - pos < b.length) throw new IOException("out of space");
    System.arraycopy(b, 0, buf, pos, b.length);
    pos += b.length;
  }

  public void writeTag(int field, int wireType) throws IOException {
    writeRawVarint64(WireFormatMicro.makeTag(field, wireType));
  }

  public void writeInt32(int field, int value) throws IOException { // negatives sign-extend to 10 bytes
    writeTag(field, WireFormatMicro.VARINT);
    writeRawVarint64(value);
  }

  public void writeInt64(int field, long value) throws IOException {
    writeTag(field, WireFormatMicro.VARINT);
    writeRawVarint64(value);
  }

  public void writeUInt64(int field, long value) throws IOException {
    writeTag(field, WireFormatMicro.VARINT);
    writeRawVarint64(value);
  }

  public void writeBool(int field, boolean value) throws IOException {
    writeTag(field, WireFormatMicro.VARINT);
    rawByte(value ? 1 : 0);
  }

  public void writeString(int field, String value) throws IOException {
    byte[] b = value.getBytes(StandardCharsets.UTF_8);
    writeTag(field, WireFormatMicro.LENGTH_DELIMITED);
    writeRawVarint64(b.length);
    writeRawBytes(b);
  }

  public void writeBytes(int field, ByteStringMicro value) throws IOException {
    writeTag(field, WireFormatMicro.LENGTH_DELIMITED);
    writeRawVarint64(value.size());
    writeRawBytes(value.toByteArray());
  }

  public void writeMessage(int field, MessageMicro value) throws IOException {
    writeTag(field, WireFormatMicro.LENGTH_DELIMITED);
    writeRawVarint64(value.getCachedSize());
    value.writeTo(this);
  }

  public void writeFixed32(int field, int value) throws IOException {
    writeTag(field, WireFormatMicro.FIXED32);
    for (int i = 0; i < 4; i++) rawByte(value >>> (8 * i));
  }

  public void writeFixed64(int field, long value) throws IOException {
    writeTag(field, WireFormatMicro.FIXED64);
    for (int i = 0; i < 8; i++) rawByte((int) (value >>> (8 * i)));
  }

  public static int computeRawVarint64Size(long v) {
    int n = 1;
    while ((v & ~0x7FL) != 0) {
      v >>>= 7;
      n++;
    }
    return n;
  }

  private static int tagSize(int field) {
    return computeRawVarint64Size(WireFormatMicro.makeTag(field, 0));
  }

  public static int computeInt32Size(int field, int value) {
    return tagSize(field) + computeRawVarint64Size(value);
  }

  public static int computeInt64Size(int field, long value) {
    return tagSize(field) + computeRawVarint64Size(value);
  }

  public static int computeUInt64Size(int field, long value) {
    return tagSize(field) + computeRawVarint64Size(value);
  }

  public static int computeBoolSize(int field, boolean value) {
    return tagSize(field) + 1;
  }

  public static int computeStringSize(int field, String value) {
    int n = value.getBytes(StandardCharsets.UTF_8).length;
    return tagSize(field) + computeRawVarint64Size(n) + n;
  }

  public static int computeBytesSize(int field, ByteStringMicro value) {
    return tagSize(field) + computeRawVarint64Size(value.size()) + value.size();
  }

  public static int computeMessageSize(int field, MessageMicro value) {
    int n = value.getSerializedSize();
    return tagSize(field) + computeRawVarint64Size(n) + n;
  }
}
