// Stands in for protobuf-micro's parse error: thrown on truncated or malformed wire data.
package com.google.protobuf.micro;

import java.io.IOException;

public class InvalidProtocolBufferMicroException extends IOException {
  public InvalidProtocolBufferMicroException(String message) {
    super(message);
  }
}
