package com.torretia.library.imageselector.listener;

/**
 * The two choices of DialogUtils.imageSelectDialog.
 */
public interface ImageSelectorListener {
    /**
     * 从相册选择
     */
    void selector();

    /**
     * 拍照
     */
    void shot();
}
