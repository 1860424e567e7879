package com.quararex.woa;

import static org.junit.Assert.assertEquals;

import com.ku6.xmsy.Jobs;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK task that relates a number account to the phone by SMS; no app job reaches it. */
@RunWith(RobolectricTestRunner.class)
public class RelateUserMobileTaskTest {

	@Test
	public void executedTaskTriesTheSmsAndReportsItsResult() {
		final AtomicReference<Integer> result = new AtomicReference<Integer>();
		// The callback may come on another thread, hence the atomic reference and the wait.
		new RelateUserMobileTask("10086", RuntimeEnvironment.getApplication(), false, (code, desc) -> result.set(code)).execute();
		Jobs.waitFor("the task's callback", () -> result.get() != null);
		// The stand-in knows no service number, so the sender reports its send error
		assertEquals(-10801016, result.get().intValue());
	}
}
