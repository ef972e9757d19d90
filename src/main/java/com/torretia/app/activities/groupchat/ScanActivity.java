/*
 * Decodes QR codes, either live through a ZXing CaptureFragment or from an image the user picks,
 * and routes the decoded text. Text of the form "scavengingGroup,groupId,groupName" joins that
 * group through the server and then opens the RongIM group chat. Other text containing "HGZ"
 * creates a certificate order and opens PaymentOfCertificateActivity. Anything else is only shown
 * in a toast. The order uses price, which initData fetches asynchronously when the screen opens,
 * so the two paths share that field.
 */
package com.torretia.app.activities.groupchat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.activities.purchase.PaymentOfCertificateActivity;
import com.torretia.app.utils.ImageUtil;
import com.torretia.library.R;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanCreateCertificateOrder;
import com.torretia.library.bean.BeanCretificateGoodInfo;
import com.torretia.library.bean.groupchat.BeanQRCodeJoinGroup;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.LogUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.rong.imkit.RongIM;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 添加群聊
 */
public class ScanActivity extends SwipeBackActivity implements View.OnClickListener {
    private CaptureFragment captureFragment;
    /**
     * This request code links the image picker started in onClick to the check in
     * onActivityResult.
     */
    public static final int REQUEST_IMAGE=112;
    /**
     * The price is written only by initData's success callback. It stays null until that response
     * has arrived.
     */
    private String price;   //证书商品单价
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_scan);
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .navigationBarColor(com.torretia.app.R.color.white)
                .init();
        initView();
        initData();
        //初始化ZXing
        ZXingLibrary.initDisplayOpinion(this);
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, com.torretia.app.R.layout.layout_scan);
        captureFragment.setAnalyzeCallback(scanResultCallback);
        // 替换我们的扫描控件
        getSupportFragmentManager().beginTransaction().replace(com.torretia.app.R.id.content_frame, captureFragment).commit();
    }
    private void initData() {
        HttpApp.getInstance(ScanActivity.this).getCretificateGoodInfo(new CallBack() {
            @Override
            public void onFailure() {
                Log.e("onFailure","获取数据失败");
            }
            @Override
            public void onSuccess(String response) {
                BeanCretificateGoodInfo goodInfo = BeanCretificateGoodInfo.getJson(response);
                if (goodInfo==null){
                    LogUtils.getInstance().writeLog(response);
                }else {
                    // Success arrives as a string and is compared with "true". The price is stored
                    // only when items is also present.
                    if (goodInfo.getSuccess().equals("true")) {
                        if (goodInfo.getItems() != null) {
                            price = goodInfo.getItems().getPrice();
                        }
                    }
                }
            }
        });
    }
    private void initView() {
        ImageView baseBack = (ImageView) findViewById(R.id.baseBack);
        TextView baseTitle = (TextView) findViewById(R.id.baseTitle);
        TextView addToButton= (TextView) findViewById(com.torretia.app.R.id.addToButton);
        baseBack.setOnClickListener(this);
        addToButton.setOnClickListener(this);

    }
    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback scanResultCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
          Log.e("result1",result);
          // A scan of "scavengingGroup,123,Team" splits into three parts and calls
          // qRCodeJoinGroup("123", "Team"). Text whose first part differs falls through to the
          // "HGZ" check.
          String[] split1 = result.split(",");
          if ("scavengingGroup".equals(split1[0])){
              qRCodeJoinGroup(split1[1],split1[2]);
          }else {
              //  证书数据进入支付功能
              if (result.contains("HGZ")){
                 TrueInspectionSaoMa(result);
              }else {
                  Toast.makeText(ScanActivity.this,"解析数据为:"+result,Toast.LENGTH_SHORT).show();
              }
          }
        }

        @Override
        public void onAnalyzeFailed() {
            Toast.makeText(ScanActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
            Log.e("onAnalyzeFailed","请求失败");
        }
    };
    /**
     * 创建证书订单并跳转支付
     */
    private void TrueInspectionSaoMa(String result) {
        // The raw scan text is sent along with whatever price initData has stored at that moment.
        HttpApp.getInstance(ScanActivity.this).createCertificateKbOrder(result, price, new CallBack() {
            @Override
            public void onFailure() {
                Log.e("onFailure","获取数据失败");
            }
            @Override
            public void onSuccess(String response) {
                BeanCreateCertificateOrder order = BeanCreateCertificateOrder.getJson(response);
                if (order==null){
                    LogUtils.getInstance().writeLog(response);
                }else {
                    if (order.isSuccess()){
                        if (order.getItems()!=null){
                            // The payment screen receives the order's id, number, amount and goods
                            // name from the response, plus the locally held price.
                            Intent intent = new Intent(ScanActivity.this,PaymentOfCertificateActivity.class);
                            intent.putExtra("id",order.getItems().getId());
                            intent.putExtra("orderSn",order.getItems().getOrderSn());
                            intent.putExtra("orderAmount",order.getItems().getOrderAmount());
                            intent.putExtra("goodsName",order.getItems().getGoodsName());
                            intent.putExtra("price", price);
                            startActivity(intent);
                            // This screen closes once payment starts; when the order fails or has
                            // no items, it stays open.
                            finish();
                        }
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //监听图片
        if (requestCode == REQUEST_IMAGE && data != null) {
            Uri uri = data.getData();
            try {
                // The picked Uri is turned into a file path by ImageUtil. Any exception from that
                // or from decoding is printed and otherwise ignored.
                CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(ScanActivity.this, uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        Toast.makeText(ScanActivity.this, "解析结果:" + result, Toast.LENGTH_LONG).show();
                        String[] split = result.split(",");
                        if ("scavengingGroup".equals(split[0])){
                            qRCodeJoinGroup(split[1],split[2]);
                        }else {
                            //  证书数据进入支付功能
                            if (result.contains("HGZ")){
                                TrueInspectionSaoMa(result);
                            }else {
                                Toast.makeText(ScanActivity.this,"解析数据为:"+result,Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The activity finishes right after dispatching, whichever branch ran. The
                        // join or order request may still answer after this point.
                        finish();
                    }
                    @Override
                    public void onAnalyzeFailed() {
                        Toast.makeText(ScanActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                        Log.e("onAnalyzeFailed","解析二维码失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 二维码扫码加入群聊
     * @param groupId
     * @param groupName
     */
    private void qRCodeJoinGroup(String groupId, String groupName) {
        // The join request carries the logged-in user's nickname taken from IBase.loginUser.
        HttpApp.getInstance(ScanActivity.this).qRCodeJoinGroup(groupId, groupName, IBase.loginUser.getUser().getNickName(), new CallBack() {
            @Override
            public void onSuccess(String response) {
                BeanQRCodeJoinGroup beanQRCodeJoinGroup = BeanQRCodeJoinGroup.getJson(response);
                if (beanQRCodeJoinGroup==null){
                    LogUtils.getInstance().writeLog(response);
                }else {
                    if (beanQRCodeJoinGroup.isSuccess()){
                        // The "finish" string is posted to EventBus first, and then the joined
                        // group's conversation opens with the scanned id and name.
                        EventBus.getDefault().post("finish");
                        RongIM.getInstance().startGroupChat(ScanActivity.this,groupId,groupName);
                    }else {
                        // When the server refuses the join, its own message is shown to the user.
                        Toast.makeText(ScanActivity.this,beanQRCodeJoinGroup.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure() {
                LogUtils.getInstance().writeLog("获取数据失败");
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.baseBack:
                finish();
                break;
            case com.torretia.app.R.id.addToButton:
                // The system content picker is limited to openable images, and its result returns
                // through onActivityResult under REQUEST_IMAGE.
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                innerIntent.setType("image/*");
                startActivityForResult(innerIntent, REQUEST_IMAGE);
                break;
        }
    }
}
