/*
 * Fixes a deadline at construction, equal to now plus the given milliseconds. remaining never goes
 * below zero, so expired becomes true once the deadline passes.
 */
package com.dalrodex.utils;

public class Countdown {


	private long expirationTime;

	public Countdown(long time) {
		expirationTime = System.currentTimeMillis() + time;
	}
	
	public long remaining() {
		return Math.max(0, expirationTime - System.currentTimeMillis());
	}
	
	public boolean expired() {
		return remaining() <= 0;
	}
}
