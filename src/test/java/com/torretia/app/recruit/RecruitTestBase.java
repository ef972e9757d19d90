package com.torretia.app.recruit;


import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torretia.app.AppTestBase;


import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the area's tests: fragments of a host, the texts of a row, picker wheels and dialog buttons. */
public abstract class RecruitTestBase extends AppTestBase {

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** All texts under a view, joined by "|". */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Turns the wheels of the picker dialog on screen to the given rows and presses 确定. */
    static void pick(int... rows) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found);
        int wheel = 0;
        for (View view : found) {
            if (view instanceof NumberPicker && wheel < rows.length) {
                ((NumberPicker) view).setValue(rows[wheel++]);
            }
        }
        press("确定");
    }

    /** Clicks the button with this text in the dialog on screen. */
    static void press(String text) {
        List<View> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), found);
        for (View view : found) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** The texts of the dialog on screen. */
    static String dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Ticks the check box of a list row as the user does in edit mode. */
    static void tick(ListView list, int position) {
        List<View> found = new ArrayList<>();
        collect(list.getAdapter().getView(position, null, list), found);
        for (View view : found) {
            if (view instanceof CheckBox) {
                ((CheckBox) view).setChecked(true);
                return;
            }
        }
        throw new AssertionError("no check box in row " + position);
    }

    private static void collect(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

}
