/*
 * Stand-in for the Bonree APM SDK (outside code, not served): the marker annotation its
 * instrumentation puts on classes.
 */
package com.bonree.sdk.agent.engine.external;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
