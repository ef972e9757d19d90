// Stand-in for QQ Connect (not served): result listener of a QQ sign-in or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
