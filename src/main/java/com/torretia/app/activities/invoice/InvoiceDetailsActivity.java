/*
 * Shows a read-only view of the single invoice passed in the "invoice" intent extra. Fields are
 * filled straight from the invoice. The type label comes from its state: "3" is the special VAT
 * invoice and anything else is ordinary. The status decides which icon, time row, reject reason
 * and real amount row are visible.
 */
package com.torretia.app.activities.invoice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.library.bean.BeanInvoice;

/**
 * 描述：发票状态
 */
public class InvoiceDetailsActivity extends BaseActivity {

    private TextView invoiceType;//发票类型
    private TextView requestAmount;
    private LinearLayout realAmountLayout;
    private TextView realAmount;
    private TextView introduce; //发票说明
    private TextView detail; //明细
    private TextView title; //发票抬头
    private TextView address; //收票地址
    private TextView passTimeTitle;
    private TextView passTime;
    private TextView creatTime;
    private TextView rejectReason; //拒绝理由
    private ImageView stateIcon;//状态图标
    private LinearLayout passTimeLayout;
    private TextView receivePerson; //收票人姓名
    private TextView receivePhone; //收票人电话

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_invoice_details;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        baseTitle.setText("发票详情");
        invoiceType = (TextView) findViewById(R.id.invoiceDetailsType);
        requestAmount = (TextView) findViewById(R.id.invoiceDetailsRequestAmount);
        realAmountLayout = (LinearLayout) findViewById(R.id.invoiceDetailsRealAmountLayout);
        realAmount = (TextView) findViewById(R.id.invoiceDetailsRealAmount);
        introduce = (TextView) findViewById(R.id.invoiceDetailsIntroduce);
        detail = (TextView) findViewById(R.id.invoiceDetailsDetail);
        title = (TextView) findViewById(R.id.invoiceDetailsTitle);
        address = (TextView) findViewById(R.id.invoiceDetailsAddress);
        creatTime = (TextView) findViewById(R.id.invoiceDetailsCreatTime);
        passTimeTitle = (TextView) findViewById(R.id.invoiceDetailsPassTimeTitle);
        passTime = (TextView) findViewById(R.id.invoiceDetailsPassTime);
        rejectReason = (TextView) findViewById(R.id.invoiceDetailsRejectReason);
        stateIcon = (ImageView) findViewById(R.id.invoiceDetailsStateIcon);
        passTimeLayout = (LinearLayout) findViewById(R.id.invoiceDetailsPassTimeLayout);
        receivePerson = (TextView) findViewById(R.id.invoiceDetailsReceivePerson);
        receivePhone = (TextView) findViewById(R.id.invoiceDetailsReceivePhone);

        // If the extra is missing, every view keeps its layout default.
        BeanInvoice.RowsBean invoice = (BeanInvoice.RowsBean) getIntent().getSerializableExtra("invoice");
        if (invoice != null) {
            invoiceType.setText("3".equals(invoice.getState()) ? "增值专用发票" : "增值普通发票");
            // Amounts are shown as stored, prefixed with the currency sign and with no number
            // formatting.
            requestAmount.setText("￥" + invoice.getRequestAmount());
            realAmount.setText("￥" + invoice.getRealAmount());
            introduce.setText(invoice.getIntroduce());
            detail.setText(invoice.getDetail());
            title.setText(invoice.getTitle());
            address.setText(invoice.getAddress());
            creatTime.setText(invoice.getCreateTime());

            receivePerson.setText(invoice.getReceivePerson());
            receivePhone.setText(invoice.getReceivePhone());

            // getStatus must not be null here, since a switch on a null String throws
            // NullPointerException. Any value other than "1", "2" or "3" leaves the layout
            // defaults in place.
            switch (invoice.getStatus()) {
                case "1": //待审核
                    passTimeLayout.setVisibility(View.GONE);
                    // INVISIBLE keeps the reason's space in the layout, while the GONE rows
                    // collapse.
                    rejectReason.setVisibility(View.INVISIBLE);
                    realAmountLayout.setVisibility(View.GONE);
                    break;
                case "2": //已拒绝
                    realAmountLayout.setVisibility(View.GONE);
                    stateIcon.setImageResource(R.drawable.invoice_icon_details_rejected);
                    // The rejected case reuses the pass time row with a new label to show the
                    // reject time and its reason.
                    passTimeTitle.setText("拒绝时间");
                    passTime.setText(invoice.getRejectTime());
                    rejectReason.setText(invoice.getRejectReason());
                    break;
                case "3": //已通过
                    // Only this case keeps the real amount row visible, and the pass time row
                    // keeps its layout label.
                    stateIcon.setImageResource(R.drawable.invoice_icon_details_already);
                    passTime.setText(invoice.getPassTime());
                    rejectReason.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
