package com.ku6.xmsy.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a comic chapter (4). Parcelable, as PhotoBrowsePage keeps the pages in a
 * parcelable list.
 */
public class CartoonChapterDetailEntivy implements Parcelable {
	private String location;
	private String image_id;
	private String width;
	private String height;
	private String total_tucao;
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setTotal_tucao(String total_tucao) {
		this.total_tucao = total_tucao;
	}

	public int describeContents() {
		// No file descriptors in the parcel.
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in CREATOR field for field.
		dest.writeString(location);
		dest.writeString(image_id);
		dest.writeString(width);
		dest.writeString(height);
		dest.writeString(total_tucao);
	}

	/**
	 * Parcel finds the creator by this public static name.
	 */
	public static final Parcelable.Creator<CartoonChapterDetailEntivy> CREATOR = new Parcelable.Creator<CartoonChapterDetailEntivy>() {
		public CartoonChapterDetailEntivy createFromParcel(Parcel source) {
			CartoonChapterDetailEntivy entity = new CartoonChapterDetailEntivy();
			entity.location = source.readString();
			entity.image_id = source.readString();
			entity.width = source.readString();
			entity.height = source.readString();
			entity.total_tucao = source.readString();
			return entity;
		}

		public CartoonChapterDetailEntivy[] newArray(int size) {
			return new CartoonChapterDetailEntivy[size];
		}
	};
}
