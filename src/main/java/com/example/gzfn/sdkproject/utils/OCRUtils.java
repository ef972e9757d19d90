/*
 * Holds one global IOCRInterface implementation, created from a class passed to init, and forwards
 * OCR results to it.
 */
package com.example.gzfn.sdkproject.utils;

import com.example.gzfn.sdkproject.entity.OCREntity;
import com.example.gzfn.sdkproject.impl.IOCRInterface;

public class OCRUtils {
    public static IOCRInterface iocrInterface;

    public static IOCRInterface getIocrInterface() {
        return iocrInterface;
    }

    /**
     * 初始化，使用自定义的OCR实现类
     * @param clazz
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static void init(Class clazz) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Uses the class's no-arg constructor. A class that does not implement IOCRInterface fails
        // the cast with ClassCastException.
        iocrInterface = (IOCRInterface) clazz.newInstance();
    }

    public static void responseResult(OCREntity ocrEntity) {
        // Results that arrive before init has run are dropped.
        if (iocrInterface != null) {
            iocrInterface.responseResult(ocrEntity);
        }
    }
}
