// Stands in for protobuf-micro's wire-format constants: a tag is (field << 3) | wire type.
package com.google.protobuf.micro;

public final class WireFormatMicro {
  public static final int VARINT = 0, FIXED64 = 1, LENGTH_DELIMITED = 2, START_GROUP = 3, END_GROUP = 4, FIXED32 = 5;

  private WireFormatMicro() {}

  public static int makeTag(int field, int wireType) {
    return (field << 3) | wireType;
  }

  public static int getTagWireType(int tag) {
    return tag & 7;
  }

  public static int getTagFieldNumber(int tag) {
    return tag >>> 3;
  }
}
