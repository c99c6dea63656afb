// Stands in for protobuf-micro's immutable byte string (bytes fields); EMPTY is the empty string.
package com.google.protobuf.micro;

import java.util.Arrays;

public final class ByteStringMicro {
  public static final ByteStringMicro EMPTY = new ByteStringMicro(new byte[0]);
  private final byte[] bytes;

  private ByteStringMicro(byte[] bytes) {
    this.bytes = bytes;
  }

  public static ByteStringMicro copyFrom(byte[] b, int off, int len) {
    return new ByteStringMicro(Arrays.copyOfRange(b, off, off + len));
  }

  public static ByteStringMicro copyFrom(byte[] b) {
    return copyFrom(b, 0, b.length);
  }

  public int size() {
    return bytes.length;
  }

  public byte[] toByteArray() {
    return bytes.clone();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ByteStringMicro && Arrays.equals(bytes, ((ByteStringMicro) o).bytes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }
}
