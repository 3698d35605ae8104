/*
 * IOException subtype carrying only a message, caught by any IOException handler.
 */
package com.dalrodex.utils;

import java.io.IOException;

public class RoamingException extends IOException {

	private static final long serialVersionUID = 1L;

	public RoamingException(String msg) {
		super(msg);
	}
	
}
