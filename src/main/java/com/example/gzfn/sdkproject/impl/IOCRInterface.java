/*
 * Contract for a serializable OCR scan handler: it carries a gid and an action, starts the scan,
 * and stores and returns the OCREntity result.
 */
package com.example.gzfn.sdkproject.impl;

import android.content.Context;

import com.example.gzfn.sdkproject.entity.OCREntity;

import java.io.Serializable;

public interface IOCRInterface extends Serializable {
    void setGid(String gid);
    String getGid();
    void setAction(String action);
    String getAction();
    void responseResult(OCREntity entity);
    OCREntity getResult();
    boolean startScan(Context context);
}
