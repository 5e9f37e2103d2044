/*
 * Map key identifying an item by page and index; equality and hashing ignore the owner.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

final class PageKey {
	final ThumbnailCache owner;

	public int index;

	public int page;

	public PageKey(ThumbnailCache owner, int page, int index) {
		this.owner = owner;
		this.page = page;
		this.index = index;
	}

	public final boolean equals(Object obj) {
		boolean flag = false;
		if (obj != null) {
			PageKey pagekey = (PageKey) obj;
			if (page == pagekey.page && index == pagekey.index) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	public final int hashCode() {
		// Page scaled by 10,000,000 plus index, e.g. page 2, index 5 hashes to 20000005.
		return page * 0x989680 + index;
	}
}
