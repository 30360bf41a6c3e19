/*
 * Stand-in for the WMA (JSR 120) API, which no registry here serves: only what Send uses.
 */
package javax.wireless.messaging;

public interface Message {
}
