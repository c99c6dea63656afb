// Stands in for the Xiaomi MiPush client (the app calls it under the scrambled name
// com.xiaomi.mipush.sdk.a_2.aq). No MiPush connection exists here, so no MiPush notification is
// ever posted and clearing them has nothing to remove.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
  private MiPushClient() {}

  public static void clearNotification(Context context) {}
}
