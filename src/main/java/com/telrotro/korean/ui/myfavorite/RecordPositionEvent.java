/*
 * Single-method callback that receives an int position.
 */
package com.telrotro.korean.ui.myfavorite;

public interface RecordPositionEvent {
	public void recordPosition(int position);
}
