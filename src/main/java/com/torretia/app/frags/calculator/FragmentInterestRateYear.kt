/*
 * Loan calculator screen that turns a loan amount, a month count chosen from a picker and an
 * annual interest percentage into seven repayment figures. Text watchers on the three inputs keep
 * a non-empty flag for each, and the radio group sets the year count from 1 to 3. Whenever all
 * three flags hold, getResult derives a monthly rate and fills the outputs through setResult;
 * otherwise every output is blanked. The picker is built only in onFirstInit, so the click handler
 * from initKotlinWidget can show it only after that has run. An EventBus reset event clears the
 * fields, and the cleared fields re-run their watchers.
 */
package com.torretia.app.frags.calculator

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.torretia.app.R
import com.torretia.app.activities.find.CalculatorActivity
import com.torretia.app.frags.base.IBaseFragment
import com.torretia.library.base.IBaseMethod
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.view.ToastView
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_calculator_interest_rate_year.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 计算器:约定利率(年)
 */
class FragmentInterestRateYear : IBaseFragment(), RadioGroup.OnCheckedChangeListener {
    /**
     * Non-empty flags for amount, term and interest, driven by the watchers with codes 256, 257
     * and 260; results are computed only when all three are true.
     */
    private var isOne = false
    private var isTwo = false
    private var isThree = false
    /**
     * Year count from the radio group, 3 until a button is checked; it sets both the warning
     * ceiling and the divisor of the monthly rate.
     */
    private var year = 3
    /**
     * Stays null until onFirstInit builds it.
     */
    private var termOptions: OptionsPickerView<String>? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_calculator_interest_rate_year
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getResult() {
        // Any parse failure, such as an empty field or a term that is not an integer, lands in the
        // catch and blanks all outputs.
        try {
            val loanAmount = loanAmount.text.toString().toDouble()
            val loanTerm = loanTerm.text.toString().toInt()
            val annualInterest = annualInterest.text.toString().toDouble()

            // A percentage above the limit only raises a warning; the calculation below still runs
            // with that value.
            when (year) {
                1 -> {
                    if (annualInterest > 15) ToastView.showWarningToast(activity, "一年的年息百分比在0-15之间")
                }
                2 -> {
                    if (annualInterest > 30) ToastView.showWarningToast(activity, "两年的年息百分比在0-30之间")
                }
                3 -> {
                    if (annualInterest > 40) {
                        ToastView.showWarningToast(activity, "三年的年息百分比在0-40之间")
                    }
                }
            }
            // The annual percentage is spread over the months of the chosen years, so 36 with year
            // 3 gives 0.36 / 36 = 0.01.
            val apr = annualInterest / 100 / (year * 12)
            // apr1 truncates to two decimals and apr2 keeps five, so redCentValue is the rate's
            // whole percent and pennyValue its next digits in tenths; 0.0123 gives 1 and about
            // 2.3.
            val apr1 = BigDecimal(apr).setScale(2, RoundingMode.DOWN).toDouble()
            val apr2 = DecimalFormat("#.00000", DecimalFormatSymbols(Locale.US)).format(apr)
            val redCentValue = apr1 * 100
            val pennyValue = (apr2.toDouble() * 100 - redCentValue) * 10
            redCent.text = "" + redCentValue.toInt()
            penny.text = "" + pennyValue
            // Equal principal share plus a flat monthly charge of (redCent*10+penny)/1000 of the
            // full amount, which rebuilds the rate from the shown digits; 10000 over 12 months at
            // 0.01 gives 833.33 + 100 = 933.33.
            val monthlyRate = loanAmount / loanTerm + (redCentValue * 10 + pennyValue) / 1000 * loanAmount
            // Outputs in setResult order: monthly over 30 days, monthly, monthly times term, total
            // minus amount, the IBaseMethod.rate result times 1200, interest as a percent of the
            // amount, and that percent per month times 12.
            setResult(
                    IBaseMethod.rounding(2, monthlyRate / 30), //每日待还
                    IBaseMethod.rounding(2, monthlyRate), //每月待还
                    IBaseMethod.rounding(2, monthlyRate * loanTerm),//总待还
                    IBaseMethod.rounding(2, monthlyRate * loanTerm - loanAmount), //总利息
                    IBaseMethod.rounding(2, IBaseMethod.rate(loanAmount, monthlyRate, loanTerm.toDouble()) * 1200) + "%", //年利率
                    IBaseMethod.rounding(2, (monthlyRate * loanTerm - loanAmount) / loanAmount * 100) + "%", //佣金费率
                    IBaseMethod.rounding(2, (monthlyRate * loanTerm - loanAmount) / loanAmount / loanTerm * 1200) + "%" //年化
            )
        } catch (e: Exception) {
            setResult("")
        }
    }

