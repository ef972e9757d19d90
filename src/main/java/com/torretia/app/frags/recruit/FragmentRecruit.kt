/*
 * Shows two switchable lists in one fragment: job postings filtered by a chosen place, and
 * information items of a fixed category. Each list has its own TwinklingRefreshLayout, page
 * counter and refresh flag. Pull-down resets the page to 1 and load-more adds one; the matching
 * request callback then fills the adapter and calls finishRefresh, which closes both layouts.
 * First-page postings are also written to FinalDb with dbFlag=1, so the next start can show them
 * before the network answers. The city picker is built only after the province list loads, and
 * each pick saves the place through SPUtils and restarts the posting refresh.
 */
package com.torretia.app.frags.recruit

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.bigkoo.pickerview.OptionsPickerView
import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.app.activities.recruit.RecruitReleaseActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.app.frags.base.IBaseFragment
import com.torretia.library.adapter.main.InformationTypeAdapter
import com.torretia.library.adapter.main.RecruitAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanInformationDisplay
import com.torretia.library.bean.BeanRecruit
import com.torretia.library.bean.BeanRecruitCity
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpMobile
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

import net.tsz.afinal.FinalDb

/**
 * Serves as the click listener for the two tab labels only; every other control gets its own
 * lambda.
 */
class FragmentRecruit : IBaseFragment(), View.OnClickListener {
    private var mAdapter: RecruitAdapter? = null
    /**
     * Both start at the nationwide label, are replaced in onActivityCreated by the values saved in
     * SPUtils, and are replaced again by each picker choice.
     */
    private var province = "全国"
    private var place = "全国"
    /**
     * provinces and cities are parallel lists: cities[i] holds the city names of provinces[i].
     * Index 0 pairs the nationwide label with a single empty city name.
     */
    private val provinces = ArrayList<String>()
    private val cities = ArrayList<List<String>>()
    private var areaOptions: OptionsPickerView<String>? = null
    /**
     * Keys for the chosen place and province in SPUtils; onActivityCreated reads them and the
     * picker callback writes them.
     */
    private val recruitLocation = "recruitLoaction"
    private val recruitLocationProvince = "recruitLoactionProvince"
    private var db: FinalDb? = null
    /**
     * page and isRefresh belong to the recruit list. infoPage and infoIsRefresh belong to the
     * information list.
     */
    private var page = 1
    /**
     * isRefresh decides which finish call finishRefresh makes for the posting layout, and whether
     * a failed request rolls page back.
     */
    private var isRefresh = false
    private var infoPage = 1
    private var infoIsRefresh = false
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_job_hunting
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.recruitCityAll).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.recruitCompany).setOnClickListener(this)
        // Posting a job needs isRealName to equal "yes"; any other value shows a dialog whose
        // action opens PersonalActivity.
        requireView().findViewById<Button>(R.id.itemReleaseRecruitment).setOnClickListener {
            val user = IBase.loginUser.user
            if ("yes" == user.isRealName) startActivityForResult(
                Intent(
                    activity,
                    RecruitReleaseActivity::class.java
                ), 512
            ) else DialogUtils.promptDialog(
                activity,
                R.string.RealNameNeeds,
                R.string.ToPerfect
            ) {
                startActivity(Intent(activity, PersonalActivity::class.java))
            }
        }
        db = FinalDb.create(activity, IBase.dbName, true)
        // The saved values are read with the current fields as defaults, so with nothing saved
        // both stay at the nationwide label.
        place = SPUtils.get(activity, recruitLocation, place).toString()
        province = SPUtils.get(activity, recruitLocationProvince, province).toString()
        mAdapter = RecruitAdapter(context, db)
        requireView().findViewById<ListView>(R.id.recruitList)?.adapter = mAdapter
        requireView().findViewById<ListView>(R.id.recruitList)
            .onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val bean = mAdapter!!.getItem(position)
            // The view count is raised by a separate request, and the page opens without waiting
            // for it.
            addNum(bean.id)
            val intent = Intent(activity, WebActivity::class.java)
            val url =
                "http://app.recruit-portal.example/mobile/zhaopin/index.html#/?id=" + bean.id
            intent.putExtra("url", url)
            intent.putExtra("recuirBean", bean)
            startActivity(intent)
        }
        // Rows saved by the last first-page response are shown at once; the startRefresh call
        // below replaces them when the network answers.
        val list = db!!.findAllByWhere<BeanRecruit.RowsBean>(BeanRecruit.RowsBean::class.java, "dbFlag=1")
        if (list != null && list.size > 0) {
            mAdapter!!.addAll(list)
            mAdapter!!.notifyDataSetChanged()
        }
        requireView().findViewById<TwinklingRefreshLayout>(R.id.recruitRefresh)
            .setHeaderView(ProgressLayout(activity))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.recruitRefresh)
            .setBottomView(LoadingView(activity!!))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.recruitRefresh)
            .setOnRefreshListener(object : RefreshListenerAdapter() {
                // Load-more clears isRefresh before bumping page, so a failed request steps page
                // back. With no network the spinner is closed at once and page is left unchanged.
                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    if (PhoneUtils.isConnectNetwork(activity)) {
                        isRefresh = false
                        page += 1
                        getInfos()
                    } else requireView().findViewById<TwinklingRefreshLayout>(R.id.recruitRefresh)
                        .finishLoadmore()
                }

                // Refresh restarts at page 1, and getInfos then clears the adapter and the cached
                // rows.
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    if (PhoneUtils.isConnectNetwork(activity)) {
                        isRefresh = true
                        page = 1
                        getInfos()
                    } else requireView().findViewById<TwinklingRefreshLayout>(R.id.recruitRefresh)
                        .finishRefreshing()
                }
            })
        getProvinceAndCity()
        // Starts the onRefresh above, which sends the first posting request through getInfos.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.recruitRefresh).startRefresh()
        // The adapter is built on the same infos list that initDate clears and fills, so initDate
        // only has to notify it.
        adapter = InformationTypeAdapter(activity, infos)
        requireView().findViewById<ListView>(R.id.collegeTypeList).adapter = adapter
        // The no-more footer is inflated once. initDate adds it when a later page comes back
        // empty, and onRefresh removes it again.
        footerView = LayoutInflater.from(activity).inflate(R.layout.layout_no_more, null)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh).setFloatRefresh(true)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh)
            .setHeaderView(ProgressLayout(activity))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh)
            .setBottomView(LoadingView(activity!!))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh).setOnRefreshListener(object : RefreshListenerAdapter()  {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(activity)) {
                    infoIsRefresh = false
                    infoPage += 1
                    initDate()
                } else requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh).finishLoadmore()
            }

            // Removing the footer and turning load-more back on undoes what an empty later page
            // set, before the list reloads from page 1.
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(activity)) {
                    requireView().findViewById<ListView>(R.id.collegeTypeList)
                        .removeFooterView(footerView)
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh)
                        .setEnableLoadmore(true)
                    infoIsRefresh = true
                    infoPage = 1
                    initDate()
                } else requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh)
                    .finishRefreshing()
            }
        })
        // Starts the onRefresh above, so the information list loads its first page through
        // initDate.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh).startRefresh()
        requireView().findViewById<ListView>(R.id.collegeTypeList)
            .onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                if (position >= infos.size) return@OnItemClickListener
                val intent = Intent(activity, InformationDetailsActivity::class.java)
                intent.putExtra("informationId", infos[position].id)
                startActivityForResult(intent, 512)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check is on resultCode, not requestCode, so any screen started here that finishes
        // with code 512 restarts the posting refresh.
        if (resultCode == 512) requireView().findViewById<TwinklingRefreshLayout>(R.id.recruitRefresh).startRefresh()
    }

    private fun getProvinceAndCity() {
        HttpApp.getInstance(activity).jobSuppliedPositionProviceAndCity(object : CallBack {
            override fun onFailure() {
                // Tapping the arrow asks for the city list again.
                view?.findViewById<ImageView>(R.id.recruitIv)?.setOnClickListener { getProvinceAndCity() }
            }
            override fun onSuccess(bodyResule: String) {
                val bean = BeanRecruitCity.getJson(bodyResule)
                // The picker is only built once a non-empty province list arrives. Until then the
                // arrow icon has no click listener, or asks for the list again after a failed request.
                if (bean != null && bean.isSuccess && bean.data.size > 0) {
                    provinces.clear()
                    cities.clear()
                    // The nationwide entry gets a one-element list holding an empty string, so the
                    // second picker column still has a row for it.
                    provinces.add("全国")
                    val arrayList = ArrayList<String>()
                    arrayList.add("")
                    cities.add(arrayList)
                    for (provices in bean.data) {
                        provinces.add(provices.province)
                        cities.add(provices.citys)
                    }
                    // Each successful load rebuilds the picker and binds the arrow icon to it,
                    // replacing any retry listener set by onFailure.
                    initSelectCity()
                }
            }
        })
    }

    private fun initSelectCity() {
        areaOptions = OptionsPickerView.Builder(
            activity,
            OptionsPickerView.OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, v: View? ->
                province = provinces[options1]
                place = if (TextUtils.isEmpty(
                        cities[options1][options2]
                    )
                ) province else cities[options1][options2]
                SPUtils.put(activity, recruitLocation, place)
                SPUtils.put(activity, recruitLocationProvince, province)
                // The new place takes effect through this refresh, which calls getInfos with page
                // 1.
                requireView().findViewById<TwinklingRefreshLayout>(R.id.recruitRefresh).startRefresh()
            })
            .setCancelColor(Color.parseColor("#999999"))
            .setSubmitColor(Color.parseColor("#26B031"))
            .setTitleColor(Color.parseColor("#333333"))
            .setTitleBgColor(Color.parseColor("#F8F8F8"))
            .setSubCalSize(13)
            .setTitleSize(14)
            .setTitleText("城市")
            .build<String>()
        areaOptions?.setPicker(provinces, cities)
        requireView().findViewById<ImageView>(R.id.recruitIv).setOnClickListener { view -> areaOptions?.show() }
    }

    private var adapter: InformationTypeAdapter? = null
    private var footerView: View? = null
    private val infos: ArrayList<BeanInformationDisplay.InformationItem> = ArrayList()
    /**
     * Requests page infoPage of the fixed category. The outcome depends on the page: page 1
     * replaces infos, later pages append, and an empty later page ends load-more.
     */
    private fun initDate() {
        HttpMobile.getInstance(activity)
            .classifyListFirm("招聘", infoPage, object : CallBack {
                override fun onFailure() {
                    finishRefresh()
                    // A failed load-more steps infoPage back, for example from 3 to 2, so the next
                    // load-more asks for page 3 again. A failed refresh leaves it at 1.
                    if (!infoIsRefresh && infoPage > 0) infoPage--
                    LogUtils.getInstance().writeLog("获取数据失败")
                }

                override fun onSuccess(bodyResule: String) {
                    // The fragment's view may be gone when the answer arrives. The early return
                    // then skips all UI work, including finishRefresh.
                    if (view == null) return
                    val bean =
                        BeanInformationDisplay.getInformationDisplay(bodyResule)
                    // An unparsable body is only logged, and a parsed but unsuccessful reply
                    // changes nothing in the list.
                    if (bean == null) LogUtils.getInstance().writeLog(bodyResule) else if (bean.isSuccess) {
                        if (bean.items != null && bean.items.size > 0) {
                            if (infoPage == 1) infos.clear()
                            infos.addAll(bean.items)
                            adapter!!.notifyDataSetChanged()
                        } else {
                            // An empty first page leaves the list as it was, while an empty later
                            // page turns off load-more and shows the footer.
                            if (infoPage != 1) {
                                requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh).setEnableLoadmore(false)
                                requireView().findViewById<ListView>(R.id.collegeTypeList)
                                    .addFooterView(footerView)
                            }
                        }
                    }
                    finishRefresh()
                }
            })
    }

    //获取招聘信息
    fun getInfos() {
        // The nationwide label is sent as an empty place. The converted value is written back into
        // place, so later requests also send the empty string until the picker sets place again.
        place = if ("全国" == place) "" else place
        HttpApp.getInstance(activity)
            .jobSuppliedPositionList(page, place, "", object : CallBack {
                override fun onFailure() {
                    finishRefresh()
                    // Same rollback as in initDate: a failed load-more from page 4 returns page to
                    // 3, so the next attempt asks for page 4 again.
                    if (!isRefresh && page > 0) page--
                    ToastView.showNetworkToast(activity)
                }

                override fun onSuccess(bodyResule: String) {
                    if (view == null) return
                    val bean = BeanRecruit.getJson(bodyResule)
                    if (bean == null) {
                        LogUtils.getInstance().writeLog(bodyResule)
                    } else if (bean.isSuccess) {
                        if (bean.rows != null) {
                            // A first page replaces both the adapter contents and the cache. Every
                            // cached row is deleted, then each new row is saved with dbFlag=1, the
                            // flag the startup query filters on.
                            if (page == 1) {
                                mAdapter!!.clear()
                                db!!.deleteAll(BeanRecruit.RowsBean::class.java)
                                for (bean1 in bean.rows) {
                                    bean1.dbFlag = 1
                                    db!!.save(bean1)
                                }
                            }
                            mAdapter!!.addAll(bean.rows)
                            // The empty-state layout is hidden here once the adapter holds rows,
                            // and shown again when it holds none.
                            if (mAdapter!!.count > 0) {
                                mAdapter!!.notifyDataSetChanged()
                                requireView().findViewById<LinearLayout>(R.id.recruitNot).visibility = View.GONE
                            } else {
                                mAdapter!!.notifyDataSetChanged()
                                requireView().findViewById<LinearLayout>(R.id.recruitNot).visibility = View.VISIBLE
                            }
                        }
                    } else DialogUtils.promptDialog(activity, bean.message)
                    finishRefresh()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Raises the view count of one posting. A network failure is ignored, and only a reply that
     * cannot be parsed is logged.
     */
    private fun addNum(id: String) {
        HttpApp.getInstance(activity)
            .jobSuppliedPositionAddScanNum(id, object : CallBack {
                override fun onFailure() {}
                override fun onSuccess(bodyResule: String) {
                    val jsonBean = Result.getJson(bodyResule)
                    if (jsonBean == null) LogUtils.getInstance().writeLog("增加招聘浏览次数错误：$bodyResule")
                }
            })
    }

    override fun onClick(v: View?) {
        // Views are compared by identity with the two tab labels. The chosen tab gets the darker
        // text color and its own arrow drawable, and only its layout stays visible.
        if (v === requireView().findViewById<View>(R.id.recruitCityAll)) {
            requireView().findViewById<TextView>(R.id.recruitCityAll).setTextColor(Color.parseColor("#333333"))
            requireView().findViewById<TextView>(R.id.recruitCompany).setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<ImageView>(R.id.recruitIv).setImageResource(R.drawable.recruit_icon_arrow_1)
            requireView().findViewById<LinearLayout>(R.id.collegeLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.recruiLayout).visibility = View.VISIBLE
        } else if (v === requireView().findViewById<View>(R.id.recruitCompany)) {
            requireView().findViewById<TextView>(R.id.recruitCityAll).setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<TextView>(R.id.recruitCompany).setTextColor(Color.parseColor("#333333"))
            requireView().findViewById<ImageView>(R.id.recruitIv).setImageResource(R.drawable.recruit_icon_arrow_2)
            requireView().findViewById<LinearLayout>(R.id.collegeLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.recruiLayout).visibility = View.GONE
        }
    }

    /**
     * Both layouts are finished together. Which kind of finish is used (refresh or load-more)
     * depends on each list's own flag.
     */
    private fun finishRefresh() {
        // Because both layouts are finished after every reply, an answer for one list also closes
        // any spinner still running on the other.
        if (isRefresh) {
            view?.findViewById<TwinklingRefreshLayout>(R.id.recruitRefresh)?.finishRefreshing()
        } else {
            view?.findViewById<TwinklingRefreshLayout>(R.id.recruitRefresh)?.finishLoadmore()
        }
        if (infoIsRefresh) {
            view?.findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh)?.finishRefreshing()
        } else {
            view?.findViewById<TwinklingRefreshLayout>(R.id.collegeTypeRefresh)?.finishLoadmore()
        }
    }
}
