/*
 * Pools index, row and column holders for reuse instead of new allocation: obtain takes the first
 * pooled instance or creates one, and recycle marks all three fields invalid with -1 and returns
 * the instance to the pool.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import java.util.LinkedList;
import java.util.List;

final class IndexHolder {

    /**
     * インスタンスのプール
     */
    private static List pool = new LinkedList();

    /**
     * スクローリングIndex
     */
    int index;

    /**
     * 行
     */
    int row;

    /**
     * 列
     */
    int column;

    /**
     * コンストラクタ.
     */
    private IndexHolder() { }

    /**
     * インスタンスの確保
     * @return インスタンス
     */
    public static IndexHolder obtain() {
        // Both obtain and recycle lock the pool, so concurrent calls are serialized; after recycle
        // the caller must drop the instance, since obtain may hand it out again.
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return (IndexHolder) pool.remove(0);
            } else {
                return new IndexHolder();
            }
        }
    }

    /**
     *　インスタンスのリサイクル.
     */
    public void recycle() {

        synchronized (pool) {
            // －１は無効を意味する
            index = -1;
            row = -1;
            column = -1;
            pool.add(this);
        }
    }
}
