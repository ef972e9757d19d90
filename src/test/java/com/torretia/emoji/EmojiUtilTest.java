/*
 * Checks emoji text handling with the application context. changeEmoji turns known bracketed tags
 * into MyImageSpan images, and handlerEmojiTextCommnet colours an @mention in a reply. The
 * FaceFragment grid hands taps to its listener. The assertions compare span positions, span counts
 * and what the listener received.
 */
package com.torretia.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A1-22: known tags become 14dp image spans, unknown or spaced tags stay text. */
    @Test
    public void a1_22_emojiTagsBecomeImages() {
        // Only [微笑] and [色] are known tags; [不存在] is unknown and [a b] contains a space, so both
        // stay text and two spans result.
        Spanned text = EmojiUtil.changeEmoji("好[微笑][色] [不存在][a b]", context);
        MyImageSpan[] spans = text.getSpans(0, text.length(), MyImageSpan.class);
        assertEquals(2, spans.length);
        // The first span covers indices 1 to 5 exclusive, the four characters of [微笑] after 好.
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
        // The second image's width must equal dip2px of 14.
        assertEquals(EmojiUtil.dip2px(context, 14), spans[1].getDrawable().getBounds().width());
        assertEquals(83, EmojiUtil.getEmojiList().size());
    }

    /** A1-23: the @mention up to the full-width colon is coloured; an ASCII colon leaves it plain. */
    @Test
    public void a1_23_mentionColouredUpToFullWidthColon() {
        TextView view = new TextView(context);
        // In 回复@小王：好的, @ is at index 2 and the full-width colon at 5, so the coloured span covers
        // @小王, 2 to 5 exclusive.
        EmojiUtil.handlerEmojiTextCommnet(view, "回复@小王：好的[微笑]", context, "#0097FF");
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] colour = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colour.length);
        assertEquals(2, text.getSpanStart(colour[0]));
        assertEquals(5, text.getSpanEnd(colour[0]));
        assertEquals(Color.parseColor("#0097FF"), colour[0].getForegroundColor());

        // The same view is reused; with an ASCII colon the replaced text carries no colour span.
        EmojiUtil.handlerEmojiTextCommnet(view, "回复@小王:好的", context, "#0097FF");
        Spanned plain = (Spanned) view.getText();
        assertEquals(0, plain.getSpans(0, plain.length(), ForegroundColorSpan.class).length);
    }

    /** A1-24: the picker panel hands a tapped emoji and the delete key to its listener. */
    @Test
    public void a1_24_pickerPanelReportsEmojiAndDelete() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FaceFragment panel = FaceFragment.Instance();
        // commitNow attaches the fragment synchronously, so panel.getView() is already set below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        final List<String> picked = new ArrayList<>();
        panel.setListener(new FaceFragment.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(Emoji emoji) {
                picked.add(emoji.getContent());
            }

            @Override
            public void onEmojiDelete() {
                picked.add("delete");
            }
        });
        GridView grid = (GridView) panel.getView();
        assertNotNull(grid);
        // 84 cells: the 83 emoji plus the delete key in the last position, 83.
        assertEquals(84, grid.getAdapter().getCount());
        Shadows.shadowOf(grid).performItemClick(2);
        Shadows.shadowOf(grid).performItemClick(83);
        assertEquals("[色]", picked.get(0));
        // assertSame holds because both sides are the same interned "delete" literal.
        assertSame("delete", picked.get(1));
    }
}
