package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Condition keys of albums/getList and picts/getList. The constant name is the key sent on the
 * wire. FromDeviceInfo and NotFromDeviceInfo get the device's link id as value.
 */
public enum SearchKey {
    FromDeviceInfo,
    NotFromDeviceInfo,
    PossibleType,
    AlbumTitle
}
