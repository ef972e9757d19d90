package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** App feedback (A2-39 send, A2-40 history) on FeedbackActivity, as the My menu opens it. */
public class FeedbackTest extends AppTestBase {

    private FeedbackActivity screen;

    @Before
    public void open() {
        signIn();
        // Stored before the screen is built and loads. The type picker later yields 功能建议, as
        // a2_39_sendFeedback asserts.
        Screens.storeDictionary(backend);
        screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        settle();
    }

    private String prompt() {
        // The text of the newest prompt dialog; the validation messages appear there.
        return Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent);
    }

    @Test
    public void a2_40_feedbackHistory() {
        ListView history = screen.findViewById(R.id.feedbackHistories);
        long mine = backend.store.table("feedbacks").stream().filter(r -> "1001".equals(r.get("userId"))).count();
        // The history holds one entry for each feedbacks row of user 1001.
        assertEquals(mine, history.getAdapter().getCount());
        // The seed's feedback, the oldest, comes last with its reply.
        android.view.View oldest = history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history);
        assertTrue(Screens.shows(oldest, "希望增加夜间模式"));
        assertTrue(Screens.shows(oldest, "感谢您的建议"));
    }

    @Test
    public void a2_39_sendFeedback() {
        ((EditText) screen.findViewById(R.id.feedbackAddContent)).setText("列表加载有点慢");
        // The counter counts the content's characters against 500: "列表加载有点慢" has 7, so it reads
        // 7/500.
        assertEquals("7/500", Screens.text(screen.getWindow().getDecorView(), R.id.feedbackAddError));
        screen.findViewById(R.id.feedbackAddType).performClick();
        // Accepts the picker's current choice, which the next line shows is 功能建议.
        Screens.confirmPicker();
        assertEquals("功能建议", Screens.text(screen.getWindow().getDecorView(), R.id.feedbackAddType));
        screen.findViewById(R.id.baseTextButton).performClick();
        settle();
        assertTrue(screen.isFinishing());
        // Found by its text. The chosen type is stored as title, and the user id is compared as
        // text.
        Map<String, Object> stored = backend.store.find("feedbacks", "comment", "列表加载有点慢");
        assertNotNull(stored);
        assertEquals("功能建议", stored.get("title"));
        assertEquals("1001", String.valueOf(stored.get("userId")));
    }

    // A2-39: a photo taken with the camera, as the photo dialog asks for it: the camera gets a content address it may write to
    @Test
    public void a2_39_photoFromCamera() throws Exception {
        // Without a camera activity ACTION_IMAGE_CAPTURE resolves to nothing, so one is installed
        // before shot() asks for it.
        installCamera();
        screen.shot();
        // takePhoto writes the bytes to the EXTRA_OUTPUT address the screen sent and answers OK.
        // That address has the content scheme.
        assertEquals("content", takePhoto(screen, "camera photo".getBytes()).getScheme());
    }

    @Test
    public void a2_39_feedbackNeedsContentAndType() {
        int before = backend.store.table("feedbacks").size();
        screen.findViewById(R.id.baseTextButton).performClick();
        // With neither text nor image the first check stops the send; with text but no type the
        // second one does.
        assertEquals("请输入内容或选择图片！", prompt());
        ((EditText) screen.findViewById(R.id.feedbackAddContent)).setText("无类型");
        screen.findViewById(R.id.baseTextButton).performClick();
        assertEquals("请选择类型！", prompt());
        // Lets any call finish, so the unchanged row count shows that no request stored feedback.
        settle();
        assertFalse(screen.isFinishing());
        assertEquals(before, backend.store.table("feedbacks").size());
    }
}
