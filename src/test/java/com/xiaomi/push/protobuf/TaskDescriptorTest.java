/*
 * Serialises a message holding a nested rate-limit message, puts unknown fields of every wire type
 * in front, and parses the mix: known fields must come back, unknown ones be skipped, and
 * reserialising must give the original bytes. A second test drops the last byte and expects a
 * parse error.
 */
package com.xiaomi.push.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.util.Arrays;

import org.junit.Test;

public class TaskDescriptorTest {
  private static TaskDescriptor sample() {
    // The values cover a multi-byte varint (300), a non-ASCII string, a negative number and a
    // nested message, while label and code stay unset.
    return new TaskDescriptor().setSequence(300).setToken("tök").setCount(-2).setMode(7)
        .setConfig(new RateLimitConfig().setEnabled(true).setWindow(60).setLimit(5));
  }

  @Test
  public void nestedMessageRoundTripsAndUnknownFieldsAreSkipped() throws Exception {
    byte[] known = sample().toByteArray();
    assertEquals(sample().getSerializedSize(), known.length);

    // Unknown fields of every wire type (varint 11, fixed64 12, bytes 13, fixed32 14) before the rest.
    byte[] extra = new byte[64];
    CodedOutputStreamMicro out = CodedOutputStreamMicro.newInstance(extra);
    out.writeInt64(11, 1234567890123L);
    out.writeFixed64(12, -1L);
    out.writeString(13, "ignored");
    out.writeFixed32(14, 42);
    // spaceLeft is what remains of the 64-byte buffer, so subtracting it gives the number of bytes
    // written.
    int n = extra.length - out.spaceLeft();
    byte[] data = new byte[n + known.length];
    System.arraycopy(extra, 0, data, 0, n);
    System.arraycopy(known, 0, data, n, known.length);

    TaskDescriptor back = (TaskDescriptor) new TaskDescriptor().mergeFrom(data);
    assertEquals(300, back.getSequence());
    assertEquals("tök", back.getToken());
    assertEquals(-2, back.getCount());
    assertEquals(7, back.getMode());
    assertFalse(back.hasLabel());
    assertTrue(back.getConfig().isEnabled());
    assertEquals(60, back.getConfig().getWindow());
    assertEquals(5, back.getConfig().getLimit());
    assertFalse(back.getConfig().hasCode());
    // Byte equality also shows that the skipped fields were not kept for output.
    assertTrue(Arrays.equals(known, back.toByteArray()));
  }

  @Test(expected = InvalidProtocolBufferMicroException.class)
  public void truncatedDataIsRejected() throws Exception {
    byte[] known = sample().toByteArray();
    // Losing one byte leaves the last field short, which must fail rather than give a partial
    // message.
    new TaskDescriptor().mergeFrom(Arrays.copyOf(known, known.length - 1));
  }
}
