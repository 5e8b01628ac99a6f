package org.sydaza.firmapplet.impl;

import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.sydaza.firmapplet.store.KeyStoreManager;

/**
 * Utilidades del applet de firma: Base64 y lectura de los campos del nombre de los certificados.
 */
public class Utils {

	/** Nombre del certificado del que se lee un campo: el del titular o el del emisor */
	public enum SUBJECT_OR_ISSUER {
		SUBJECT, ISSUER
	}

	/**
	 * Codifica en Base64 con saltos de línea cada 76 caracteres.
	 *
	 * @param _aDatos datos a codificar
	 * @return el texto en Base64, o null si no hay datos
	 */
	public static String codifica64(byte[] _aDatos) {
		return (_aDatos == null) ? null : Base64.getMimeEncoder().encodeToString(_aDatos);
	}

	/**
	 * Nombre común (CN) del titular o del emisor del certificado.
	 */
	public static String getCN(X509Certificate _oCert, SUBJECT_OR_ISSUER _tipo) {
		return getCampo((_tipo == SUBJECT_OR_ISSUER.ISSUER) ? _oCert.getIssuerX500Principal().getName()
				: _oCert.getSubjectX500Principal().getName(), "CN");
	}

	/** Nombre común (CN) del titular del certificado del alias. */
	public static String getCN(KeyStoreManager _oStore, String _cAlias) throws KeyStoreException {
		return getCampoTitular(_oStore, _cAlias, "CN");
	}

	/** Unidad organizativa (OU) del titular del certificado del alias. */
	public static String getOU(KeyStoreManager _oStore, String _cAlias) throws KeyStoreException {
		return getCampoTitular(_oStore, _cAlias, "OU");
	}

	/** Organización (O) del titular del certificado del alias. */
	public static String getO(KeyStoreManager _oStore, String _cAlias) throws KeyStoreException {
		return getCampoTitular(_oStore, _cAlias, "O");
	}

	/**
	 * Sustituye todas las apariciones de un texto por otro (sin expresiones regulares).
	 */
	public static String sustiTexto(String _cTexto, String _cBuscar, String _cPoner) {
		return _cTexto.replace(_cBuscar, _cPoner);
	}

	private static String getCampoTitular(KeyStoreManager _oStore, String _cAlias, String _cCampo) throws KeyStoreException {
		X509Certificate oCert = (X509Certificate) _oStore.getCertificate(_cAlias);
		if (oCert == null) {
			throw new KeyStoreException("No hay certificado con el alias " + _cAlias);
		}
		return getCampo(oCert.getSubjectX500Principal().getName(), _cCampo);
	}

	/**
	 * Valor del campo del nombre (RFC 2253) con ese tipo, o "" si no lo tiene.
	 */
	private static String getCampo(String _cNombre, String _cCampo) {
		try {
			for (Rdn oRdn : new LdapName(_cNombre).getRdns()) {
				if (oRdn.getType().equalsIgnoreCase(_cCampo)) {
					return oRdn.getValue().toString();
				}
			}
		} catch (InvalidNameException e) {
			e.printStackTrace();
		}
		return "";
	}
}
