/*
 * Computes loan interest figures from three inputs (loan amount, monthly payment and term in
 * months) and shows seven results. A TextWatcher on each input sets that input's flag. Only when
 * all three flags are set does getResult parse the inputs and pass formatted strings to setResult;
 * otherwise every result is blanked. The term field is filled from an options picker built in
 * onFirstInit over CalculatorActivity.mTerm. A JumpEventBus event for "CalculatorFragment" with
 * status 1 empties the inputs and results.
 */
package com.torretia.app.frags.calculator

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bigkoo.pickerview.OptionsPickerView
import com.torretia.app.R
import com.torretia.app.activities.find.CalculatorActivity
import com.torretia.app.frags.base.IBaseFragment
import com.torretia.library.base.IBaseMethod
import com.torretia.library.utils.JumpEventBus

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentInterestRate : IBaseFragment() {

    /**
     * Each flag is true while its input is non-empty; only the watcher for that input changes it.
     */
    private var isOne: Boolean = false
    private var isTwo: Boolean = false
    private var isThree: Boolean = false

    /**
     * Built in onFirstInit, so it stays null until then, and a click on the term field before that
     * does nothing.
     */
    private var termOptions: OptionsPickerView<String>? = null

    /**
     * A value that fails to parse (e.g. "." or a non-integer term) throws, is caught below, and
     * every result field is cleared.
     */
    private fun getResult() {
        try {
            val loanAmount = requireView().findViewById<EditText>(R.id.rateLoanAmount).text.toString().toDouble()//贷款额度
            val monthlyAmount = requireView().findViewById<EditText>(R.id.rateMonthlyAmount).text.toString().toDouble()//月供
            // The term is parsed as an integer, so each picker entry must be an integer string or
            // the results are cleared.
            val loanTerm = requireView().findViewById<TextView>(R.id.rateLoanTerm).text.toString().toInt()//贷款期限 月
            val rate = IBaseMethod.rate(loanAmount, monthlyAmount, loanTerm.toDouble())//利率 月
            val totalRepayment = monthlyAmount * loanTerm//还款总额
            val totalInterest = totalRepayment - loanAmount//利息总额
            // Example: amount 10000, monthly 1000 and term 12 give a repayment of 12000, interest
            // of 2000 and a borrowRate of 20 (percent).
            val borrowRate = totalInterest / loanAmount * 100
            // With the numbers above this is 20 / 12 ≈ 1.67 percent, and the line that multiplies
            // it by 12 shows 20 percent again.
            val yearMonthInte = borrowRate / loanTerm//月利率

            setResult(
                (IBaseMethod.rounding(2, rate * 100) + "%"),//月利率
                (IBaseMethod.rounding(2, rate * 1200) + "%"),//年利率
                (IBaseMethod.rounding(2, totalRepayment)),//还款总额
                (IBaseMethod.rounding(2, totalInterest)),//利息总额
                (IBaseMethod.rounding(2, borrowRate) + "%"),
                (IBaseMethod.rounding(2, yearMonthInte * 12) + "%"),
                (IBaseMethod.rounding(2, yearMonthInte) + "%")//实际月利率
            )

        } catch (e: Exception) {
            setResult("")
        }
    }

    private fun setResult(vararg strings: String) {
        // Seven strings fill the fields in order, one string fills every field, and any other
        // count changes nothing.
        if (strings.size == 7) {
            requireView().findViewById<TextView>(R.id.retaMonthlyInterest).setText(strings[0])
            requireView().findViewById<TextView>(R.id.retaAnnualInterest).setText(strings[1])
            requireView().findViewById<TextView>(R.id.retaTotalRepayment).setText(strings[2])
            requireView().findViewById<TextView>(R.id.retaTotalInterest).setText(strings[3])
            requireView().findViewById<TextView>(R.id.retaCommissionRate).setText(strings[4])
            requireView().findViewById<TextView>(R.id.retaYearCommissionRate).setText(strings[5])
            requireView().findViewById<TextView>(R.id.retaYearMonthInterest).setText(IBaseMethod.getRedCentRenny(strings[6]))
        } else if (strings.size == 1) {
            requireView().findViewById<TextView>(R.id.retaMonthlyInterest).setText(strings[0])
            requireView().findViewById<TextView>(R.id.retaAnnualInterest).setText(strings[0])
            requireView().findViewById<TextView>(R.id.retaTotalRepayment).setText(strings[0])
            requireView().findViewById<TextView>(R.id.retaTotalInterest).setText(strings[0])
            requireView().findViewById<TextView>(R.id.retaCommissionRate).setText(strings[0])
            requireView().findViewById<TextView>(R.id.retaYearCommissionRate).setText(strings[0])
            requireView().findViewById<TextView>(R.id.retaYearMonthInterest).setText(strings[0])
        }
    }

    /**
     * type picks the flag: 256 is monthly amount, 257 term, 258 loan amount.
     */
    private fun setTextWatcher(view: TextView?, type: Int) {
        // The view must be non-null, since `!!` throws here at registration time.
        view!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val text = view.text.toString()
                when (type) {
                    256 -> isOne = if (TextUtils.isEmpty(text)) false else true
                    257 -> isTwo = if (TextUtils.isEmpty(text)) false else true
                    258 -> isThree = if (TextUtils.isEmpty(text)) false else true
                }
                // Every edit re-checks all three flags, so clearing any one input blanks all
                // results.
                if (isOne && isTwo && isThree) {
                    getResult()
                } else {
                    setResult("")
                }
            }
        })
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // EventBus throws if the same subscriber registers twice, and this method can run more
        // than once while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setTextWatcher(requireView().findViewById(R.id.rateMonthlyAmount), 256)
        setTextWatcher(requireView().findViewById(R.id.rateLoanTerm), 257)
        setTextWatcher(requireView().findViewById(R.id.rateLoanAmount), 258)
        // The term is chosen through the picker rather than typed; its setText fires the 257
        // watcher.
        requireView().findViewById<TextView>(R.id.rateLoanTerm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                termOptions?.show()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Events aimed at other screens are ignored.
        if ("CalculatorFragment" != jumpEventBus.activity) {
            return
        }
        if (jumpEventBus.status == 1) {
            // requireView throws when no view exists, so an event arriving outside the view's
            // lifetime is dropped here.
            if (view == null) {
                return
            }
            // Each setText fires its watcher, which clears that flag and blanks the results; the
            // setResult call below also clears them directly.
            requireView().findViewById<EditText>(R.id.rateMonthlyAmount).setText("")
            requireView().findViewById<TextView>(R.id.rateLoanTerm).setText("")
            requireView().findViewById<EditText>(R.id.rateLoanAmount).setText("")
            setResult("")
        }
    }

    override fun onFirstInit() {
        super.onFirstInit()
        // The picker's index is mapped back through the same mTerm list passed to setPicker, so
        // both must stay in the same order.
        termOptions = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                // Writing the term here triggers the term watcher, which can recompute the results
                // at once.
                requireView().findViewById<TextView>(R.id.rateLoanTerm).setText(CalculatorActivity.mTerm[options1])
            }
        })
            .setCancelColor(Color.parseColor("#999999"))
            .setSubmitColor(Color.parseColor("#26B031"))
            .setTitleColor(Color.parseColor("#333333"))
            .setTitleBgColor(Color.parseColor("#F8F8F8"))
            .setSubCalSize(13)
            .setTitleSize(14)
            .setTitleText("贷款期限（月）")
            .build()
        termOptions?.setPicker(CalculatorActivity.mTerm)

    }

    override fun getContentLayoutId(): Int = R.layout.fragment_calculator_interest_rate

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
