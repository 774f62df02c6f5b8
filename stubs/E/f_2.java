/*
 * Stand-in for Google Play services' API client (the host service cannot run here). Connecting
 * reports success to the connection callbacks on the main thread.
 */
package E;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f_2 {

	/** Connection callbacks: d connected, a suspended. */
	public interface b_2 {
		void d(android.os.Bundle connectionHint);

		void a(int cause);
	}

	/** Failed connection callback. */
	public interface c_2 {
		void b(D.a_2 result);
	}

	public static class a_2 {
		private b_2 callbacks;

		public a_2(Context context) {
		}

		public a_2 b(b_2 callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public a_2 c(c_2 listener) {
			return this;
		}

		public a_2 a(Object api) {
			return this;
		}

		public f_2 d() {
			return new f_2(callbacks);
		}
	}

	private final b_2 callbacks;

	private f_2(b_2 callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Connects: the callbacks hear of it on the main thread.
	 */
	public void d() {
		if (callbacks != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callbacks.d(null);
				}
			});
		}
	}
}
