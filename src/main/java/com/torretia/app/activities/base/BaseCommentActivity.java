/*
 * Base for detail screens with a bottom comment bar. The bar switches between a collapsed row
 * (hint, comment, share) and an input row (text field, release button). The soft keyboard and the
 * emoji panel are kept in step with that row, emoji tokens in brackets are inserted and deleted as
 * units, and share results are reported with point toasts. initComment must be called once the
 * layout is set, before any comment view field is used. The loading dialog closes only after all
 * four load flags are true.
 */
package com.torretia.app.activities.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torretia.app.R;
import com.torretia.app.activities.community.CommunityReleaseActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.emoji.Emoji;
import com.torretia.emoji.EmojiUtil;
import com.torretia.emoji.FaceFragment;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.ResultData;
import com.torretia.library.domain.ShareContent;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.HttpMobile;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.BaseUiListener;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.listener.SoftKeyBoardListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.view.ToastView;
import com.tencent.tauth.Tencent;

public abstract class BaseCommentActivity extends BaseVideoActivity
        implements View.OnClickListener, FaceFragment.OnEmojiClickListener
{
    /**
     * Passed to CommunityReleaseActivity as an extra, and its listener receives Tencent activity
     * results.
     */
    protected ShareContent shareBean = new ShareContent();
    /**
     * isLike, isCollect, isInit and isCommentList gate stopLoading; each starts false.
     */
    protected boolean isLike;
    protected boolean isCollect;
    protected boolean isInit;
    protected boolean isCommentList;
    protected boolean isFirstLike = true;
    protected boolean isFirstCollect = true;
    protected FrameLayout baseComment;
    protected EditText baseCommentContent;
    protected TextView baseCommentHint;
    protected TextView baseCommentRelease;
    protected ImageView baseCommentShare;
    protected TextView baseCommentSize;
    protected ScaleAnimation addOne;
    protected CheckBox baseCommentEmoji;
    protected FrameLayout baseCommentEmojiLayout;

    protected ImageView baseBack;
    protected TextView baseTitle;
    protected ImageView baseImageButton;
    protected TextView baseTextButton;

    /**
     * Reads "toFrom" from the "share" preferences, defaulting to "1", and requests points. When
     * points are added, "1" shows +0.5 and "2" shows +1, while any other value shows no toast. In
     * every branch, a share of type 3 also posts the daily article statistic.
     */
    private void shareSuccess(){
        //分享获取K币
        final String toFrom = getSharedPreferences("share", MODE_PRIVATE).getString("toFrom","1");
        Log.e("toFrom",toFrom);
        HttpApp.getInstance(this).shareGetPoints(toFrom, new CallBack() {
            @Override
            public void onSuccess(String json) {
                ResultData resultData = ResultData.getJson(json);
                // Covers a null result, an unsuccessful result, and zero points added; each of
                // these shows only the plain share success toast.
                if(resultData != null && resultData.isSuccess() && resultData.getData().getAddPoints() > 0) {
                    // 文章逻辑：分享成功提示+0.5,1币
                    if (shareBean.getType() == 3) {
                        if (toFrom.equals("1")) {
                            Toast.makeText(BaseCommentActivity.this, "分享成功，+0.5K币",
                                    Toast.LENGTH_SHORT).show();
                        } else if (toFrom.equals("2")) {
                            Toast.makeText(BaseCommentActivity.this, "分享成功，+1K币",
                                    Toast.LENGTH_SHORT).show();
                        }
                        HttpMobile.getInstance(BaseCommentActivity.this).articleSharingDailyStatistics();
                    } else if (toFrom.equals("1")) {
                        Toast.makeText(BaseCommentActivity.this, "分享成功，+0.5K币",
                                Toast.LENGTH_SHORT).show();
                    } else if (toFrom.equals("2")) {
                        Toast.makeText(BaseCommentActivity.this, "分享成功，+1K币",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 文章逻辑：分享成功提示
                    if (shareBean.getType() == 3) {
                        HttpMobile.getInstance(BaseCommentActivity.this).articleSharingDailyStatistics();
                        ToastView.showShareSuccess(BaseCommentActivity.this);
                    } else {
                        ToastView.showShareSuccess(BaseCommentActivity.this);
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failed points request still reports the share itself as successful.
                if (shareBean.getType() == 3) {
                    HttpMobile.getInstance(BaseCommentActivity.this).articleSharingDailyStatistics();
                    ToastView.showShareSuccess(BaseCommentActivity.this);
                } else {
                    ToastView.showShareSuccess(BaseCommentActivity.this);
                }
            }
        });
    }

    /**
     * Returns false when the click was on the hint and has been handled here, and true otherwise
     * so the caller goes on to process the view. Users who are not verified get the prompt from
     * isRealName. Users whose freeze flag is "yes" get a dialog showing the freeze text. Everyone
     * else gets the input row and a forced keyboard.
     */
    protected boolean clickNoShareListener(View view){
        if(view == baseCommentHint){
            if(isRealName()){
                if(IBase.loginUser.getUser().getIsFreeze().equals("yes")){
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(IBase.loginUser.getUser().getFreezeContent())
                            .setPositiveButton("确定", null)
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                } else {
                    inputKeyBoard(true);
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(
                            baseCommentContent, InputMethodManager.SHOW_FORCED);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * hideSoftInputFromWindow returns true only if a keyboard was open. In that case the method
     * ends with inputMethod(false) and returns true, letting a caller treat the event as consumed;
     * otherwise it returns false.
     */
    protected boolean hideInputMethod() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.hideSoftInputFromWindow(baseCommentContent.getWindowToken(), 0);//强制隐藏键盘
        if(isOpen) {
            imm.showSoftInput(baseCommentContent, 0);//显示键盘
            inputMethod(false);
            return true;
        }
        return false;
    }

    protected void initComment() {
        // addOne is loaded here, so it is null until initComment runs.
        addOne = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.like_text);

        baseBack = findViewById(com.torretia.library.R.id.baseBack);
        // Hides the keyboard before finishing, so it does not stay up over the previous screen.
        if(baseBack != null) {
            baseBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((InputMethodManager) BaseCommentActivity.this.getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(BaseCommentActivity.this.baseCommentContent.getWindowToken(), 0);
                    BaseCommentActivity.this.finish();
                }
            });
        }
        baseTitle = findViewById(com.torretia.library.R.id.baseTitle);
        baseImageButton = findViewById(com.torretia.library.R.id.baseImageButton);
        // The title-bar image button becomes the share button, and its clicks go to onClick.
        if(baseImageButton != null) {
            baseImageButton.setImageResource(R.drawable.details_icon_share);
            baseImageButton.setVisibility(View.VISIBLE);
            baseImageButton.setOnClickListener(this);
        }

        // These callbacks read baseCommentEmoji, which is found further down, so they depend on
        // the keyboard not changing before initComment returns.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener(){

            @Override
            public void keyBoardShow(int height) {
                baseCommentEmoji.setChecked(false);
                inputKeyBoard(true);
            }

            @Override
            public void keyBoardHide(int height) {
                // When the emoji box is checked, the keyboard was hidden to show the panel, so the
                // input row stays open.
                if(!baseCommentEmoji.isChecked()) {
                    inputKeyBoard(false);
                }
            }
        });

        baseCommentSize = findViewById(R.id.baseCommentSize);
        baseCommentHint = findViewById(R.id.baseCommentHint);
        baseCommentHint.setOnClickListener(this);
        baseCommentContent = findViewById(R.id.baseCommentContent);
        baseCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The release button is enabled and green only while the field has text; when the
                // field is empty it is disabled and grey.
                if(baseCommentContent.getText().toString().length() > 0){
                    baseCommentRelease.setTextColor(Color.parseColor("#09BB07"));
                    baseCommentRelease.setEnabled(true);
                } else {
                    baseCommentRelease.setTextColor(Color.parseColor("#DDDDDD"));
                    baseCommentRelease.setEnabled(false);
                }
            }
        });
        // Both the down and up events of DEL are consumed, so the field's own deletion never runs.
        // onEmojiDelete handles the key once, on ACTION_UP.
        baseCommentContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        //拦截删除键，抬起时按表情删除处理
                        if(event.getAction() == KeyEvent.ACTION_UP){
                            BaseCommentActivity.this.onEmojiDelete();
                        }
                        return true;
                    default:break;
                }
                return false ;
            }
        });
        baseCommentRelease = findViewById(R.id.baseCommentRelease);
        // Starts disabled because the field starts empty.
        baseCommentRelease.setEnabled(false);
        baseCommentRelease.setOnClickListener(this);
        baseComment = findViewById(R.id.baseComment);
        baseComment.setOnClickListener(this);
        baseCommentShare = findViewById(R.id.baseCommentShare);
        baseCommentShare.setOnClickListener(this);
        baseCommentEmojiLayout = findViewById(R.id.baseCommentEmojiLayout);
        baseCommentEmoji = findViewById(R.id.baseCommentEmoji);
        baseCommentEmoji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the input row stays, the keyboard is hidden, and the panel appears
                // after 200 ms. When unchecked, the panel is hidden and the keyboard is requested
                // again.
                if(isChecked) {
                    BaseCommentActivity.this.inputKeyBoard(true);
                    BaseCommentActivity.this.inputMethod(false);
                    BaseCommentActivity.this.baseCommentEmojiLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseCommentActivity.this.baseCommentEmojiLayout.setVisibility(View.VISIBLE);
                        }
                    },200);
                } else {
                    BaseCommentActivity.this.baseCommentEmojiLayout.setVisibility(View.GONE);
                    BaseCommentActivity.this.inputMethod(true);
                }
            }
        });

        // Puts the emoji picker into the panel container.
        final FaceFragment faceFragment = FaceFragment.Instance();
        getSupportFragmentManager().beginTransaction().add(R.id.baseCommentEmojiLayout, faceFragment).commit();

        // onActivityResult uses this listener for Tencent share results.
        shareBean.setListener(new BaseUiListener(this));

        shareBean.setShareKpListener(new ShareContent.ShareKpListener() {
            @Override
            public void onShareClick() {
                Intent intent = new Intent(BaseCommentActivity.this, CommunityReleaseActivity.class);
                intent.putExtra("shareBean", BaseCommentActivity.this.shareBean);
                startActivity(intent);
            }
        });
    }

    /**
     * 切换评论输入状态
     * @param isInput true：显示输入框 false：显示评论栏
     */
    public void inputKeyBoard(boolean isInput) {
        // Nothing changes while a DialogUtils dialog is showing.
        if(!DialogUtils.isShow()) {
            if(isInput) {
                baseCommentContent.setVisibility(View.VISIBLE);
                baseCommentContent.requestFocus();
                baseCommentRelease.setVisibility(View.VISIBLE);
                baseCommentHint.setVisibility(View.GONE);
                baseComment.setVisibility(View.GONE);
                baseCommentShare.setVisibility(View.GONE);
            } else {
                baseCommentContent.setVisibility(View.GONE);
                baseCommentRelease.setVisibility(View.GONE);
                baseCommentHint.setVisibility(View.VISIBLE);
                baseComment.setVisibility(View.VISIBLE);
                baseCommentShare.setVisibility(View.VISIBLE);
                // If the box was checked, unchecking it fires the change listener, which hides the
                // panel and requests the keyboard.
                baseCommentEmoji.setChecked(false);
            }
        }
    }

    public void inputMethod(boolean disPlay){
        // true forces the keyboard onto the comment field; false hides it using the field's window
        // token.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if(disPlay){
            imm.showSoftInput(baseCommentContent, InputMethodManager.SHOW_FORCED);
        }else{
            imm.hideSoftInputFromWindow(baseCommentContent.getWindowToken(), 0);
        }
    }

    protected boolean isRealName(){
        // Comparing from the literal side treats a null value as not verified. In that case a
        // prompt with a link to PersonalActivity is shown and the method returns false.
        if ("yes".equals(IBase.loginUser.getUser().getIsRealName())) {
            return true;
        } else {
            DialogUtils.promptDialog(BaseCommentActivity.this, R.string.RealNameNeeds, R.string.ToPerfect, new DialogButtonListener() {
                @Override
                public void confirm() {
                    // 跳转到个人信息
                    startActivity(new Intent(BaseCommentActivity.this, PersonalActivity.class));
                }

            });
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10103 is forwarded: first to the shared Tencent instance if it is set,
        // then with shareBean's listener.
        if(requestCode == 10103) {
            Tencent tencent = IBase.tencent;
            if(tencent != null) {
                tencent.onActivityResult(requestCode, resultCode, data);
            }
            Tencent.onActivityResultData(requestCode, resultCode, data, shareBean.getListener());
        }
    }

    @Override
    public void onEmojiClick(Emoji emojiName) {
        if(emojiName != null) {
            // When there is no selection the index is -1, so the token is appended to the end.
            int index = baseCommentContent.getSelectionStart();
            Editable edit = baseCommentContent.getEditableText();
            if(index < 0){
                edit.append(emojiName.getContent());
            }else{
                edit.insert(index, emojiName.getContent());
            }
        }
        // Runs even when the emoji is null, so the text is re-rendered anyway.
        displayTextView();
    }

    /**
     * Renders the tokens through EmojiUtil and then puts the cursor at the end, even after an
     * insertion in the middle.
     */
    private void displayTextView() {
        EmojiUtil.handlerEmojiText(baseCommentContent,baseCommentContent.getText().toString(),BaseCommentActivity.this);
        baseCommentContent.setSelection(baseCommentContent.getText().length());
    }

    /**
     * With text "hi[a]" and the cursor at 5, the character before is "]" and lastIndexOf("[", 4)
     * is 2, so delete(2, 5) leaves "hi". When there is no "]" before the cursor, or no "[", a
     * single character is removed. Calling onKeyDown directly skips the OnKeyListener, which sees
     * only dispatched events, so this does not loop back into the listener.
     */
    @Override
    public void onEmojiDelete() {
        String text = baseCommentContent.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        int cursor = baseCommentContent.getSelectionStart();
        // A missing selection counts as the end of the text.
        if (cursor < 0) {
            cursor = text.length();
        }
        if (cursor > 0 && "]".equals(text.substring(cursor - 1, cursor))) {
            int start = text.lastIndexOf("[", cursor - 1);
            int end = cursor;
            if(start == -1) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                baseCommentContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                displayTextView();
                return;
            }
            baseCommentContent.getText().delete(start, end);
            displayTextView();
            return;
        }
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        baseCommentContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
        displayTextView();
    }

    /**
     * Only a successful share triggers the points request and its toasts.
     */
    @Override
    public void onWbShareSuccess() {
        shareSuccess();
    }

    @Override
    public void onWbShareCancel() {
        ToastView.showShareCancel(this);
    }

    @Override
    public void onWbShareFail() {
        ToastView.showShareFail(this);
    }

    /**
     * Does nothing here; subclasses override it and can call clickNoShareListener.
     */
    @Override
    public void onClick(View view) {}

    /**
     * Callers set their flags and call this method. The dialog is hidden only once all four flags
     * are true; before that the call does nothing.
     */
    public void stopLoading(){
        if(isLike && isCollect && isInit && isCommentList) {
            DialogUtils.hideLoadingDialog();
        }
    }
}
