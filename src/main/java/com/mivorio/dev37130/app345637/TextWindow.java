package com.mivorio.dev37130.app345637;

/**
 * The last characters appended to it, at most a fixed number: older ones drop out at the front.
 */
final class TextWindow {
	private final int size;
	private final StringBuilder text;

	TextWindow(final int size) {
		this.size = size;
		this.text = new StringBuilder(size);
	}

	void append(final char c) {
		if (this.text.length() == this.size) {
			this.text.deleteCharAt(0);
		}
		this.text.append(c);
	}

	boolean contains(final String s) {
		return this.text.indexOf(s) != -1;
	}

	@Override
	public String toString() {
		return this.text.toString();
	}
}
