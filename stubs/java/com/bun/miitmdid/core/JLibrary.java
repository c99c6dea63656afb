// Stand-in for MSA (China's mobile security alliance) OAID SDK's JLibrary: its native loader, nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {}
}
