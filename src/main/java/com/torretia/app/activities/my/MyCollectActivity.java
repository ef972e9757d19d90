/*
 * Shows the user's saved items as two tabs, FragmentInformation at index 0 and FragmentVideo at
 * index 1, paged by a ViewPager and titled from the same FragmentAdapter. A header text button
 * toggles an edit mode for the current tab only. Each tab's label is kept in textInfo or textVideo
 * and restored when the page changes. Every toggle posts a JumpEventBus naming the target
 * fragment, with status 256 when entering "取消" and 257 when returning to "编辑".
 */
package com.torretia.app.activities.my;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torretia.app.activities.base.IBaseAppCompatActivity;
import com.torretia.app.frags.collect.FragmentInformation;
import com.torretia.app.frags.collect.FragmentVideo;
import com.torretia.library.R;
import com.torretia.library.adapter.FragmentAdapter;
import com.torretia.library.utils.JumpEventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCollectActivity extends IBaseAppCompatActivity implements View.OnClickListener {

    private TabLayout myCollectTitle;
    private ViewPager myCollectContent;
    public TextView myCollectOperation;

    /**
     * Each tab's last button label. They start as "编辑", so both tabs open outside edit mode.
     */
    public String textInfo = "编辑";
    public String textVideo = "编辑";

    @Override
    protected int getContentLayoutId() {
        return com.torretia.app.R.layout.activity_kaopu_tablayout;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.baseBack).setOnClickListener(this);
        TextView titleText = findViewById(R.id.baseTitle);
        titleText.setText("我的收藏");

        myCollectOperation = findViewById(R.id.baseTextButton);
        myCollectOperation.setVisibility(View.VISIBLE);
        // The page listener is added after setCurrentItem below, so it does not fire for the
        // starting page; this line gives the button its first label.
        myCollectOperation.setText(textInfo);
        myCollectOperation.setOnClickListener(this);

        myCollectTitle = findViewById(R.id.tabLayoutTitles);
        myCollectContent = findViewById(R.id.tabLayoutContents);

        List<Fragment> fragments = new ArrayList<>();

        fragments.add(new FragmentInformation());
        fragments.add(new FragmentVideo());

        // Titles pair with the fragment list by index, so "资讯" labels index 0 and "视频" labels
        // index 1.
        FragmentAdapter adapter = new
                FragmentAdapter(
                getSupportFragmentManager(),
                fragments,
                new String[] {"资讯", "视频"});

        myCollectContent.setAdapter(adapter);
        myCollectTitle.setupWithViewPager(myCollectContent);

        int position = getIntent().getIntExtra("position", 0);
        myCollectContent.setCurrentItem(position);
        // getTabAt uses the same index as the pager. The extra must be 0 or 1, since only two tabs
        // are built above.
        myCollectTitle.getTabAt(position).select();

        //添加页面切换时的监听
        myCollectContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageSelected(int position) {
                // Restores the label saved for the page now shown, so one tab's edit mode is never
                // displayed while the other tab is visible.
                if (position == 0) myCollectOperation.setText(textInfo);
                else myCollectOperation.setText(textVideo);
            }
            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseBack: this.finish(); break;
            case R.id.baseTextButton:
                JumpEventBus jumpEventBus = new JumpEventBus();
                // The text on the button decides whether to enter or leave edit mode. The selected
                // tab decides whether textInfo with "CollectArticleFragment" or textVideo with
                // "CollectVideoFragment" is updated.
                if (myCollectOperation.getText().equals("编辑")) {
                    myCollectOperation.setText("取消");
                    if (myCollectTitle.getSelectedTabPosition() == 0) {
                        textInfo = "取消";
                        jumpEventBus.setActivity("CollectArticleFragment");
                        jumpEventBus.setStatus(256);
                    } else {
                        textVideo = "取消";
                        jumpEventBus.setActivity("CollectVideoFragment");
                        jumpEventBus.setStatus(256);
                    }
                } else {
                    myCollectOperation.setText("编辑");
                    if (myCollectTitle.getSelectedTabPosition() == 0) {
                        textInfo = "编辑";
                        jumpEventBus.setActivity("CollectArticleFragment");
                        jumpEventBus.setStatus(257);
                    } else {
                        textVideo = "编辑";
                        jumpEventBus.setActivity("CollectVideoFragment");
                        jumpEventBus.setStatus(257);
                    }
                }
                // Posted once per tap on the default EventBus after the target and status are set;
                // the posting does not depend on which tab is selected.
                EventBus.getDefault().post(jumpEventBus);
                break;
        }
    }
}
