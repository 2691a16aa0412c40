package com.welrafen.soundwavtd.pay;

/**
 * 更新UI
 * @Description: UpdateUIOfPayListener <BR>
 *
 */
public interface UpdateUIOfPayListener {
	/**
	 * 更新UI
	 * @Description: onUpdateUIOfPay
	 * void
	 */
	public void onUpdateUIOfPay();
}
