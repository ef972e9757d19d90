/*
 * Holds the data for one share action (description, link, title, image URL, a type code and ids)
 * plus two callbacks, and can be passed between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor form a pair that writes and reads the same seven fields in
 * the same order, so adding or reordering a field means changing both together. The content text
 * and both listeners are not parcelled, so an instance rebuilt from a Parcel has them null while
 * the other seven fields carry over.
 */
package com.torretia.library.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torretia.library.listener.BaseUiListener;

public class ShareContent implements Parcelable {

	/**
	 * Starts with a fixed default text, and setDescription only replaces it with a non-empty
	 * value.
	 */
	private String description = "汽车金融大全APP-10万汽车金融人的百宝箱";// 描述
	private String link;// 跳转链接
	private String title;// 标题

	private String transaction;
	private int type;
	private String content;
	private String shareDateId;
	private BaseUiListener listener;
	private ShareKpListener shareKpListener;
	private String imageUrl;

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLink() {
		return link;
	}

	public BaseUiListener getListener() {
		return listener;
	}

	public String getShareDateId() {
		return shareDateId;
	}

	public ShareKpListener getShareKpListener() {
		return shareKpListener;
	}

	public String getTitle() {
		return title;
	}

	public String getTransaction() {
		return transaction;
	}

	public int getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDescription(String description) {
		// Null or empty input is ignored and the current description is kept, so a caller cannot
		// clear it through this setter.
		if (TextUtils.isEmpty(description)) {
			return;
		}
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setListener(BaseUiListener listener) {
		this.listener = listener;
	}

	public void setShareDateId(String shareDateId) {
		this.shareDateId = shareDateId;
	}

	public void setShareKpListener(ShareKpListener shareKpListener) {
		this.shareKpListener = shareKpListener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// This order must match the reads in ShareContent(Parcel), because values are read back by
		// position, not by name.
		dest.writeString(description);
		dest.writeString(link);
		dest.writeString(title);
		dest.writeString(transaction);
		dest.writeInt(type);
		dest.writeString(shareDateId);
		dest.writeString(imageUrl);
	}

	/**
	 * Android uses this static field to rebuild instances from a Parcel through the private
	 * constructor, and to allocate typed arrays.
	 */
	public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {

		@Override
		public ShareContent createFromParcel(Parcel source) {
			return new ShareContent(source);
		}

		@Override
		public ShareContent[] newArray(int size) {
			return new ShareContent[size];
		}
	};

	public ShareContent() {
	}

	private ShareContent(Parcel in) {
		description = in.readString();
		link = in.readString();
		title = in.readString();
		transaction = in.readString();
		type = in.readInt();
		shareDateId = in.readString();
		imageUrl = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	public static interface ShareKpListener {
		/**
		 * 分享点击事件时触发
		 **/
		public void onShareClick();
	}
}
