package com.torretia.app.account;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanConfigInfo;

import net.tsz.afinal.FinalDb;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

/** What the account tests share: the local data dictionary and picking in the option picker. */
public final class Screens {

    private Screens() {
    }

    /** Stores the backend's data dictionary in the local database, as MainActivity does after sign-in. */
    static void storeDictionary(BackendServer backend) {
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), IBase.dbName, true);
        db.deleteAll(BeanConfigInfo.RowsBean.class);
        List<Map<String, Object>> rows = backend.store.table("businessConfig");
        for (Map<String, Object> row : rows) {
            BeanConfigInfo.RowsBean bean = new BeanConfigInfo.RowsBean();
            bean.setId(String.valueOf(row.get("id")));
            bean.setBusinessType(String.valueOf(row.get("businessType")));
            bean.setBusinessKey(String.valueOf(row.get("businessKey")));
            bean.setBusinessValue(String.valueOf(row.get("businessValue")));
            db.save(bean);
        }
    }

    /** Confirms the option picker that the last click opened (its first row stays chosen). */
    static void confirmPicker() {
        Dialog picker = ShadowDialog.getLatestDialog();
        if (!clickText(picker.getWindow().getDecorView(), "确定")) {
            throw new AssertionError("no 确定 in the picker");
        }
    }

    /** Clicks the first view under root that shows the text. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a visible text view under root shows text containing the given one. */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the app's last toast (ToastView's layout or a plain one). */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(com.torretia.app.R.id.toastContent) != null) {
            return text(view, com.torretia.app.R.id.toastContent);
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
