/*
 * Callbacks the login form raises for cancel, new registration, sync and submit of its fields.
 */
package jp.co.zennolor.lumix_link.activity.setup;

public interface LoginFormListener
{

    public abstract void onCancel();

    public abstract void onNewRegistRequested();

    public abstract void onSubmit(String s, String s1, String s2, boolean flag, boolean flag1);

    public abstract void onSyncRequested();
}
