/*
 * Backs a share menu with four fixed rows and turns a tapped row into a WeChat share or a link
 * copy. The constructor fills the rows and writes a default image file. setOnItemClick records a
 * source value in preferences and picks a WeChat scene. Each share method decodes a drawable on a
 * worker thread and posts it, tagged by a message code, to the handler. The handler then builds
 * the platform message from the shared ShareContent and sends it. The context must be an Activity,
 * since several calls cast it.
 */
package com.torretia.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseUrl;
import com.torretia.library.domain.ShareContent;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.ImageUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.view.ToastView;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.open.utils.Global;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 *
 */
public class ShareAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Row order matters: setOnItemClick maps positions 0 to 3 to these entries by index, so
     * reordering them here changes what each tap does.
     */
    private List<Share> shares = new ArrayList<Share>();
    /**
     * Shared by every share path; its title, description, link, transaction and listener are read
     * when the message is built, which for WeChat is after the image has been decoded, not at the
     * moment of the tap.
     */
    private ShareContent shareBean;

    public ShareAdapter(Context context, ShareContent shareBean) {
        this.mContext = context;
        this.shareBean = shareBean;
        shares.add(new Share(R.drawable.share_icon_monments, "朋友圈(送1K币)"));
        shares.add(new Share(R.drawable.share_icon_wechat, "微信好友(送0.5K币)"));
        shares.add(new Share(R.drawable.share_icon_collection, "微信收藏"));
        shares.add(new Share(R.drawable.share_icon_url, "复制链接"));

        // Rewrites the default share image to the fixed local path that the QQ share passes as
        // imageLocalUrl; deleteOnExit only marks that file for deletion when the VM ends.
        File file = new File(IBaseUrl.SHARE_LOCAL_IMAGE_URL);
        file.deleteOnExit();
        // The bitmap is decoded on the calling thread and handed to ImageUtils with the context
        // cast to Activity, so a non-Activity context throws ClassCastException here.
        Bitmap drawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_default);
        ImageUtils.saveImg(drawable, IBaseUrl.SHARE_LOCAL_IMAGE_URL, (Activity) context);
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    @Override
    public Share getItem(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids because rows are added only in the constructor.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareHolder holder = null;
        // Inflates a new row only when no recycled view is offered; a recycled row already carries
        // its holder in its tag, so the id lookups run once per view.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item, null);
            holder = new ShareHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShareHolder) convertView.getTag();
        }
        Share item = getItem(position);
        holder.icon.setImageResource(item.iconRes);
        holder.name.setText(item.label);
        return convertView;
    }

    private class ShareHolder {

        ImageView icon;
        TextView name;

        public ShareHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.shareItemImage);
            name = (TextView) convertView.findViewById(R.id.shareItemName);
        }
    }

    /**
     * Pairs a drawable resource id with the row label; getView reads both fields directly.
     */
    class Share {
        int iconRes;
        String label;

        public Share(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    /**
     * 记录分享来源
     */
    public void setOnItemClick(int position) {
        //记录分享平台
        SharedPreferences read = Global.getSharedPreferences("share", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = read.edit();
        // Position 0 stores "2" under toFrom, positions 1 and 2 store "1", and position 3 writes
        // nothing, yet the commit below still runs. Example: tapping row 1 stores "1" and then
        // shares to the chat session scene.
        if (position == 0) {
            edit.putString("toFrom", "2");
        } else if (position == 1) {
            edit.putString("toFrom", "1");
        } else if (position == 2) {
            edit.putString("toFrom", "1");

        }
        // commit writes synchronously and returns only after the write, so the source value is
        // stored before any share work starts.
        edit.commit();

        // A position outside 0 to 3 matches no case, so the call returns after the commit without
        // sharing.
        switch (position) {
            case 0:
                // The transaction prefix is later joined with the current time to form the WeChat
                // request id. The shareWeiXin argument becomes req.scene.
                shareBean.setTransaction("KaopuWXShare");
                shareWeiXin(SendMessageToWX.Req.WXSceneTimeline);
                break;

            case 1:
                shareBean.setTransaction("KaopuWXShare");
                shareWeiXin(SendMessageToWX.Req.WXSceneSession);
                break;

            case 2:
                shareBean.setTransaction("KaopuWXCollection");
                shareWeiXin(SendMessageToWX.Req.WXSceneFavorite);
                break;

            // Copying needs no decoded image, so it runs directly and shows a toast instead of
            // going through the handler.
            case 3:
                PhoneUtils.copyText(mContext, shareBean.getLink());
                ToastView.showCopyToast((Activity) mContext);
                break;
        }
    }

    /**
     * QQ分享
     */
    private void shareToQQ(final boolean isToFriends) {
        Bundle params = new Bundle();//qq好友
        params.putString("title", shareBean.getTitle());//标题
        params.putString("summary", shareBean.getDescription());//描述
        params.putString("targetUrl", shareBean.getLink());//URL地址
        params.putString("share_qq_ext_str", "汽车金融大全APP");//分享额外字段
        params.putString("imageLocalUrl", IBaseUrl.SHARE_LOCAL_IMAGE_URL);//本地图片URL地址

        // The cflag key is added only when isToFriends is true; otherwise the bundle is sent
        // without it.
        if (isToFriends) {
            params.putInt("cflag", 1);//qq空间
        }
        // When no Tencent instance is set, nothing is shared and no error is shown.
        Tencent tencent = IBase.tencent;
        if (tencent != null) {
            tencent.shareToQQ((Activity) mContext, params, shareBean.getListener());//分享Qzone/QQ
        }
    }

    /**
     * 新浪分享
     */
    private void shareToSina() {
        // Runs only when the Weibo share handler exists; otherwise the call does nothing and no
        // loading dialog appears.
        if (IBase.shareHandler != null) {
            DialogUtils.loadingDialog(mContext);
            // Decoding runs off the calling thread; the bitmap reaches the handler as msg.obj
            // under code 512, where the dialog is hidden and the Weibo message is built.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_img_default);
                        Message msg = new Message();
                        msg.what = 512;
                        msg.obj = bitmap;

                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        DialogUtils.hideLoadingDialog();
                        DialogUtils.promptDialog((Activity) mContext, "新浪微博分享加载图片出错");
                        LogUtils.getInstance().writeLog("新浪微博分享加载图片出错", e);
                    }
                }
            }).start();
        }
    }

    /**
     * 微信分享
     */
    private void shareWeiXin(final int state) {
        // Same pattern as the Sina path but with code 513; the scene travels in arg1, so the
        // handler can set req.scene without extra state.
        if (IBase.weixin_api != null) {
            DialogUtils.loadingDialog(mContext);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_img_default);
                        Message msg = new Message();
                        msg.arg1 = state;
                        msg.what = 513;
                        msg.obj = bitmap;

                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        DialogUtils.hideLoadingDialog();
                        DialogUtils.promptDialog((Activity) mContext, "微信分享加载图片出错");
                        LogUtils.getInstance().writeLog("微信分享加载图片出错", e);
                    }
                }
            }).start();
        }
    }

    /**
     * 微信小程序分享
     */
    private void shareWeiXinSmallProgram(final int state) {
        // Uses code 518 and the mini program cover drawable instead of the default share image.
        if (IBase.weixin_api != null) {
            DialogUtils.loadingDialog(mContext);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.smallprogram_img_share);
                        Message msg = new Message();
                        msg.arg1 = state;
                        msg.what = 518;
                        msg.obj = bitmap;

                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        DialogUtils.hideLoadingDialog();
                        DialogUtils.promptDialog((Activity) mContext, "微信分享加载图片出错");
                        LogUtils.getInstance().writeLog("微信分享加载图片出错", e);
                    }
                }
            }).start();
        }
    }

    /**
     * 更改分享Bean里的Title
     */
    public void setShareBeanTitle(String title) {
        // Changes the title on the shared bean, so it applies to any share whose message is built
        // after this call, including one whose image is still being decoded.
        shareBean.setTitle(title);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the adapter. Codes 512, 513 and 518 select a Weibo, WeChat webpage or WeChat mini
     * program message; any other code is ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 513:
                    Bitmap bmp = (Bitmap) msg.obj;
                    DialogUtils.hideLoadingDialog();
                    // 初始化一个WXWebpageObject对象
                    WXWebpageObject webpage = new WXWebpageObject();// 网页分享
                    webpage.webpageUrl = shareBean.getLink();

                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg2 = new WXMediaMessage(webpage);
                    msg2.title = shareBean.getTitle();
                    msg2.description = shareBean.getDescription();
                    // The decoded drawable becomes the thumbnail bytes of the webpage card.
                    msg2.thumbData = ImageUtils.bmpToByteArray(bmp, true);

                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Example: the transaction "KaopuWXShare" yields that text followed by the
                    // current millisecond count; a null transaction yields only the millisecond
                    // count, so requests sent in different milliseconds get different ids.
                    req.transaction = shareBean.getTransaction() == null ? String.valueOf(System.currentTimeMillis()) : shareBean.getTransaction() + System.currentTimeMillis();// 用于唯一标识一个请求
                    req.message = msg2;
                    // arg1 holds the scene chosen in setOnItemClick: timeline, chat session or
                    // favorite.
                    req.scene = msg.arg1;

                    // 调用api接口发送数据到微信
                    IBase.weixin_api.sendReq(req);
                    break;

                case 512:
                    Bitmap bmp2 = (Bitmap) msg.obj;
                    DialogUtils.hideLoadingDialog();
                    // The Weibo message carries the title as text, the bitmap as its image, and a
                    // webpage object that points at the link and uses the same bitmap as its
                    // thumbnail.
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                    TextObject textObject = new TextObject();
                    textObject.text = shareBean.getTitle();
                    weiboMessage.textObject = textObject;

                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageObject(bmp2);
                    weiboMessage.imageObject = imageObject;

                    BaseMediaObject mediaObject = new WebpageObject();
                    // A fresh GUID identifies each webpage object sent.
                    mediaObject.identify = Utility.generateGUID();
                    mediaObject.actionUrl = shareBean.getLink();
                    mediaObject.setThumbImage(bmp2);
                    weiboMessage.mediaObject = mediaObject;

                    IBase.shareHandler.shareMessage(weiboMessage, false);
                    break;

                case 518:
                    Bitmap bmp3 = (Bitmap) msg.obj;
                    DialogUtils.hideLoadingDialog();
                    // 初始化一个WXMiniProgramObject对象
                    WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                    miniProgram.webpageUrl = "http://www.qq.com";
                    // 小程序原始id
                    miniProgram.userName = "YOUR_MINI_PROGRAM_ID";
                    //小程序页面路径
                    miniProgram.path = shareBean.getLink();

                    // 用WXMiniProgramObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg3 = new WXMediaMessage(miniProgram);
                    // 小程序消息title
                    msg3.title = shareBean.getTitle();
                    // 小程序消息desc
                    msg3.description = shareBean.getDescription();
                    // 小程序消息封面图片
                    Bitmap bp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.smallprogram_img_share);
                    // The cover is decoded again here and scaled to 200 by 200 pixels before it is
                    // turned into thumbnail bytes.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bp, 200, 200, true);
                    msg3.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true);

                    // 构造一个Req
                    SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                    req2.transaction = shareBean.getTransaction() == null ? String.valueOf(System.currentTimeMillis()) : shareBean.getTransaction() + System.currentTimeMillis();// 用于唯一标识一个请求
                    req2.message = msg3;
                    // Scene is fixed at the chat session, whatever arg1 carries.
                    req2.scene = SendMessageToWX.Req.WXSceneSession;

                    // 调用api接口发送数据到微信
                    IBase.weixin_api.sendReq(req2);
                    break;

            }
        }

    };

}
