/*
 * Lists a user's vehicle agency businesses and lets each row be stopped, restarted, deleted or
 * edited. Each bind fills in the offices, three commission amounts and a status tag, then wires
 * the buttons to the current item. Stop, start and delete go to the server through HttpApp with a
 * MyCallBack that records which operation it was, while edit is handed to the VehicleEditListener.
 * On success the callback changes or removes the same item object held in mDataList and refreshes
 * the list, so the row redraws with its new state.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanVehicleBusiness;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.listener.VehicleEditListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;

import org.jetbrains.annotations.NotNull;

public class VehicleBusinessIAdapter extends IBaseAdapter<BeanVehicleBusiness.ItemsBean> {
    private VehicleEditListener mListener;

    public VehicleBusinessIAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the adapter so construction and listener setup can be chained.
     */
    public VehicleBusinessIAdapter setListener(VehicleEditListener mListener) {
        this.mListener = mListener;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VehicleBusinessHolder vehicleBusinessHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vehicle_business_i, null);
            vehicleBusinessHolder = new VehicleBusinessHolder(convertView);
            convertView.setTag(vehicleBusinessHolder);
        } else {
            vehicleBusinessHolder = (VehicleBusinessHolder) convertView.getTag();
        }
        vehicleBusinessHolder.bindView(getItem(position));
        return convertView;
    }

    class VehicleBusinessHolder {
        TextView dmvNamesView;
        TextView serviceChargeView;
        TextView stateView;
        TextView stopButton;
        TextView deleteButton;
        TextView editButton;

        public VehicleBusinessHolder(View itemView) {
            dmvNamesView = itemView.findViewById(R.id.itemDmvNames);
            serviceChargeView = itemView.findViewById(R.id.itemServiceCharge);
            stateView = itemView.findViewById(R.id.itemState);
            stopButton = itemView.findViewById(R.id.itemStop);
            editButton = itemView.findViewById(R.id.itemEdit);
            deleteButton = itemView.findViewById(R.id.itemDelete);
        }

        public void bindView(final BeanVehicleBusiness.ItemsBean item) {
            if (item != null) {
                dmvNamesView.setText(item.getDmvNameString());
                // Builds HTML so the amount after each of the filing, release and mortgage labels
                // is coloured, and Html.fromHtml turns it into styled text.
                String commission = "备案<font color='#F65454'>￥" + item.getBaCommission() + "</font>　解押<font color='#F65454'>￥" + item.getJyCommission() + "</font>　抵押<font color='#F65454'>￥" + item.getDyCommission() + "</font>";
                serviceChargeView.setText(Html.fromHtml(commission));
                // Status must be non-null, since a switch on a null String throws. "1" means in
                // service, with a stop button and no delete. "2" means stopped, with a start
                // button and delete shown. Any other value leaves the tag and buttons as the
                // recycled view last had them.
                switch (item.getStatus()) {
                    //正常
                    case "1":
                        stateView.setBackgroundResource(R.drawable.tag_green);
                        stateView.setText("服务中");
                        stopButton.setText("停办");
                        stopButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.myrecruit_icon_stop), null, null, null);
                        deleteButton.setVisibility(View.GONE);
                        break;
                    //停办
                    case "2":
                        stateView.setBackgroundResource(R.drawable.tag_orange);
                        stateView.setText("已停止");
                        stopButton.setText("开办");
                        stopButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.myrecruit_icon_begin), null, null, null);
                        deleteButton.setVisibility(View.VISIBLE);
                        break;
                }
                stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status is read when clicked, not when bound, so after a successful stop
                        // the same button starts instead. Stopping asks for confirmation first,
                        // while starting sends at once.
                        if (item.getStatus().equals("1")) {
                            DialogUtils.promptCancelDialog((Activity) mContext, "您确定停办吗？", new DialogButtonListener() {
                                @Override
                                public void confirm() {
                                    HttpApp.getInstance(mContext).agencyBusinessOp(item.getId(), "/stopAgencyBusiness.do", new MyCallBack(1, item));
                                }
                            });
                        } else if (item.getStatus().equals("2")) {
                            HttpApp.getInstance(mContext).agencyBusinessOp(item.getId(), "/startAgencyBusiness.do", new MyCallBack(2, item));
                        }
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete is shown for status "2" and hidden for status "1", and it always
                        // asks for confirmation.
                        DialogUtils.promptCancelDialog((Activity) mContext, "确定删除吗？", new DialogButtonListener() {
                            @Override
                            public void confirm() {
                                HttpApp.getInstance(mContext).agencyBusinessOp(item.getId(), "/deleteAgencyBusiness.do", new MyCallBack(3, item));
                            }
                        });
                    }
                });
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.update(item);
                        }
                    }
                });
            }
        }

        /**
         * Carries the operation code and the item so the response is applied to the right entry: 1
         * is stop, 2 is start and 3 is delete.
         */
        class MyCallBack implements CallBack {
            private int status = 0;
            private BeanVehicleBusiness.ItemsBean item;

            public MyCallBack(int status, BeanVehicleBusiness.ItemsBean item) {
                this.status = status;
                this.item = item;
            }

            @Override
            public void onFailure() {
                // Failure only shows a network toast. The context must be an Activity for this and
                // the other casts.
                ToastView.showNetworkToast((Activity) mContext);
            }

            @Override
            public void onSuccess(@NotNull String string) {
                Result json = Result.getJson(string);
                if (json == null) {
                    // An unparseable response is logged as raw text and reported with a generic
                    // toast, and the item is not changed.
                    LogUtils.getInstance().writeLog(string);
                    ToastView.showAccidentToast((Activity) mContext);
                } else {
                    if (json.isSuccess()) {
                        // A successful stop (code 1) sets status to "2", so the refresh shows the
                        // stopped tag and the delete button. A delete removes the item from
                        // mDataList by reference.
                        switch (status) {
                            case 1:
                                item.setStatus("2");
                                break;
                            case 2:
                                item.setStatus("1");
                                break;
                            case 3:
                                mDataList.remove(item);
                                break;
                        }
                        notifyDataSetChanged();
                    } else {
                        // When the server refuses, its message is shown and the item keeps its
                        // state.
                        DialogUtils.promptDialog((Activity) mContext, json.getMessage());
                    }
                }
            }
        }
    }
}
