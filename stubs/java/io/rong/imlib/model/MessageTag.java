// Stand-in for RongCloud IMLib's MessageTag: the object name and storage flags of a message type.
package io.rong.imlib.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    /** stored in the local message store */
    int ISPERSISTED = 1;
    /** stored and counted as unread */
    int ISCOUNTED = 3;

    String value();
    int flag() default ISCOUNTED;
}
