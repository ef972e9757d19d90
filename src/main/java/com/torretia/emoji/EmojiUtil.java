/*
 * Turns bracketed text tags into inline emoji images and puts the result in a TextView. Two
 * parallel arrays pair each drawable with its tag by index, generateEmojis zips them into the
 * shared emojiList at class load, and changeEmoji looks up each bracketed run in that list and
 * overlays an image span; the comment variant also colors an @name prefix.
 */
package com.torretia.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类
 * 
 */

public class EmojiUtil {

	/**
	 * 用来存储所有的表情图片
	 */
	public static final int[] EmojiResArray = {
			R.drawable.kp_emoji_001,
			R.drawable.kp_emoji_002,
			R.drawable.kp_emoji_003,
			R.drawable.kp_emoji_004,
			R.drawable.kp_emoji_005,
			R.drawable.kp_emoji_006,
			R.drawable.kp_emoji_007,
			R.drawable.kp_emoji_008,
			R.drawable.kp_emoji_009,
			R.drawable.kp_emoji_010,
			R.drawable.kp_emoji_011,
			R.drawable.kp_emoji_012,
			R.drawable.kp_emoji_013,
			R.drawable.kp_emoji_014,
			R.drawable.kp_emoji_015,
			R.drawable.kp_emoji_016,
			R.drawable.kp_emoji_017,
			R.drawable.kp_emoji_018,
			R.drawable.kp_emoji_019,
			R.drawable.kp_emoji_020,
			R.drawable.kp_emoji_021,
			R.drawable.kp_emoji_022,
			R.drawable.kp_emoji_023,
			R.drawable.kp_emoji_024,
			R.drawable.kp_emoji_025,
			R.drawable.kp_emoji_026,
			R.drawable.kp_emoji_027,
			R.drawable.kp_emoji_028,
			R.drawable.kp_emoji_029,
			R.drawable.kp_emoji_030,
			R.drawable.kp_emoji_031,
			R.drawable.kp_emoji_032,
			R.drawable.kp_emoji_033,
			R.drawable.kp_emoji_034,
			R.drawable.kp_emoji_035,
			R.drawable.kp_emoji_036,
			R.drawable.kp_emoji_037,
			R.drawable.kp_emoji_038,
			R.drawable.kp_emoji_039,
			R.drawable.kp_emoji_040,
			R.drawable.kp_emoji_041,
			R.drawable.kp_emoji_042,
			R.drawable.kp_emoji_043,
			R.drawable.kp_emoji_044,
			R.drawable.kp_emoji_045,
			R.drawable.kp_emoji_046,
			R.drawable.kp_emoji_047,
			R.drawable.kp_emoji_048,
			R.drawable.kp_emoji_049,
			R.drawable.kp_emoji_050,
			R.drawable.kp_emoji_051,
			R.drawable.kp_emoji_052,
			R.drawable.kp_emoji_053,
			R.drawable.kp_emoji_054,
			R.drawable.kp_emoji_055,
			R.drawable.kp_emoji_056,
			R.drawable.kp_emoji_057,
			R.drawable.kp_emoji_058,
			R.drawable.kp_emoji_059,
			R.drawable.kp_emoji_060,
			R.drawable.kp_emoji_061,
			R.drawable.kp_emoji_062,
			R.drawable.kp_emoji_063,
			R.drawable.kp_emoji_064,
			R.drawable.kp_emoji_065,
			R.drawable.kp_emoji_066,
			R.drawable.kp_emoji_067,
			R.drawable.kp_emoji_068,
			R.drawable.kp_emoji_069,
			R.drawable.kp_emoji_070,
			R.drawable.kp_emoji_071,
			R.drawable.kp_emoji_072,
			R.drawable.kp_emoji_073,
			R.drawable.kp_emoji_074,
			R.drawable.kp_emoji_075,
			R.drawable.kp_emoji_076,
			R.drawable.kp_emoji_077,
			R.drawable.kp_emoji_078,
			R.drawable.kp_emoji_079,
			R.drawable.kp_emoji_080,
			R.drawable.kp_emoji_081,
			R.drawable.kp_emoji_082,
			R.drawable.kp_emoji_083
	};

