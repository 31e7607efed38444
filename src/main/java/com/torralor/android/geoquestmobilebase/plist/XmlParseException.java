package com.torralor.android.geoquestmobilebase.plist;

/**
 * Thrown when a property list is not well-formed XML or holds an element the reader does not know.
 */
public class XmlParseException extends Exception {

	/**
	 * A fixed serial version for Exception's Serializable contract.
	 */
	private static final long serialVersionUID = 1L;

	public XmlParseException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying SAX, parser-setup or number error as the cause.
	 */
	public XmlParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
