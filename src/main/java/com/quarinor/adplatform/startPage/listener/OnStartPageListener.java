package com.quarinor.adplatform.startPage.listener;

/**
 * 开机画面回调监听
 *Activity实现这个接口即可：
 * public class X implements OnStartPageListener {
 *      startPage.setOnStartPageClickListener(this);
 *      ...
 * }
 */
public interface OnStartPageListener {

	/**
	 * 当splash被点击
	 */
	void OnImageClick();

	/**
	 * 当广告显示完毕需要跳转
	 */
	void onADDismissed();
	/**
	 * 当没有可显示的广告
	 */
	void onNoAD();
	/**
	 * 当splash跳过
	 */
	void OnSkipClick();


}
