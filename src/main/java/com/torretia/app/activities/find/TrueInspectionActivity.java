/*
 * Entry screen for certificate checking. onCreate binds the views and requests the goods price
 * into price. When the logged-in user is not marked as real-name verified, it shows a prompt that
 * either opens PersonalActivity or closes the screen. Taps are routed through onClick to the
 * history list, the scanner, the examples page or a customer-service dialog. onActivityResult
 * handles request code 512: it decodes a QR image from mTmpFile and, when the text contains "HGZ",
 * creates an order with that text and price and opens PaymentOfCertificateActivity with the
 * returned order fields.
 */
package com.torretia.app.activities.find;

import android.content.DialogInterface;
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
import com.torretia.app.activities.groupchat.ScanActivity;
import com.torretia.app.activities.purchase.PaymentOfCertificateActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.library.R;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanCreateCertificateOrder;
import com.torretia.library.bean.BeanCretificateGoodInfo;
import com.torretia.library.bean.BeanCustomerUserInfo;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ChatDialog;
import com.torretia.library.view.PromptBoxDialog;
import com.torretia.library.view.ToastView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * 真检查
 */
public class TrueInspectionActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView baseBack;
    private TextView baseTitle;
    private TextView baseTextButton;
    private ImageView saoMaLayout;
    private ImageView offlineActivityBtn;
    private ImageView certificateIconHegezheng;

    private TextView viewExamples;
    /**
     * Goods price from getCretificateGoodInfo. It is null until that request succeeds, and it is
     * sent both to createCertificateKbOrder and to the payment screen.
     */
    private String price;
    /**
     * Image file read in onActivityResult; decoding runs only when it is non-null.
     */
    private File mTmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_true_inspection);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(com.torretia.app.R.color.white).init();
        initView();
        // The price request starts before the verification check, so it runs whether or not the
        // prompt appears.
        initData();

        // Only the exact string "yes" counts as verified. A null value also fails the check,
        // because equals is called on the constant.
        if (!"yes".equals(IBase.loginUser.getUser().getIsRealName())) {
            PromptBoxDialog.Builder builder = new PromptBoxDialog.Builder(this);
            builder.setPositionButton("完善资料", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {//完善资料
                    // Opens the profile screen on top of this one without finishing it.
                    Intent intent = new Intent(TrueInspectionActivity.this, PersonalActivity.class);
                    startActivity(intent);
                }
            }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {//下次再说
                    // Declining closes the check screen, so an unverified user who dismisses the
                    // prompt this way leaves it.
                    finish();
                }
            }).create().show();

        }
    }

    private void initData() {
        HttpApp.getInstance(this).getCretificateGoodInfo(new CallBack() {
            @Override
            public void onFailure() {
                // On failure price keeps its previous value, which is null on first load.
                Log.e("onFailure", "获取数据失败");
            }

            @Override
            public void onSuccess(String result) {
                BeanCretificateGoodInfo goodInfo = BeanCretificateGoodInfo.getJson(result);
                if (goodInfo == null) {
                    LogUtils.getInstance().writeLog(result);
                } else if (goodInfo.getSuccess().equals("true")) {
                    if (goodInfo.getItems() != null) {
                        price = goodInfo.getItems().getPrice();
                    }
                }

            }
        });
    }


    private void initView() {
        baseBack = findViewById(R.id.baseBack);
        baseTitle = findViewById(R.id.baseTitle);
        baseTextButton = findViewById(R.id.baseTextButton);
        viewExamples = findViewById(com.torretia.app.R.id.viewExamples);
        saoMaLayout = findViewById(com.torretia.app.R.id.saoMaLayout); //扫描
        certificateIconHegezheng = findViewById(com.torretia.app.R.id.certificateIconHegezheng);
        offlineActivityBtn = findViewById(com.torretia.app.R.id.offlineActivityBtn);


        // The hidden title-bar text button becomes the history link that onClick handles.
        baseTextButton.setVisibility(View.VISIBLE);
        baseBack.setOnClickListener(this);
        baseTextButton.setOnClickListener(this);
        saoMaLayout.setOnClickListener(this);
        offlineActivityBtn.setOnClickListener(this);

        baseTitle.setText(com.torretia.app.R.string.TrueInspection);
        viewExamples.setOnClickListener(this);
        certificateIconHegezheng.setOnClickListener(this);
        baseTextButton.setText("查询历史");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 识别二维码
        if (requestCode == 512 && resultCode == RESULT_OK) {
            if (mTmpFile != null) {
                Log.e("mTmpFile", mTmpFile.getAbsolutePath());
                // Decodes the QR code from the saved image path; exactly one of the two callbacks
                // below follows.
                CodeUtils.analyzeBitmap(mTmpFile.getAbsolutePath(), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        Log.e("mTmpFileresult", result);
                        // Only text containing "HGZ" is treated as a certificate code. Any other
                        // text is shown back to the user in a toast, and no order is made.
                        if (result.contains("HGZ")) {
                            // The whole decoded text goes to the server as the certificate code,
                            // together with the price fetched in initData.
                            HttpApp.getInstance(TrueInspectionActivity.this).createCertificateKbOrder(result, price, new CallBack() {
                                @Override
                                public void onFailure() {
                                    Log.e("onFailure", "获取数据失败");
                                }

                                @Override
                                public void onSuccess(String result) {
                                    BeanCreateCertificateOrder order = BeanCreateCertificateOrder.getJson(result);
                                    if (order == null) {
                                        LogUtils.getInstance().writeLog(result);
                                    } else if (order.isSuccess()) {
                                        if (order.getItems() != null) {
                                            // The order fields the payment screen needs are passed
                                            // as extras; price is taken from this screen rather
                                            // than from the order.
                                            Intent intent = new Intent(TrueInspectionActivity.this, PaymentOfCertificateActivity.class);
                                            intent.putExtra("id", order.getItems().getId());
                                            intent.putExtra("orderSn", order.getItems().getOrderSn());
                                            intent.putExtra("orderAmount", order.getItems().getOrderAmount());
                                            intent.putExtra("goodsName", order.getItems().getGoodsName());
                                            intent.putExtra("price", price);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });

                        } else {
                            Toast.makeText(TrueInspectionActivity.this, "解析数据为:" + result, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Toast.makeText(TrueInspectionActivity.this, "解析失败", Toast.LENGTH_SHORT).show();
                        Log.e("onFailure", "解码失败");
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // View ids come from both the library R and the app R, matching where each view was looked
        // up in initView.
        switch (v.getId()) {
            case R.id.baseBack:
                finish();
                break;
            case R.id.baseTextButton:
                startActivity(new Intent(this, CertificateInquiryActivity.class));
                break;
            case com.torretia.app.R.id.offlineActivityBtn:
                // 联系客服
                if ("yes".equals(IBase.loginUser.getUser().getIsRealName())) {
                    // Fetches the contact for the key "info_c_hegezheng"; a network failure shows
                    // the shared network toast.
                    HttpApp.getInstance(TrueInspectionActivity.this).getCustomerUserInfo("info_c_hegezheng", new CallBack() {
                        @Override
                        public void onFailure() {
                            ToastView.showNetworkToast(TrueInspectionActivity.this);
                        }

                        @Override
                        public void onSuccess(String result) {
                            BeanCustomerUserInfo customerUserInfo = BeanCustomerUserInfo.getJson(result);
                            if (customerUserInfo == null) {
                                LogUtils.getInstance().writeLog(result);
                            } else {
                                ChatDialog.Builder builder = new ChatDialog.Builder(TrueInspectionActivity.this);
                                // The negative button only dismisses the dialog; the positive one
                                // opens the dialer.
                                builder.setTitle("如有疑问可联系" + customerUserInfo.getName() + "进行沟通").setHead(customerUserInfo.getHeadImg()).setNegativeButton(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositionButton(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ACTION_DIAL only fills in the number in the dialer and
                                        // leaves placing the call to the user, so no call
                                        // permission is needed.
                                        Intent intent = new Intent("android.intent.action.DIAL");
                                        intent.setData(Uri.parse("tel:" + customerUserInfo.getMobile()));
                                        startActivity(intent);
                                    }
                                }).create().show();

                            }
                        }
                    });
                } else {
                    DialogUtils.promptDialog(this, com.torretia.app.R.string.RealNameNeeds, com.torretia.app.R.string.ToPerfect, new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(TrueInspectionActivity.this, PersonalActivity.class));
                        }
                    });
                }
                break;
            case com.torretia.app.R.id.saoMaLayout:
                startActivity(new Intent(this, ScanActivity.class));

                break;
            case com.torretia.app.R.id.viewExamples:
                startActivity(new Intent(this, TrueInspectionViewExamplesActivity.class));
                break;

        }
    }

}
