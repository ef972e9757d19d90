// Stand-in for the Weibo SDK 4.x (not served): a message to share (text, image, media).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
