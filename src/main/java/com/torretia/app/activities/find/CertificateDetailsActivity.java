/*
 * Shows the full details of one certificate query record. onCreate takes the record id from the
 * launching intent, binds every text view in initView, then initData fetches that record through
 * HttpApp.getHistoryOne and copies each returned field into its view. initView has to run before
 * initData, because the success callback writes straight into the views it looks up. A failed
 * request, an unparseable reply or a reply without items leaves the views as the layout drew them.
 */
package com.torretia.app.activities.find;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.library.R;
import com.torretia.library.bean.BeanCretificateOrderInfo;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.LogUtils;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * 合格证查询结果
 */
public class CertificateDetailsActivity extends SwipeBackActivity {

    /**
     * Shared title-bar views: their ids come from the library R, while the layout and the detail
     * views use the app's R.
     */
    private ImageView baseBack;
    private TextView baseTitle;

    private TextView certificateNumber;
    private TextView carManufacture;
    private TextView typeOfCarAge;
    private TextView vehicleBrand;
    private TextView vehicleModel;
    private TextView frameNumber;
    private TextView engineNumber;
    private TextView engineModel;
    private TextView emissionStandard;
    private TextView displacement;
    private TextView rsCarPower;
    private TextView rsCarVehiclePassengerNum;
    private TextView rsCarMakeDate;
    private TextView rsCarColor;
    private TextView rsCarWeight;
    private TextView rsCarZbWeight;

    /**
     * id is the record key read from the "id" extra in onCreate and sent unchanged to
     * getHistoryOne.
     */
    private String id,orderSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_certificate_details);
        // Dark status-bar text and a white navigation bar, applied when the chain's init() runs.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(com.torretia.app.R.color.white).init();

        // Must be read before initData, the only place it is used.
        id = getIntent().getStringExtra("id");
        initView();
        initData();

    }

    private void initData() {
        // The request is asynchronous: the callbacks run later, so nothing after this call can
        // rely on the views being filled.
        HttpApp.getInstance(this).getHistoryOne(id,new CallBack() {
        // Failures are ignored: no message is shown and the views keep their layout text.
        @Override
        public void onFailure() {
        }

        @Override
        public void onSuccess(String result) {
            BeanCretificateOrderInfo orderInfo = BeanCretificateOrderInfo.getJson(result);
            // getJson yields null when the reply cannot be parsed; the raw text is then written to
            // the log and the screen is left unchanged.
            if (orderInfo==null){
                LogUtils.getInstance().writeLog(result);
            }else if (orderInfo.isSuccess()){
                // Only a successful reply with a non-null items object fills the screen; a
                // successful reply without items changes nothing.
                if (orderInfo.getItems()!=null){

                    // Each getter's string is shown as is; a null value leaves that view empty,
                    // since TextView treats null text as an empty string.
                    certificateNumber.setText(orderInfo.getItems().getRsCertificateNum());
                    carManufacture.setText(orderInfo.getItems().getRsCarMakeEnterprise());
                    typeOfCarAge.setText(orderInfo.getItems().getRsCarType());
                    vehicleBrand.setText(orderInfo.getItems().getRsCarBrand());
                    vehicleModel.setText(orderInfo.getItems().getRsCarModel());
                    frameNumber.setText(orderInfo.getItems().getRsCarVinNum());
                    engineNumber.setText(orderInfo.getItems().getRsCarMotorNum());
                    engineModel.setText(orderInfo.getItems().getRsCarMotorModel());
                    emissionStandard.setText(orderInfo.getItems().getRsCarEmissionStandard());
                    displacement.setText(orderInfo.getItems().getRsCarDisplacement());//排量
                    rsCarPower.setText(orderInfo.getItems().getRsCarPower());//功率
                    rsCarVehiclePassengerNum.setText(orderInfo.getItems().getRsCarVehiclePassengerNum());//准乘人数
                    rsCarMakeDate.setText(orderInfo.getItems().getRsCarMakeDate());//制造日期
                    rsCarColor.setText(orderInfo.getItems().getRsCarColor());//颜色
                    rsCarWeight.setText(orderInfo.getItems().getRsCarWeight());//质量
                    rsCarZbWeight.setText(orderInfo.getItems().getRsCarZbWeight());//整备质量
                }
            }
        }
    });
}

    private void initView() {
        // These lookups must be finished before the request returns, which onCreate ensures by
        // calling initView first.
        baseBack = findViewById(R.id.baseBack);
        baseTitle = findViewById(R.id.baseTitle);

        certificateNumber = findViewById(com.torretia.app.R.id.certificateNumber);
        carManufacture = findViewById(com.torretia.app.R.id.carManufacture);
        typeOfCarAge = findViewById(com.torretia.app.R.id.typeOfCarAge);
        vehicleBrand = findViewById(com.torretia.app.R.id.vehicleBrand);
        vehicleModel = findViewById(com.torretia.app.R.id.vehicleModel);
        frameNumber = findViewById(com.torretia.app.R.id.frameNumber);
        engineNumber = findViewById(com.torretia.app.R.id.engineNumber);
        engineModel = findViewById(com.torretia.app.R.id.engineModel);
        emissionStandard = findViewById(com.torretia.app.R.id.emissionStandard);
        displacement = findViewById(com.torretia.app.R.id.displacement);//排量
        rsCarPower = findViewById(com.torretia.app.R.id.rsCarPower);//功率
        rsCarVehiclePassengerNum = findViewById(com.torretia.app.R.id.rsCarVehiclePassengerNum);//准乘人数
        rsCarMakeDate = findViewById(com.torretia.app.R.id.rsCarMakeDate);//制造日期
        rsCarColor = findViewById(com.torretia.app.R.id.rsCarColor);//颜色
        rsCarWeight = findViewById(com.torretia.app.R.id.rsCarWeight);//质量
        rsCarZbWeight = findViewById(com.torretia.app.R.id.rsCarZbWeight);//整备质量


        baseTitle.setText("查询结果");

        // The back arrow only closes this screen, returning to whichever screen started it.
        baseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
