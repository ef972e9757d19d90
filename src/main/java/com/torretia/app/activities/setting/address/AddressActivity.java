/*
 * Shows the user's saved delivery addresses, which initData loads once from the server, and
 * switches between the list and an empty-state layout by the adapter count. Tapping a row or the
 * add button opens AddressUpdateActivity with request code 512. onActivityResult then applies its
 * result codes to the adapter: 512 inserts the new address first, 513 replaces a row and 514
 * removes one. Adding is refused once the list holds 10 addresses.
 */
package com.torretia.app.activities.setting.address;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.library.adapter.main.AddressAdapter;
import com.torretia.library.bean.BeanAddress;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;

/**
 * 我的账户地址管理
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
    // 显示空白数据
    private LinearLayout addressNot;

    // 显示地址数据
    private AddressAdapter mAdapter;
    private ListView addressList;

    private TextView addressAdd;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initData() {
        super.initData();

        DialogUtils.loadingDialog(this);
        // The callback uses mAdapter and the views bound in initWidget, so those must exist before
        // the response arrives.
        HttpApp.getInstance(this).addressList(new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(AddressActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.hideLoadingDialog();

                BeanAddress beanAddress = BeanAddress.getJson(response);
                if (beanAddress == null) {
                    LogUtils.getInstance().writeLog(response);
                    ToastView.showAccidentToast(AddressActivity.this);
                } else {
                    if (beanAddress.isSuccess()) { // 成功
                        // Appends the server data to whatever the adapter already holds, then
                        // picks the list or the empty view by the resulting count.
                        mAdapter.addAll(beanAddress.getData());
                        if (mAdapter.getCount() > 0) {
                            addressList.setVisibility(View.VISIBLE);
                            addressNot.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            addressList.setVisibility(View.GONE);
                            addressNot.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A reply that parses but reports failure shows the server's message and
                        // leaves the views as they are.
                        DialogUtils.promptDialog(AddressActivity.this, beanAddress.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        baseTitle.setText("收货地址");


        addressNot = findViewById(R.id.myAddressNot);
        addressAdd = findViewById(R.id.myAddressAdd);
        addressAdd.setOnClickListener(this);

        addressList = findViewById(R.id.myAddressList);
        mAdapter = new AddressAdapter(this);
        addressList.setAdapter(mAdapter);

        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddressActivity.this, AddressUpdateActivity.class);
                intent.putExtra("position", position);
                // The tapped position goes along with the bean so that a 513 or 514 result can
                // name the row to replace or remove.
                intent.putExtra("dataBean", mAdapter.getItem(position));
                startActivityForResult(intent, 512);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes are checked only under request code 512; a cancelled or unknown result
        // matches no case and only triggers the final refresh.
        if (requestCode == 512) {

            switch (resultCode) {
                case 512: // 添加
                    BeanAddress.DataBean add = (BeanAddress.DataBean) data.getSerializableExtra("data");
                    mAdapter.addFirst(add);

                    // The first address added to an empty list has to reveal the list and hide the
                    // empty view.
                    if (addressList.getVisibility() == View.GONE) {
                        addressList.setVisibility(View.VISIBLE);
                        addressNot.setVisibility(View.GONE);
                    }

                    break;
                case 513: // 修改
                    BeanAddress.DataBean update = (BeanAddress.DataBean) data.getSerializableExtra("data");
                    int position = data.getIntExtra("position", -1);
                    // A missing position extra reads as -1 and is skipped, so no row is replaced.
                    if (position >= 0) {
                        mAdapter.set(position, update);
                    }

                    break;
                case 514: // 删除
                    int index = data.getIntExtra("position", -1);
                    if (index >= 0) {
                        mAdapter.removeAtIndex(index);

                        // Removing the last address, going from 1 row to 0, switches back to the
                        // empty view.
                        if (mAdapter.getCount() <= 0) {
                            addressList.setVisibility(View.GONE);
                            addressNot.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myAddressAdd: // 添加地址
                int count = mAdapter.getCount();
                // Counts 0 to 9 open the form, and at 10 or more a prompt is shown instead.
                if (count < 10) {
                    startActivityForResult(new Intent(this, AddressUpdateActivity.class), 512);
                } else {
                    DialogUtils.promptDialog(AddressActivity.this, "最多只能添加10个地址");
                }
                break;
        }
    }

}
