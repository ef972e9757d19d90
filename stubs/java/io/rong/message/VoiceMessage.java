// Stand-in for RongCloud IMLib 2.x (not served): a voice message (no media is sent by the local client).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
