/*
 * Shows the upload list for one tid/gid pair and drives the shared UploadService. into packs the
 * extras, and readyUpload reads them. startUpload registers this activity as the service listener
 * and hands over tid, gid and the entity list, and the RecyclerView is bound to that same list.
 * uploadComplete either reports success to the open WebViewActivity as JSON and closes, or offers
 * a retry that reruns startUpload with the same data. The back key and the back view both open a
 * confirm dialog; confirming cancels the task, sends failure JSON and closes.
 */
package com.example.gzfn.sdkproject.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gzfn.sdkproject.R;
import com.example.gzfn.sdkproject.adapter.UploadAdapter;
import com.example.gzfn.sdkproject.application.AliConfig;
import com.example.gzfn.sdkproject.application.FileConfig;
import com.example.gzfn.sdkproject.entity.PictureFile;
import com.example.gzfn.sdkproject.entity.UploadEntity;
import com.example.gzfn.sdkproject.manager.AppManager;
import com.example.gzfn.sdkproject.service.UploadService;
import com.example.gzfn.sdkproject.utils.FileUtils;
import com.example.gzfn.sdkproject.utils.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadActivity extends BaseActivity implements UploadService.UploadListener,View.OnClickListener {
    private RecyclerView recyclerView_filelist;
    private UploadAdapter uploadAdapter;
    private TextView textView_title,textView_topPro,textView_sysno;
    private View imageView_back;
    //intent
    private String gid,tid;
    /**
     * Read from the launching intent, 6 when absent. getSuccessJson sends 12.1 when it is 12 and
     * 6.1 for any other value.
     */
    private int code;
    /**
     * Entities passed by into. The same list goes to the service and to the adapter, and it is
     * resent unchanged on a retry.
     */
    private ArrayList<UploadEntity> uploadEntities;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initSetting runs first so the window flags are set before initView calls setContentView.
        // initData needs the RecyclerView that initView looks up.
        initSetting();
        initView();
        initData();
        initListener();

    }

    private void initView() {
        setContentView(R.layout.activity_upload);
        imageView_back = findViewById(R.id.imageView_Back);
        textView_title = (TextView)findViewById(R.id.textView_Title);
        textView_topPro = (TextView)findViewById(R.id.textView_TopPro);
        textView_sysno = (TextView)findViewById(R.id.textView_Sysno);
        recyclerView_filelist = (RecyclerView)findViewById(R.id.recyclerView_filelist);
        textView_title.setText("上传列表");
    }

    private void initListener() {
        imageView_back.setOnClickListener(this);
    }

    private void initData() {
        recyclerView_filelist.setLayoutManager(new LinearLayoutManager(this));
        readyUpload(getIntent());
    }



    private void initSetting() {
        // 设置状态栏背景黑色
        try {
            // setStatusBarColor exists only from API 21, so older devices keep the default bar
            // colour and get only the keep-screen-on flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#333333"));
            }
            // 不锁屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    private void readyUpload(Intent intent) {
        // When UploadService is not running, nothing is read or started. tid stays null, no
        // adapter is set, and the screen shows an empty list with only the back path working.
        if(!ServiceUtils.serviceIsRunning(this,UploadService.class)) return;
        gid = intent.getStringExtra("gid");
        tid = intent.getStringExtra("tid");
        code = intent.getIntExtra("code",6);
        uploadEntities = intent.getParcelableArrayListExtra("uploadEntities");
        textView_sysno.setText("系统单号:"+tid);
        startUpload();
    }

    private void reUpload(){
        startUpload();
    }

    private void startUpload() {
        //启动上传
        UploadService.getInstance().addListener(this);
        // The listener is added before the start call so uploadComplete can receive the result.
        // The list is bound only when the service accepts the job; otherwise a toast asks the user
        // to leave and try again.
        if(UploadService.getInstance().startUpload(tid,gid,uploadEntities)){
            setAdapterData(uploadEntities);
        }else{
            //启动失败时...
            Toast.makeText(this, "上传异常，请退出重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动回复信息回调js客户端
     */
    private void callBack(boolean isSuccess,List<UploadEntity> entities) {
        // Gets the WebViewActivity instance from AppManager and passes it the JSON. Success uses
        // the entities from the service callback; failure ignores them, and both callers pass
        // null.
        WebViewActivity webViewActivity = (WebViewActivity) AppManager.getBaseActivity(WebViewActivity.class);
        String json = isSuccess ? getSuccessJson(entities):getFailedJson();
        webViewActivity.sendJS(json);
    }

    /**
     * 取消上传任务
     */
    private void cancelTask(){
        // Cancels first, then detaches this activity so later service callbacks no longer reach
        // it.
        UploadService.getInstance().cancelTask();
        UploadService.getInstance().removeListener(this);
    }

    /**
     * 取消上传提示框
     */
    private void showOnCancelDialog() {
        // The dialog is not cancelable, so the user must choose. OK cancels the task, reports
        // failure JSON (code 11) and closes; Cancel only dismisses it, and the upload keeps
        // running.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("图片正在上传，是否放弃此次上传？")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cancelTask();
                        callBack(false,null);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 上传失败...
     */
    private void showUploadFailedDialog() {
        // Shown when the service reports failure. Retry reruns startUpload with the same tid, gid
        // and entity list. Giving up cancels the task, reports failure JSON and closes.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("文件上传失败，是否重新提交?")
                .setCancelable(false)
                .setPositiveButton("重新提交", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        reUpload();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("放弃提交", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cancelTask();
                        callBack(false,null);
                        dialog.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }


    /**
     * Creates the adapter on the first bind. Later binds, such as after a retry, replace its data
     * through setNewData instead of building a new adapter.
     */
    public void setAdapterData(ArrayList<UploadEntity> uploadEntities){
        if(uploadAdapter ==null){
            uploadAdapter = new UploadAdapter(uploadEntities);
            recyclerView_filelist.setAdapter(uploadAdapter);
        }else{
            uploadAdapter.setNewData(uploadEntities);
        }
    }


    @Override
    public void uploadStart() {

    }

    @Override
    public void uploadComplete(boolean isSuccess,List<UploadEntity> entities,String errorMessage) {
        // errorMessage is not used here, and every failure goes to the retry dialog.
        if(isSuccess){
            Toast.makeText(UploadActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
            System.out.println("上传完成--->");
            //启动回复信息回调js客户端
            callBack(true,entities);
            finish();
        }else{
            showUploadFailedDialog();
        }
    }


    /**
     * 跳转到 UploadActivity
     */
    public static void into(Activity context, String gid,String tid, ArrayList<UploadEntity> uploadEntities,int code){
        // The extra keys here must match the ones read in readyUpload. The transition override
        // runs on the launching activity right after startActivity.
        Intent intent = new Intent(context,UploadActivity.class);
        intent.putExtra("gid",gid);
        intent.putExtra("tid",tid);
        intent.putExtra("code",code);
        intent.putParcelableArrayListExtra("uploadEntities",uploadEntities);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.enter_translate, R.anim.exit_scale);
    }


    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        switch (vid){
            // The back view leads to the same confirm dialog as the hardware back key.
            case R.id.imageView_Back:
                showOnCancelDialog();
                break;
        }
    }


    public String getSuccessJson(List<UploadEntity> entities){
        JSONObject jsonObject = new JSONObject();
        try{
            // Example: code 12 gives {"code":12.1,...}, while the default 6 or any other value
            // gives 6.1.
            if(code == 12){
                jsonObject.put("code",12.1);
            }else{
                jsonObject.put("code",6.1);
            }
            JSONObject jsonObject1 = new JSONObject();
            // tid is parsed as an int. If it is not a decimal integer, parseInt throws, the catch
            // below logs it, and the returned string holds only the code key.
            jsonObject1.put("tid",Integer.parseInt(tid));
            jsonObject1.put("gid",gid);
            JSONArray jsonArray = new JSONArray();
            // Each entity adds one object with sn, name, the file's last date, itype and a url.
            // The url is AliConfig.imageAcessUrl, a slash, and the name
            // FileConfig.getFileUploadFileName builds from tid, gid, sn and itype.
            for(UploadEntity uploadEntity : entities){
                PictureFile pictureFile = uploadEntity.getPictureFile();
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("sn",pictureFile.sn);
                jsonObject2.put("name",pictureFile.name);
                jsonObject2.put("ctime",FileUtils.getLastFileDate(pictureFile.filePath));
                jsonObject2.put("itype",pictureFile.itype);
                String url = ""+AliConfig.imageAcessUrl+"/"+ FileConfig.getFileUploadFileName(tid,gid,pictureFile.sn,pictureFile.itype);
                jsonObject2.put("url",url);
                jsonArray.put(jsonObject2);
            }
            jsonObject1.put("data",jsonArray);
            jsonObject.put("data",jsonObject1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The failure payload is always code 11 with gid and tid. The same parseInt rule as in
     * getSuccessJson applies, so a non-numeric tid leaves only the code key.
     */
    public String getFailedJson(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("code",11);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("gid",gid);
            jsonObject1.put("tid",Integer.parseInt(tid));
            jsonObject.put("data",jsonObject1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and super is skipped, so the default back handling does not run.
        // The activity closes only through the dialog's confirm path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showOnCancelDialog();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
