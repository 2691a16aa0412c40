/*
 * Callbacks for a page being shown and being hidden.
 */
package com.welrafen.soundwavtd.subview;

public interface PageLifecycle {

	void onShow();

	void onHide();

}
