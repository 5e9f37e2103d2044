/*
 * Keeps photo attributes in pooled, reference-counted records shared by several owners. obtain and
 * copy hand out an instance with count 1, taken from a static free list when it has one and newly
 * built otherwise. retain adds an owner and release drops one, and the last release puts the
 * instance back on the list for reuse. Pool and count changes all lock the shared list, while the
 * setters and getters take no lock. Callers must pair every obtain, copy or retain with one
 * release and stop using an instance once it is back on the list.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.LinkedList;
import java.util.List;

/**
 * Pooled, reference counted photo information record.
 */
public final class PhotoInfo {
        /**
         * Pool of released instances.
         */
        private static List pool = new LinkedList();

        /**
         * Reference counter.
         */
        private int refCount;

        /**
         * Image mode.
         */
        private byte mode;

        /**
         * Data status.
         */
        private byte status = -2;

        /**
         * Photo index.
         */
        private int index;

        /**
         * Image width.
         */
        private int width;

        /**
         * Number of stored samples.
         */
        private int count;

        /**
         * Data type.
         */
        private byte type;

        /**
         * Sampling position.
         */
        private long position;

        /**
         * Data length.
         */
        private long length;

        /**
         * Start offset.
         */
        private int offset;

        /**
         * Quality setting.
         */
        private byte quality;

        /**
         * Camera information attached to this photo.
         */
        private CameraInfo exifInfo;

        /**
         * Timestamp.
         */
        private long timestamp;

        /**
         * Duration.
         */
        private long duration;

        /**
         * File type.
         */
        private byte fileType;

        /**
         * Frame type.
         */
        private byte frameType;

        /**
         * Layer.
         */
        private byte layer;

        /**
         * Rank.
         */
        private int rank;

        /**
         * Source.
         */
        private byte source;

        /**
         * Codec.
         */
        private byte codec;

        /**
         * Size.
         */
        private int size;

        /**
         * Flags.
         */
        private byte flags;

        /**
         * Bit flags.
         */
        private int bits;

        /**
         * Image rotation.
         */
        private int rotation;

        /**
         * Returns a record holding the source's values with count 1. A null source falls back to
         * obtain, which may be called while this thread already holds the pool lock because Java
         * monitors are reentrant.
         */
        public static PhotoInfo copy(PhotoInfo other) {
                PhotoInfo pic = null;
                synchronized (PhotoInfo.pool) {
                        if (other == null) {
                                pic = PhotoInfo.obtain();
                        } else {
                                // A pooled instance is reused here without the reset that obtain
                                // performs; the assignments below overwrite the old values they
                                // touch.
                                if (!(PhotoInfo.pool.isEmpty())) {
                                        pic = (PhotoInfo) PhotoInfo.pool.remove(0);
                                } else {
                                        pic = new PhotoInfo();
                                }
                                pic.mode = other.mode;
                                pic.status = other.status;
                                pic.index = other.index;
                                pic.width = other.width;
                                pic.bits = other.bits;
                                pic.count = other.count;
                                pic.type = other.type;
                                pic.position = other.position;
                                pic.length = other.length;
                                pic.offset = other.offset;
                                pic.quality = other.quality;
                                pic.flags = other.flags;
                                pic.size = other.size;
                                pic.duration = other.duration;
                                pic.timestamp = other.timestamp;
                                pic.frameType = other.frameType;
                                pic.fileType = other.fileType;
                                pic.layer = other.layer;
                                pic.source = other.source;
                                pic.codec = other.codec;
                                if (other.exifInfo != null) {
                                        // The copy gets its own CameraInfo built from the
                                        // source's, so the two records never hold the same
                                        // CameraInfo instance.
                                        pic.exifInfo = new CameraInfo(other.exifInfo);
                                } else {
                                        pic.exifInfo = null;
                                }
                                // Set explicitly because a pooled instance still carries whatever
                                // count it had when it was released.
                                pic.refCount = 1;
                        }
                }
                return pic;
        }

