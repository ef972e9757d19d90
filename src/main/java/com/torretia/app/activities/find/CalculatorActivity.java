/*
 * Hosts four calculator fragments in a tabbed ViewPager, with a clear button in the title bar.
 * Clear posts a JumpEventBus addressed to "CalculatorFragment" whose status is the selected tab
 * index, 0 to 3 in the order the fragments are added. mTerm is a public static mutable list, so
 * every fragment that reads it sees the same term choices.
 */
package com.torretia.app.activities.find;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torretia.app.activities.base.IBaseAppCompatActivity;
import com.torretia.app.frags.calculator.FragmentInterestRate;
import com.torretia.app.frags.calculator.FragmentInterestRateMonth;
import com.torretia.app.frags.calculator.FragmentInterestRateYear;
import com.torretia.app.frags.calculator.FragmentMonth;
import com.torretia.library.R;
import com.torretia.library.adapter.FragmentAdapter;
import com.torretia.library.utils.JumpEventBus;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loan calculator: hosts the monthly-payment, rate, monthly-interest and yearly-interest
 * fragments. The clear button asks the fragment on screen to empty its inputs (status = its tab).
 */
public class CalculatorActivity extends IBaseAppCompatActivity implements View.OnClickListener {

    /** Loan terms in whole months, offered by every fragment's term picker. */
    public static List<String> mTerm = new ArrayList<>(Arrays.asList(
            "3", "6", "12", "18", "24", "36", "48", "60"));

    /**
     * Kept as a field because onClick reads the selected tab when clear is tapped.
     */
    private TabLayout calculatorTitles;

    @Override
    protected int getContentLayoutId() {
        // The view ids used here come from the imported library R, while this layout is taken from
        // the app module's R through its full name.
        return com.torretia.app.R.layout.activity_kaopu_tablayout;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.baseBack).setOnClickListener(this);
        TextView titleText = findViewById(R.id.baseTitle);
        titleText.setText("贷款计算器");
        TextView clear = findViewById(R.id.baseTextButton);
        clear.setVisibility(View.VISIBLE);
        clear.setText("清空");
        clear.setOnClickListener(this);

        calculatorTitles = findViewById(R.id.tabLayoutTitles);
        ViewPager calculatorContents = findViewById(R.id.tabLayoutContents);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentMonth());
        fragments.add(new FragmentInterestRate());
        fragments.add(new FragmentInterestRateMonth());
        fragments.add(new FragmentInterestRateYear());
        calculatorContents.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments,
                new String[] {"月供", "利率", "月息", "年息"}));
        // A limit equal to the page count keeps all four fragments attached, so inputs typed on
        // one tab survive switching to another.
        calculatorContents.setOffscreenPageLimit(fragments.size());
        calculatorTitles.setupWithViewPager(calculatorContents);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseBack: finish(); break;
            case R.id.baseTextButton:
                JumpEventBus jumpEventBus = new JumpEventBus();
                jumpEventBus.setActivity("CalculatorFragment");
                // For example, with the third tab "月息" selected the status is 2. With no tab
                // selected, TabLayout reports -1.
                jumpEventBus.setStatus(calculatorTitles.getSelectedTabPosition());
                EventBus.getDefault().post(jumpEventBus);
                break;
        }
    }
}
