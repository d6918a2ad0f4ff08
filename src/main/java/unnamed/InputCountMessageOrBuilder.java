/*
 * Extends protobuf lite's MessageLiteOrBuilder without adding members.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface InputCountMessageOrBuilder extends MessageLiteOrBuilder {
}
