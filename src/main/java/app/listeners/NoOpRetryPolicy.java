package app.listeners;

import com.eldetec.foodplus.Activity.AddLocation;

/**
 * Retry policy with a 20000 ms timeout and a count of 1 that ignores failures.
 */
public class NoOpRetryPolicy implements g.c.c.r {
	public NoOpRetryPolicy(AddLocation activity) {

	}

	public int a() {
		return 20000;
	}

	public void b(g.c.c.u error) {
	}

	public int c() {
		return 1;
	}
}
