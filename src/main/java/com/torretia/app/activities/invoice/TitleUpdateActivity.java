/*
 * Creates, edits or deletes one invoice title record and sends the outcome back to the screen that
 * opened it. initWidget reads the intent extras and decides between editing a passed-in row and
 * adding a new one. It then fills the fields, and each field's watcher records whether that field
 * is non-empty. validate turns those flags and the chosen radio button into the enabled state of
 * the submit button. onClick copies the fields into dataBean and calls add or update depending on
 * position. Results go back either through setResult codes or, in choose mode, through static
 * fields on InvoiceAddActivity.
 */
package com.torretia.app.activities.invoice;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.library.bean.BeanInvoice;
import com.torretia.library.bean.BeanTitleAdd;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;

/**
 * The activity is its own click listener for the back button, the delete image button and the
 * submit button, and onClick tells them apart by view id.
 */
public class TitleUpdateActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup invoiceSelect;
    private RadioButton plain,major;
    private EditText title,dutyParagraph,address,mobile,bank,bankNo;
    private LinearLayout invoiceMajor;
    private TextView update;

    /**
     * Holds the row passed in for editing, or a new empty row when adding. onClick writes the form
     * into it just before it is sent to the server.
     */
    private BeanInvoice.RowsBean dataBean;

    /**
     * Stays -1 unless the caller passes a position, and -1 makes a submit call add(). A position
     * of zero or more makes it call update() and is echoed back so the caller can find its row.
     */
    private int position = -1;
    /**
     * Each flag is true while its matching field is non-empty; the watcher set up in
     * setTextWatcher keeps them current.
     */
    private boolean isTitle;
    private boolean isDuty;
    private boolean isAddress;
    private boolean isMobile;
    private boolean isBank;
    private boolean isBankNo;
    /**
     * Read from the intent. In choose mode it locks the form to the major type and makes add()
     * append to mojarList instead of plainList.
     */
    private boolean isMojar;
    /**
     * Set when the caller is choosing a title. add() then writes its result into
     * InvoiceAddActivity's static fields instead of returning it through setResult.
     */
    private boolean isChoose;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_invoice_title_update;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        invoiceSelect = findViewById(R.id.titleInvoiceSelect);
        plain = findViewById(R.id.invoicePlain);
        major = findViewById(R.id.invoiceMajor);
        title = findViewById(R.id.myTitle);
        dutyParagraph = findViewById(R.id.myTitleDutyParagraph);
        invoiceMajor = findViewById(R.id.myTitleInvoiceMajor);
        address = findViewById(R.id.myTitleAddress);
        mobile = findViewById(R.id.myTitleMobile);
        bank = findViewById(R.id.myTitleBank);
        bankNo = findViewById(R.id.myTitleBankNo);
        update = findViewById(R.id.myTitleUpdate);

        // Each number from 256 to 261 is only a tag that the watcher's switch uses to pick which
        // flag to update.
        setTextWatcher(title,256);
        setTextWatcher(dutyParagraph,257);
        setTextWatcher(address,258);
        setTextWatcher(mobile,259);
        setTextWatcher(bank,260);
        setTextWatcher(bankNo,261);

        baseBack.setOnClickListener(this);
        update.setOnClickListener(this);
        // Starts disabled; only validate() turns it on, once the required fields are filled.
        update.setEnabled(false);

        // Registered before the check() calls further down, so those calls already set the major
        // panel's visibility and run validate().
        invoiceSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.invoicePlain:
                        invoiceMajor.setVisibility(View.GONE);
                        break;
                    case R.id.invoiceMajor:
                        invoiceMajor.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                validate();
            }
        });


        dataBean = (BeanInvoice.RowsBean) getIntent().getSerializableExtra("dataBean");
        // The current field value is the default, so a missing extra leaves position at -1 (add
        // mode) and leaves both booleans false.
        position = getIntent().getIntExtra("position", position);
        isChoose = getIntent().getBooleanExtra("isChoose", isChoose);
        isMojar = getIntent().getBooleanExtra("isMojar", isMojar);
        if (dataBean != null){
            baseTitle.setText("修改抬头");
            baseImageButton.setVisibility(View.VISIBLE);
            baseImageButton.setOnClickListener(this);
            baseImageButton.setImageResource(R.drawable.address_icon_del);
            title.setText(dataBean.getTitle());
            dutyParagraph.setText(dataBean.getTaxNumber());
            // State "3" is shown as the major type with its four extra fields; any other state is
            // shown as plain. The setText calls fire the watchers, so the flags match the loaded
            // data.
            if ("3".equals(dataBean.getState())){
                invoiceSelect.check(R.id.invoiceMajor);
                address.setText(dataBean.getRegisterAddress());
                mobile.setText(dataBean.getPhone());
                bank.setText(dataBean.getBank());
                bankNo.setText(dataBean.getAccount());
            }else {
                invoiceSelect.check(R.id.invoicePlain);
            }
        }else {
            // A fresh row gives the setters in onClick an object to write into. Its id is never
            // set here, so it only ever goes through add().
            dataBean = new BeanInvoice.RowsBean();
            baseTitle.setText("新增抬头");
            // In choose mode the type is fixed by the caller: the other radio button is disabled
            // so the type cannot be switched.
            if (isChoose && isMojar){
                invoiceSelect.check(R.id.invoiceMajor);
                plain.setEnabled(false);
            }else if (isChoose){
                invoiceSelect.check(R.id.invoicePlain);
                major.setEnabled(false);
            }else {
                invoiceSelect.check(R.id.invoicePlain);
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Clears the shared static flag on back, so InvoiceAddActivity knows that no title was
        // added from here.
        InvoiceAddActivity.isChoose = false;
        super.onBackPressedSupport();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.baseBack:
                onBackPressed();
                break;
            case R.id.baseImageButton:
                DialogUtils.promptDialog(this, "确定删除吗？", "删除", new DialogButtonListener() {
                    @Override
                    public void confirm() {
                        delete();
                    }
                });
                break;
            case R.id.myTitleUpdate:
                // Only the major type writes the address, phone, bank and account. A plain submit
                // leaves those four bean fields as they were.
                dataBean.setTitle(title.getText().toString());
                dataBean.setTaxNumber(dutyParagraph.getText().toString());
                if (invoiceSelect.getCheckedRadioButtonId() == R.id.invoiceMajor){
                    dataBean.setState("3");
                    dataBean.setRegisterAddress(address.getText().toString());
                    dataBean.setPhone(mobile.getText().toString());
                    dataBean.setBank(bank.getText().toString());
                    dataBean.setAccount(bankNo.getText().toString());
                }else {
                    dataBean.setState("2");
                }

                // For example, an edit opened with position 2 calls update(), while an add opened
                // without a position (-1) calls add().
                if (position < 0){
                    add();
                }else {
                    update();
                }
                break;
            default:
        }
    }

    private void setTextWatcher(final EditText editText, final int id){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Resets the text colour to grey on every edit, then re-checks emptiness and
                // re-runs validate() so the button follows each keystroke.
                editText.setTextColor(Color.parseColor("#999999"));
                String text = editText.getText().toString();
                switch (id){
                    case 256:
                        isTitle = !TextUtils.isEmpty(text);
                        break;
                    case 257:
                        isDuty = !TextUtils.isEmpty(text);
                        break;
                    case 258:
                        isAddress = !TextUtils.isEmpty(text);
                        break;
                    case 259:
                        isMobile = !TextUtils.isEmpty(text);
                        break;
                    case 260:
                        isBank = !TextUtils.isEmpty(text);
                        break;
                    case 261:
                        isBankNo = !TextUtils.isEmpty(text);
                        break;
                    default:
                }
                validate();
            }
        });
    }

    /**
     * For example, with the title and tax number filled and the address empty, the plain type
     * enables the button. Switching to major disables it until all six fields are filled.
     */
    private void validate(){
        if (invoiceSelect.getCheckedRadioButtonId() == R.id.invoiceMajor){
            if(isMobile && isTitle && isAddress && isBank && isBankNo && isDuty){
                update.setEnabled(true);
            }else {
                update.setEnabled(false);
            }
        }else {
            if(isTitle && isDuty){
                update.setEnabled(true);
            }else {
                update.setEnabled(false);
            }
        }
    }

    /**
     * A loading dialog covers the request, and both callbacks hide it. On success, code 514
     * returns only the position, so the caller can drop that row.
     */
    private void delete(){
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).userBillDelete(dataBean.getId(), new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(TitleUpdateActivity.this);
            }

            @Override
            public void onSuccess(String json) {
                DialogUtils.hideLoadingDialog();
                // A null Result means the response could not be parsed, so the raw JSON is logged
                // and a generic error toast is shown.
                Result result = Result.getJson(json);
                if (result == null){
                    LogUtils.getInstance().writeLog(json);
                    ToastView.showAccidentToast(TitleUpdateActivity.this);
                }else if (result.isSuccess()){
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(514, intent);
                    finish();
                }else {
                    DialogUtils.promptDialog(TitleUpdateActivity.this, result.getMessage());
                }
            }
        });
    }

    /**
     * Sends the edited bean. On success, code 513 returns the bean together with its position, so
     * the caller can replace the row at that index.
     */
    private void update(){
        HttpApp.getInstance(this).userBillUpdate(dataBean, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(TitleUpdateActivity.this);
            }

            @Override
            public void onSuccess(String json) {
                Result result = Result.getJson(json);
                if (result == null){
                    LogUtils.getInstance().writeLog(json);
                    ToastView.showAccidentToast(TitleUpdateActivity.this);
                }else if (result.isSuccess()){
                    Intent intent = new Intent();
                    intent.putExtra("data", dataBean);
                    intent.putExtra("position", position);
                    setResult(513, intent);
                    finish();
                }else {
                    DialogUtils.promptDialog(TitleUpdateActivity.this, result.getMessage());
                }
            }
        });
    }

    /**
     * Sends the new bean. Outside choose mode, code 512 returns the server's copy of the row. In
     * choose mode no result is set, and the row is handed over through InvoiceAddActivity's static
     * state instead.
     */
    private void add(){
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).userBillAdd(dataBean, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(TitleUpdateActivity.this);
            }

            @Override
            public void onSuccess(String json) {
                DialogUtils.hideLoadingDialog();
                BeanTitleAdd result = BeanTitleAdd.getJson(json);
                if (result == null){
                    LogUtils.getInstance().writeLog(json);
                    ToastView.showAccidentToast(TitleUpdateActivity.this);
                }else if (result.isSuccess()){
                    if (isChoose){
                        // When a chosen row already exists, its fields are overwritten in place
                        // rather than the object being replaced, so any other holder of that
                        // object sees the new values.
                        if (InvoiceAddActivity.choose == null) {
                            InvoiceAddActivity.choose = result.getData();
                        }else {
                            BeanInvoice.RowsBean rowsBean = result.getData();
                            InvoiceAddActivity.choose.setTitle(rowsBean.getTitle());
                            InvoiceAddActivity.choose.setTaxNumber(rowsBean.getTaxNumber());
                            InvoiceAddActivity.choose.setState(rowsBean.getState());
                            InvoiceAddActivity.choose.setRegisterAddress(rowsBean.getRegisterAddress());
                            InvoiceAddActivity.choose.setPhone(rowsBean.getPhone());
                            InvoiceAddActivity.choose.setBank(rowsBean.getBank());
                            InvoiceAddActivity.choose.setAccount(rowsBean.getAccount());
                        }
                        if (isMojar){
                            InvoiceAddActivity.mojarList.add(result.getData());
                            // Points the selection at the row just appended. For example, a list
                            // of 3 grows to 4, so positionMojar becomes 3.
                            InvoiceAddActivity.positionMojar = InvoiceAddActivity.mojarList.size()-1;
                        }else {
                            InvoiceAddActivity.plainList.add(result.getData());
                            InvoiceAddActivity.positionPlain = InvoiceAddActivity.plainList.size()-1;
                        }
                        // Tells InvoiceAddActivity that a new title was chosen;
                        // onBackPressedSupport resets this flag to false.
                        InvoiceAddActivity.isChoose = true;
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("data", result.getData());
                        setResult(512, intent);
                    }
                    finish();
                }else {
                    DialogUtils.promptDialog(TitleUpdateActivity.this, result.getMessage());
                }
            }
        });
    }
}
