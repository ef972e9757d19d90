/*
 * Builds and submits an invoice request. On setup it loads bill detail options from the local
 * FinalDb into a picker. It then fetches the user's saved plain invoice titles with their
 * addresses, and in a chained second request the major invoice titles, caching all of them in
 * public static lists. The shared static choose object collects the selected title, address,
 * detail, description and amount, and it is posted as the request; the radio group sets its state
 * to "2" or "3". Five flags kept up to date by text watchers decide whether the submit button is
 * enabled.
 */
package com.torretia.app.activities.invoice;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanAddress;
import com.torretia.library.bean.BeanChoose;
import com.torretia.library.bean.BeanConfigInfo;
import com.torretia.library.bean.BeanInvoice;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.DBUtils;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

/**
 * 描述：发票开具
 */
public class InvoiceAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Invoice request being assembled. It is public and static, so it outlives this activity
     * instance; initWidget replaces it and onResume checks it for null before reading it.
     */
    public static BeanInvoice.RowsBean choose;
    public static ArrayList<BeanAddress.DataBean> addressList = new ArrayList<>();
    public static ArrayList<BeanInvoice.RowsBean> plainList = new ArrayList<>();
    public static ArrayList<BeanInvoice.RowsBean> mojarList = new ArrayList<>();
    /**
     * Index of the chosen entry in plainList, mojarList and addressList. -1 means nothing is
     * chosen, and 0 is set when a list holds exactly one entry and that entry is auto-selected.
     */
    public static int positionPlain = -1;
    public static int positionMojar = -1;
    public static int positionAddr = -1;
    /**
     * onResume copies choose's title and address into the views only while this is true.
     */
    public static boolean isChoose = false;

    private FinalDb db;
    private RadioGroup invoiceSelect;
    private EditText money;
    private EditText des;
    private TextView detail;
    private TextView title;
    private TextView address;
    private TextView add;
    private OptionsPickerView typeOptions;
    /**
     * Bill detail options read from the local database under the "billTitle" key; the picker's
     * selected row index is looked up in this list.
     */
    private ArrayList<BeanConfigInfo.RowsBean> types = new ArrayList<>();

    /**
     * One flag per required field, each true when that field's text is non-empty; the add button
     * is enabled only when all five are true.
     */
    private boolean isMoney;
    private boolean isDes;
    private boolean isTitle;
    private boolean isAddress;
    private boolean isDetail;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_invoice_add;
    }

    @Override
    protected void initData() {
        super.initData();
        // Picking an option writes that option's business value into detail, and the watcher on
        // detail then counts the detail field as filled.
        typeOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the row index into types; the picker uses only one column, so
                // options2 and options3 are ignored.
                detail.setText(types.get(options1).getBusinessValue());
            }
        })
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#26B031"))
                .setTitleColor(Color.parseColor("#333333"))
                .setTitleBgColor(Color.parseColor("#F8F8F8"))
                .setSubCalSize(13)
                .setTitleSize(14)
                .setTitleText("明细")
                .build();

        typeOptions.setPicker(types);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        baseTitle.setText("开具发票");

        // A fresh request object is created each time the screen is built, replacing any object
        // left in the static field.
        choose = new BeanInvoice.RowsBean();
        db = FinalDb.create(this, IBase.dbName, true);
        DBUtils.getTypes(types, "billTitle", db);

        // The loading dialog opened here stays up across both chained requests. It is hidden only
        // after the major-title request ends or on any failure.
        DialogUtils.loadingDialog(this);
        initInfos("2");

        invoiceSelect = (RadioGroup) findViewById(R.id.invoiceSelect);
        money = (EditText) findViewById(R.id.myInvoiceMoney);
        des = (EditText) findViewById(R.id.myInvoiceDes);
        detail = (TextView) findViewById(R.id.myInvoiceDetail);
        title = (TextView) findViewById(R.id.myInvoiceTitle);
        address = (TextView) findViewById(R.id.myInvoiceAddress);
        add = (TextView) findViewById(R.id.myInvoiceAdd);
        invoiceSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // On a radio change, a list holding exactly one saved title is auto-selected;
                // otherwise the shown title is cleared and the index is reset to -1. setState runs
                // after setInvoiceValue, so the radio choice overrides the state copied from the
                // saved title.
                switch (checkedId) {
                    case R.id.invoicePlain:
                        if (plainList.size() == 1) {
                            positionPlain = 0;
                            setInvoiceValue(plainList.get(positionPlain));
                        } else {
                            positionPlain = -1;
                            title.setText("");
                        }
                        choose.setState("2");
                        break;
                    case R.id.invoiceMajor:
                        if (mojarList.size() == 1) {
                            positionMojar = 0;
                            setInvoiceValue(mojarList.get(positionMojar));
                        } else {
                            positionMojar = -1;
                            title.setText("");
                        }
                        choose.setState("3");
                        break;
                }
            }
        });
        // Checking plain here fires the listener above, so choose starts with state "2".
        invoiceSelect.check(R.id.invoicePlain);
        detail.setOnClickListener(this);
        title.setOnClickListener(this);
        address.setOnClickListener(this);
        add.setOnClickListener(this);

        // The watchers are attached before the sign-up prefill below, so the setText calls there
        // already update the flags.
        setTextWatcher(money, 0x100);
        setTextWatcher(des, 0x101);
        setTextWatcher(title, 0x102);
        setTextWatcher(address, 0x103);
        setTextWatcher(detail, 0x104);

        // Sign-up mode. Amount and description come from the intent and are locked. Both flags are
        // forced true afterwards, so these two fields never block submission even if an extra is
        // missing. The order number is carried on choose.
        if (getIntent().getBooleanExtra("isSigUp", false)) {
            money.setText(getIntent().getStringExtra("money"));
            money.setEnabled(false);
            isMoney = true;
            des.setText(getIntent().getStringExtra("des"));
            des.setEnabled(false);
            isDes = true;
            choose.setOrderSn(getIntent().getStringExtra("orderSn"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myInvoiceTitle:
                selectTitle();
                break;
            case R.id.myInvoiceAddress:
                selectAddress();
                break;
            case R.id.myInvoiceAdd:
                invoiceAdd();
                break;
            case R.id.myInvoiceDetail:
                if (typeOptions != null) {
                    typeOptions.show();
                }
                break;

        }
    }

    /**
     * 选择发票抬头
     */
    private void selectTitle() {
        // Starts ChooseActivity with state 0x100 for plain or 0x101 for major, plus isNull telling
        // whether the matching cached list is empty. It uses startActivity, so no result callback
        // arrives here; onResume is where title and address get refreshed.
        Intent i = new Intent(this, ChooseActivity.class);
        if (invoiceSelect.getCheckedRadioButtonId() == R.id.invoicePlain) {
            i.putExtra("state", 0x100);
            i.putExtra("isNull", plainList.size() <= 0);
        } else {
            i.putExtra("state", 0x101);
            i.putExtra("isNull", mojarList.size() <= 0);
        }
        startActivity(i);
    }

    /**
     * 选择地址
     */
    private void selectAddress() {
        // Same flow for addresses, using state 0x102 and the emptiness of addressList.
        Intent i = new Intent(this, ChooseActivity.class);
        i.putExtra("state", 0x102);
        i.putExtra("isNull", addressList.size() <= 0);
        startActivity(i);
    }

    /**
     * 添加发票
     */
    private void invoiceAdd() {
        // Only detail, description and amount are copied here. Title, tax data, state, address and
        // order number were already put on choose by earlier steps.
        DialogUtils.loadingDialog(this);
        choose.setDetail(detail.getText().toString());
        choose.setIntroduce(des.getText().toString());
        choose.setRequestAmount(money.getText().toString());

        HttpApp.getInstance(this).orderBillAdd(choose, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(InvoiceAddActivity.this);
            }

            @Override
            public void onSuccess(String s) {
                DialogUtils.hideLoadingDialog();
                // A null parse result means the reply could not be read, so the raw text is
                // logged. A parsed but unsuccessful reply shows the server's message instead.
                Result bean = Result.getJson(s);
                if (bean == null) {
                    LogUtils.getInstance().writeLog(s);
                    ToastView.showAccidentToast(InvoiceAddActivity.this);
                } else {
                    if (bean.isSuccess()) {
                        // Result code 0x200 reports a created invoice to the caller before the
                        // screen closes.
                        setResult(0x200);
                        finish();
                    } else {
                        DialogUtils.promptDialog(InvoiceAddActivity.this, bean.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取发票抬头列表和收获地址列表
     *
     * @param type 发票类型："2" 普通发票（同时获取地址），其他为专用发票
     */
    private void initInfos(final String type) {
        // Type "2" fetches plain titles and addresses and then calls this method again with "3";
        // any other type fills only mojarList. Example: a successful "2" reply with one title and
        // two addresses auto-selects the title, leaves the address unselected, then requests "3".
        HttpApp.getInstance(this).getUserBillAndAddress(type, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(InvoiceAddActivity.this);
            }

            @Override
            public void onSuccess(String s) {
                BeanChoose bean = BeanChoose.getJson(s);
                if (bean != null) {
                    if (bean.isSuccess()) {
                        if ("2".equals(type)) {
                            // The list is cleared before filling, so a null list in the reply
                            // leaves it empty rather than holding stale entries.
                            plainList.clear();
                            if (bean.getData().getUserBillLst() != null) {
                                plainList.addAll(bean.getData().getUserBillLst());
                            }
                            if (plainList.size() == 1) {
                                positionPlain = 0;
                                setInvoiceValue(plainList.get(positionPlain));
                            } else {
                                title.setText("");
                            }
                            addressList.clear();
                            if (bean.getData().getUserAddressLst() != null) {
                                addressList.addAll(bean.getData().getUserAddressLst());
                            }
                            // A single address is copied into choose at once; with zero or several
                            // addresses, the user must pick one.
                            if (addressList.size() == 1) {
                                positionAddr = 0;
                                BeanAddress.DataBean b = addressList.get(positionAddr);
                                choose.setAddress(b.getAddress());
                                choose.setReceivePhone(b.getReceivePhone());
                                choose.setReceivePerson(b.getReceivePerson());
                                address.setText(choose.getAddress());
                            }
                            // This is the chained call, so the dialog opened in initWidget stays
                            // visible until the second request finishes.
                            initInfos("3");
                        } else {
                            // There is no single-entry auto-selection here; that happens only when
                            // the major radio button is checked.
                            mojarList.clear();
                            if (bean.getData().getUserBillLst() != null) {
                                mojarList.addAll(bean.getData().getUserBillLst());
                            }
                            DialogUtils.hideLoadingDialog();
                        }
                    } else {
                        DialogUtils.hideLoadingDialog();
                        ToastView.showAccidentToast(InvoiceAddActivity.this);
                    }
                } else {
                    DialogUtils.hideLoadingDialog();
                    LogUtils.getInstance().writeLog(s);
                    ToastView.showAccidentToast(InvoiceAddActivity.this);
                }
            }
        });
    }

    /**
     * 设置发票的信息
     *
     * @param b invoice
     */
    private void setInvoiceValue(BeanInvoice.RowsBean b) {
        // Copies every title field onto choose, including its state. Setting title's text also
        // fires the title watcher, which marks the title as filled.
        choose.setTitle(b.getTitle());
        choose.setTaxNumber(b.getTaxNumber());
        choose.setState(b.getState());
        choose.setRegisterAddress(b.getRegisterAddress());
        choose.setPhone(b.getPhone());
        choose.setBank(b.getBank());
        choose.setAccount(b.getAccount());
        title.setText(choose.getTitle());
    }

    /**
     * value chooses which flag the watcher updates: 0x100 money, 0x101 description, 0x102 title,
     * 0x103 address, 0x104 detail. Watchers also fire on programmatic setText, so choosing a
     * title, address or detail updates the flags too.
     */
    private void setTextWatcher(final TextView view, final int value) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = view.getText().toString();
                switch (value) {
                    case 0x100:
                        isMoney = !TextUtils.isEmpty(input);
                        break;
                    case 0x101:
                        isDes = !TextUtils.isEmpty(input);
                        break;
                    case 0x102:
                        isTitle = !TextUtils.isEmpty(input);
                        break;
                    case 0x103:
                        isAddress = !TextUtils.isEmpty(input);
                        break;
                    case 0x104:
                        isDetail = !TextUtils.isEmpty(input);
                        break;
                }
                // This is re-evaluated after every change, so clearing any field disables
                // submission again.
                if (isMoney && isDes && isTitle && isAddress && isDetail) {
                    add.setEnabled(true);
                } else {
                    add.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the views from choose when this screen is shown again, but only while isChoose
        // is set.
        if (choose != null && isChoose) {
            title.setText(choose.getTitle());
            address.setText(choose.getAddress());
        }
    }
}
