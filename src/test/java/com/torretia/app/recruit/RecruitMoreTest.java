/*
 * Covers screens reached from recruitment and from the user's pages. These are: the subscription
 * tab, which depends on a VIP row; editing a job post with geocoding; editing, previewing and
 * photographing the resume; and the two vehicle agency lists. GeocoderShadow replaces the AMap
 * GeocodeSearch and keeps the app's query and listener in static fields. The test then calls that
 * listener itself with a result, and this lets the post's save go on. Agency seed rows are
 * inserted once per class. Picker, cropper and work-experience screens are answered with
 * receiveResult in the order the app starts them.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.my.VehicleBusinessActivity;
import com.torretia.app.activities.recruit.JobWantedActivity;
import com.torretia.app.activities.recruit.PreviewUnpublishedResumeActivity;
import com.torretia.app.activities.recruit.RecruitActivity;
import com.torretia.app.activities.recruit.RecruitManageActivity;
import com.torretia.app.activities.recruit.RecruitReleaseActivity;
import com.torretia.app.activities.recruit.ReleaseRecruitmentActivity;
import com.torretia.app.frags.FragmentAgency;
import com.torretia.library.bean.jobresumedetail.ItemsBeanList;
import com.torretia.library.imageselector.ImageSelector;
import com.torretia.library.imageselector.ImageSelectorActivity;
import com.torretia.library.imageselector.ImageSelectotCutActivity;

import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanConfigInfo;

import net.tsz.afinal.FinalDb;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recruitment subscription (A5-6), editing a job post (A5-8), my resume: edit (A5-17), preview (A5-18) and
 * head photo (A5-23), and the vehicle agency lists (A3-28, A6-16). The AMap geocoder and the Qiniu upload
 * are services outside the app: shadows record what the app hands them, and the test gives their answer.
 */
@Config(shadows = RecruitMoreTest.GeocoderShadow.class, instrumentedPackages = "com.amap.api.services.geocoder")
public class RecruitMoreTest extends RecruitTestBase {

    /** Records the geocoding request that the app hands to AMap. */
    @Implements(GeocodeSearch.class)
    public static class GeocoderShadow {
        /**
         * Holds the last query the app sent. It is static because the app creates its own
         * GeocodeSearch and the test holds no reference to that instance.
         */
        static GeocodeQuery query;
        /**
         * Holds the listener the app registered. a5_08 calls it with a result built in the test.
         */
        static GeocodeSearch.OnGeocodeSearchListener listener;

        /**
         * An empty constructor, so building a GeocodeSearch does nothing with the Context.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener l) {
            listener = l;
        }

        @Implementation
        protected void getFromLocationNameAsyn(GeocodeQuery q) {
            // Keeps the query and sends nothing, so no answer arrives until the test calls the
            // listener.
            query = q;
        }
    }

    /**
     * Inserts one agency business and one agency order for user 1001 before the tests. The
     * business has status 1 and three commissions, 100, 150 and 200. a3_28 and a6_16 read row 0 of
     * each list.
     */
    @BeforeClass
    public static void seedAgency() {
        Map<String, Object> business = new LinkedHashMap<>();
        business.put("userId", "1001");
        business.put("dmvNameString", "南京市车管所");
        business.put("companyName", "测试公司");
        business.put("contacts", "测试用户");
        business.put("mobile", "13800138000");
        business.put("remarks", "当天办结");
        business.put("baCommission", "100");
        business.put("jyCommission", "150");
        business.put("dyCommission", "200");
        business.put("status", "1");
        backend.store.insert("agencyBusiness", business);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userId", "1001");
        order.put("name", "王五");
        order.put("mobile", "13700137000");
        order.put("province", "浙江省");
        order.put("city", "杭州市");
        order.put("companyName", "测试公司");
        order.put("remarks", "急");
        order.put("status", "1");
        backend.store.insert("agencyOrders", order);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The test user's published resume (a copy of the seeded one); returns its id. */
    private static String publishedResume() {
        // Returns the id of whichever resume row exists for user 1001, whether inserted now or by
        // an earlier test. That lets a caller fetch and change it by id.
        Map<String, Object> resume = backend.store.find("jobResumes", "userId", "1001");
        if (resume == null) {
            // The copy of r1 gets user 1001, a name and a job type. a5_17 expects the edit form to
            // show this job type.
            resume = new LinkedHashMap<>(backend.store.find("jobResumes", "id", "r1"));
            resume.put("userId", "1001");
            resume.put("baseName", "测试用户");
            resume.put("jobType", "汽车金融销售");
            backend.store.insert("jobResumes", resume);
        }
        return (String) resume.get("id");
    }

    /** 我的求职 → 编辑: the resume form in edit mode, as JobWantedActivity opens it. */
    private static ReleaseRecruitmentActivity editMyResume() {
        publishedResume();
        signIn();
        JobWantedActivity wanted = Robolectric.buildActivity(JobWantedActivity.class).setup().get();
        settle();
        // The panel's edit button starts ReleaseRecruitmentActivity in edit mode, and follow()
        // builds it from that intent.
        wanted.findViewById(R.id.DataEditingRelease).performClick();
        return follow(wanted);
    }

    /** The salary entry of the data dictionary, stored locally as MainActivity stores the dictionary after sign-in. */
    private static void storeSalaryDictionary() {
        // Opens the app's local database by its configured name.
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), IBase.dbName, true);
        // Deletes the stored dictionary rows first, so only the salary entry copied from the
        // backend's job_salary row is present.
        db.deleteAll(BeanConfigInfo.RowsBean.class);
        Map<String, Object> row = backend.store.find("businessConfig", "businessType", "job_salary");
        BeanConfigInfo.RowsBean bean = new BeanConfigInfo.RowsBean();
        // Id, key and value are copied as strings from the backend row. a5_08 then expects the
        // post form to show the salary as 5000-8000.
        bean.setId(String.valueOf(row.get("id")));
        bean.setBusinessType("job_salary");
        bean.setBusinessKey(String.valueOf(row.get("businessKey")));
        bean.setBusinessValue(String.valueOf(row.get("businessValue")));
        db.save(bean);
    }

