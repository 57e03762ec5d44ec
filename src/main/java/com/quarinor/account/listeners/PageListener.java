package com.quarinor.account.listeners;

/**
 * 修改密码界面
 */
public interface PageListener {

    /** The password was changed; msgResId is the message to show. */
    void onPageSelected(int msgResId);

    /** The change failed; msgResId is the reason. */
    void onPageChanged(int msgResId);
}
