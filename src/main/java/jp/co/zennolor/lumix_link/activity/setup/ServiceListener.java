/*
 * Declares no methods; RegistServiceView only stores an instance of it through setServiceListener.
 */
package jp.co.zennolor.lumix_link.activity.setup;

public interface ServiceListener {
}
