/*
 * Runs the abstract l() through FutureTask N, whose Callable M first sets the running thread's
 * priority to O. When N completes normally, done() posts message 1 holding an a with this task and
 * the result. Handler x then calls onPostExecute on the main looper and moves L from b.U to b.W.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {
	static final class a<Data> {
        final c S;
        final Data[] T;

        a(c task, Data... data) {
            this.S = task;
            this.T = data;
        }
    }

	public static final class b {
	    public static final int U = 1;
	    public static final int V = 2;
	    public static final int W = 3;
	    private static final int[] X = {
        	U, V, W
    	};

	    /**
	     * Returns a copy, so callers cannot alter X.
	     */
	    public static int[] m() {
	        return X.clone();
	    }

	    protected b() {
	    }
	}

	abstract static class d<Params, Result> implements Callable<Result> {
		Params Y[];
		int priority;

		private d() {
			priority = 10;
		}

	}

	abstract class c_2 extends FutureTask<Result>
		implements Comparable<Object> {

		int priority;

		public c_2(d callable) {
			super(callable);
			// M's default of 10 is copied once here, so changing the callable's priority later
			// does not reorder this task.
			this.priority = callable.priority;
		}
	}

	protected abstract Result l();

	protected void onPostExecute(Result result) {

	}

	Params P[];

	volatile int L = b.U;

	int O = 5;

	final Handler x = new Handler(Looper.getMainLooper()) {

		@Override
		public final void handleMessage(Message message) {

			a result = (a) message.obj;
			if (message.what == 1) {
				result.S.onPostExecute(result.T[0]);
				result.S.L = b.W;
				message.obj = null;
			}
		}
	};

	final d<Params, Result> M = new d<Params, Result>() {
		@Override
		public final Result call()
		{
			android.os.Process.setThreadPriority(O);
			return l();
		}
	};

	final FutureTask<Result> N = new c_2(M) {

		// Hands the finished result over to the main thread.
		@Override
		protected final void done() {
			Message message;
			try {
				message = x.obtainMessage(1, new a<Result>(c.this, get()));
			} catch (InterruptedException e) {
				return;
			} catch (ExecutionException e) {
				// A failure in l() is rethrown on the thread completing N, not delivered to the
				// main thread.
				throw new RuntimeException(e.getCause());
			} catch (CancellationException e) {
				return;
			}
			message.sendToTarget();
		}

		@Override
		public int compareTo(Object another) {
			// Orders by ascending priority, so 5 comes before 10; an argument that is not a c_2
			// throws ClassCastException.
			return Integer.compare(priority, ((c_2) another).priority);
		}
	};
}
