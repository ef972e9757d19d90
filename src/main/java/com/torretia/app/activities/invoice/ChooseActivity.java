/*
 * Shows one of three lists held in static fields of InvoiceAddActivity (plainList, mojarList or
 * addressList), picked by the "state" extra, and lets the user mark one row. On confirm, the
 * marked row's fields are copied into InvoiceAddActivity.choose, its position is saved back into
 * the matching static position field, isChoose is set true and the activity finishes. The same
 * state value decides the title, which add screen the top button opens, and how confirm is
 * handled. When isNull is set, no list is loaded and the matching add screen is opened at once in
 * place of this one.
 */
package com.torretia.app.activities.invoice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.app.activities.setting.address.AddressUpdateActivity;
import com.torretia.library.adapter.main.ChooseAdapter;
import com.torretia.library.bean.BeanAddress;
import com.torretia.library.bean.BeanInvoice;
import com.torretia.library.utils.DialogUtils;

/*
 * 发票地址公共类
 * 256 plain List
 * 257 mojar List
 * 258 address List
 */
public class ChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mode selector, kept at 256 when the intent carries no "state" extra; only 256, 257 and 258
     * are handled in every switch.
     */
    private int state = 256;
    /**
     * When true, initWidget skips filling the list and jumps straight to the add screen.
     */
    private boolean isNull;
    private ListView chooseList;
    private TextView choose;

    /**
     * Holds the rows and the marked position; a negative getPosition is treated as "nothing
     * marked" by the confirm checks.
     */
    private ChooseAdapter mAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected boolean initArgs(Intent intent) {
        // Each extra falls back to the field's current value, so a missing "state" keeps 256 and a
        // missing "isNull" keeps false.
        state = intent.getIntExtra("state", state);
        isNull = intent.getBooleanExtra("isNull", isNull);
        return super.initArgs(intent);
    }

    @Override
    protected void initBefore() {
        super.initBefore();
        mAdapter = new ChooseAdapter(this);
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        // Modes 256 and 257 share one title; any other value leaves the title as the layout sets
        // it.
        switch (state) {
            case 256:
            case 257:
                baseTitle.setText("请选择发票抬头");
                break;
            case 258:
                baseTitle.setText("请选择寄送地址");
                break;
        }

        baseImageButton.setVisibility(View.VISIBLE);
        baseImageButton.setImageResource(R.drawable.invoice_icon_title_increase);
        baseImageButton.setOnClickListener(this);
        baseBack.setOnClickListener(this);

        chooseList = (ListView) findViewById(R.id.myAddressList);
        choose = (TextView) findViewById(R.id.myAddressAdd);

        if (isNull) {
            //自动添加
            onClick(baseImageButton);
        } else {
            switch (state) {
                case 256:
                    // setPosition after setAdapter restores the row chosen last time from the
                    // static position, so reopening the chooser shows the earlier pick marked.
                    mAdapter.addAll(InvoiceAddActivity.plainList);
                    chooseList.setAdapter(mAdapter);
                    mAdapter.setPosition(InvoiceAddActivity.positionPlain);
                    break;
                case 257:
                    mAdapter.addAll(InvoiceAddActivity.mojarList);
                    chooseList.setAdapter(mAdapter);
                    mAdapter.setPosition(InvoiceAddActivity.positionMojar);
                    break;
                case 258:
                    mAdapter.addAll(InvoiceAddActivity.addressList);
                    chooseList.setAdapter(mAdapter);
                    mAdapter.setPosition(InvoiceAddActivity.positionAddr);
                    break;
            }
        }

        choose.setText("确定");
        //确定 选择发票抬头
        choose.setOnClickListener(this);

        //item点击
        chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // A tap only records the position; nothing is written back to InvoiceAddActivity
                // until the confirm button is pressed.
                mAdapter.setPosition(position);
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // Clears the shared flag so that leaving by back reports no new selection.
        InvoiceAddActivity.isChoose = false;
        super.onBackPressedSupport();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseImageButton:
                //跳转添加页面
                switch (state) {
                    case 256:
                        Intent intent = new Intent(this, TitleUpdateActivity.class);
                        intent.putExtra("isChoose", true);
                        startActivity(intent);
                        // Finishing here keeps the chooser off the back stack; the add screen is
                        // told via "isChoose" that it was opened from a selection flow.
                        finish();
                        break;
                    case 257:
                        Intent intent2 = new Intent(this, TitleUpdateActivity.class);
                        intent2.putExtra("isChoose", true);
                        // Only mode 257 adds "isMojar", which is how TitleUpdateActivity can tell
                        // the two title lists apart.
                        intent2.putExtra("isMojar", true);
                        startActivity(intent2);
                        finish();
                        break;
                    case 258:
                        Intent intent3 = new Intent(this, AddressUpdateActivity.class);
                        intent3.putExtra("isChoose", true);
                        startActivity(intent3);
                        finish();
                        break;
                }
                break;
            case R.id.baseBack:
                onBackPressed();
                break;
            case R.id.myAddressAdd:
                //确定 返回发票管理页面
                switch (state) {
                    case 256:
                        chooseTitle(false);
                        break;
                    case 257:
                        chooseTitle(true);
                        break;
                    case 258:
                        // With no row marked, the prompt is shown and the activity stays open;
                        // otherwise the position is saved so the next visit restores it.
                        if (mAdapter.getPosition() >= 0) {
                            InvoiceAddActivity.positionAddr = mAdapter.getPosition();
                            // getAddress's cast of the row holds only while the adapter was filled
                            // from addressList, which is mode 258.
                            BeanAddress.DataBean address = mAdapter.getAddress();
                            InvoiceAddActivity.choose.setAddress(address.getAddress());
                            InvoiceAddActivity.choose.setReceivePhone(address.getReceivePhone());
                            InvoiceAddActivity.choose.setReceivePerson(address.getReceivePerson());
                            InvoiceAddActivity.isChoose = true;
                            finish();
                        } else {
                            DialogUtils.promptDialog(this, "请选择寄送地址");
                        }
                        break;
                }
                break;
        }
    }

    //选择发票抬头
    private void chooseTitle(boolean isMojar) {
        // Called only from confirm in modes 256 and 257; isMojar picks which static position
        // receives the marked index, then seven fields of the title row are copied into choose
        // before finishing.
        if (mAdapter.getPosition() >= 0) {
            if (isMojar) {
                InvoiceAddActivity.positionMojar = mAdapter.getPosition();
            } else {
                InvoiceAddActivity.positionPlain = mAdapter.getPosition();
            }
            BeanInvoice.RowsBean title = mAdapter.getTitle();
            InvoiceAddActivity.choose.setTitle(title.getTitle());
            InvoiceAddActivity.choose.setTaxNumber(title.getTaxNumber());
            InvoiceAddActivity.choose.setState(title.getState());
            InvoiceAddActivity.choose.setRegisterAddress(title.getRegisterAddress());
            InvoiceAddActivity.choose.setPhone(title.getPhone());
            InvoiceAddActivity.choose.setBank(title.getBank());
            InvoiceAddActivity.choose.setAccount(title.getAccount());
            InvoiceAddActivity.isChoose = true;
            finish();
        } else {
            DialogUtils.promptDialog(this, "请选择发票抬头");
        }
    }
}
