/*
 * Form screen that either adds a new delivery address or edits and deletes an existing one,
 * depending on whether the dataBean extra is present. Three text watchers track which of the name,
 * phone and address fields hold text, and they enable the confirm button only when all three do.
 * On confirm the field texts are copied into dataBean and sent to the server, as an add when
 * position is negative and otherwise as an update. A successful call finishes with result code 512
 * (add), 513 (update) or 514 (delete); an add in invoice-choosing mode instead writes into
 * InvoiceAddActivity's static fields and sets no result.
 */
package com.torretia.app.activities.setting.address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.app.activities.invoice.InvoiceAddActivity;
import com.torretia.library.bean.BeanAddress;
import com.torretia.library.bean.BeanAddressAdd;
import com.torretia.library.bean.BeanInvoice;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;

/**
 * 地址添加/修改页面
 */
public class AddressUpdateActivity extends BaseActivity implements View.OnClickListener {
    // 姓名
    private EditText name;
    /**
     * Each flag is written only by its field's watcher and starts false, which keeps the confirm
     * button disabled until every field has changed to non-empty text.
     */
    private boolean isName;
    // 联系方式
    private EditText mobile;
    private boolean isMobile;
    // 收货地址
    private EditText address;
    private boolean isAddress;
    // 确定按钮
    private TextView update;

    private BeanAddress.DataBean dataBean;
    /**
     * -1 means add; AddressActivity passes the row index when editing, and the index is sent back
     * with the 513 and 514 results.
     */
    private int position = -1;

    //是否是选择发票
    private boolean isChoose;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_address_update;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        name = findViewById(R.id.myAddressName);
        mobile = findViewById(R.id.myAddressMobile);
        address = findViewById(R.id.myAddress);
        update = findViewById(R.id.myAddressUpdate);

        // The watchers are attached before the edit-mode setText calls below, so the prefilled
        // text fires them, sets the three flags and enables confirm when all fields have content.
        setTextWatcher(name, 256);
        setTextWatcher(mobile, 257);
        setTextWatcher(address, 258);

        baseBack.setOnClickListener(this);
        update.setOnClickListener(this);
        update.setEnabled(false);

