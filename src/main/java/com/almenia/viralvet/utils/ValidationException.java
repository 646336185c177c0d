/*
 * A checked exception that carries a separate title beside its message.
 */
package com.almenia.viralvet.utils;

public class ValidationException extends Exception {

	private final String title;

	public ValidationException(final String message, final String title) {
		super(message);
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

}
