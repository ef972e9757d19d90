/*
 * Base OCR handler that keeps gid, action and the last result in public fields and leaves
 * startScan to subclasses. responseResult stores the result and then calls scanOCRResult on a
 * WebViewActivity found through AppManager. If no such activity is found, the result stays in
 * entity for getResult.
 */
package com.example.gzfn.sdkproject.impl;

import com.example.gzfn.sdkproject.activity.WebViewActivity;
import com.example.gzfn.sdkproject.entity.OCREntity;
import com.example.gzfn.sdkproject.manager.AppManager;

public abstract class OCRInterface implements IOCRInterface {

    public String gid;
    public String action;
    public OCREntity entity;
    @Override
    public void setGid(String gid) {
        this.gid = gid;
    }

    @Override
    public String getGid() {
        return gid;
    }

    @Override
    public void responseResult(OCREntity entity) {
        this.entity = entity;
        WebViewActivity activity = (WebViewActivity)AppManager.getBaseActivity(WebViewActivity.class);
        if (activity!=null){
            activity.scanOCRResult();
        }
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public OCREntity getResult(){
        return this.entity;
    }

}
