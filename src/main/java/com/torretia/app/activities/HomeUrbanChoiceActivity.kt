/*
 * Lets the user pick a city and returns it to the caller. The city list is read from the city.json
 * asset on a worker thread and handed through mHandler to the main thread. There it fills the
 * adapter, mContacts and the letter side bar, and hides the loading dialog shown in initData.
 * Tapping a city row or the current-city header puts the name under "city" in the launching
 * intent, records it as a recent visit, sets RESULT_OK and finishes. Pressing Enter in the search
 * box filters the list against mContacts.
 */
package com.torretia.app.activities

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.adapter.RecentVisitsCitydapter
import com.torretia.library.adapter.UrbanChoiceAdapter
import com.torretia.library.adapter.UrbanChoiceListItemAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.homelocation.BeanCityRes
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.utils.UtilsString
import com.torretia.library.view.SideBar
import kotlinx.android.synthetic.main.activity_home_location.*

class HomeUrbanChoiceActivity : BaseActivity() {
    // Filled once by mHandler; used by search and by side-bar jumps.
    private var mAdapter: UrbanChoiceAdapter? = null
    private var myAdapter: RecentVisitsCitydapter? = null
    // Full city list kept apart from the adapter and passed to every search as the list to search
    // in.
    private var mContacts = arrayListOf<BeanCityRes.BeanCitylistDto>()
    /**
     * 最近访问
     */
    private fun recentVisits(city: String?) {
        val recentVisitsCity = SPUtils.get(this,"recentVisitsCity","").toString()
        if (!recentVisitsCity.split(",").contains(city.toString())) {
            // Recent cities are stored as one comma-joined string, newest first. From empty,
            // picking A then B stores "A," and then "B,A,". The string is split at commas and
            // compared name by name, so a name already in it is not stored again.
            SPUtils.put(this,"recentVisitsCity","$city,$recentVisitsCity")
            // The recent-cities adapter is refreshed only when a new name was stored.
            myAdapter?.setHistory()
        }
    }

    override fun initData() {
        super.initData()
        mAdapter = UrbanChoiceAdapter(this)
        // The intent that launched this screen is reused as the result, so any extras it carried
        // go back to the caller along with "city".
        val b = intent
        mAdapter?.setListener(object : UrbanChoiceListItemAdapter.UrbanChoiceListItemListener {
            override fun operation(name: String) {
                b.putExtra("city", name)
                recentVisits(name)
                setResult(Activity.RESULT_OK, b)
                finish()
            }
        })
        locationList.adapter = mAdapter
        DialogUtils.loadingDialog(this)
        // The asset is read off the main thread, and the string travels in Message.obj to
        // mHandler, which does all view and adapter work.
        Thread(Runnable {
            val message = Message()
            message.obj = UtilsString.getStrFromAssets(this, "city.json")
            mHandler.sendMessage(message)
        }).start()
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.setText(R.string.LocationList)
        locationSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear button shows only while the box has text.
                locationSearchEmpty.visibility = if (locationSearch.text.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        locationSearch.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_UP) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(locationSearch.windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                locationListBar.setDataResource(mAdapter?.search(locationSearch.text.toString(), mContacts))
            }
            // Returning false leaves the key event to the text box's own handling.
            false
        }
        locationSearchEmpty.setOnClickListener {
            locationSearch.setText("")
            // Searching with the now-empty text resets the side bar the same way as any other
            // search.
            locationListBar.setDataResource(mAdapter?.search(locationSearch.text.toString(), mContacts))
        }
        locationListBar.setOnStrSelectCallBack(object : SideBar.ISideBarSelectCallBack {
            override fun onSelectStr(index: Int, str: String?) {
                for (i in 0 until mAdapter!!.count) {
                    val txt = mAdapter!!.getItem(i)
                    if (txt.az.equals(str, true)) {
                        // The header view sits at list position 0, so adapter index i maps to list
                        // position i + headerViewsCount. If no row's az matches the letter,
                        // nothing scrolls.
                        locationList.setSelection(i + locationList.headerViewsCount)
                        return
                    }
                }

            }

        })
        val header = LayoutInflater.from(this).inflate(R.layout.layout_header_urban_choice, null)
        val tv = header.findViewById<TextView>(R.id.tvLocation)
        // IBase.city is read once, when the header is built.
        tv.text = IBase.city
        locationList.addHeaderView(header)
        tv.setOnClickListener {
            val intent = intent
            intent.putExtra("city", IBase.city)
            recentVisits(IBase.city)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_home_location
    }

    // The handler is created while the activity is constructed on the main thread, so it binds to
    // the main looper and handleMessage can touch views.
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A message without obj is ignored before the dialog is hidden or any data parsed.
            if (msg?.obj == null) return
            DialogUtils.hideLoadingDialog()
            val value = msg.obj as String
            val beanJson = BeanCityRes.getJson(value)
            mAdapter?.addAll(beanJson.citylist)
            mAdapter?.notifyDataSetChanged()
            mContacts.addAll(beanJson.citylist)
            locationListBar.visibility = View.VISIBLE
            // The side bar is made visible only here, once data exists, and gets the letters the
            // adapter derives from the loaded cities.
            locationListBar.setDataResource(mAdapter?.letters())
        }
    }

}
