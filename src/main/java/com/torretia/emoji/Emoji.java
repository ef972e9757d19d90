/*
 * Holds one emoji's drawable resource id and the bracketed text tag that stands for it, read and
 * set through plain accessors.
 */
package com.torretia.emoji;

import java.io.Serializable;

/**
 * 表情Bean类
 *
 */
 
public class Emoji implements Serializable {

  private int imageUri;
  private String content;
  
  public String getContent() {
    return content;
  }
  
  public int getImageUri() {
    return imageUri;
  }
  
  public void setContent(String content) {
    this.content = content;
  }
  
  public void setImageUri(int imageUri) {
    this.imageUri = imageUri;
  }
}
