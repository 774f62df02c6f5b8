/*
 * Stand-in for Google Play services' task, here one whose result is already known.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
	private final TResult result;

	public Task(TResult result) {
		this.result = result;
	}

	/**
	 * Hands the result to the listener on the main thread.
	 */
	public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener) {
		// The activity is ignored here, while the real task drops the listener when that activity
		// stops.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(result);
			}
		});
		return this;
	}
}
