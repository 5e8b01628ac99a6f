/*
 * Holds the key store manager and format and, on each firmar call, picks a signer class by format
 * and creates it reflectively. It copies its store and configuration into that signer with init
 * and delegates the signing. Any exception reaches the caller as SignatureGenerationException with
 * only its text.
 */
package org.sydaza.firmapplet.impl;

import java.security.KeyStoreException;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.sydaza.firmapplet.store.KeyStoreManager;

/**
 * Selecciona la implementación de {@link SignatureGeneration}
 * según el formato de firma y delega en ella la firma.
 * 
 * 
 */

public class FirmaAppletImpl extends FirmadorAbstracto {

	int nFORMATO;

	public FirmaAppletImpl(KeyStoreManager _oStore, int _nFORMATO) throws KeyStoreException, SignatureGenerationException {
		super();
		setKeyStoreManager(_oStore);
		setFormato(_nFORMATO);
		nFORMATO = _nFORMATO;
	}

	/**
	 * 
	 * 
	 * @param _alias
	 * @param _pwd
	 * @param docToSign
	 *            a firmar
	 * @param _modo
	 *            a 0: NO ataché // a 1: ataché
	 */
	public byte[] firmar(String _alias, String _pwd ,byte[] docToSign, int _modo) throws SignatureGenerationException {
		byte[] aResul = null;
		String cCLASE = "";
		try {
			Object objetoClase = null;
			System.out.println("AÑADIR PROVEEDOR");
			Security.addProvider(new BouncyCastleProvider());
			// Format 0 selects CMS, and PDF and the two two-step formats select their classes. Any
			// other value below XMLDSIG is rejected, and XMLDSIG or higher goes to XAdES.
			if (this.getFormato() == 0) {
				cCLASE = "org.sydaza.firmapplet.impl.CMSSignatureGeneration";
			}else if(this.getFormato() == PDF){
				cCLASE = "org.sydaza.firmapplet.impl.PDFSignatureGeneration";
			}else if(this.getFormato() == DOS_PASOS_PDF || this.getFormato() == DOS_PASOS_PDF_PIE){
				cCLASE = "org.sydaza.firmapplet.impl.DOSpasosSignatureGeneration";
			}else if(this.getFormato() < XMLDSIG){
				throw new SignatureGenerationException("ERROR al localizar el formato de firma: "+nFORMATO);
			} else {
				cCLASE = "org.sydaza.firmapplet.impl.XADESSignatureGeneration";
			}
			// Each named class needs a public no-argument constructor and must implement
			// SignatureGeneration, or the cast fails and is wrapped below.
			Class clas = Class.forName(cCLASE);
			objetoClase = clas.newInstance();
			SignatureGeneration oSi = (SignatureGeneration) objetoClase;
			oSi.init(this);
			System.out.println("Voy a firmar con el alias '"+_alias+"' "+docToSign.length+" bytes");
			aResul = oSi.firmar(_alias, _pwd, docToSign, _modo);
			return aResul;
		} catch (Exception ex) {
			throw new SignatureGenerationException(ex.toString());
		} 
	}

}