    /**
     * Takes either seven values, one per output in display order, or a single value written to all
     * seven; any other count changes nothing.
     */
    private fun setResult(vararg strings: String) {
        if (strings.size == 7) {
            dailyRepayment.text = strings[0]
            monthlyRepayment.text = strings[1]
            totalRepayment.text = strings[2]
            totalInterest.text = strings[3]
            yearInterestRate.text = strings[4]
            commissionRate.text = strings[5]
            annualRate.text = strings[6]
        } else if (strings.size == 1) {
            dailyRepayment.text = strings[0]
            monthlyRepayment.text = strings[0]
            totalRepayment.text = strings[0]
            totalInterest.text = strings[0]
            yearInterestRate.text = strings[0]
            commissionRate.text = strings[0]
            annualRate.text = strings[0]

        }
    }

    /**
     * The type code picks which flag this field drives; for the interest field it also repeats the
     * range warning while the user types.
     */
    private fun setTextWatcher(view: TextView, type: Int) {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val str = view.text.toString()
                when (type) {
                    256 -> isOne = !TextUtils.isEmpty(str)
                    257 -> isTwo = !TextUtils.isEmpty(str)
                    260 -> {
                        isThree = !TextUtils.isEmpty(str)
                        if (isThree) {
                            // partial input such as "." is not a number yet
                            val annualInterest = str.toDoubleOrNull()
                            if (annualInterest != null) {
                                when (year) {
                                    1 -> {
                                        if (annualInterest > 15) ToastView.showWarningToast(activity, "一年的年息百分比在0-15之间")
                                    }
                                    2 -> {
                                        if (annualInterest > 30) ToastView.showWarningToast(activity, "两年的年息百分比在0-30之间")
                                    }
                                    3 -> {
                                        if (annualInterest > 40) {
                                            ToastView.showWarningToast(activity, "三年的年息百分比在0-40之间")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Every edit recomputes, so the outputs stay in step with the inputs or are
                // blanked.
                if (isOne && isTwo && isThree)
                    getResult()
                else setResult("")
            }
        })
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // The guard avoids EventBus rejecting a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        setTextWatcher(loanAmount, 256)
        setTextWatcher(loanTerm, 257)
        totalGroup.setOnCheckedChangeListener(this)
        setTextWatcher(annualInterest, 260)
        // The term is chosen from the picker rather than typed; the null check covers clicks
        // before onFirstInit has built it.
        loanTerm.setOnClickListener {
            if (termOptions != null) termOptions!!.show()
        }

    }

    /**
     * A new year count changes the rate divisor, so results are recomputed under the same
     * all-inputs rule the watchers use.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.oneYear -> {
                year = 1
                if (isOne && isTwo && isThree)
                    getResult()
                else setResult("")
            }
            R.id.twoYears -> {
                year = 2
                if (isOne && isTwo && isThree)
                    getResult()
                else setResult("")
            }
            R.id.threeYears -> {
                year = 3
                if (isOne && isTwo && isThree)
                    getResult()
                else setResult("")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initKotlinWidget.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Only status 3 sent for "CalculatorFragment" is handled: it clears every input and both
        // rate digits, and the cleared fields fire their watchers, which drop the flags.
        if ("CalculatorFragment" == jumpEventBus.activity) {
            when (jumpEventBus.status) {
                3 -> {
                    loanAmount.setText("")
                    loanTerm.text = ""
                    redCent.text = ""
                    penny.text = ""
                    annualInterest.setText("")
                    setResult("")
                }
            }
        }
    }

    override fun onFirstInit() {
        super.onFirstInit()
        // A selection writes the chosen entry of CalculatorActivity.mTerm into loanTerm, which
        // fires its watcher and a recompute.
        termOptions = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                loanTerm.text = CalculatorActivity.mTerm[options1]
            }
        }).setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#26B031"))
                .setTitleColor(Color.parseColor("#333333"))
                .setTitleBgColor(Color.parseColor("#F8F8F8"))
                .setSubCalSize(13)
                .setTitleSize(14)
                .setTitleText("贷款期限（月）").build<String>()
        // The same list supplies the shown choices and the index lookup in the listener above.
        termOptions?.setPicker(CalculatorActivity.mTerm)
    }
}
