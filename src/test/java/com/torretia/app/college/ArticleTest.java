package com.torretia.app.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.CommentActivity;
import com.torretia.app.activities.LikeActivity;
import com.torretia.app.activities.PDFActivity;
import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.library.base.IBaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Reading an article and what its page offers: likes, collecting, comments and their replies. */
public class ArticleTest extends CollegeTestBase {

    @Before
    public void signInWithRealName() {
        // liking, collecting and commenting need a real-name user
        backend.store.find("users", "id", "1001").put("isRealName", "yes");
        signIn();
    }

    /** Opens an article as the college list does. */
    private static InformationDetailsActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailsActivity.class);
        intent.putExtra("informationId", id);
        InformationDetailsActivity article = Robolectric.buildActivity(InformationDetailsActivity.class, intent).setup().get();
        settle();
        return article;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The adapter that the screen keeps in the named field. */
    private static android.widget.BaseAdapter adapter(Object screen, String field) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (android.widget.BaseAdapter) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The link the share sheet hands on, as the screen built it. */
    private static String shareLink(InformationDetailsActivity article) {
        try {
            java.lang.reflect.Field f = com.torretia.app.activities.base.BaseCommentActivity.class.getDeclaredField("shareBean");
            f.setAccessible(true);
            return ((com.torretia.library.domain.ShareContent) f.get(article)).getLink();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of a row, bound by the adapter. */
    private static View row(android.widget.BaseAdapter adapter, View parent, int position) {
        return adapter.getView(position, null, (android.view.ViewGroup) parent);
    }

    @Test
    public void a4_06_readArticle() {
        Map<String, Object> row = backend.store.find("articles", "id", "101");
        int reads = Integer.parseInt(String.valueOf(row.get("readNumber")));
        InformationDetailsActivity article = open("101");
        assertEquals("汽车金融行业观察", text(article.getWindow().getDecorView(), R.id.informationDetailsTitle));
        assertEquals("编辑部 · 2026-12-01", text(article.getWindow().getDecorView(), R.id.informationDetailsDate));
        assertEquals((reads + 1) + "阅读", text(article.getWindow().getDecorView(), R.id.informationDetailsReadingNumber));
        assertEquals(String.valueOf(reads + 1), row.get("readNumber"));
        // the seeded comment, and the other article of the same type as a recommendation
        assertEquals(1, adapter(article, "mAdapter").getCount());
        assertEquals(1, adapter(article, "mRecommendAdapter").getCount());
        assertEquals(View.GONE, article.findViewById(R.id.informationDetailsPDFLayout).getVisibility());
    }

    // A4-11: the shared link carries the invite code and id of the user signed in now, also after a change of account.
    @Test
    public void a4_11_shareLinkFollowsTheSignedInUser() {
        assertTrue(shareLink(open("101")).endsWith("/articleShare/index.html?invitecode=K1001&userId=1001&articleId=101"));
        signIn("13900139000", "123456");
        assertTrue(shareLink(open("101")).endsWith("/articleShare/index.html?invitecode=K1002&userId=1002&articleId=101"));
    }

    @Test
    public void a4_08_likeArticleAndSeeLikers() {
        InformationDetailsActivity article = open("102");
        article.findViewById(R.id.infoDetailsLike).performClick();
        settle();
        assertNotNull(backend.store.find("articleLikes", "targetId", "102"));
        assertEquals("1人赞过>", text(article.getWindow().getDecorView(), R.id.informationLikesSize));
        // a second tap on the liked box opens who liked it
        article.findViewById(R.id.infoDetailsLike).performClick();
        LikeActivity likers = follow(article);
        assertEquals(1, ((AdapterView<?>) likers.findViewById(R.id.likes)).getAdapter().getCount());
    }

    @Test
    public void a4_09_collectArticle() {
        InformationDetailsActivity article = open("102");
        article.findViewById(R.id.infoDetailsCollect).performClick();
        settle();
        assertNotNull(backend.store.find("articleCollects", "targetId", "102"));
        assertEquals("1", text(article.getWindow().getDecorView(), R.id.infoDetailsCollect));
    }

    @Test
    public void a4_10_commentAndDeleteOwnComment() {
        InformationDetailsActivity article = open("103");
        ((EditText) article.findViewById(R.id.baseCommentContent)).setText("很有用的报告");
        article.findViewById(R.id.baseCommentRelease).performClick();
        settle();
        Map<String, Object> comment = backend.store.find("articleComments", "targetId", "103");
        assertEquals("很有用的报告", comment.get("content"));
        assertEquals("1", text(article.getWindow().getDecorView(), R.id.baseCommentSize));
        android.widget.BaseAdapter comments = adapter(article, "mAdapter");
        assertEquals(1, comments.getCount());
        // the own comment has a delete button; deleting asks first
        row(comments, article.findViewById(R.id.infoDetailsComments), 0).findViewById(R.id.itemCommentDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.promptOk).performClick();
        settle();
        assertEquals(null, backend.store.find("articleComments", "targetId", "103"));
        assertEquals("0", text(article.getWindow().getDecorView(), R.id.baseCommentSize));
    }

    /** A2-29 … A2-31: a comment's page lists its replies; the user likes the comment and replies to it. */
    @Test
    public void a2_29_31_commentRepliesLikeAndReply() {
        Map<String, Object> reply = new java.util.LinkedHashMap<>();
        reply.put("targetId", "301");
        reply.put("content", "同意");
        reply.put("nickname", "别人");
        reply.put("headImg", "");
        reply.put("replyTime", "2026-12-05 08:00:00");
        backend.store.insert("articleCommentReplies", reply);
        backend.store.find("articleComments", "id", "301").put("childCommentNum", "1");
        InformationDetailsActivity article = open("101");
        row(adapter(article, "mAdapter"), article.findViewById(R.id.infoDetailsComments), 0).findViewById(R.id.itemComment).performClick();
        CommentActivity page = follow(article);
        android.widget.BaseAdapter replies = adapter(page, "commentAdapter");
        assertEquals(1, replies.getCount());
        // A2-30: like the comment
        page.findViewById(R.id.commentLike).performClick();
        settle();
        assertNotNull(backend.store.find("articleCommentLikes", "targetId", "301"));
        // A2-31: reply to it
        ((EditText) page.findViewById(R.id.commentContent)).setText("我也这么认为");
        page.findViewById(R.id.commentRelease).performClick();
        settle();
        assertNotNull(backend.store.find("articleCommentReplies", "content", "我也这么认为"));
        assertEquals("2回复", text(page.getWindow().getDecorView(), R.id.commentTitle));
        assertEquals(2, replies.getCount());
    }

    /**
     * A4-12 (A2-35 up to the viewer): a report article shows its PDF row, and a tap opens the PDF screen with the
     * file, its size and its K-coin price; the screen downloads the report and hands it to the viewer. The viewer
     * itself (native pdfium) can't run under Robolectric.
     */
    @Test
    public void a4_12_reportRowOpensPdfScreen() throws Exception {
        InformationDetailsActivity article = open("103");
        assertEquals(View.VISIBLE, article.findViewById(R.id.informationDetailsPDFLayout).getVisibility());
        assertEquals("2026年汽车金融年度报告.pdf", text(article.getWindow().getDecorView(), R.id.informationDetailsPDFName));
        article.findViewById(R.id.informationDetailsPDFLayout).performClick();
        Intent next = shadowOf(article).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.service.example/files/report2026.pdf", next.getStringExtra("pdfUrl"));
        assertEquals(5.0, next.getDoubleExtra("pdfPrice", 0), 0.001);
        assertEquals("103", next.getStringExtra("informationId"));
        CollegeMoreTest.openPdf(next);
        File report = new File(IBaseApplication.getPDFFilePath(), "2026年汽车金融年度报告.pdf");
        assertTrue(report.exists());
        String pdf = new String(Files.readAllBytes(report.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-") && pdf.trim().endsWith("%%EOF"));
    }
}
