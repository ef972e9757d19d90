// Stand-in for RongCloud IMLib 2.x (not served): content of a message type the client does not know.
package io.rong.imlib.model;

public class UnknownMessage extends MessageContent {
}
