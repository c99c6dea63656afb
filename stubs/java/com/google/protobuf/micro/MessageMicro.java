// Stands in for the protobuf-micro runtime's message base (called members only): getCachedSize,
// getSerializedSize (computes and caches), writeTo/mergeFrom on the wire format.
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class MessageMicro {
  public abstract int getCachedSize();

  public abstract int getSerializedSize();

  public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

  public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

  public MessageMicro mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
    try {
      CodedInputStreamMicro in = new CodedInputStreamMicro(data, 0, data.length);
      mergeFrom(in);
      in.checkLastTag(0);
      return this;
    } catch (InvalidProtocolBufferMicroException e) {
      throw e;
    } catch (IOException e) {
      // Other IOExceptions become InvalidProtocolBufferMicroException here; protobuf-micro wraps
      // them in a RuntimeException instead.
      throw new InvalidProtocolBufferMicroException(e.getMessage());
    }
  }

  public byte[] toByteArray() {
    byte[] out = new byte[getSerializedSize()];
    CodedOutputStreamMicro o = new CodedOutputStreamMicro(out);
    try {
      writeTo(o);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    o.checkNoSpaceLeft();
    return out;
  }

  protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
    return input.skipField(tag);
  }
}
