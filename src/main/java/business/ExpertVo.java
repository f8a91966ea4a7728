/*
 * Holds one expert's name, icon address, decoded icon, summary, detail page address and update
 * time. Each value sits in a private field behind a getter and setter pair, and no setter checks
 * or copies what it is given.
 */
package business;

import android.graphics.Bitmap;

/**
 * One expert of the experts list.
 */
public class ExpertVo {
	private String expertName;
	private String expertIconUrl;
	/**
	 * Defaults to null. Nothing here ties it to expertIconUrl, so the two can disagree until a
	 * caller sets both.
	 */
	private Bitmap iconBitmap;
	private String content;
	private String detailUrl;
	private long updateTime;

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getExpertIconUrl() {
		return expertIconUrl;
	}

	public void setExpertIconUrl(String expertIconUrl) {
		this.expertIconUrl = expertIconUrl;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
