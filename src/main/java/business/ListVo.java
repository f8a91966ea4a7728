/*
 * Holds one news item's title, link and update time in private fields, with plain getters and
 * setters that neither check nor copy; updateTime defaults to 0.
 */
package business;

/**
 * One article of a news list.
 */
public class ListVo {
	private String strTitle;
	private String strUrl;
	private long updateTime;

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrUrl() {
		return strUrl;
	}

	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
