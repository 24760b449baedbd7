/*
 * Hands out daemon threads named by the prefix and a shared counter, so names stay distinct even
 * when threads are made concurrently.
 */
package com.obmenix.isxc.widgetutils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named after a prefix: "prefix-1", "prefix-2", ...
 */
public class DefaultNameableThreadFactory implements ThreadFactory {

	private final String namePrefix;
	private final AtomicInteger count = new AtomicInteger();

	public DefaultNameableThreadFactory(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	@Override
	public Thread newThread(Runnable r) {
		// incrementAndGet starts at 1, so the first thread is "prefix-1".
		Thread t = new Thread(r, namePrefix + "-" + count.incrementAndGet());
		t.setDaemon(true);
		return t;
	}
}
