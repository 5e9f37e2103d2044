package jp.co.zennolor.lumix_link.activity.setup;

import android.graphics.Bitmap;

/**
 * 登録機器・サービス情報
 * One row of the equipment and web service lists, and the values an equipment registration
 * carries: name, 16-digit address (for a listed equipment, its album id), 4-digit access number,
 * icon and whether the service is registered.
 */
final class AlbumInfo {

	/** 名称 */
	private final String name;

	/** アドレス番号 */
	private final String address;

	/** アクセス番号 */
	private final String access;

	/** アイコン */
	private final Bitmap icon;

	/** 登録済みフラグ */
	private final boolean registered;

	/** 項目ID */
	private final int id;

	/**
	 * コンストラクタ
	 *
	 * @param name 名称
	 * @param address アドレス番号
	 * @param access アクセス番号
	 * @param icon アイコン (null: なし)
	 * @param registered 登録済みフラグ
	 * @param id 項目ID
	 */
	AlbumInfo(String name, String address, String access, Bitmap icon, boolean registered, int id) {
		this.name = name;
		this.address = address;
		this.access = access;
		this.icon = icon;
		this.registered = registered;
		this.id = id;
	}

	String getName() {
		return name;
	}

	String getAddress() {
		return address;
	}

	String getAccess() {
		return access;
	}

	Bitmap getIcon() {
		return icon;
	}

	boolean isRegistered() {
		return registered;
	}

	int getId() {
		return id;
	}
}
