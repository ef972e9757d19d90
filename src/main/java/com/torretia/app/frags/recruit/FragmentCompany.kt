/*
 * Shows a paged list of recruitment rows, filtered by a place chosen in a two-level province and
 * city picker. On start it restores the saved province and place through SPUtils, shows rows
 * cached in FinalDb with dbFlag=1, requests the picker data and then starts a refresh.
 * Pull-to-refresh resets page to 1 and load-more increments it. Both call getInfos, whose callback
 * replaces the list and the cache on page 1, appends on later pages, and then calls finishRefresh,
 * which closes the indicator that isRefresh names. Tapping a row, or its apply action, first
 * reports a view for that row and then opens it in WebActivity.
 */
package com.torretia.app.frags.recruit

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.OptionsPickerView
import com.torretia.app.activities.WebActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.R
import com.torretia.library.adapter.main.RecruitAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanRecruit
import com.torretia.library.bean.BeanRecruitCity
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import java.util.ArrayList

import net.tsz.afinal.FinalDb

class FragmentCompany : BaseFragment() {

    private var recruit: RelativeLayout? = null
    private var recruitCity: TextView? = null
    private var recruitNot: LinearLayout? = null
    private var recruitRefresh: TwinklingRefreshLayout? = null
    private var recruitList: ListView? = null
    private var areaOptions: OptionsPickerView<String>? = null
    /**
     * province and place both default to "全国"; the picker overwrites them, and SPUtils stores them
     * under the two keys below.
     */
    private var province: String = "全国"
    private var place: String = "全国"
    private var mAdapter: RecruitAdapter? = null
    private var db: FinalDb? = null
    private var recruitLocation = "recruitLoaction"
    private var recruitLocationProvince = "recruitLoactionProvince"
    private val provinces = ArrayList<String>()
    /**
     * Runs parallel to provinces: cities[i] holds the city list of provinces[i]. The picker
     * indexes both lists with the same options1 value.
     */
    private val cities = ArrayList<List<String>>()
    private var page = 1
    /**
     * True while a pull-to-refresh request is running and false for load-more. The failure
     * rollback in getInfos and the indicator choice in finishRefresh both read it.
     */
    private var isRefresh:Boolean? = false

    override fun getContentLayoutId(): Int {
        return com.torretia.app.R.layout.fragment_company
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        db = FinalDb.create(activity, IBase.dbName, true)
        // Restores the last chosen place and province before the first request, so getInfos
        // filters by them; the current defaults are used when nothing is saved.
        place = SPUtils.get(activity, recruitLocation, place).toString()
        province = SPUtils.get(activity, recruitLocationProvince, province).toString()
        recruitCity!!.text = place
        mAdapter = RecruitAdapter(context, db)
        mAdapter?.setListener(object : RecruitAdapter.RecruitListener {
            override fun apply(bean: BeanRecruit.RowsBean) {
                addNum(bean.id)
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", "http://app.example/mobile/zhaopin/index.html#/?id=" + bean.id)
                intent.putExtra("recuirBean", bean)
                startActivity(intent)
            }

        })
        recruitList!!.adapter = mAdapter
        recruitList!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val bean =  mAdapter!!.getItem(position)
            addNum(bean.id)
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url", "http://app.example/mobile/zhaopin/index.html#/?id=" + bean.id)
            intent.putExtra("recuirBean", bean)
            startActivity(intent)
        }

