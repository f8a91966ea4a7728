/*
 * Holds a tag's type, start position and text in private fields with unchecked accessors;
 * tagLocation defaults to 0 and the strings to null.
 */
package view;

/**
 * One tag of a page: its type ("p" or "i"), where it starts and its text.
 */
public class TagAttr {
	private String tagType;
	private int tagLocation;
	private String content;

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public int getTagLocation() {
		return tagLocation;
	}

	public void setTagLocation(int tagLocation) {
		this.tagLocation = tagLocation;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