	/**
	 * 对应于上面图片的表情文字
	 */
	public static final String[] EmojiTextArray = {
			"[微笑]","[难受]","[色]","[傻眼]","[酷]","[流泪]",
			"[害羞]","[闭嘴]","[睡觉]","[悲伤]","[吃惊]","[愤怒]",
			"[调皮]","[呲牙]","[思考]","[失望]","[抓狂]"	,"[吐]",	
			"[偷笑]","[可爱]","[白眼]","[打脸]","[困]"		,"[傲慢]",	
			"[感冒]","[流汗]","[憨笑]","[财迷]","[愉快]"	,"[咒骂]",	
			"[疑问]","[嘘]"	,"[晕]"	,"[衰]"	,"[黑线]","[敲打]",
			"[再见]","[馋嘴]","[抠鼻]","[鼓掌]","[笑哭]"	,"[左哼哼]",
			"[右哼哼]","[哈欠]","[鄙视]","[委屈]","[飞吻]","[阴险]",
			"[亲亲]"	,"[可怜]","[互粉]","[新郎]","[新娘]","[玫瑰]",
			"[蜡烛]","[礼物]","[蛋糕]","[爱心]","[心碎]"	,"[狗]",	
			"[猪头]","[草泥马]","[太阳]","[月亮]","[闹钟]","[飞机]",
			"[干杯]","[喜]"	,"[给力]","[囧]","[萌]"	,"[神马]",	
			"[V5]"	,"[强]"	,"[弱]"	,"[握手]","[耶]"	,"[抱拳]",	
			"[勾引]","[拳头]","[OK]"	,"[NO]","[爱你]"
	};
	/**
	 * Must stay after both arrays: static fields initialize in source order and generateEmojis
	 * reads them, so declaring this earlier would find them null.
	 */
	public static ArrayList<Emoji>emojiList	= generateEmojis();
	
	/**
	 * 将一段文字中的表情字符串转换成表情图片
	 */
	public static SpannableStringBuilder changeEmoji(String oriStr, Context con) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(oriStr);

		// Lazy matching of non-whitespace means "[微笑][酷]" gives two matches rather than one
		// spanning both; bracketed text containing spaces never matches.
		Pattern pattern = Pattern.compile("\\[(\\S+?)\\]"); 
		Matcher matcher = pattern.matcher(oriStr);
		while (matcher.find()) {
			// Each match restarts a linear search of the list; a match equal to no tag, such as
			// "[abc]", stays plain text.
			Iterator<Emoji> iterator = emojiList.iterator();
			String tempText = matcher.group();
			while (iterator.hasNext()) {
				Emoji emoji = iterator.next();
				if (tempText.equals(emoji.getContent())) {
					Drawable drawable = con.getResources().getDrawable(emoji.getImageUri());
					// Each emoji is drawn as a 14dp square, converted to pixels for the screen
					// density.
					drawable.setBounds(0, 0, dip2px(con, 14), dip2px(con, 14));
					MyImageSpan mSpan = new MyImageSpan(drawable); 
					// The span covers exactly the matched tag, so for "hi[微笑]" it lies over
					// indices 2 to 6 and shows the image in place of those characters.
					ssb.setSpan(mSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
		}
		return ssb;
	}
	
    /** 
     * 将dip或dp值转换为px值，保证尺寸大小不变 
     */  
    public static int dip2px(Context con, float dpValue) {  
        final float scale = con.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 14dp at
        // density 2.75 gives 38.5, plus 0.5 is 39.
        return (int) (dpValue * scale + 0.5f);  
    }  

	/**
	 * 自动批量生成Emoji对象
	 */
	private static ArrayList<Emoji> generateEmojis() {
		ArrayList<Emoji> emojis = new ArrayList<Emoji>();

		// Entries are paired by index, so both arrays must keep the same length and order; a
		// shorter text array throws ArrayIndexOutOfBoundsException during class loading.
		for (int i = 0; i < EmojiResArray.length; i++) {
			Emoji sinaEmoji = new Emoji();
			sinaEmoji.setImageUri(EmojiResArray[i]);
			sinaEmoji.setContent(EmojiTextArray[i]);
			emojis.add(sinaEmoji);
		}
		return emojis;
	}
	
	/**
	 * 获取所有表情数据列表
	 */
	public static ArrayList<Emoji> getEmojiList() {
		// The field is public and not final, so outside code can null it; this rebuilds it. The
		// returned list is the one changeEmoji searches, so editing it changes which tags are
		// replaced.
		if (emojiList == null) {
			emojiList = generateEmojis();
		}
		return emojiList;
	}
	
	/**
	 * 处理textview表情字符串
	 * */
	public static void handlerEmojiText(TextView textview, String content, Context context) {
		SpannableStringBuilder ssb = EmojiUtil.changeEmoji(content, context);
		textview.setText(ssb);
	}
	
	/**
	 * 处理textview表情字符+评论字符
	 * */
	public static void handlerEmojiTextCommnet(TextView textview, String content, Context context, String color) {
		SpannableStringBuilder ssb = EmojiUtil.changeEmoji(content, context);
		// Indices from content are valid in ssb because changeEmoji only adds spans and leaves the
		// text unchanged.
		int start = content.indexOf("@");
		int end = content.indexOf("：");
		// Colors from the first @ up to, not including, the first full-width colon, so "@Tom：hi"
		// colors "@Tom"; if either is missing or the colon comes first, nothing is colored.
		if (start != -1 && end != -1 && end > start) {
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textview.setText(ssb);
	}
}
