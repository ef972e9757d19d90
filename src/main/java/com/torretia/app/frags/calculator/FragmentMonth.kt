/*
 * Computes a loan repayment breakdown from three inputs and shows it in seven result fields: an
 * amount, a term in months picked from a list, and an annual rate in percent. A text watcher on
 * each input keeps one flag per field. Once all three are non-empty, getResult parses the inputs
 * and builds either an even principal split (rate ≤ 0) or an equal-instalment schedule, and
 * setResult writes the values. A missing input or a parse failure blanks every result through
 * setResult(""). An EventBus subscriber, registered in initKotlinWidget and unregistered in
 * onDestroy, clears inputs and results on request.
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
import java.math.BigDecimal
import kotlin.math.pow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentMonth : IBaseFragment() {
    /**
     * Each of these three flags is set only by its own watcher, from that field's full current
     * text, and getResult runs only while all three are true.
     */
    private var isOne: Boolean = false//贷款金额是否输入
    private var isTwo: Boolean = false//贷款期限月是否输入
    private var isThree: Boolean = false//年化利率是否输入
    /**
     * The picker is built once in onFirstInit and shown by tapping the term field; its selection
     * writes a term string into that field.
     */
    private var termOptions: OptionsPickerView<String>? = null//贷款期限月

    override fun getContentLayoutId(): Int {
       return R.layout.fragment_calculator_month//月息计算
    }

    override fun onFirstInit() {
        super.onFirstInit()

        //贷款期限月
        termOptions = OptionsPickerView.Builder(context, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            requireView().findViewById<TextView>(R.id.monthLoanTerm).text = CalculatorActivity.mTerm[options1]
        })
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#26B031"))
                .setTitleColor(Color.parseColor("#333333"))
                .setTitleBgColor(Color.parseColor("#F8F8F8"))
                .setSubCalSize(13)
                .setTitleSize(14)
                .setTitleText("贷款期限（月）")
                .build<String>()
        // Setting the term text in the select listener fires the term watcher, so picking a term
        // can complete the inputs and trigger a calculation.
        termOptions?.setPicker(CalculatorActivity.mTerm)
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // The check stops a repeated call from registering this fragment twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this)
        val monthLoanAmount = requireView().findViewById<EditText>(R.id.monthLoanAmount)
        setTextWatcher(monthLoanAmount, 256)
        val monthLoanTerm = requireView().findViewById<TextView>(R.id.monthLoanTerm)
        setTextWatcher(monthLoanTerm, 257)
        val monthAnnualInterestRate = requireView().findViewById<EditText>(R.id.monthAnnualInterestRate)
        setTextWatcher(monthAnnualInterestRate, 258)
        // The term is a TextView rather than an EditText, so the picker fills it; its watcher
        // still tracks it like the typed fields.
        requireView().findViewById<TextView>(R.id.monthLoanTerm).setOnClickListener {
            termOptions?.show()
        }
    }

    /**
     * type picks which flag to update: 256 for amount, 257 for term, 258 for rate. The flag is
     * read from the full text of view after each edit, so a paste or a programmatic setText counts
     * the same as typing.
     */
    private fun setTextWatcher(view: TextView, type: Int) {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val text = view.text.toString()
                when (type) {
                    256 -> {
                        isOne = !TextUtils.isEmpty(text)
                    }
                    257 -> {
                        isTwo = !TextUtils.isEmpty(text)
                    }
                    258 -> {
                        isThree = !TextUtils.isEmpty(text)
                    }
                }

                // All three flags must be set to compute; otherwise every result field is blanked
                // so stale figures don't stay beside an incomplete input.
                if (isOne && isTwo && isThree) {
                    getResult()
                } else {
                    //有未输入的项，清空结果
                    setResult("")
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the guarded register in initKotlinWidget, so events stop once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Events for other screens or with any status other than 0 are ignored.
        if ("CalculatorFragment" != jumpEventBus.activity) return
        if (jumpEventBus.status == 0) {//清空数据
            // Each setText("") fires that field's watcher, which clears its flag and blanks the
            // results; the setResult("") below repeats that once more.
            requireView().findViewById<EditText>(R.id.monthLoanAmount).setText("")
            requireView().findViewById<TextView>(R.id.monthLoanTerm).text = ""
            requireView().findViewById<EditText>(R.id.monthAnnualInterestRate).setText("")
            setResult("")
        }
    }

    /**
     * Parses the three fields and passes seven formatted strings to setResult. The order is daily,
     * monthly, total repayment, total interest, total rate %, annualised rate %, monthly rate. A
     * parse failure falls through to the catch.
     */
    private fun getResult() {
        var structuredDayLoanInformation: Array<String> = arrayOf()
        try {
            val monthLoanAmountText = requireView().findViewById<EditText>(R.id.monthLoanAmount).text.toString()
            val loanAmount = monthLoanAmountText.toDouble()//贷款金额
            val monthLoanTermTent = requireView().findViewById<TextView>(R.id.monthLoanTerm).text.toString()
            // This throws if the term text is not an integer. The catch below then blanks
            // every result field.
            val monthLoanTerm = monthLoanTermTent.toInt()//贷款期限
            val dayAnnualInterestRateTent = requireView().findViewById<EditText>(R.id.monthAnnualInterestRate).text.toString()
            val dayAnnualInterestRate = dayAnnualInterestRateTent.toDouble()//年化利率

            // A rate of zero or below skips interest and splits the principal evenly. For example,
            // 12000 over 12 months gives a monthly figure of 1000 and a daily figure of 12000 / 12
            // / 30 = 33.33.
            if (dayAnnualInterestRate <= 0) {
                //无利息，本金按月平均
                structuredDayLoanInformation = arrayOf(
                        IBaseMethod.rounding(2,loanAmount / monthLoanTerm.toDouble() / 30.0), //structuredDayLoanInformation[0]日均还款
                        IBaseMethod.rounding(2,loanAmount / monthLoanTerm), //structuredDayLoanInformation[1]月还款
                        IBaseMethod.rounding(2,loanAmount),//structuredDayLoanInformation[2]还款总额
                        "0.00",//structuredDayLoanInformation[3]总利息
                        "0.00%",//structuredDayLoanInformation[4]总息费率
                        "0.00%",//structuredDayLoanInformation[5]年费率
                        "0.00")//structuredDayLoanInformation[6]月费率

            } else {
                //月保本利率
                val monthlyRate = (dayAnnualInterestRate * 0.01) / 12
                //月保本息还款 等额本息还款法（月需要还款金额）
                val  monthRepayment= (loanAmount * monthlyRate * (1 + monthlyRate).pow(monthLoanTerm.toDouble())) / ((1 + monthlyRate).pow(monthLoanTerm.toDouble()) - 1)
                //月需要还款金额（保留整数用半进法）
                val monthlyRepayment   = BigDecimal(monthRepayment).setScale(0, BigDecimal.ROUND_HALF_UP).toDouble()
                //总还款
                val totalRepayment = (monthlyRepayment * monthLoanTerm)
                //总利息(还款总额-本金)
                val totalInterest: Double = totalRepayment - loanAmount
                //总息费率
                val totalInterestRate: Double = (totalInterest / loanAmount)
                //月费率
                val monthlyCommissionRate: Double = totalInterest / (monthLoanTerm * loanAmount)
                // Worked case: amount 10000, rate 12, term 12 gives monthlyRate 0.01. The formula
                // gives 888.49, which is rounded half-up to 888. Total is 888 × 12 = 10656 and
                // interest is 656. The total rate is 656 / 10000 = 6.56%, and the monthly rate is
                // 656 / (12 × 10000) ≈ 0.0055. That gives 6.56% annualised (×1200) and about 0.55
                // (×100). The daily figure is 888 / 30 = 29.6.
                structuredDayLoanInformation = arrayOf(IBaseMethod.rounding(2,monthlyRepayment / 30),    //structuredDayLoanInformation[0]日均还款
                       IBaseMethod.rounding(2,monthlyRepayment),                                           //structuredDayLoanInformation[1]月还款
                       IBaseMethod.rounding(2,totalRepayment),                                             //structuredDayLoanInformation[2]还款总额
                        IBaseMethod.rounding(2,totalInterest),                                             //structuredDayLoanInformation[3]总利息
                        IBaseMethod.rounding(2,totalInterestRate * 100) + "%",                             //structuredDayLoanInformation[4]总息费率
                        IBaseMethod.rounding(2,monthlyCommissionRate * 1200) + "%",                       //structuredDayLoanInformation[5]年费率
                        IBaseMethod.rounding(2,monthlyCommissionRate * 100))                               //structuredDayLoanInformation[6]月费率
            }
            // The spread passes all seven entries, which selects the seven-field branch of
            // setResult.
            setResult(*structuredDayLoanInformation)
        } catch (error: Exception) {
            error.printStackTrace()
            // A single-string call writes the same blank into every result field.
            setResult("")
        }
    }

    private fun setResult(vararg strings: String) {
        // Seven strings fill the seven fields in order, one string is copied into all of them, and
        // any other count changes nothing.
        if (strings.size == 7) {
            //1、计算结果1日均还款
            requireView().findViewById<TextView>(R.id.monthDailyRepayment).text = strings[0]

            //2、计算结果2月还款
            requireView().findViewById<TextView>(R.id.monthMonthlyRepayment).text = strings[1]

            //3、计算结果3还款总额
            requireView().findViewById<TextView>(R.id.monthTotalRepayment).text = strings[2]

            //5、计算结果4总利息
            requireView().findViewById<TextView>(R.id.monthTotalInterest).text = strings[3]

            //6、计算结果5手续费率
            requireView().findViewById<TextView>(R.id.monthCommissionRate).text = strings[4]

            //7、计算结果6对应年化
            requireView().findViewById<TextView>(R.id.monthAnnualRate).text = strings[5]

            //8、计算结果7月费率
            requireView().findViewById<TextView>(R.id.monthInterest).text = IBaseMethod.getRedCentRenny(strings[6])
        } else if (strings.size == 1) {
            //1、计算结果1日均还款
            requireView().findViewById<TextView>(R.id.monthDailyRepayment).text = strings[0]

            //2、计算结果2月还款
            requireView().findViewById<TextView>(R.id.monthMonthlyRepayment).text = strings[0]

            //3、计算结果3还款总额
            requireView().findViewById<TextView>(R.id.monthTotalRepayment).text = strings[0]

            //5、计算结果4总利息
            requireView().findViewById<TextView>(R.id.monthTotalInterest).text = strings[0]

            //6、计算结果5手续费率
            requireView().findViewById<TextView>(R.id.monthCommissionRate).text = strings[0]

            //7、计算结果6对应年化
            requireView().findViewById<TextView>(R.id.monthAnnualRate).text = strings[0]

            //8、计算结果7月费率
            requireView().findViewById<TextView>(R.id.monthInterest).text = strings[0]
        }
    }
}
