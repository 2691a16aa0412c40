/*
 * Sleeps five seconds on its own thread, then sends what 0 to the view's payHandler; an
 * interrupted sleep is printed and the message is still sent.
 */
package com.welrafen.soundwavtd.subview;

/**
 * 说明 ：延迟转发线程。
 */
final class DelayedPostThread extends Thread {

	private HomePageSubView homePageSubView;		/** HomePageSubView引用 **/

	DelayedPostThread(HomePageSubView homePageSubView) {
		this.homePageSubView = homePageSubView;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(5000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		homePageSubView.payHandler.sendEmptyMessage(0);
	}

}
