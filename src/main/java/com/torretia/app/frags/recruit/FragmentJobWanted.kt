/*
 * Shows a paged list of job resumes filtered by a province and city, with pull-to-refresh for page
 * one and load-more for later pages. The city picker is built from a server list. A choice is
 * saved through SPUtils, shown in the label and starts a refresh, and onActivityCreated restores
 * the saved choice. Every list request goes through getInfos, which reads the shared page,
 * province and place fields. When the request ends it calls finishRefresh, which uses isRefresh to
 * close the matching indicator. A "refresh" string posted on EventBus or an activity result code
 * of 512 also reloads the list.
 */
package com.torretia.app.frags.recruit

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.OptionsPickerView
import com.torretia.app.R
import com.torretia.app.activities.recruit.JobSearchDetailsActivity
import com.torretia.app.activities.recruit.ReleaseRecruitmentActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.JobWantedListAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanJobResumeList
import com.torretia.library.bean.BeanRecruitCity
import com.torretia.library.bean.BeanUser
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentJobWanted : BaseFragment() {

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_job_wanted
    }

    private var areaOptions: OptionsPickerView<String>? = null
    private var mAdapter: JobWantedListAdapter? = null
    /**
     * Area filter shared by the picker and getInfos; 全国 is the picker's first entry, and getInfos
     * sends it as an empty string.
     */
    private var province:String? = "全国"
    private var place:String? = "全国"
    private val beanJobResumeList: ArrayList<BeanJobResumeList.ItemsBean> = ArrayList()
    /**
     * Keys under which the chosen place and province are saved; changing them drops choices
     * already saved.
     */
    private val recruitLocation = "recruitLoaction"
    private val recruitLocationProvince = "recruitLoactionProvince"
    /**
     * provinces and cities are index-aligned: cities[i] holds the city list of provinces[i].
     */
    private val provinces: ArrayList<String> = ArrayList()
    private val cities:ArrayList<List<String>> = ArrayList()
    /**
     * 1-based page number, raised by load more and reset to 1 by a refresh or the refresh event.
     */
    private var page: Int = 1
    private var Id:String? = null
    /**
     * Tells finishRefresh whether the request in flight came from a refresh (true) or a load more
     * (false).
     */
    private var isRefresh: Boolean? = false

    /**
     * Closes the header spinner after a refresh and the footer spinner after a load more;
     * isRefresh is only ever set to true or false, so the !! does not throw.
     */
    private fun finishRefresh(){
        if(isRefresh!!){
            (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).finishRefreshing()
        }else{
            (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).finishLoadmore()
        }
    }

    /**
     * Requests the province and city list, and on a usable response rebuilds the two parallel
     * lists and builds the picker.
     */
    private fun getProvinceAndCity(){
        HttpApp.getInstance(activity).jobSuppliedPositionProviceAndCity(object : CallBack{
            override fun onFailure() {
                // Tapping the city asks for the city list again.
                view?.findViewById<TextView>(R.id.recruitCity)?.setOnClickListener { getProvinceAndCity() }
                view?.findViewById<RelativeLayout>(R.id.recruit)?.setOnClickListener { getProvinceAndCity() }
            }
            override fun onSuccess(str: String) {
                if (view == null) return
                val beanCityCode = BeanRecruitCity.getJson(str)
                // Null, unsuccessful or empty responses leave the lists and any earlier picker as
                // they were.
                if(beanCityCode != null && beanCityCode.isSuccess && beanCityCode.data.size > 0){
                    provinces.clear()
                    cities.clear()
                    // Index 0 is 全国 paired with a single empty city, so the picker's second column
                    // still has an entry there; each later province sits at the same index as its
                    // city list.
                    provinces.add("全国")
                    val lists: MutableList<String> = ArrayList()
                    lists.add("")
                    cities.add(lists)
                    for (beanRecruitCityItem in beanCityCode.data) {
                        provinces.add(beanRecruitCityItem.province)
                        cities.add(beanRecruitCityItem.citys)
                    }
                    initSelectCity()
                }
            }
        })
    }

    /**
     * Builds a two-column picker over provinces and cities and makes both the city label and its
     * container open it.
     */
    private fun initSelectCity(){
        areaOptions = OptionsPickerView.Builder(activity, object : OptionsPickerView.OnOptionsSelectListener{
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                // Example: choosing index 0 gives province 全国 and city "", so place falls back to
                // 全国; choosing a province and a named city sets place to that city.
                province = provinces.get(options1)
                place = if (TextUtils.isEmpty(cities[options1][option2])) {
                    province
                } else {
                    cities[options1][option2]
                }
                // Saved under both keys so that onActivityCreated can restore the choice on a
                // later visit.
                SPUtils.put(activity, recruitLocation, place)
                SPUtils.put(activity, recruitLocationProvince, province)
                (requireView().findViewById(R.id.recruitCity) as TextView).text = place
                (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).startRefresh()
            }
        }).setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#26B031")).setTitleColor(Color.parseColor("#333333")).setTitleBgColor(Color.parseColor("#F8F8F8")).setSubCalSize(13).setTitleSize(14).setTitleText("城市").build<String>()

        areaOptions?.setPicker<String>(provinces, cities)
        (requireView().findViewById(R.id.recruitCity) as TextView).setOnClickListener {
            areaOptions?.show()
        }
        (requireView().findViewById(R.id.recruit) as RelativeLayout).setOnClickListener {
            areaOptions?.show()
        }
    }

    /**
     * Loads the current page for the chosen area; page 1 replaces the list and updates the resume
     * buttons, while later pages append.
     */
    fun getInfos() {
        // 全国 means no filter, so it is sent as "". The fields themselves are overwritten, so they
        // keep "" until a new pick or restore. Example: province 全国 and place 全国 are both sent as
        // "", while province 广东 and place 广州 pass through unchanged.
        this.place = if ("全国" == this.place) "" else this.place
        this.province = if ("全国" != this.province) this.province else ""
        HttpApp.getInstance(activity).getJobResumeList(page, province, place, object : CallBack {
            override fun onSuccess(str: String) {
                // The reply can arrive after the view is gone; returning here keeps requireView
                // from throwing.
                if (view == null) return
                val c = BeanJobResumeList.getBeanJobResumeList(str)
                // A body that cannot be parsed is logged and shows the empty placeholder without
                // touching the list.
                if (c == null) {
                    LogUtils.getInstance().writeLog(str)
                    (requireView().findViewById(R.id.recruitNot) as LinearLayout).visibility = View.VISIBLE
                } else {
                    if (c.isSuccess) {
                        if (c.items != null) {
                            // Only a first-page result clears old rows and decides which resume
                            // button shows.
                            if (page == 1) {
                                mAdapter!!.clear()
                                // Id keeps this first page's resumeId. The loop below replaces the
                                // ViewDetails listener on each pass, so only the listener from the
                                // last item stays, and an empty item list leaves whatever listener
                                // was set before.
                                Id = c.resumeId
                                /**
                                 * 查看简历的点击事件
                                 */
                                for ( b in c.items ){
                                    (requireView().findViewById(R.id.ViewDetails) as TextView).setOnClickListener(object : View.OnClickListener{
                                        override fun onClick(v: View?) {
                                            Log.e("ViewDetails", b.headImg)
                                            val intent = Intent(activity, ReleaseRecruitmentActivity::class.java)
                                            // Opens the release screen in edit mode, using the
                                            // resumeId from the whole response.
                                            intent.putExtra("resumeId",c.resumeId)
                                            // My own row of the list (none when it is not on this page), not the row b
                                            val mine = c.items.firstOrNull { it.resumeId == c.resumeId }
                                            intent.putExtra("baseName",mine?.baseName)
                                            intent.putExtra("edit","edit")
                                            intent.putExtra("head",mine?.headImg)
                                            startActivity(intent)
                                        }
                                    })
                                }
                                // With a resume already on record, the publish button hides and
                                // the view-details row shows; otherwise the reverse.
                                if(c.isIsHavingResume){
                                    (requireView().findViewById(R.id.itemPublishJob) as Button).visibility = View.GONE
                                    (requireView().findViewById(R.id.rl_ViewDetails) as RelativeLayout).visibility = View.VISIBLE
                                }else{
                                    (requireView().findViewById(R.id.itemPublishJob) as Button).visibility = View.VISIBLE
                                    (requireView().findViewById(R.id.rl_ViewDetails) as RelativeLayout).visibility = View.GONE
                                }
                            }
                            // Later pages append to the rows already in the adapter.
                            mAdapter!!.addAll(c.items)
                            mAdapter!!.notifyDataSetChanged()
                            // The placeholder follows the adapter's total count, so an empty later
                            // page keeps it hidden while earlier rows remain.
                            if (mAdapter!!.count > 0) {
                                (requireView().findViewById(R.id.recruitNot) as LinearLayout).visibility = View.GONE
                            } else {
                                (requireView().findViewById(R.id.recruitNot) as LinearLayout).visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // An unsuccessful result shows the server's message in a dialog and leaves
                        // the list as it is.
                        DialogUtils.promptDialog(activity, c.message)
                    }
                }
                // A load more that fails or returns no items gives back its page number. Example:
                // page 2 is shown and load more sets page to 3. If the reply has no items, page
                // returns to 2, and the next load more asks for 3 again. Refreshes are excluded,
                // since they run with page 1.
                if (!isRefresh!! && page > 1 && (c == null || !c.isSuccess || c.items.isNullOrEmpty())) page--
                finishRefresh()
            }

            override fun onFailure() {
                if (view == null) return
                // Same page rollback on a network failure, before the toast is shown.
                if (!isRefresh!! && page > 1) page--
                finishRefresh()
                ToastView.showNetworkToast(activity)
            }
        })
    }

    /**
     * Registers for EventBus, restores the saved area, wires the adapter, list and refresh layout,
     * then starts the city request and the first refresh.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Falls back to the current field values, 全国 on first use, when nothing has been saved.
        place = SPUtils.get(activity, recruitLocation, place!!).toString()
        province = SPUtils.get(activity, recruitLocationProvince, province!!).toString()
        (requireView().findViewById(R.id.recruitCity) as TextView).text = place
        mAdapter = JobWantedListAdapter(context)
        // The adapter's apply callback and a row click (below) open the same details screen with
        // the same extras.
        mAdapter?.setListener(object : JobWantedListAdapter.RecruitListener {
            override fun apply(bean: BeanJobResumeList.ItemsBean) {
                val intent = Intent(activity, JobSearchDetailsActivity::class.java)
                intent.putExtra("resumeId", bean.resumeId)
                intent.putExtra("seeType", "see")
                intent.putExtra("name",bean.baseName)
                intent.putExtra("isAnonymous",bean.isAnonymous)
                startActivity(intent)
            }
        })
        (requireView().findViewById(R.id.recruitList) as ListView).adapter = mAdapter
        (requireView().findViewById(R.id.recruitList) as ListView).onItemClickListener =
        AdapterView.OnItemClickListener { parent, view, position, id ->
            val item = mAdapter!!.getItem(position)
            val intent = Intent(activity, JobSearchDetailsActivity::class.java)
            intent.putExtra("resumeId", item.resumeId)
            intent.putExtra("seeType", "see")
            intent.putExtra("name",item.baseName)
            intent.putExtra("isAnonymous",item.isAnonymous)
            startActivity(intent)
        }
        (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).setHeaderView(ProgressLayout(activity))
        (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).setBottomView(LoadingView(activity))
        (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).setFloatRefresh(true)
        (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).setOnRefreshListener(object : RefreshListenerAdapter() {
            // Load more only advances page when a network is available; otherwise it closes the
            // footer without a request, so page stays unchanged.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(activity)) {
                    isRefresh = false
                    page++
                    getInfos()
                } else {
                    (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).finishLoadmore()
                }
            }

            // Refresh always restarts at page 1, and isRefresh tells finishRefresh to close the
            // header.
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(activity)) {
                    isRefresh = true
                    page = 1
                    getInfos()
                } else {
                    (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).finishRefreshing()
                }
            }
        })
        // The city list loads alongside the first refresh. The picker and its click handlers exist
        // only after a non-empty city response arrives. Until then, tapping the city does nothing,
        // or asks for the list again after a failed request.
        getProvinceAndCity()
        (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).startRefresh()

        /**
         * 我要发布简历，使用者实名情况
         */
        (requireView().findViewById(R.id.itemPublishJob) as Button).setOnClickListener(object : View.OnClickListener{
            // Only a user whose isRealName is "yes" goes to the publish screen; anyone else gets a
            // dialog whose confirm opens the personal screen.
            override fun onClick(v: View?) {
                val loginUser: BeanUser = IBase.loginUser
                val beanUser = loginUser.user
                if ("yes" == beanUser.isRealName) {
                    val intent = Intent(activity, ReleaseRecruitmentActivity::class.java)
                    startActivity(intent)
                } else {
                    DialogUtils.promptDialog(activity, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                        override fun confirm() {
                            startActivity(Intent(activity, PersonalActivity::class.java))
                        }
                    })
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This result code starts the layout's refresh, the same path the first load uses, so the
        // list reloads from page 1.
        if (resultCode == 512) {
            (requireView().findViewById(R.id.recruitRefresh) as TwinklingRefreshLayout).startRefresh()
        }
    }

    /**
     * Unregisters only if still registered, since onDestroyView already unregisters when the view
     * goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEventMainThread(o: String) {
        // Only the "refresh" string reloads the list from page 1. Other strings posted on the bus are
        // ignored.
        if (o == "refresh") {
            // isRefresh is left unchanged, so finishRefresh closes whichever indicator the last
            // gesture used; it runs here right after the request is sent, and again when the reply
            // ends.
            page = 1
            getInfos()
            finishRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops bus events from reaching the fragment once its view, which getInfos needs, is
        // gone.
        EventBus.getDefault().unregister(this)
    }


}
