// Stand-in for RongCloud IMKit's AndroidEmoji: emoji are plain Unicode here, so the text is kept as is.
package io.rong.imkit.emoticon;

import android.text.SpannableStringBuilder;

public class AndroidEmoji {
    public static CharSequence ensure(String input) { return input == null ? "" : new SpannableStringBuilder(input); }
}
