/*
 * Runs the job-post form end to end. A company row for user 1001 is inserted before signIn(), and
 * the fields that come prefilled from it and from an earlier post are read. The other fields are
 * then filled one by one while the publish button's enabled state is checked. The publish
 * completes when the test hands a geocode result to the listener held by GeocoderShadow. The
 * config installs that shadow and instruments the geocoder package, so the geocoding call is
 * answered by the test itself.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.torretia.app.R;
import com.torretia.app.activities.recruit.RecruitReleaseActivity;
import com.torretia.app.recruit.RecruitMoreTest.GeocoderShadow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Publishing a job post (A5-7): the form is prefilled from my company and my last post, its button opens when
 * all is filled, and the post carries my certified company (the form doesn't send it).
 */
@Config(shadows = GeocoderShadow.class, instrumentedPackages = "com.amap.api.services.geocoder")
public class ReleasePostTest extends RecruitTestBase {

    /**
     * Reads a form field's current text by view id.
     */
    private static String text(RecruitReleaseActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void a5_07_publishJobPost() {
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("userId", "1001");
        company.put("companyName", "测试公司");
        company.put("is_auth", "2");
        backend.store.insert("companies", company);
        signIn();
        RecruitReleaseActivity screen = Robolectric.buildActivity(RecruitReleaseActivity.class).setup().get();
        settle();
        // The company name comes from the inserted company row; the work area and address come
        // prefilled from the user's earlier post.
        assertEquals("测试公司", text(screen, R.id.CorporateName));
        assertEquals("江苏省南京市鼓楼区", text(screen, R.id.recruitReleaseWorkArea));
        assertEquals("中山路3号", text(screen, R.id.recruitReleaseAddr));
        // The button starts disabled while the required fields are empty.
        assertFalse(screen.findViewById(R.id.recruitRelease).isEnabled());

        ((TextView) screen.findViewById(R.id.recruitResleasePosition)).setText("二手车评估师");
        screen.findViewById(R.id.recruitReleaseNum).performClick();
        pick(20); // 20以上
        assertEquals("20以上", text(screen, R.id.recruitReleaseNum));
        ((TextView) screen.findViewById(R.id.recruitReleaseSalary)).setText("5000-8000");
        ((TextView) screen.findViewById(R.id.recruitReleaseDes)).setText("车辆评估");
        // The button stays disabled with every field filled except tenureRequirements; filling
        // that last one enables it.
        assertFalse(screen.findViewById(R.id.recruitRelease).isEnabled());
        ((TextView) screen.findViewById(R.id.tenureRequirements)).setText("两年经验");
        assertTrue(screen.findViewById(R.id.recruitRelease).isEnabled());

        // Publishing first runs a geocode of the address. The test answers it with a single point
        // and code 1000, and only after that does the screen finish.
        screen.findViewById(R.id.recruitRelease).performClick();
        GeocodeAddress address = new GeocodeAddress();
        address.setLatLonPoint(new LatLonPoint(32.06, 118.78));
        GeocoderShadow.listener.onGeocodeSearched(new GeocodeResult(GeocoderShadow.query, Collections.singletonList(address)), 1000);
        settle();
        assertTrue(screen.isFinishing());
        // The stored post is found by the typed title and must carry the company name from the
        // company row.
        Map<String, Object> post = backend.store.find("jobPositions", "position", "二手车评估师");
        assertEquals("测试公司", post.get("companyName"));
    }
}
