/*
 * Callback fired after the payment page has been opened in the browser.
 */
package com.welrafen.soundwavtd.pay;

/**
 * 支付手机WAPUI显示监听器
 * PayWapUIShowListener <BR>
 *
 */
public interface PayWapUIShowListener {
	public void  onPayWapUIShow();
}
