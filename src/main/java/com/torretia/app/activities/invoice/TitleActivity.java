/*
 * Lists the user's saved invoice titles and lets them be added, edited or removed. It reuses the
 * address list layout, relabelling the empty icon, hint and add button, and loads the titles once
 * from the server into a TitleAdapter. Adding and editing both open TitleUpdateActivity under
 * request code 0x200. The returned result code tells onActivityResult whether to insert, replace
 * or remove an adapter row. The list and the empty view swap as the row count moves between zero
 * and non-zero, and this screen allows adding at most 10 titles.
 */
package com.torretia.app.activities.invoice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.library.adapter.main.TitleAdapter;
import com.torretia.library.bean.BeanInvoice;
import com.torretia.library.bean.BeanTitle;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;

import java.io.Serializable;

/**
 * 描述：抬头管理
 */
public class TitleActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout titleNot;
    private ImageView iconNull;
    private TextView nullHint;
    private TextView titleAdd;
    private ListView titleList;
    private TitleAdapter mAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initData() {
        super.initData();

        DialogUtils.loadingDialog(this);
        // The first argument is passed as null. The reply's data is appended to the adapter, and
        // the empty view is shown when nothing came back.
        HttpApp.getInstance(this).userBillList(null, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(TitleActivity.this);
            }

            @Override
            public void onSuccess(String s) {
                DialogUtils.hideLoadingDialog();
                BeanTitle bean = BeanTitle.getJson(s);
                if (bean == null) {
                    LogUtils.getInstance().writeLog(s);
                    ToastView.showAccidentToast(TitleActivity.this);
                } else {
                    if (bean.isSuccess()) {
                        // mAdapter is created in initWidget and must exist before this callback
                        // runs.
                        mAdapter.addAll(bean.getData());
                        if (mAdapter.getCount() > 0) {
                            titleList.setVisibility(View.VISIBLE);
                            titleNot.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            titleList.setVisibility(View.GONE);
                            titleNot.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DialogUtils.promptDialog(TitleActivity.this, bean.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        baseTitle.setText("抬头管理");
        titleNot=(LinearLayout)findViewById(R.id.myAddressNot);
        iconNull = (ImageView) findViewById(R.id.iconNull);
        iconNull.setImageResource(R.drawable.invoice_icon_title_null);
        nullHint = (TextView) findViewById(R.id.nullHint);
        nullHint.setText("暂无抬头信息");
        titleAdd = (TextView) findViewById(R.id.myAddressAdd);
        titleAdd.setOnClickListener(this);
        titleAdd.setText("+ 新增抬头");
        titleList = (ListView) findViewById(R.id.myAddressList);
        mAdapter = new TitleAdapter(this);
        titleList.setAdapter(mAdapter);
        titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The tapped row's position travels with the item, so the edit result can point at
                // the same row; the item is cast to Serializable to fit the extra.
                final Intent i = new Intent(TitleActivity.this, TitleUpdateActivity.class);
                i.putExtra("position", position);
                Log.i("Log", position + "=position");
                Log.i("Log", mAdapter.getItem(position) == null ? "null" : "not null");
                i.putExtra("dataBean", (Serializable) mAdapter.getItem(position));
                startActivityForResult(i, 0x200);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0x200 means added, 0x201 changed and 0x202 deleted. Any other code, including
        // a cancel, only refreshes the list. Results 0x200 and 0x201 need a non-null data intent.
        if (requestCode == 0x200) {
            switch (resultCode) {
                case 0x200: { //增加
                    BeanInvoice.RowsBean bean = (BeanInvoice.RowsBean) data.getSerializableExtra("data");
                    // New titles go to the top; if the list was hidden as empty, it is shown
                    // again.
                    mAdapter.addFirst(bean);
                    if (titleList.getVisibility() == View.GONE) {
                        titleList.setVisibility(View.VISIBLE);
                        titleNot.setVisibility(View.GONE);
                    }
                    break;
                }
                case 0x201: { //修改
                    BeanInvoice.RowsBean bean = (BeanInvoice.RowsBean) data.getSerializableExtra("data");
                    int position = data.getIntExtra("position", -1);
                    // A missing position defaults to -1 and is ignored, so no row is replaced.
                    if (position >= 0) {
                        mAdapter.set(position, bean);
                    }
                    break;
                }
                case 0x202: { //删除
                    int position = data.getIntExtra("position", -1);
                    // A missing position defaults to -1 and is ignored, so no row is removed.
                    if (position >= 0) {
                        mAdapter.removeAtIndex(position);
                        // Removing the last row switches back to the empty view.
                        if (mAdapter.getCount() <= 0) {
                            titleList.setVisibility(View.GONE);
                            titleNot.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myAddressAdd:
                // Checked against the current row count: with 9 rows the editor opens, with 10 a
                // prompt is shown instead. The editor opens without the position and dataBean
                // extras that a row tap sends.
                if (mAdapter.getCount() < 10) {
                    startActivityForResult(new Intent(this, TitleUpdateActivity.class), 0x200);
                } else {
                    DialogUtils.promptDialog(this, "最多只能添加10个抬头");
                }
                break;
        }
    }
}
