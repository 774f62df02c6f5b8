/*
 * Stand-in for Google Play services' success listener of a task.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
	void onSuccess(TResult result);
}
