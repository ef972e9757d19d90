/*
 * Shows a paged list of new-friend entries fetched from the server, with pull-to-refresh and
 * load-more driven by a TwinklingRefreshLayout. initWidget wires the list, its adapter and the
 * refresh callbacks, then starts a refresh; each refresh or load-more sets isRefresh and page
 * before calling getFollows. getFollows requests one page, replaces the adapter contents on page 1
 * or appends on later pages, and finishRefresh closes whichever indicator isRefresh says is open.
 * Tapping a row opens that user's community profile, while the adapter's per-row action sends a
 * friend request only when the logged-in user's isRealName is "yes".
 */
package com.torretia.app.activities.user

import android.view.View
import android.widget.Toast

import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.library.adapter.main.NewFriendsAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanFriendsSqUserList
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.ViewUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import kotlinx.android.synthetic.main.activity_new_friends.*

import org.jetbrains.anko.startActivity

class NewFriendsActivity : BaseActivity() {

    /**
     * Created in initWidget; the item click handler uses !! on it, so it relies on initWidget
     * having run before any click.
     */
    private var mAdapter :NewFriendsAdapter? = null

    override fun getContentLayoutId() : Int {
        return R.layout.activity_new_friends
    }

    override fun initWidget(){
        super.initWidget()
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true,0.2f)
        bar.statusBarColor(R.color.white)
        bar.init()
        //给标题栏留出状态栏的高度
        ViewUtils.setTopViewPadding(baseTitle)
        baseBack.setOnClickListener(View.OnClickListener {
            finish()
        })
        baseTitle.text = "新的朋友"
        newFriends.dividerHeight = 0
        mAdapter = NewFriendsAdapter(this)
        newFriends.adapter = mAdapter
        // Positions at or beyond getCount() are ignored, so only data rows open a profile, passing
        // rl_userId as the userId extra.
        newFriends.setOnItemClickListener { adapterView, view, i, _ ->
            if(i < mAdapter!!.getCount()) {
                var bean = mAdapter!!.getItem(i)
                startActivity<CommunityPersonalActivity>("userId" to bean.rl_userId)
            }
        }
        // The callback updates only the tapped row by swapping the visibility of its operation and
        // operationText views, instead of reloading the list.
        mAdapter?.setNewFriendsListener(NewFriendsAdapter.NewFriendsListener{
            bean,operation,operationText ->
            if (IBase.loginUser.user.isRealName == "yes") {
                // The loading dialog is hidden in both onFailure and onSuccess, so every request
                // path closes it.
                DialogUtils.loadingDialog(this)
                HttpApp.getInstance(this).friendsFunction("/friendsFunction.do","userId",bean.rl_userId, object : CallBack {
                    override fun onFailure() {
                        DialogUtils.hideLoadingDialog()
                        ToastView.showAccidentToast(this@NewFriendsActivity)
                    }

                    /**
                     * 接口请求成功的回调
                     *
                     * @param json 接口返回数据
                     */
                    override fun onSuccess(json: String) {
                        DialogUtils.hideLoadingDialog()
                        val result = Result.getJson(json)
                        if (result == null) {
                            LogUtils.getInstance().writeLog(json)
                            ToastView.showAccidentToast(this@NewFriendsActivity)
                        } else if (result.isSuccess) {
                            Toast.makeText(this@NewFriendsActivity,result.message, Toast.LENGTH_SHORT).show()
                            // The exact server message decides the row state: only "添加成功" hides
                            // the action and shows "已添加"; any other successful message keeps the
                            // action button visible.
                            if ("添加成功" == result.message) {
                                operationText.visibility = View.VISIBLE
                                operation.visibility = View.GONE
                                operationText.text = "已添加"
                            } else {
                                operationText.visibility = View.GONE
                                operation.visibility = View.VISIBLE
                            }
                        } else {
                            Toast.makeText(this@NewFriendsActivity,result.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                })

            } else {
                // Users without real-name verification get a prompt whose confirm opens
                // PersonalActivity; no request is sent.
                DialogUtils.promptDialog(this@NewFriendsActivity, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                    override fun confirm() {
                        startActivity<PersonalActivity>()
                    }
                })

            }

        })
        //设置刷新头部View
        fragmentRefresh.setHeaderView(mProgressLayout)    //设置加载更多底部View
        fragmentRefresh.setBottomView(mLoadingView)
        fragmentRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Without a connection the header is closed at once so it does not keep spinning,
                // and page and isRefresh stay unchanged.
                if (PhoneUtils.isConnectNetwork(this@NewFriendsActivity)) {
                    isRefresh = true
                    page = 1
                    getFollows()
                }
                else {
                    fragmentRefresh.finishRefreshing()
                }
            }
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@NewFriendsActivity)) {
                    isRefresh = false
                    // The page is advanced before the request; a failed request rolls it back.
                    page++
                    getFollows()
                }
                else {
                    fragmentRefresh.finishLoadmore()
                }
            }
        })
        // Starts a refresh so the first page loads through onRefresh without any user gesture.
        fragmentRefresh.startRefresh() //开始刷新

    }
    /**
     * isRefresh records which gesture started the current request so finishRefresh closes the
     * matching indicator; page is 1-based and is the page getFollows asks for.
     */
    private var isRefresh = false
    private var page = 1
    private fun getFollows() {
        HttpApp.getInstance(this).friendsSqUserList(page, object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(this@NewFriendsActivity)
                finishRefresh()
                // Only a load-more past page 1 is rolled back; for example, if loading page 3
                // fails, page returns to 2, so the next load-more asks for page 3 again.
                if (!isRefresh && page > 1) {
                    page--
                }
            }

            override fun onSuccess(json: String) {
                val bean = BeanFriendsSqUserList.getJson(json)
                if (bean != null && bean.isSuccess) {
                    // Page 1 replaces the list, so a refresh clears old rows before adding; an
                    // empty or missing items list on a later page still leaves page advanced.
                    if (page == 1) {
                        mAdapter?.clear()
                    }

                    if (bean.items != null && bean.items.size > 0) {
                        mAdapter?.addAll(bean.items)
                        mAdapter?.notifyDataSetChanged()
                    }
                } else if (!isRefresh && page > 1) {
                    page--
                }
                finishRefresh()
            }
        })
    }
    /**
     * Called at the end of both getFollows callbacks; without it the header or footer indicator
     * would stay visible.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            fragmentRefresh.finishRefreshing()
        } else {
            fragmentRefresh.finishLoadmore()
        }
    }
}
