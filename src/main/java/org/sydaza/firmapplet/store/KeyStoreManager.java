/*
 * Gathers several KeyStore objects behind one lookup interface. Stores are added with addStore,
 * and each query walks them in the order they were added, returning the first store's answer for
 * an alias. Every method except addStore dereferences miStore, so at least one addStore call must
 * come first or a NullPointerException follows.
 */
package org.sydaza.firmapplet.store;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.sydaza.firmapplet.gui.CertAlias;

public class KeyStoreManager {

	/**
	 * Null until the first addStore, then replaced by a new array one element longer on each add,
	 * so arrays returned earlier keep their old contents.
	 */
	KeyStore[] miStore = null;

	/**
	 * Copies the current stores into a list, appends oKey and converts back, so two stores plus
	 * one give a three-element array; duplicates are not filtered.
	 */
	public KeyStore[] addStore (KeyStore oKey) {
		if ( miStore != null ) {
			ArrayList <KeyStore> oArray = new ArrayList<KeyStore>();
			for ( int i = 0; i < miStore.length; i++ )
				oArray.add(miStore[i]);
			oArray.add(oKey);
			KeyStore [] oKeys = new KeyStore[oArray.size()];
			oArray.toArray(oKeys);
			miStore = oKeys;
		} else {
			miStore = new KeyStore[]{oKey};
		}
		return miStore;
	}

	public KeyStore getKeyStore(int nIndex) {
		return miStore[nIndex];
	}
	
	// Obtiene el sujeto y el periodo de validez del certificado asociado al alias
	public String getSubject( String _alias , CertAlias subject) throws KeyStoreException {
		// The _alias parameter is only reassigned locally, so the caller never sees the change.
		// The alias comes from subject, and the validity dates shown come from subject rather than
		// from the certificate. Throws when no store holds the alias.
		for ( int i = 0; i < miStore.length; i++ )
			if ( miStore[i].containsAlias(subject.getAlias() )) {
				_alias = subject.getAlias();
				X509Certificate cert = (X509Certificate) miStore[i].getCertificate(subject.getAlias());
				SimpleDateFormat oS = new SimpleDateFormat("dd MMM yyyy HH:mm:ss Z");
				return new StringBuilder(String.valueOf(cert.getSubjectDN().getName())).append("\nVálido de ").append(oS.format(subject.getValidoDesde())).append(" a ").append(oS.format(subject.getValidoHasta())).toString(); 
			}
		throw new KeyStoreException("No hay certificados para asignar");
	}
	
	// Obtiene información de un certificado
	public Certificate getCertificate( String _alias ) throws KeyStoreException	{
		Certificate miCertificate = null;
		// First match wins: if two stores share an alias, the certificate from the earlier-added
		// store is returned; the result is null when no store has the alias.
		for ( int i = 0; i < miStore.length; i++ ) {
			miCertificate = miStore[i].getCertificate(_alias);
			if (miCertificate != null )
				return miCertificate;
		}
		return null;
	}

	// Obtiene Información de los alias de un KeyStore
	public Enumeration <String> aliases() throws KeyStoreException {
		// An alias held by several stores appears once per store in the result.
		Vector  <String> vAlias = new Vector<String>();
		for ( int i = 0; i < miStore.length; i++ ) {
			Enumeration <String> oEnum = miStore[i].aliases();
			while ( oEnum.hasMoreElements())
				vAlias.add(oEnum.nextElement());
		}
		return vAlias.elements();
	}

	public Certificate[]getCertificateChain(String _alias) throws KeyStoreException {
		Certificate [] chain = null;
		for ( int i = 0; i < miStore.length; i++ ) {
			chain = miStore[i].getCertificateChain(_alias);
			if (chain != null)
				return chain;
		}
		return null;
	}

	/*
		Obtiene la clave asociada al alias para firmar.
		(Generará una excepción UnrecoverableKeyException si la contraseña es incorrecta)
	 */
	public Key getKey(String _alias, char[] aPwd) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
		Key oKey = null;
		// A wrong-password exception from any store propagates at once, ending the search before
		// later stores are tried.
		for ( int i = 0; i < miStore.length; i++ ) {
			oKey = miStore[i].getKey(_alias, aPwd);
			if ( oKey != null )
				return oKey;
		}
		return null;
	}

	// Obtiene el proveedor del almacén que contiene el alias
	public Provider getProvider( String _alias ) throws KeyStoreException {
		Provider oKey = null;
		for ( int i = 0; i < miStore.length; i++ )
			if ( miStore[i].containsAlias(_alias))
				return miStore[i].getProvider();
		return null;
	}

	public int getCount() {
		return miStore.length;
	}
}
