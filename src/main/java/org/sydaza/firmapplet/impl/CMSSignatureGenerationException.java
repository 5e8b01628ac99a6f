package org.sydaza.firmapplet.impl;

/**
 * Error en la generación de una firma CMS (PKCS#7) o de una firma en dos pasos.
 */
public class CMSSignatureGenerationException extends SignatureGenerationException {

	private static final long serialVersionUID = 5208417739902214631L;

	public CMSSignatureGenerationException(String _mensaje) {
		super(_mensaje);
	}

	public CMSSignatureGenerationException(Throwable _causa) {
		super(_causa);
	}
}