        /**
         * Obtain an instance from the pool.
         * Call this method at first when you use this instance.
         * @return obtained or newly created instance.
         */
        public static PhotoInfo obtain() {
                // Reuses the instance at the front of the free list when one exists and otherwise
                // builds one; either way the caller becomes its single owner with count 1.
                PhotoInfo pic = null;
                synchronized (PhotoInfo.pool) {
                    if (!(PhotoInfo.pool.isEmpty())) {
                            pic = (PhotoInfo) PhotoInfo.pool.remove(0);
                            // Reset values are status -2, size -1 and timestamp -1, with the other
                            // fields listed zeroed and no exif info.
                            pic.mode = 0;
                            pic.status = -2;
                            pic.index = 0;
                            pic.width = 0;
                            pic.bits = 0;
                            pic.count = 0;
                            pic.type = 0;
                            pic.position = 0;
                            pic.length = 0;
                            pic.offset = 0;
                            pic.quality = 0;
                            pic.flags = 0;
                            pic.size = -1;
                            pic.duration = 0;
                            pic.timestamp = -1;
                            pic.refCount = 1;
                            pic.exifInfo = null;
                                pic.frameType = 0;
                                pic.fileType = 0;
                                pic.layer = 0;
                                pic.source = 0;
                                pic.codec = 0;
                        } else {
                                // A fresh instance starts from the field initializers, where
                                // status is already -2.
                                pic = new PhotoInfo();
                                pic.refCount = 1;
                    }
                    return pic;
                }
    }

    /**
     * Release the picture instance and return to the pool.
     * In case that the picture is referenced from multiple owners,
     * decrement the counter and keep the instance.
     */
    public final void release() {
            // Shares the pool lock with retain, obtain and copy, so count changes and list changes
            // from different threads do not interleave.
            synchronized (PhotoInfo.pool) {
                    // With count 2, one release leaves count 1 and keeps the instance. The release
                    // at count 1 puts it on the list, and from then on obtain or copy may hand it
                    // to a new owner.
                    if (this.refCount > 1) {
                            this.refCount--;
                    } else {
                            PhotoInfo.pool.add(this);
                }
            }
    }

    public void setMode(byte mode) {
            this.mode = mode;
    }

    public void setWidth(int width) {
            this.width = width;
    }

    public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
    }

    public void setExifInfo(CameraInfo exifInfo) {
            // Stores a new CameraInfo built from the argument rather than the argument itself;
            // null clears the field.
            if (exifInfo != null) {
                    this.exifInfo = new CameraInfo(exifInfo);
            } else {
                    this.exifInfo = null;
            }
    }

    public void setFlags(byte flags) {
            this.flags = flags;
    }

    public void setCount(int count) {
            this.count = count;
    }

    public void setPosition(long position) {
            this.position = position;
    }

    /**
     * Retain the picture instance.
     */
    public void retain() {
            // Each retain needs a matching release before the instance can return to the pool.
            synchronized (PhotoInfo.pool) {
                    this.refCount++;
            }
    }

    public void setType(byte type) {
            this.type = type;
    }

    public void setIndex(int index) {
            this.index = index;
    }

    public void setLength(long length) {
            this.length = length;
    }

    public int getWidth() {
            return this.width;
    }

    public void setStatus(byte status) {
            this.status = status;
    }

    public void setOffset(int offset) {
            this.offset = offset;
    }

    public byte getMode() {
            return this.mode;
    }

    public void setFrameType(byte frameType) {
            this.frameType = frameType;
    }

    /**
     * addFlags and clearFlags work on the int bit field, not the byte set by setFlags; e.g. bits
     * 0101 with addFlags(2) gives 0111, and clearFlags(1) then gives 0110.
     */
    public void addFlags(int flag) {
            this.bits |= flag;
    }

    /**
     * Returns the byte from setFlags; the bit field is read with getFlagBits.
     */
    public byte getFlags() {
            return this.flags;
    }

    public void setFileType(byte fileType) {
            this.fileType = fileType;
    }

    public void clearFlags(int flag) {
            this.bits &= ~flag;
    }

    public long getTimestamp() {
            return this.timestamp;
    }

    public void setLayer(byte layer) {
            this.layer = layer;
    }

    public void setSize(int size) {
            this.size = size;
    }

    public int getFlagBits() {
            return this.bits;
    }

    public void setSource(byte source) {
            this.source = source;
    }

    public void setRank(int rank) {
            this.rank = rank;
    }

    public int getSize() {
            return this.size;
    }

    public void setCodec(byte codec) {
            this.codec = codec;
    }

    public void setRotation(int rotation) {
            this.rotation = rotation;
    }

    /**
     * The byte status is widened to int with its sign kept, so the reset value reads back as -2.
     */
    public int getStatus() {
            return this.status;
    }

    public int getFrameType() {
            return this.frameType;
    }

    public int getFileType() {
            return this.fileType;
    }

    public int getSource() {
            return this.source;
    }

    public int getCodec() {
            return this.codec;
    }

    /**
     * Returns the stored instance itself, so changes made through it show in this record.
     */
    public CameraInfo getExifInfo() {
            return this.exifInfo;
    }
}