    private static List<ListView> agencyLists(VehicleBusinessActivity screen) {
        List<ListView> lists = new ArrayList<>();
        // Collects the list of every FragmentAgency page in fragment-manager order. Callers treat
        // index 0 as the business list and index 1 as the order list.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof FragmentAgency) {
                lists.add((ListView) page.requireView().findViewById(R.id.list));
            }
        }
        return lists;
    }

    @Test
    public void a5_06_subscribeIsVipGated() {
        signIn();
        RecruitActivity screen = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        settle();
        // Without a VIP row, the subscribe tab opens the VIP purchase page in WebActivity.
        screen.findViewById(R.id.tabLayoutSubscribe).performClick();
        settle();
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("http://app.company.example/mobile/share/business/vip/index.html#/?from=zhaopin", buy.getStringExtra("url"));

        Map<String, Object> member = new LinkedHashMap<>();
        member.put("userId", "1001");
        member.put("vipName", "汽车金融大全会员");
        // A vipMembers row for 1001 makes the same tab open the subscription page instead.
        backend.store.table("vipMembers").add(member);
        try {
            screen.findViewById(R.id.tabLayoutSubscribe).performClick();
            settle();
            assertEquals("http://app.company.example/mobile/share/app2-5/recruitSubscription/index.html",
                    shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        } finally {
            // The VIP row is removed even when an assertion fails, so later tests still see a
            // non-VIP user.
            backend.store.table("vipMembers").remove(member);
        }
    }

    @Test
    public void a5_08_editJobPost() {
        signIn();
        storeSalaryDictionary();
        RecruitManageActivity manage = Robolectric.buildActivity(RecruitManageActivity.class).setup().get();
        settle();
        ListView list = manage.findViewById(R.id.DataList);
        // Row 0's edit button opens the post form, filled from post p3: title, headcount 2, salary
        // text and the work area.
        list.getAdapter().getView(0, null, list).findViewById(R.id.itemEdit).performClick();
        RecruitReleaseActivity screen = follow(manage);
        assertEquals("贷后催收专员", text(screen, R.id.recruitResleasePosition));
        assertEquals("2", text(screen, R.id.recruitReleaseNum));
        assertEquals("5000-8000", text(screen, R.id.recruitReleaseSalary));
        assertEquals("江苏省南京市鼓楼区", text(screen, R.id.recruitReleaseWorkArea));
        assertTrue(screen.findViewById(R.id.recruitRelease).isEnabled());

        type(screen, R.id.recruitResleasePosition, "贷后管理主管");
        type(screen, R.id.recruitReleaseAddr, "中山路5号");
        // Release first geocodes the address text within the post's city: the query asks for 中山路5号
        // in 南京市. The post is saved only once the listener answers.
        screen.findViewById(R.id.recruitRelease).performClick();
        assertEquals("中山路5号", GeocoderShadow.query.getLocationName());
        assertEquals("南京市", GeocoderShadow.query.getCity());
        GeocodeAddress address = new GeocodeAddress();
        address.setLatLonPoint(new LatLonPoint(32.05, 118.77));
        // Calls the captured listener with one address at 32.05, 118.77 and code 1000. After
        // settling, the store holds the new position title and latitude, and the form finishes
        // with result 512.
        GeocoderShadow.listener.onGeocodeSearched(new GeocodeResult(GeocoderShadow.query, Collections.singletonList(address)), 1000);
        settle();
        Map<String, Object> post = backend.store.find("jobPositions", "id", "p3");
        assertEquals("贷后管理主管", post.get("position"));
        // The latitude is stored as the string 32.05, taken from the LatLonPoint.
        assertEquals("32.05", post.get("latitude"));
        assertEquals(512, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void a5_17_editMyPublishedResume() {
        String id = publishedResume();
        // published without a head photo: the form leaves the empty field out, so the row has none
        backend.store.find("jobResumes", "id", id).remove("headImg");
        ReleaseRecruitmentActivity screen = editMyResume();
        // In edit mode the title reads 修改求职, and the form is filled from the stored resume,
        // including job type and phone.
        assertEquals("修改求职", text(screen, R.id.tabLayoutTitle));
        assertEquals("汽车金融销售", text(screen, R.id.editPositionType));
        assertEquals("13900139000", text(screen, R.id.editTelephone));

        type(screen, R.id.editPositionType, "二手车金融顾问");
        type(screen, R.id.editMailbox, "edit@example.com");
        // Back after changes asks whether to save. Pressing 确定 writes the changed job type and
        // email, toasts 修改成功 and finishes.
        screen.findViewById(R.id.tabLayoutBack).performClick();
        assertTrue(dialog(), dialog().contains("是否保存求职"));
        press("确定");
        Map<String, Object> resume = backend.store.find("jobResumes", "id", id);
        assertEquals("二手车金融顾问", resume.get("jobType"));
        assertEquals("edit@example.com", resume.get("baseEmail"));
        // the status and arrival time shown as loaded keep their codes
        assertEquals("1", resume.get("jobNowStatus"));
        assertEquals("1", resume.get("jobTimeJob"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void a5_18_previewUnpublishedResume() {
        signIn();
        // Built without extras, the form is in create mode, and nothing reaches the store unless
        // it is published.
        ReleaseRecruitmentActivity screen = Robolectric.buildActivity(ReleaseRecruitmentActivity.class).setup().get();
        settle();
        type(screen, R.id.editPositionType, "汽车金融销售");
        type(screen, R.id.editNatureWork, "全职");
        type(screen, R.id.editExpectedSalary, "9000");
        type(screen, R.id.editExpectedCity, "浙江省-杭州市");
        type(screen, R.id.editCurrentState, "随便看看");
        type(screen, R.id.editTimePost, "随时");
        type(screen, R.id.editName, "测试用户");
        type(screen, R.id.editSex, "男");
        type(screen, R.id.editWorkingLife, "2012-07");
        type(screen, R.id.editBirthday, "1990-05");
        type(screen, R.id.editCity, "浙江省-杭州市");
        type(screen, R.id.editTelephone, "13800138000");
        type(screen, R.id.editMailbox, "test@example.com");
        // tabLayoutRefreshs is the preview action. With every field typed but no work entry, it
        // toasts 请填写必填项 and opens nothing.
        screen.findViewById(R.id.tabLayoutRefreshs).performClick();
        assertEquals("请填写必填项", ShadowToast.getTextOfLatestToast());

        // A work entry alone is enough; it comes back from its screen (A5-19) as that screen returns it.
        ArrayList<ItemsBeanList> work = new ArrayList<>();
        // The entry's fields follow the constructor order that the work screen returns. The
        // company text is what the preview must show.
        work.add(new ItemsBeanList("0", "2020.6离职", "销售顾问", " ", "门店金融方案", "2015.7入职", "示例汽车金融"));
        screen.findViewById(R.id.resumeWorkExperienceClick).performClick();
        // The click starts the work-experience screen. Its intent is answered at once with
        // RESULT_OK and the list under the arrayList key.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("arrayList", work));
        screen.findViewById(R.id.tabLayoutRefreshs).performClick();
        PreviewUnpublishedResumeActivity preview = follow(screen);
        assertEquals("测试用户", text(preview, R.id.detailsName));
        assertEquals("期望职位类型：汽车金融销售", text(preview, R.id.detailsType));
        String shown = texts(preview.getWindow().getDecorView());
        assertTrue(shown, shown.contains("示例汽车金融"));
        // The unpublished preview keeps rLayout hidden. No resume with the typed email is stored,
        // which shows that previewing publishes nothing.
        assertEquals(View.GONE, preview.findViewById(R.id.rLayout).getVisibility());
        assertNull(backend.store.find("jobResumes", "baseEmail", "test@example.com"));
    }

    @Test
    public void a5_23_setResumeHeadPhoto() throws Exception {
        String id = publishedResume();
        ReleaseRecruitmentActivity screen = editMyResume();
        screen.findViewById(R.id.resumeHead).performClick();
        // A click on the head starts ImageSelectorActivity. Its answer is a list of picked paths
        // under EXTRA_RESULT.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The picked file must exist, and createNewFile runs only when it does not.
        assertTrue(photo.exists() || photo.createNewFile());
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, picked));

        // Picking starts the cropper with the picked path as input, aspectX 1 and an output path
        // where the cut is expected.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageSelectotCutActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getPath(), crop.getStringExtra("inputPath"));
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        String cut = crop.getStringExtra("outputPath");
        // The cropper answers with its own launching Intent once the cut is written.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, crop);

        // The cut file is written only now, just before saving, and the uploads row must then hold
        // these bytes.
        java.nio.file.Files.write(new File(cut).toPath(), "head photo".getBytes());
        screen.findViewById(R.id.EditRelease).performClick();
        // Saving does not finish within one settle(). The loop therefore alternates settle() and a
        // 20 ms sleep, up to 500 times (about 10 seconds), until the form finishes.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            settle();
            Thread.sleep(20);
        }
        String key = (String) backend.store.find("jobResumes", "id", id).get("headImg");
        // headImg holds the upload key, starting with portrait/ and ending with .jpg, and the
        // uploads table stores the written bytes under that key.
        assertTrue(key, key.startsWith("portrait/") && key.endsWith(".jpg"));
        assertEquals("head photo", new String((byte[]) backend.store.find("uploads", "key", key).get("bytes")));
        assertTrue(screen.isFinishing());
    }

    // A5-23: a head photo taken in the picker's camera cell: the camera gets a content address it may write to, and the photo is picked
    @Test
    public void a5_23_takeHeadPhotoWithCamera() throws Exception {
        ReleaseRecruitmentActivity screen = editMyResume();
        screen.findViewById(R.id.resumeHead).performClick();
        // The camera is installed before the picker is built from the intent that the head click
        // started.
        installCamera();
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((GridView) picker.findViewById(R.id.imageSelectorGrid)).performItemClick(null, 0, 0);
        assertEquals("content", takePhoto(picker, "camera photo".getBytes()).getScheme());
        // The picker's result names the photo's file, and that file holds the bytes handed to the
        // camera.
        String picked = shadowOf(picker).getResultIntent().getStringArrayListExtra(ImageSelector.EXTRA_RESULT).get(0);
        assertEquals("camera photo", new String(java.nio.file.Files.readAllBytes(new File(picked).toPath())));
    }

    @Test
    public void a3_28_agencyBusinessAndOrderLists() {
        signIn();
        VehicleBusinessActivity screen = Robolectric.buildActivity(VehicleBusinessActivity.class).setup().get();
        settle();
        assertEquals("抵押解押备案", text(screen, R.id.baseTitle));
        List<ListView> lists = agencyLists(screen);
        assertEquals(2, lists.size());
        String business = row(lists.get(0), 0);
        // The business row shows status 1 as 服务中 and the 备案 commission 100 as ￥100. The order row
        // shows its city and contact.
        assertTrue(business, business.contains("南京市车管所") && business.contains("服务中") && business.contains("备案￥100"));
        String order = row(lists.get(1), 0);
        assertTrue(order, order.contains("找人代办城市：杭州市") && order.contains("王五"));
        // The layout's "新的朋友" row belongs to the friends list (FragmentFollow), not to these pages.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof FragmentAgency) assertEquals(View.GONE, page.requireView().findViewById(R.id.addFriends).getVisibility());
        }
    }

    @Test
    public void a6_16_agencyRowActions() {
        signIn();
        VehicleBusinessActivity screen = Robolectric.buildActivity(VehicleBusinessActivity.class).setup().get();
        settle();
        List<ListView> lists = agencyLists(screen);
        ListView business = lists.get(0);
        // Stopping asks 您确定停办吗？ and sets status 2, shown as 已停止. The second click restarts it to
        // status 1 with no dialog pressed.
        business.getAdapter().getView(0, null, business).findViewById(R.id.itemStop).performClick();
        assertTrue(dialog(), dialog().contains("您确定停办吗？"));
        press("确定");
        assertEquals("2", backend.store.find("agencyBusiness", "dmvNameString", "南京市车管所").get("status"));
        assertTrue(row(business, 0), row(business, 0).contains("已停止"));
        business.getAdapter().getView(0, null, business).findViewById(R.id.itemStop).performClick();
        settle();
        assertEquals("1", backend.store.find("agencyBusiness", "dmvNameString", "南京市车管所").get("status"));

        ListView orders = lists.get(1);
        // The order row's edit button opens the agency edit page in WebActivity.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.itemEdit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(WebActivity.class.getName(), edit.getComponent().getClassName());
        String url = edit.getStringExtra("url");
        // The URL carries the order id, plus province and city as plain text. The name is
        // percent-encoded as UTF-8.
        assertTrue(url, url.startsWith("http://app.example/mobile/dmv/index.html#/dmvAgencyUpdate?id=")
                && url.endsWith("&province=浙江省&city=杭州市&name=%E7%8E%8B%E4%BA%94"));
    }
}