        dataBean = (BeanAddress.DataBean) getIntent().getSerializableExtra("dataBean");
        // The choice between add and update is made later by this position alone, not by whether a
        // dataBean arrived.
        position = getIntent().getIntExtra("position", position);
        isChoose = getIntent().getBooleanExtra("isChoose", isChoose);
        if (dataBean != null) { // 更新地址
            baseTitle.setText("修改地址");
            baseImageButton.setVisibility(View.VISIBLE);
            baseImageButton.setOnClickListener(this);

            baseImageButton.setImageResource(R.drawable.address_icon_del); // 删除
            name.setText(dataBean.getReceivePerson());
            mobile.setText(dataBean.getReceivePhone());
            address.setText(dataBean.getAddress());
        } else { // 添加地址
            // A blank bean gives the confirm handler an object to fill in add mode.
            dataBean = new BeanAddress.DataBean();
            baseTitle.setText("新增地址");
        }
    }

    private void setTextWatcher(final EditText editText, final int type) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change, including the prefill in edit mode, turns the edited field's text
                // gray.
                editText.setTextColor(Color.parseColor("#999999")); // 输入时，文字变为灰色

                String text = editText.getText().toString();
                switch (type) {
                    case 256: // 姓名
                        isName = !TextUtils.isEmpty(text);
                        break;
                    case 257: // 联系方式
                        isMobile = !TextUtils.isEmpty(text);
                        break;
                    case 258: // 收货地址
                        isAddress = !TextUtils.isEmpty(text);
                        break;
                }

                // The stored flags stand in for the other two fields, so only the field just
                // changed is checked again; clearing any one field disables the button.
                if (isMobile && isName && isAddress) {
                    update.setEnabled(true);
                } else {
                    update.setEnabled(false);
                }
            }
        });
    }


    @Override
    public void onBackPressedSupport() {
        // Resets the invoice screen's static isChoose flag on back, the counterpart of the add
        // path that sets it to true.
        InvoiceAddActivity.isChoose=false;
        super.onBackPressedSupport();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseBack:
                onBackPressed();
                break;
            case R.id.baseImageButton: // 删除
                // Deletion runs only after the user confirms in the prompt dialog.
                DialogUtils.promptCancelDialog(AddressUpdateActivity.this, "确定删除吗？", new DialogButtonListener() {
                    @Override
                    public void confirm() {
                        delete();
                    }
                });
                break;
            case R.id.myAddressUpdate: // 确定
                // The field texts go into dataBean before the request, so add and update both send
                // the current form contents.
                dataBean.setReceivePerson(name.getText().toString());
                dataBean.setReceivePhone(mobile.getText().toString());
                dataBean.setAddress(address.getText().toString());

                if (position < 0) { // 添加地址
                    add();
                } else { // 修改地址
                    update();
                }

                break;
        }
    }

    /**
     * 删除地址
     */
    private void delete() {
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).deleteAddress(dataBean, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(AddressUpdateActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.hideLoadingDialog();
                Result result = Result.getJson(response);
                if (result == null) {
                    LogUtils.getInstance().writeLog(response);
                    ToastView.showAccidentToast(AddressUpdateActivity.this);
                } else {
                    if (result.isSuccess()) {
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        // Returns only the position, so AddressActivity can remove that row; a
                        // delete sends back no address data.
                        setResult(514, intent);

                        finish();
                    } else {
                        DialogUtils.promptDialog(AddressUpdateActivity.this, result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 添加地址信息
     */
    private void add() {
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).addAddress(dataBean, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(AddressUpdateActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.hideLoadingDialog();
                BeanAddressAdd result = BeanAddressAdd.getJson(response);
                if (result == null) {
                    LogUtils.getInstance().writeLog(response);
                    ToastView.showAccidentToast(AddressUpdateActivity.this);
                } else {
                    if (result.isSuccess()) {
                        if(isChoose){
                            // Creates the static selection if the invoice screen has none yet,
                            // then fills it from the address in the server's reply.
                            if(InvoiceAddActivity.choose==null){
                                InvoiceAddActivity.choose=new BeanInvoice.RowsBean();
                            }
                            BeanAddress.DataBean data1 = result.getData();
                            InvoiceAddActivity.choose.setAddress(data1.getAddress());
                            InvoiceAddActivity.choose.setReceivePhone(data1.getReceivePhone());
                            InvoiceAddActivity.choose.setReceivePerson(data1.getReceivePerson());
                            InvoiceAddActivity.addressList.add(data1);
                            // Points the selection at the address just appended, so a list that
                            // has grown to 3 items gives index 2.
                            InvoiceAddActivity.positionAddr=InvoiceAddActivity.addressList.size()-1;
                            InvoiceAddActivity.isChoose=true;
                        }else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // Sends back the bean from the server's reply rather than the local
                            // dataBean.
                            bundle.putSerializable("data", result.getData());
                            intent.putExtras(bundle);
                            setResult(512, intent);
                        }
                        // Both branches finish, but only the branch outside choosing mode sets a
                        // result.
                        finish();
                    } else {
                        DialogUtils.promptDialog(AddressUpdateActivity.this,result.getMessage());
                    }

                }
            }
        });
    }

    /**
     * 更新地址
     */
    private void update() {
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).updateAddress(dataBean, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(AddressUpdateActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.hideLoadingDialog();
                Result result = Result.getJson(response);
                if (result == null) {
                    LogUtils.getInstance().writeLog(response);
                    ToastView.showAccidentToast(AddressUpdateActivity.this);
                } else {
                    if (result.isSuccess()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The update reply is read only for success, so the locally edited
                        // dataBean is what goes back with 513 and the position.
                        bundle.putSerializable("data", dataBean);
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        setResult(513, intent);

                        finish();
                    } else {
                        DialogUtils.promptDialog(AddressUpdateActivity.this, result.getMessage());
                    }
                }
            }
        });
    }
}
