/*
 * Holds the shared OSS client that upload subclasses use. initConfig builds it from the static
 * AliConfig key pair and host, with fixed timeouts, at most 5 concurrent requests and up to 5
 * retries. oss stays null and isInit stays false until initConfig runs, so the other methods
 * depend on it being called first. The two multipart helpers call the SDK synchronously and return
 * null on any client or service error.
 */
package com.example.gzfn.sdkproject.http;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.ListPartsRequest;
import com.alibaba.sdk.android.oss.model.ListPartsResult;
import com.alibaba.sdk.android.oss.model.PartSummary;
import com.example.gzfn.sdkproject.application.AliConfig;

import java.util.List;

public class BaseUpload {
    public OSS oss = null;
    public boolean isInit = false;

    /**
     * The context is ignored here; the client is created only in initConfig.
     */
    public BaseUpload(Context context) {
    }

    public void initConfig(Context context){
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(AliConfig.accessKey, AliConfig.secretKey);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(30 * 1000); // socket超时30秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(5); // 失败后最大重试次数
        oss = new OSSClient(context, AliConfig.host, credentialProvider, conf);
        isInit = true;
    }

    public boolean getIsInit(){
        return isInit;
    }

    /**
     * Lists the parts already sent for an existing multipart upload in the AliConfig bucket. A
     * null return signals a failed request.
     */
    public List<PartSummary> getListParts(String objectKey, String uploadId){
        try {
            ListPartsRequest listPartsRequest = new ListPartsRequest(AliConfig.bucketName,objectKey,uploadId);
            ListPartsResult listPartsResult = oss.listParts(listPartsRequest);
            return listPartsResult.getParts();
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts a multipart upload for objectKey and returns the upload id that getListParts takes,
     * or null on failure.
     */
    public String getUploadId(String objectKey){
        try {
            InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(AliConfig.bucketName, objectKey);
            InitiateMultipartUploadResult initResult = oss.initMultipartUpload(init);
            String uploadId = initResult.getUploadId();
            return uploadId;
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return null;
    }

}
