/*
 * Lists phone contacts with one action per row, chosen from the contact's register and follow
 * flags. Unregistered contacts get an invite button, registered but unfollowed ones get a follow
 * icon, and followed ones get a chat button. Invite and chat are passed to the listener given
 * through setListener. The follow icon calls the server itself, marks the contact as followed and
 * refreshes the list. If the logged-in user has not completed real-name status, following first
 * prompts, and a confirm on that prompt is reported to the listener instead.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanContact;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.view.ToastView;

public class HeaderMailListAdapter extends IBaseAdapter<BeanContact.DataRegisterBean> {
    /**
     * Stays null until setListener is called. Every use checks for null, so clicks that need the
     * listener do nothing before it is set.
     */
    private onOperationListener operationListener;

    public HeaderMailListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailListItemHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mail_list_item, null);
            // No setTag call is needed here because the holder constructor tags the view itself.
            holder = new MailListItemHolder(convertView);
        } else {
            holder = (MailListItemHolder) convertView.getTag();
        }
        holder.bindHolder(position);
        return convertView;
    }

    private class MailListItemHolder {
        TextView nameText, numberText, operationText;
        ImageView followImage;

        public MailListItemHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.itemName);
            numberText = (TextView) view.findViewById(R.id.itemNumber);
            operationText = (TextView) view.findViewById(R.id.itemOperation);
            followImage = (ImageView) view.findViewById(R.id.itemFollow);
            // Tagging inside the constructor is what lets getView recover the holder from a
            // recycled row.
            view.setTag(this);

        }

        /**
         * Click listeners are replaced on every bind so that they capture this position's bean and
         * not the one a recycled row last showed.
         */
        public void bindHolder(int position) {
            final BeanContact.DataRegisterBean bean = getItem(position);
            nameText.setText(bean.getName());
            numberText.setText(bean.getMobile());
            // Only the exact string "0" counts as unregistered. A null or any other value takes
            // the registered branch.
            if ("0".equals(bean.getIsRegister())) {
                followImage.setVisibility(View.GONE);
                operationText.setVisibility(View.VISIBLE);
                operationText.setBackgroundResource(R.drawable.tag_blue);
                operationText.setText("邀请");
                operationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != operationListener) {
                            // Invite reports code 1 and passes the mobile number as the id.
                            operationListener.OnOperationListener(1, bean.getMobile(), bean.getName());
                        }
                    }
                });

            } else {
                // Among registered contacts, "0" means not yet followed. Any other value,
                // including null, shows the chat button.
                if ("0".equals(bean.getIsConcern())) {
                    followImage.setVisibility(View.VISIBLE);
                    operationText.setVisibility(View.GONE);
                    followImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            follow(bean);
                        }
                    });
                } else {
                    followImage.setVisibility(View.GONE);
                    operationText.setVisibility(View.VISIBLE);
                    operationText.setBackgroundResource(R.drawable.tag_green);
                    operationText.setText("聊天");
                    operationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != operationListener) {
                                // Chat reports code 3 with the contact's user id.
                                operationListener.OnOperationListener(3, bean.getUserId(), bean.getName());
                            }
                        }
                    });
                }

            }
            // Runs after the branches above and overrides them: the logged-in user's own entry
            // shows no action. IBase.loginUser and its user must be set before any row is bound.
            if (bean.getMobile().equals(IBase.loginUser.getUser().getMobile())) {
                followImage.setVisibility(View.GONE);
                operationText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Following is allowed only when the logged-in user's real-name flag is exactly "yes".
     */
    private void follow(final BeanContact.DataRegisterBean bean) {
        if ("yes".equals(IBase.loginUser.getUser().getIsRealName())) {
            // The loading dialog is hidden in both callbacks, so each request ends with it closed
            // whether it fails or succeeds.
            DialogUtils.loadingDialog(mContext);
            HttpApp.getInstance(mContext).opConcernFunction("/concernFunctionV1D5D2.do", bean.getUserId(), new CallBack() {
                @Override
                public void onFailure() {
                    DialogUtils.hideLoadingDialog();
                    // These casts require the adapter to be built with an Activity context; any
                    // other Context throws ClassCastException here.
                    ToastView.showNetworkToast((Activity) mContext);
                }

                @Override
                public void onSuccess(String response) {
                    DialogUtils.hideLoadingDialog();
                    // A null parse result and an unsuccessful result are both reported with the
                    // same warning toast.
                    Result result = Result.getJson(response);
                    if (null != result && result.isSuccess()) {
                        bean.setIsConcern(1);
                        // Rebinding all rows makes this contact's row read the updated follow
                        // flag, so its follow icon is replaced.
                        notifyDataSetChanged();
                    } else {
                        ToastView.showWarningToast((Activity) mContext, "操作失败");
                    }
                }
            });
        } else {
            DialogUtils.promptDialog((Activity) mContext, R.string.RealNameNeeds, R.string.ToPerfect, new DialogButtonListener() {
                @Override
                public void confirm() {
                    if (null != operationListener) {
                        // Code 2 tells the listener that real-name details are needed. Its id and
                        // name are empty strings.
                        operationListener.OnOperationListener(2, "", "");
                    }
                }
            });
        }
    }

    public void setListener(onOperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * Callback codes used by this adapter: 1 invite with a mobile number, 2 real-name needed with
     * empty strings, 3 chat with a user id.
     */
    public interface onOperationListener {
        void OnOperationListener(int type, String id, String name);
    }
}
