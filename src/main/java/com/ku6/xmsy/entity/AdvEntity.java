package com.ku6.xmsy.entity;

import java.io.Serializable;

/**
 * One ad of the ad list (17). Serializable, as AdvDetailPage receives it in its Intent.
 */
public class AdvEntity implements Serializable {
	private String id;
	private String title;
	private String url;
	private String listPic;
	private String indexPic;
	private String detailPic;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getListPic() {
		return listPic;
	}
	public void setListPic(String listPic) {
		this.listPic = listPic;
	}
	public String getIndexPic() {
		return indexPic;
	}
	public void setIndexPic(String indexPic) {
		this.indexPic = indexPic;
	}
	public String getDetailPic() {
		return detailPic;
	}
	public void setDetailPic(String detailPic) {
		this.detailPic = detailPic;
	}
	/** Set by the event list, so the detail page knows where it was opened from. */
	private boolean fromListItem;
	public boolean isFromListItem() {
		return fromListItem;
	}
	public void setFromListItem(boolean fromListItem) {
		this.fromListItem = fromListItem;
	}
}
