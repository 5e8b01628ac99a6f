package org.sydaza.firmapplet.impl;

import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.sydaza.firmapplet.store.KeyStoreManager;

/**
 * 
 * Proporciona las funciones para implementar las firma digitales. La firma a realizar
 * dependerá de los métodos implementados en la clase {@link SignatureGeneration}.
 * 
 * 
 */
public abstract class FirmadorAbstracto implements SignatureGeneration {
	private X509Certificate user_pub; // Clave pública
	private PrivateKey user_priv; // Clave privada 
	private String alias;
	private String pwd;
	private X509Certificate[] certificates; // Certificados X509
	private X509Certificate[] ca_certificates; // Certificados de la CA
	private int FORMATO = 1;
	private KeyStoreManager oKeyStore = null;
	
	SignatureConfiguration miConfiguracion = null;

	public FirmadorAbstracto() {
		super();
	}

	/**
	 * Obtiene del almacén el certificado y la clave privada del usuario
	 * 
	 * @param _key_store almacén de claves
	 * 
	 * @param _alias nombre de la clave a utilizar
	 * 
	 * @param _pwd Password para obtener las claves del almacén
	 * 
	 * 
	 */
	public void inicializarClaves(KeyStoreManager _key_store, String _alias,String _pwd) throws KeyStoreException {
		try {
			PrivateKey oPriv;
			char[] PASSWORD = _pwd.toCharArray();

			// Obtenemos el certificado y la clave privada
			this.user_pub = (X509Certificate) _key_store.getCertificate(_alias);
			oPriv = (PrivateKey) _key_store.getKey(_alias, PASSWORD);
			this.user_priv = oPriv;
		} catch (Exception ex) {
			throw new KeyStoreException("No se ha podido obtener la clave privada: "+ex.getMessage());
		}
	}

	/**
	 * Pasa todos los datos del firmador recibido al que se crea
	 * @param d
	 */
	public void init(FirmadorAbstracto d){
		this.setKeyStoreManager(d.getKeyStoreManager());
		this.setSignatureConfiguration(d.getSignatureConfiguration());
	}
	
	public void setKeyStoreManager(KeyStoreManager _store){
		this.oKeyStore = _store;
	}
	
	public KeyStoreManager getKeyStoreManager(){
		return this.oKeyStore;
	}
	
	public void setAlias(String _alias) {
		this.alias = _alias;
	}

	public String getAlias() {
		return this.alias;
	}

	/**
	 * @return the user_priv
	 */
	public PrivateKey getPrivateKey() {
		if(this.user_priv == null){
			System.err.println("Clave privada es nula!!!");
		}
		return user_priv;
	}

	/**
	 * @param _user_priv
	 *            the user_priv to set
	 */
	public void setPrivateKey(PrivateKey _user_priv) {
		this.user_priv = _user_priv;
	}

	/**
	 * @return the user_pub
	 */
	public X509Certificate getPublicKey() {
		return user_pub;
	}

	/**
	 * @param _user_pub
	 *            the user_pub to set
	 */
	public void setPublicKey(X509Certificate _user_pub) {
		this.user_pub = _user_pub;
	}

	/**
	 * @param _certificates the certificates to set
	 */
	public void setCertificates(X509Certificate[] _certificates) {
		this.certificates = _certificates;
	}

	/**
	 * @return the certificates
	 */
	public X509Certificate[] getCertificates() {
		return certificates;
	}

	/**
	 * 
	 * @param _ca_certificates the ca_certificates to set
	 */
	public void setCaCertificates(X509Certificate[] _ca_certificates) {
		this.ca_certificates = _ca_certificates;
	}

	/**
	 * 
	 * @return the ca_certificates
	 */
	public X509Certificate[] getCaCertificates() {
		return ca_certificates;
	}

	/**
	 * @param _formato
	 *            the FORMATO to set
	 */
	public void setFormato(int _formato) {
		this.FORMATO = _formato;
	}

	/**
	 * @return the FORMATO
	 */
	public int getFormato() {
		return FORMATO;
	}

	/**
	 * @param _pwd
	 *            the pwd to set
	 */
	public void setPwd(String _pwd) {
		this.pwd = _pwd;
	}

	/**
	 * @return the pwd
	 */
	public String getPwd() {
		return pwd;
	}

	public void setSignatureConfiguration(SignatureConfiguration _miConfiguracion) {
		this.miConfiguracion = _miConfiguracion;
	}

	public SignatureConfiguration getSignatureConfiguration() {
		return this.miConfiguracion;
	}


	

}// FIN de la clase////////////////
