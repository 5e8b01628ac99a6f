package org.sydaza.dgtic.itinerancia.servicios.io;

import java.security.PrivateKey;
import java.security.cert.Certificate;

import javax.xml.bind.annotation.XmlRootElement;

import org.sydaza.dgtic.itinerancia.excepciones.ItineranciaException;
import org.sydaza.dgtic.itinerancia.util.ItineranciaUtil;

/**
 * Objeto con el certificado de firma y la clave privada del usuario final
 * para el almacén de certificados del servidor.
 * 
 */
@XmlRootElement
public class Keys {

	/** Array binario con la raíz del certificado. */
	private byte[] root = null;

	/** Array binario con la clave del certificado. */
	private byte[] key = null;

	/** @return Obtener la raíz del certificado. */
	public byte[] getRoot() {
		// The arrays are stored and returned without copying, so later changes to them show
		// through.
		return this.root;
	}

	/**
	 * Establecer la raíz del certificado.
	 * 
	 * @param _root Raíz del certificado.
	 */
	public void setRoot(final byte[] _root) {
		this.root = _root;
	}

	/** @return Obtener el certificado. */
	public byte[] getKey() {
		return this.key;
	}

	/**
	 * Establecer el certificado.
	 * 
	 * @param _key Certificado.
	 */
	public void setKey(final byte[] _key) {
		this.key = _key;
	}

	/**
	 * Generar la cadena de certificados, con la raíz del mismo.
	 * 
	 * @return Cadena de certificados.
	 * 
	 * @throws ItineranciaException En caso de error al generar la cadena.
	 */
	public Certificate[] getCertificateChain() throws ItineranciaException {
		// Reads the same key bytes as getPrivateKey. What they hold depends on which endpoint
		// filled this object, so call the method matching it.
		return ItineranciaUtil.getCertificateChain(this.key, this.root);
	}

	/**
	 * Generar la clave privada del certificado.
	 * 
	 * @return Clave privada del certificado.
	 * 
	 * @throws ItineranciaException En caso de error al generar la clave privada.
	 */
	public PrivateKey getPrivateKey() throws ItineranciaException {
		// Meaningful only for objects returned by the private-key endpoints.
		return ItineranciaUtil.getPrivateKey(this.key);
	}

}
