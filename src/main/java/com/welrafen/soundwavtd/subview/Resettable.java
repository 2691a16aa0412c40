/*
 * One callback for returning an object to its initial state.
 */
package com.welrafen.soundwavtd.subview;

public interface Resettable {

	void reset();

}
