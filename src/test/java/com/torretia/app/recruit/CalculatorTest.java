/*
 * Tests of the loan calculator's four tab fragments, all hosted by one CalculatorActivity that is
 * built on first use. Each test types into a tab's fields and reads the figures the tab writes
 * back, with no settle in between, so the tab recomputes as its text changes. clear selects a tab
 * and presses the title bar's text button, and toast reads the message of the latest custom toast.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.find.CalculatorActivity;
import com.torretia.app.frags.calculator.FragmentInterestRate;
import com.torretia.app.frags.calculator.FragmentInterestRateMonth;
import com.torretia.app.frags.calculator.FragmentInterestRateYear;
import com.torretia.app.frags.calculator.FragmentMonth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The loan calculator's four tabs (A5-29..A5-32), typed into as a user does; the term is what the picker writes. */
public class CalculatorTest extends AppTestBase {

    /**
     * page builds this lazily and it is reused for the rest of the test. JUnit creates a new test
     * instance for each test, so each test gets its own screen.
     */
    private CalculatorActivity calculator;

    /**
     * The tab is found by fragment type among the fragments the fragment manager holds, without
     * being selected. If none matches, the test fails with the type's name.
     */
    private View page(Class<? extends Fragment> type) {
        if (calculator == null) {
            calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        }
        for (Fragment fragment : calculator.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The clear button empties the tab on screen. */
    private void clear(int tab) {
        ((TabLayout) calculator.findViewById(R.id.tabLayoutTitles)).getTabAt(tab).select();
        // The tab is selected first because the button empties whichever tab is on screen.
        calculator.findViewById(R.id.baseTextButton).performClick();
    }

    private static String toast() {
        // Reads the content field of the toast's custom layout, not the standard toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastContent)).getText().toString();
    }

    @Test
    public void a5_29_equalInstallmentFromAnnualRate() {
        View month = page(FragmentMonth.class);
        type(month, R.id.monthLoanAmount, "12000");
        type(month, R.id.monthLoanTerm, "12");
        type(month, R.id.monthAnnualInterestRate, "12");
        // The expected figures agree with each other. 1066.00 × 12 = 12792.00, and less the 12000
        // loan that is 792.00 of interest. 792 / 12000 = 6.60%. 66 / 12000 = 0.55% a month,
        // written as 5.5. 1066 / 30 = 35.53 a day.
        assertEquals("35.53", text(month, R.id.monthDailyRepayment));
        assertEquals("1066.00", text(month, R.id.monthMonthlyRepayment));
        assertEquals("12792.00", text(month, R.id.monthTotalRepayment));
        assertEquals("792.00", text(month, R.id.monthTotalInterest));
        assertEquals("6.60%", text(month, R.id.monthCommissionRate));
        assertEquals("6.60%", text(month, R.id.monthAnnualRate));
        assertEquals("5.5厘", text(month, R.id.monthInterest));
        type(month, R.id.monthAnnualInterestRate, "0");
        // At a zero rate the payment is principal only: 12000 / 12 = 1000.00.
        assertEquals("1000.00", text(month, R.id.monthMonthlyRepayment));
        assertEquals("0.00", text(month, R.id.monthTotalInterest));
        // a half cent rounds up: 2.01 over 2 months is 1.005 a month
        type(month, R.id.monthLoanAmount, "2.01");
        type(month, R.id.monthLoanTerm, "2");
        assertEquals("1.01", text(month, R.id.monthMonthlyRepayment));
        clear(0);
        assertEquals("", text(month, R.id.monthLoanAmount));
        assertEquals("", text(month, R.id.monthMonthlyRepayment));
    }

    @Test
    public void a5_30_rateFromMonthlyInstallment() {
        View rate = page(FragmentInterestRate.class);
        type(rate, R.id.rateLoanAmount, "10000");
        type(rate, R.id.rateMonthlyAmount, "900");
        type(rate, R.id.rateLoanTerm, "12");
        // 900 × 12 = 10800, so the interest is 800 and 800 / 10000 = 8.00%. 800 / 12 / 10000 ≈
        // 0.67% a month, written as 6.7.
        assertEquals("1.20%", text(rate, R.id.retaMonthlyInterest));
        assertEquals("14.45%", text(rate, R.id.retaAnnualInterest));
        assertEquals("10800.00", text(rate, R.id.retaTotalRepayment));
        assertEquals("800.00", text(rate, R.id.retaTotalInterest));
        assertEquals("8.00%", text(rate, R.id.retaCommissionRate));
        assertEquals("8.00%", text(rate, R.id.retaYearCommissionRate));
        assertEquals("6.7厘", text(rate, R.id.retaYearMonthInterest));
        clear(1);
        assertEquals("", text(rate, R.id.rateMonthlyAmount));
        assertEquals("", text(rate, R.id.retaAnnualInterest));
    }

    @Test
    public void a5_31_repaymentFromMonthlyFee() {
        View month = page(FragmentInterestRateMonth.class);
        type(month, R.id.loanAmount, "10000");
        type(month, R.id.loanTerm, "12");
        type(month, R.id.redCent, "1");
        type(month, R.id.penny, "5");
        // redCent 1 with penny 5 gives a fee of 1.5% a month: 150 on 10000. 833.33 of principal +
        // 150 = 983.33, and 983.33 / 30 = 32.78 a day. The total is 10000 + 12 × 150 = 11800,
        // which is 18.00% of the loan.
        assertEquals("32.78", text(month, R.id.dailyRepayment));
        assertEquals("983.33", text(month, R.id.monthlyRepayment));
        assertEquals("11800.00", text(month, R.id.totalRepayment));
        assertEquals("1800.00", text(month, R.id.totalInterest));
        assertEquals("31.72%", text(month, R.id.yearInterestRate));
        assertEquals("18.00%", text(month, R.id.commissionRate));
        assertEquals("18.00%", text(month, R.id.annualRate));
        type(month, R.id.penny, ".");
        // "." alone is no number, so the result field is emptied.
        assertEquals("", text(month, R.id.monthlyRepayment));
        type(month, R.id.redCent, "11");
        // 11 falls outside the range the toast names.
        assertEquals("分在0-10之间", toast());
        clear(2);
        assertEquals("", text(month, R.id.penny));
        assertEquals("", text(month, R.id.monthlyRepayment));
    }

    @Test
    public void a5_32_repaymentFromAnnualRateOverYears() {
        View year = page(FragmentInterestRateYear.class);
        ((RadioButton) year.findViewById(R.id.oneYear)).setChecked(true);
        type(year, R.id.loanAmount, "12000");
        type(year, R.id.loanTerm, "12");
        type(year, R.id.annualInterest, "12");
        // A 12% annual rate over one year is 1% a month, shown as 1 and 0.0. The payment is 1000 +
        // 120 = 1120, and 1120 / 30 = 37.33 a day. The total interest is 1440, which is 12.00% of
        // the loan.
        assertEquals("1", text(year, R.id.redCent));
        assertEquals("0.0", text(year, R.id.penny));
        assertEquals("37.33", text(year, R.id.dailyRepayment));
        assertEquals("1120.00", text(year, R.id.monthlyRepayment));
        assertEquals("13440.00", text(year, R.id.totalRepayment));
        assertEquals("1440.00", text(year, R.id.totalInterest));
        assertEquals("21.46%", text(year, R.id.yearInterestRate));
        assertEquals("12.00%", text(year, R.id.commissionRate));
        assertEquals("12.00%", text(year, R.id.annualRate));
        ((RadioButton) year.findViewById(R.id.threeYears)).setChecked(true);
        type(year, R.id.annualInterest, "45");
        assertEquals("三年的年息百分比在0-40之间", toast());
        assertEquals("1", text(year, R.id.redCent));
        // 45 over three years is 15% a year, or 1.25% a month, shown as 1 and 2.5. That is 150 a
        // month on 12000, so the payment is 1000 + 150 = 1150.
        assertEquals("2.5", text(year, R.id.penny));
        assertEquals("1150.00", text(year, R.id.monthlyRepayment));
        clear(3);
        assertEquals("", text(year, R.id.redCent));
        assertEquals("", text(year, R.id.monthlyRepayment));
    }
}