        // Rows saved by the last page-1 load carry dbFlag=1, so they show at once while the
        // network refresh is still pending.
        val list = db!!.findAllByWhere(BeanRecruit.RowsBean::class.java, "dbFlag=1")
        if (list != null && list.size > 0) {
            mAdapter!!.addAll(list)
            mAdapter!!.notifyDataSetChanged()
        }
        recruitRefresh!!.setHeaderView(ProgressLayout(activity))
        recruitRefresh!!.setBottomView(LoadingView(activity!!))
        recruitRefresh!!.setOnRefreshListener(object : RefreshListenerAdapter() {

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(activity)) {
                    isRefresh = false
                    // The page advances before the request; if it fails, getInfos rolls it back,
                    // because isRefresh is false here.
                    page++
                    getInfos()
                } else {
                    recruitRefresh!!.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(activity)) {
                    isRefresh = true
                    // Page 1 makes getInfos clear the adapter and replace the FinalDb cache
                    // instead of appending.
                    page = 1
                    getInfos()
                } else {
                    recruitRefresh!!.finishRefreshing()
                }
            }
        })
        // The picker and its click listeners are only built once this request succeeds, so taps on
        // the city label do nothing until then, and nothing is retried on failure.
        getProvinceAndCity()
        // Shows the refresh header and starts a refresh, so the first page is loaded through
        // onRefresh above.
        recruitRefresh!!.startRefresh()
    }

    private fun getProvinceAndCity() {
        HttpApp.getInstance(activity).jobSuppliedPositionProviceAndCity(object : CallBack {
            override fun onFailure() {
            }

            override fun onSuccess(str: String) {
                val bean = BeanRecruitCity.getJson(str)
                if (bean != null && bean.isSuccess && bean.data.size > 0) {
                    provinces.clear()
                    cities.clear()
                    // Index 0 is "全国", paired with a one-item list holding "". This keeps cities
                    // aligned with provinces and gives the picker a second column to show for that
                    // entry.
                    provinces.add("全国")
                    val list = ArrayList<String>()
                    list.add("")
                    cities.add(list)
                    for (datasBean in bean.data) {
                        provinces.add(datasBean.province)
                        cities.add(datasBean.citys)
                    }
                    initSelectCity()
                }
            }
        })
    }

    private fun initSelectCity() {
        areaOptions = OptionsPickerView.Builder(activity, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v ->
            province = provinces[options1]
            // An empty city falls back to the province name, so choosing index 0 gives
            // cities[0][0] = "" and place becomes "全国"; any other choice uses the city name
            // itself.
            place = if (TextUtils.isEmpty(cities[options1][options2])) province else cities[options1][options2]
            SPUtils.put(activity, recruitLocation, place)
            SPUtils.put(activity, recruitLocationProvince, province)
            recruitCity!!.text = place
            // Saving the choice and restarting the refresh reloads page 1 with the new place.
            recruitRefresh!!.startRefresh()
        }).setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#26B031"))
                .setTitleColor(Color.parseColor("#333333")).setTitleBgColor(Color.parseColor("#F8F8F8")).setSubCalSize(13).setTitleSize(14).setTitleText("城市").build<String>()
        if (areaOptions != null) {
            //城市选择器的三级联动，目前只使用两级
            areaOptions!!.setPicker(provinces, cities)
        }
        recruitCity!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (areaOptions != null) areaOptions!!.show()
            }
        })
        recruit!!.setOnClickListener { if (areaOptions != null) areaOptions!!.show() }
    }

    private fun initView() {
        recruit = view!!.findViewById<View>(R.id.recruit) as RelativeLayout
        recruitCity = view!!.findViewById<View>(R.id.recruitCity) as TextView
        recruitNot = view!!.findViewById<View>(R.id.recruitNot) as LinearLayout
        recruitRefresh = view!!.findViewById<View>(R.id.recruitRefresh) as TwinklingRefreshLayout
        recruitList = view!!.findViewById<View>(R.id.recruitList) as ListView
    }

    fun getInfos() {
        // "全国" is sent as an empty place string, and the field keeps "" afterwards while the label
        // still shows the chosen text.
        place = if ("全国" == place) "" else place
        HttpApp.getInstance(activity).jobSuppliedPositionList(page, place, "", object : CallBack {
            override fun onFailure() {
                // Only load-more undoes its page increment. For example, a failed request for page
                // 3 sets page back to 2, so the next load-more asks for 3 again.
                if (!isRefresh!!) page--
                finishRefresh()
                ToastView.showNetworkToast(activity)
            }

            override fun onSuccess(str: String) {
                val bean = BeanRecruit.getJson(str)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(str)
                } else {
                    if (bean.isSuccess) {
                        if (bean.rows !== null) {
                            // A first page replaces both the adapter rows and the whole FinalDb
                            // table. Each row is saved with dbFlag=1 so the cache query in
                            // onActivityCreated finds it on the next start.
                            if (page == 1) {
                                mAdapter!!.clear()
                                db!!.deleteAll(BeanRecruit.RowsBean::class.java)
                                for (rowsBean in bean.rows) {
                                    rowsBean.dbFlag = 1
                                    db!!.save(rowsBean)
                                }
                            }
                            // Later pages are only appended to the adapter and are never written
                            // to the cache.
                            mAdapter!!.addAll(bean.rows)
                            // The empty-state view is hidden here once the adapter holds rows,
                            // and shown again when it holds none.
                            if (mAdapter!!.count > 0) {
                                mAdapter!!.notifyDataSetChanged()
                                recruitNot!!.visibility = View.GONE
                            } else {
                                mAdapter!!.notifyDataSetChanged()
                                recruitNot!!.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // A response that parses but reports failure shows its message in a
                        // dialog. finishRefresh below still runs on every success path, including
                        // an unparseable body.
                        DialogUtils.promptDialog(activity, bean.message)
                    }
                }
                finishRefresh()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 512 from a started activity reloads the list from page 1.
        if (resultCode == 512) {
            recruitRefresh!!.startRefresh()
        }
    }

    /**
     * Reports a view of the row with the given id and does not wait for the result: failures are
     * ignored, and a response Result cannot parse is only written to the log.
     */
    private fun addNum(id:String) {
        HttpApp.getInstance(activity).jobSuppliedPositionAddScanNum(id, object : CallBack {
            override fun onFailure() {}

            override fun onSuccess(str: String) {
                val json = Result.getJson(str)
                if (json == null) {
                    LogUtils.getInstance().writeLog("增加招聘浏览次数错误：$str")
                }
            }
        })
    }

    private fun finishRefresh() {
        // Closes the indicator of the gesture that started the request: the refresh header when
        // isRefresh is true, otherwise the load-more footer.
        if (isRefresh!!) {
            recruitRefresh!!.finishRefreshing()
        } else {
            recruitRefresh!!.finishLoadmore()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
