/*
 * Computes a monthly-installment loan calculation from four inputs (amount, term, redCent and
 * penny) and shows seven derived figures. A text watcher on each input updates a readiness flag.
 * Once amount, term and penny are all non-empty, it reads the result property, which parses the
 * fields and writes the figures through setResult; otherwise every output is blanked. The term is
 * chosen from an options picker built in onFirstInit over CalculatorActivity.mTerm. An EventBus
 * subscription, registered in initKotlinWidget and removed in onDestroy, clears inputs and outputs
 * on a reset event.
 */
package com.torretia.app.frags.calculator

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.bigkoo.pickerview.OptionsPickerView
import com.torretia.app.R
import com.torretia.app.activities.find.CalculatorActivity
import com.torretia.app.frags.base.IBaseFragment
import com.torretia.library.base.IBaseMethod
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.view.ToastView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentInterestRateMonth : IBaseFragment() {

    /**
     * Null until onFirstInit builds it; the term field's click handler uses a safe call, so taps
     * before then do nothing.
     */
    private var termOptions: OptionsPickerView<String>? = null
    /**
     * Readiness flags for amount, term and penny, each set from whether that field's text is
     * non-empty; redCent has no flag because an empty redCent is read as zero.
     */
    private var isOne = false
    private var isTwo = false
    private var isThree = false

    /**
     * Reading this property runs the whole calculation. Any parse exception blanks every result
     * field.
     */
    private val result: Unit
        get() {
            try {
                // A blank or non-numeric amount or term throws here and lands in the catch, which
                // blanks every output.
                val money = requireView().findViewById<EditText>(R.id.loanAmount).text.toString().toDouble()
                val month = requireView().findViewById<TextView>(R.id.loanTerm).text.toString().toInt()
                var startInt = 0.0
                var interest = 0.0
                requireView().findViewById<EditText>(R.id.redCent).let {
                    val text = it.text.toString()
                    if (TextUtils.isEmpty(text)) {
                        startInt = "0".toDouble()
                    } else {
                        startInt = it.text.toString().toDouble()
                    }
                }
                // Above 10 the getter warns and returns without touching the outputs, so figures
                // from the previous valid input stay on screen.
                if (startInt > 10) {
                    ToastView.showWarningToast(activity, "分在0-10之间")
                    return
                }
                requireView().findViewById<EditText>(R.id.penny).let {
                    interest = it.text.toString().toDouble()

                    // Unlike redCent, an out-of-range penny only warns; the calculation still runs
                    // with that value.
                    if (interest > 9.99) {
                        ToastView.showWarningToast(activity, "厘在0-9.99之间")
                    }
                }
                // The monthly installment is equal principal plus a flat charge on the full amount
                // at (redCent×10 + penny) per thousand per month. Example: 12000 over 12 months
                // with redCent 1 and penny 5 gives 1000 + 15/1000×12000 = 1180 per month, 39.33
                // per day (÷30), 14160 in total and 2160 interest.
                var result = money / month + ((startInt * 10) + interest) / 1000 * money
                val dailyRepayment = result / 30
                val monthlyRepayment = result
                // From here result holds the total over all months, not the monthly figure.
                result *= month.toDouble()
                val totalInterest = result - money //总利息=所有还款之和-本金
                val interestRate = IBaseMethod.rate(
                    money,
                    monthlyRepayment, month.toDouble()
                ) //月利率
                // The monthly rate from IBaseMethod.rate is scaled by 1200, that is 12 months
                // times 100 for a percentage.
                var annualRate = interestRate * 1200 //年化利率
                // The last two figures use the flat charge only: in the example, 2160/12000×100 =
                // 18% commission and 0.18/12×1200 = 18% annualised.
                setResult(
                    IBaseMethod.rounding(2, dailyRepayment),  //日还款
                    IBaseMethod.rounding(2, monthlyRepayment),  //月还款
                    IBaseMethod.rounding(2, result),  //总还款
                    IBaseMethod.rounding(2, result - money),  //总利息
                    IBaseMethod.rounding(2, annualRate) + "%",  //年利率
                    IBaseMethod.rounding(2, totalInterest / money * 100) + "%",  //佣金比例
                    IBaseMethod.rounding(
                        2,
                        (totalInterest / money) / month * 1200
                    ) + "%" //年化利率
                )
            } catch (e: Exception) {
                setResult("")
            }
        }

    /**
     * Seven values fill the seven outputs in order, one value is copied into all of them, and any
     * other count changes nothing.
     */
    private fun setResult(vararg strings: String) {
        if (strings.size == 7) {
            requireView().findViewById<TextView>(R.id.dailyRepayment).text = strings[0]
            requireView().findViewById<TextView>(R.id.monthlyRepayment).text = strings[1]
            requireView().findViewById<TextView>(R.id.totalRepayment).text = strings[2]
            requireView().findViewById<TextView>(R.id.totalInterest).text = strings[3]
            requireView().findViewById<TextView>(R.id.yearInterestRate).text = strings[4]
            requireView().findViewById<TextView>(R.id.commissionRate).text = strings[5]
            requireView().findViewById<TextView>(R.id.annualRate).text = strings[6]
        } else if (strings.size == 1) {
            requireView().findViewById<TextView>(R.id.dailyRepayment).text = strings[0]
            requireView().findViewById<TextView>(R.id.monthlyRepayment).text = strings[0]
            requireView().findViewById<TextView>(R.id.totalRepayment).text = strings[0]
            requireView().findViewById<TextView>(R.id.totalInterest).text = strings[0]
            requireView().findViewById<TextView>(R.id.yearInterestRate).text = strings[0]
            requireView().findViewById<TextView>(R.id.commissionRate).text = strings[0]
            requireView().findViewById<TextView>(R.id.annualRate).text = strings[0]
        }
    }

    override fun getContentLayoutId(): Int =
        R.layout.fragment_calculator_interest_rate_month

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // The check keeps repeated widget initialisation from registering twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        requireView().findViewById<EditText>(R.id.loanAmount).let {
            setTextWatcher(it, 0x100)
        }
        requireView().findViewById<TextView>(R.id.loanTerm).let {
            setTextWatcher(it, 0x101)
        }

        requireView().findViewById<EditText>(R.id.redCent).let {
            setTextWatcher(it, 0x102)
        }
        requireView().findViewById<EditText>(R.id.penny).let {
            setTextWatcher(it, 0x103)
        }
        // The picker is how the term text gets set; its selection writes into loanTerm and so
        // fires the 0x101 watcher.
        requireView().findViewById<TextView>(R.id.loanTerm).setOnClickListener { termOptions?.show() }
    }


    /**
     * The tag type tells the shared watcher which field changed: 0x100 amount, 0x101 term, 0x102
     * redCent, 0x103 penny.
     */
    private fun setTextWatcher(view: TextView, type: Int) {
        view.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val s = view.text.toString()
                // Only the flag of the field that changed is updated; the others keep their last
                // values.
                when (type) {
                    0x100 -> {
                        isOne = !TextUtils.isEmpty(s)
                    }

                    0x101 -> {
                        isTwo = !TextUtils.isEmpty(s)
                    }

                    0x102 -> {
                        // Non-numeric text counts as 0 here, so it never warns; the real parse
                        // happens in result.
                        if (!TextUtils.isEmpty(s) && (s.toDoubleOrNull() ?: 0.0) > 10) {
                            ToastView.showWarningToast(activity, "分在0-10之间")
                        }
                    }

                    0x103 -> {
                        isThree = !TextUtils.isEmpty(s)
                        if (isThree) {
                            if ((s.toDoubleOrNull() ?: 0.0) > 9.99) {
                                ToastView.showWarningToast(activity, "厘在0-9.99之间")
                            }
                        }
                    }

                    else -> {}
                }
                // Recomputing needs amount, term and penny all non-empty; if any is empty, every
                // output is blanked instead.
                if (isOne && isTwo && isThree) {
                    result
                } else setResult("")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Events meant for other screens are ignored, and status 2 is the only value acted on.
        if ("CalculatorFragment" != jumpEventBus.getActivity()) {
            return
        }
        if (jumpEventBus.getStatus() == 2) {
            // Clearing each input fires its watcher and turns its flag off, so all required fields
            // must be filled again before results reappear.
            requireView().findViewById<EditText>(R.id.loanAmount).setText("")
            requireView().findViewById<TextView>(R.id.loanTerm).text = ""
            requireView().findViewById<EditText>(R.id.redCent).setText("")
            requireView().findViewById<EditText>(R.id.penny).setText("")
            setResult("")
        }
    }

    override fun onFirstInit() {
        super.onFirstInit()
        termOptions = OptionsPickerView.Builder(
            context,
            OptionsPickerView.OnOptionsSelectListener { options1,
                                                        option2,
                                                        options3,
                                                        v ->
                requireView().findViewById<TextView>(R.id.loanTerm).text = CalculatorActivity.mTerm.get(options1)
            })
            .setCancelColor(Color.parseColor("#999999"))
            .setSubmitColor(Color.parseColor("#26B031"))
            .setTitleColor(Color.parseColor("#333333"))
            .setTitleBgColor(Color.parseColor("#F8F8F8"))
            .setSubCalSize(13)
            .setTitleSize(14)
            .setTitleText("贷款期限（月）")
            .build<String>()
        // The picker shows a single column built from that list.
        termOptions?.setPicker(CalculatorActivity.mTerm)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
