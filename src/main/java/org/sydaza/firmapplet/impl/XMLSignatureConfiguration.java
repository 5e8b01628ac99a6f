/*
 * Holds the settings for an XML signature as a mutable bean: a signature model, a format level,
 * and policy identifier, hash and hash-algorithm strings, each with a getter and setter.
 */
package org.sydaza.firmapplet.impl;

public class XMLSignatureConfiguration implements SignatureConfiguration {

	/**
	 * Codes for modelo and formato; the setters take any int, so nothing limits a field to these
	 * constants.
	 */
	public static final int MODELO_ENVELOPING = 33;
	public static final int MODELO_ENVELOPED = 44;
	public static final int MODELO_INTERNALLY_DETACHED = 55;

	public static final int XMLDSIG = 20;
	public static final int XADES_BES = 21;
	public static final int XADES_T = 22;
	public static final int XADES_C = 23;
	public static final int XADES_XL = 24;
	public static final int XADES_A = 25;

	/**
	 * Defaults are the plain XMLDSIG format and the enveloped model, while the three policy
	 * strings stay null until set.
	 */
	int formato = XMLDSIG;
	int modelo = MODELO_ENVELOPED;
	String policy;
	String policyHash;
	String policyHashAlgorithmID;

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String _policy) {
		this.policy = _policy;
	}

	public String getPolicyHash() {
		return policyHash;
	}

	public void setPolicyHash(String _policyHash) {
		this.policyHash = _policyHash;
	}

	public String getPolicyHashAlgorithmID() {
		return policyHashAlgorithmID;
	}

	public void setPolicyHashAlgorithmID(String _policyHashAlgorithmID) {
		this.policyHashAlgorithmID = _policyHashAlgorithmID;
	}

	public int getFormato() {
		return formato;
	}

	public void setFormato(int _formato) {
		this.formato = _formato;
	}

	public int getModelo() {
		return modelo;
	}

	public void setModelo(int _modelo) {
		this.modelo = _modelo;
	}

}
