/*
 * Uploads picture files to Alibaba Cloud OSS as resumable uploads and tracks each one in a
 * synchronized map keyed by local file path. addUploadFile checks the AliConfig fields and starts
 * an SDK upload whose progress callback updates the UploadEntity. On SDK success, processSuccess
 * confirms that the object exists and that its size matches before it reports completion. On SDK
 * failure, processFail retries once before it reports failure through FileUploadListener.
 * Callbacks find their entity by the request's upload path and do nothing if the entry is gone,
 * and initConfig from BaseUpload must run first because oss is null until then.
 */
package com.example.gzfn.sdkproject.http;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.example.gzfn.sdkproject.application.AliConfig;
import com.example.gzfn.sdkproject.application.FileConfig;
import com.example.gzfn.sdkproject.entity.PictureFile;
import com.example.gzfn.sdkproject.entity.UploadEntity;
import com.example.gzfn.sdkproject.utils.FileUtils;
import com.example.gzfn.sdkproject.utils.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncUpload extends BaseUpload{
    /**
     * Keyed by PictureFile.filePath, so a second file with the same path replaces the first entry.
     * It is wrapped with Collections.synchronizedMap because asynchronous SDK callbacks read and
     * remove entries.
     */
    protected Map<String,UploadEntity> uploadFileItemMap;
    private FileUploadListener fileUploadListener;
    private Context context;
    public AsyncUpload(Context context){
        super(context);
        this.context = context;
        uploadFileItemMap = Collections.synchronizedMap(new HashMap<String,UploadEntity>());
    }

    public void setFileUploadListener(FileUploadListener fileUploadListener){
        this.fileUploadListener = fileUploadListener;
    }

    /**
     * The entity is put in the map before anything else so that later callbacks can find it. If
     * any of the four AliConfig values is blank, no upload starts, the listener gets
     * onFileStateUploadFail at once, and the entry stays in the map. processFail also calls this
     * method to retry.
     */
    public void addUploadFile(final UploadEntity uploadEntity,final String tid){
        uploadFileItemMap.put(uploadEntity.getPictureFile().filePath,uploadEntity);
        String recordDir = checkRecordDir();//上传进度文件sd卡保存位置
        PictureFile file = uploadEntity.getPictureFile();//文件实体
        boolean checkAliConfig = !StringUtils.isBlank(AliConfig.accessKey) && !StringUtils.isBlank(AliConfig.bucketName)
                && !StringUtils.isBlank(AliConfig.secretKey) && !StringUtils.isBlank(AliConfig.host);
        if (checkAliConfig) {
            startUpload(uploadEntity, file, tid, recordDir);
        }else{
            if (fileUploadListener!=null){
                fileUploadListener.onFileStateUploadFail(false,tid,file.gid,uploadEntity);
            }
        }
    }

    /**
     * The object key is built from tid, gid, sn and itype through FileConfig, so the remote name
     * does not depend on the local path. The entity is set to WAIT before the task starts and
     * moves to ING on the first progress event.
     */
    private void startUpload(final UploadEntity uploadEntity,final PictureFile file,final String tid,String recordDir){
        String objectKey = FileConfig.getFileUploadFileName(tid, file.gid, file.sn, file.itype);
        ResumableUploadRequest request = new ResumableUploadRequest(AliConfig.bucketName, objectKey, file.filePath, recordDir);
        uploadEntity.setState(UploadEntity.UPLOAD_STATE_WAIT);
        // Each progress event copies the SDK's byte counts onto the entity; for example, 512000 of
        // 2048000 bytes sent sets progressMax to 2048000 and progress to 512000.
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                uploadEntity.setState(UploadEntity.UPLOAD_STATE_ING);
                uploadEntity.setprogressMax(totalSize);
                uploadEntity.setProgress(currentSize);
            }
        });

        // Both callbacks map back to the entity only through request.getUploadFilePath(), which is
        // the file.filePath given to the request above.
        OSSAsyncTask<ResumableUploadResult> task = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                processSuccess(request,result);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                processFail(request,clientException,serviceException);
            }
        });
        uploadEntity.setHttpHandler(task);
    }

    /**
     * Returns the oss_record folder under external storage and creates it if it is missing; the
     * resumable request keeps its progress records there.
     */
    private String checkRecordDir(){
        String recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";
        File recordDirFile = new File(recordDir);
        if (!recordDirFile.exists()) {
            recordDirFile.mkdirs();
        }
        return recordDir;
    }

    /**
     * 校验文件是否已在阿里云上且大小一致
     * @param localLength 文件大小
     */
    private boolean checkFileToAliyun(long localLength,ResumableUploadRequest request){
        boolean checkFile = false;
        HeadObjectResult headObjectResult = null;
        HeadObjectRequest headObjectRequest = new HeadObjectRequest(request.getBucketName(), request.getObjectKey());
        // headObject is a blocking call. A client or service error leaves headObjectResult null,
        // so the check returns false.
        try {
            headObjectResult = oss.headObject(headObjectRequest);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        if (headObjectResult!=null){
            long aliLocationLenght = headObjectResult.getMetadata().getContentLength();
            if (aliLocationLenght == localLength){
                checkFile = true;
            }
        }
        return checkFile;
    }

    /**
     * A success from the SDK is only reported if the object exists and its remote size matches the
     * local file size; otherwise the upload is reported as failed. If either check throws, it is
     * logged and handled like an upload failure.
     */
    private void processSuccess(ResumableUploadRequest request,ResumableUploadResult result){
        try {
            // doesObjectExist and the later headObject in checkFileToAliyun are both synchronous
            // network calls made inside the SDK success callback.
            boolean isExist = oss.doesObjectExist(request.getBucketName(), request.getObjectKey());
            UploadEntity entity =uploadFileItemMap.get(request.getUploadFilePath());
            // A null entity means the path was already removed, for example by cancelTask, so no
            // listener is called.
            if (entity == null) {
                return;
            }
            // The tid passed to the listener is recovered from the object key, not stored on the
            // entity.
            String iTid = getTid(request.getObjectKey());
            long localLength = FileUtils.getFileSize(entity.getPictureFile().filePath);
            boolean checkFileToAliyun = checkFileToAliyun(localLength, request);
            if (isExist && checkFileToAliyun){
                entity.setState(UploadEntity.UPLOAD_STATE_COMPLETE);
                if (fileUploadListener!=null){
                    fileUploadListener.onFileUploadComplete(true,iTid,entity.getPictureFile().gid,entity);
                }
                uploadFileItemMap.remove(request.getUploadFilePath());
            }else{
                System.out.println("上传文件完成---->failed");
                entity.setState(UploadEntity.UPLOAD_STATE_FAIL);
                if (fileUploadListener!=null){
                    fileUploadListener.onFileStateUploadFail(false,iTid,entity.getPictureFile().gid,entity);
                }
            }
        } catch (ClientException e) {
            e.printStackTrace();
            processFail(request, e, null);
        } catch (ServiceException e) {
            e.printStackTrace();
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("RequestId", e.getRequestId());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
            processFail(request, null, e);
        }
    }

    /**
     * Each entity gets one retry. With failCount 0, the count becomes 1, the entry is removed and
     * addUploadFile puts it back and starts a new upload. With failCount 1, the entity is marked
     * FAIL, the listener is told and the entry is removed.
     */
    private void processFail(ResumableUploadRequest request,ClientException clientException,ServiceException serviceException){
        if (clientException != null) {
            // 本地异常如网络异常等
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            // 服务异常
            Log.e("ErrorCode", serviceException.getErrorCode());
            Log.e("RequestId", serviceException.getRequestId());
            Log.e("HostId", serviceException.getHostId());
            Log.e("RawMessage", serviceException.getRawMessage());
        }
        UploadEntity entity =uploadFileItemMap.get(request.getUploadFilePath());
        if (entity == null) {
            return;
        }
        String iTid = getTid(request.getObjectKey());
        if (entity.getFailCount()<1){
            entity.setFailCount(entity.getFailCount()+1);
            this.uploadFileItemMap.remove(request.getUploadFilePath());
            addUploadFile(entity, iTid);
            entity.setState(UploadEntity.UPLOAD_STATE_WAIT);
        }else{
            entity.setState(UploadEntity.UPLOAD_STATE_FAIL);
            if (fileUploadListener!=null){
                fileUploadListener.onFileStateUploadFail(false,iTid,entity.getPictureFile().gid,entity);
            }
            this.uploadFileItemMap.remove(request.getUploadFilePath());
        }
    }

    /**
     * Only empties the tracking map and leaves running SDK tasks alone. Their callbacks then find
     * no entity and return without notifying the listener.
     */
    public void cancelTask(){
        uploadFileItemMap.clear();
    }
    /**
     * Returns the text before the first slash; for example, "t1/g2/3.jpg" gives "t1". A key
     * without a slash is returned whole, and an empty key gives an empty string.
     */
    public String getTid(String objectKey){
        String[] key = objectKey.split("/");
        if (key!=null && key.length>0){
            return key[0];
        }else {
            return "";
        }
    }

    /**
     * isSucess is true only in onFileUploadComplete; every failure path in this class passes
     * false.
     */
    public interface  FileUploadListener{
        void onFileUploadComplete(boolean isSucess, String tid, String gid, UploadEntity uploadEntity);
        void onFileStateUploadFail(boolean isSucess, String tid, String gid, UploadEntity uploadEntity);
    }
}
