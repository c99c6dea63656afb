// Stand-in for RongCloud IMKit's ConversationProviderTag: which conversation type a list template draws.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {
    /** lower-case conversation type name, e.g. "private", "customer_service" */
    String conversationType();
    int portraitPosition() default 1;
}
