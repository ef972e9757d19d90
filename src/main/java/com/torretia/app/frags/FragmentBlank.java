/*
 * Provides an empty fragment whose only content is a white LinearLayout built in code, with no
 * layout resource.
 */
package com.torretia.app.frags;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FragmentBlank extends Fragment {
    public static FragmentBlank newInstance() {
        return new FragmentBlank();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new layout is built on each view creation; it has no children and no state to restore.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundColor(Color.WHITE);
        return linearLayout;
    }
}
