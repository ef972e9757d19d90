/*
 * Shows agency orders as list rows and lets the user stop, restart, finish, delete or edit each
 * one. getView reuses a row's VehicleBusinessHolder through the view tag. bindView then sets the
 * labels, and chooses which action buttons show from the item's status string ("1", "2" or "3").
 * Stop, finish and delete ask for confirmation in a dialog first, while restart does not; each
 * then calls HttpApp.agencyOrderOp with an endpoint path and a MyCallBack that carries an action
 * code. On a successful reply the callback changes the item's status or removes it from mDataList,
 * then refreshes the list so the rows redraw with the new buttons.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.content.Context;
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

public class VehicleBusinessOtherAdapter extends IBaseAdapter<BeanVehicleBusiness.ItemsBean> {

    /**
     * Receives edit requests; it stays null until setListener is called, and until then edit
     * clicks do nothing.
     */
    private VehicleEditListener mListener;

    public VehicleBusinessOtherAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VehicleBusinessHolder holder;
        // A new row is inflated and its views looked up once; a recycled row brings its holder
        // back through the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vehicle_business_other, null);
            holder = new VehicleBusinessHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VehicleBusinessHolder) convertView.getTag();
        }
        // Binding runs on every call because a recycled row still shows the previous item's texts
        // and click handlers.
        holder.bindView(getItem(position));
        return convertView;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public VehicleBusinessOtherAdapter setListener(VehicleEditListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Holds one row's views; as an inner class it reads the adapter's mContext, mListener and
     * mDataList.
     */
    class VehicleBusinessHolder {

        TextView cityText;
        TextView contactsText;
        TextView phoneText;
        TextView stateText;
        TextView stopText;
        TextView finishText;
        TextView editText;
        TextView deleteText;

        public VehicleBusinessHolder(View convertView) {
            cityText = convertView.findViewById(R.id.itemCtiy);
            contactsText = convertView.findViewById(R.id.itemContacts);
            phoneText = convertView.findViewById(R.id.itemPhone);
            stateText = convertView.findViewById(R.id.itemState);
            stopText = convertView.findViewById(R.id.itemStop);
            finishText = convertView.findViewById(R.id.itemFinish);
            editText = convertView.findViewById(R.id.itemEdit);
            deleteText = convertView.findViewById(R.id.itemDelete);
        }

        public void bindView(BeanVehicleBusiness.ItemsBean item) {
            if (item != null) {
                cityText.setText("找人代办城市：" + item.getCity());
                contactsText.setText(item.getName());
                phoneText.setText(item.getMobile());
                // Status "1" shows stop, edit and finish; "2" turns stop into a restart button and
                // shows edit and delete; "3" leaves only delete. Each case sets the visibility of
                // all four buttons, since the row may have last shown an item in another state.
                switch (item.getStatus()) {
                    case "1":
                        stateText.setBackgroundResource(R.drawable.tag_green);
                        stateText.setText("服务中");
                        stopText.setText("停办");
                        // The same stopText serves as both the stop and the restart button, so its
                        // text and left icon are set in each state that shows it.
                        stopText.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.myrecruit_icon_stop), null, null, null);
                        stopText.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.VISIBLE);
                        deleteText.setVisibility(View.GONE);
                        finishText.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        stateText.setBackgroundResource(R.drawable.tag_orange);
                        stateText.setText("已停止");
                        stopText.setText("招商");
                        stopText.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.myrecruit_icon_begin), null, null, null);
                        stopText.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.VISIBLE);
                        deleteText.setVisibility(View.VISIBLE);
                        finishText.setVisibility(View.GONE);
                        break;
                    case "3":
                        stateText.setBackgroundResource(R.drawable.tag_grey);
                        stateText.setText("已完成");
                        stopText.setVisibility(View.GONE);
                        editText.setVisibility(View.GONE);
                        finishText.setVisibility(View.GONE);
                        deleteText.setVisibility(View.VISIBLE);
                        break;
                }

                // The handlers are set again on each bind so that they capture this row's current
                // item rather than the one the recycled row held before.
                stopText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The status is read at click time. Stopping asks for confirmation and
                        // sends action code 1; restarting from status "2" sends code 2 straight
                        // away. Status "3" hides this button.
                        if (item.getStatus().equals("1")) {
                            // The cast requires the adapter's context to be an Activity; the same
                            // holds for every dialog and toast below.
                            DialogUtils.promptCancelDialog((Activity) mContext, "您确定停办吗？", new DialogButtonListener() {
                                @Override
                                public void confirm() {
                                    HttpApp.getInstance(mContext).agencyOrderOp(item.getId(), "/stopAgencyOrder.do", new MyCallBack(1, item));
                                }
                            });
                        } else if (item.getStatus().equals("2")) {
                            HttpApp.getInstance(mContext).agencyOrderOp(item.getId(), "/startAgencyOrder.do", new MyCallBack(2, item));
                        }
                    }
                });

                finishText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.promptCancelDialog((Activity) mContext, "您确定完成了吗？", new DialogButtonListener() {
                            @Override
                            public void confirm() {
                                // Code 3 makes the callback set status "3" on success, which
                                // leaves only the delete button.
                                HttpApp.getInstance(mContext).agencyOrderOp(item.getId(), "/overAgencyOrder.do", new MyCallBack(3, item));
                            }
                        });
                    }
                });

                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.promptCancelDialog((Activity) mContext, "确定删除吗？", new DialogButtonListener() {
                            @Override
                            public void confirm() {
                                // Code 4 makes the callback remove the item from the list on
                                // success.
                                HttpApp.getInstance(mContext).agencyOrderOp(item.getId(), "/deleteAgencyOrder.do", new MyCallBack(4, item));
                            }
                        });
                    }
                });

                // Editing sends no request here; the listener receives the bean itself.
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mListener != null){
                            mListener.update(item);
                        }
                    }
                });
            }
        }

        /**
         * Ties one request to its item and action code so the reply updates the right bean. Codes
         * are 1 stop, 2 restart, 3 finish and 4 delete.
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
                // A failed request leaves the item unchanged and only shows a network toast.
                ToastView.showNetworkToast((Activity) mContext);
            }

            @Override
            public void onSuccess(@NotNull String result) {
                // When Result.getJson returns null, the raw reply is written to the log and a
                // generic toast is shown; the item stays as it was.
                Result bean = Result.getJson(result);
                if (bean == null) {
                    LogUtils.getInstance().writeLog(result);
                    ToastView.showAccidentToast((Activity) mContext);
                } else {
                    if (bean.isSuccess()) {
                        // Example: stopping an item in status "1" sends code 1, so a successful
                        // reply sets it to "2" and the row redraws with the restart, edit and
                        // delete buttons.
                        switch (status) {
                            case 1:
                                item.setStatus("2");
                                break;
                            case 2:
                                item.setStatus("1");
                                break;
                            case 3:
                                item.setStatus("3");
                                break;
                            case 4:
                                // Removes the bean that was captured when the button was clicked;
                                // the row disappears on the refresh below.
                                mDataList.remove(item);
                                break;
                        }
                        // One refresh covers all four codes and rebinds every visible row.
                        notifyDataSetChanged();
                    } else {
                        // A reply that is not a success shows the server's message and changes
                        // nothing locally.
                        DialogUtils.promptDialog((Activity) mContext, bean.getMessage());
                    }
                }
            }
        }
    }
}
