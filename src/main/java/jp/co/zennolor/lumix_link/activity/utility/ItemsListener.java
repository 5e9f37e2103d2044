/*
 * Receives a collection of items to add in one call, or a request to clear them.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import java.util.Collection;

public interface ItemsListener {
    public void addAll(Collection itemCollection);
    void clear();
}
