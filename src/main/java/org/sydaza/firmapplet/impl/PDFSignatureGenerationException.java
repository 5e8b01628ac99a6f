/*
 * Checked exception that PDF signing throws to wrap any failure while building the signed PDF;
 * every constructor passes straight to SignatureGenerationException.
 */
package org.sydaza.firmapplet.impl;

public class PDFSignatureGenerationException extends SignatureGenerationException {
	private static final long serialVersionUID = 7653917290494525500L;

	public PDFSignatureGenerationException() {
	}

	public PDFSignatureGenerationException(String message) {
		super(message);
	}

	public PDFSignatureGenerationException(String message, Throwable cause) {
		super(message, cause);
	}

	public PDFSignatureGenerationException(Throwable cause) {
		super(cause);
	}

}
