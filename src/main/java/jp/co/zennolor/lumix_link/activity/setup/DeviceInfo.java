package jp.co.zennolor.lumix_link.activity.setup;

/**
 * 接続情報
 */
public final class DeviceInfo {
	/**
	 * Plain holder with no validation. Every field starts as null, and the setters accept any
	 * value, including null.
	 */
	private String name;
	private String address;
	private String model;
	
	/**
	 * デバイス名を取得する
	 * 
	 * @return デバイス名
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * デバイス名を設定する
	 * 
	 * @param name デバイス名
	 */
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * アドレスを取得する
	 * 
	 * @return アドレス
	 */
	public final String getAddress() {
		return address;
	}
	
	/**
	 * アドレスを設定する
	 * 
	 * @param address アドレス
	 */
	public final void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * 機種情報を取得する
	 * 
	 * @return 機種情報
	 */
	public final String getModel() {
		return model;
	}
	
	/**
	 * 機種情報を設定する
	 * 
	 * @param model 機種情報
	 */
	public final void setModel(String model) {
		this.model = model;
	}
}
