/*
 * Signs through CarFirmaAdaptadorFirma instead of building CMS itself. firmar loads the alias's
 * certificate and private key into the inherited state and uses the stored chain, or the signer's
 * certificate alone when none exists. It passes the document as a string and returns the adapter's
 * string result as bytes; _modo is not read.
 */
package org.sydaza.firmapplet.impl;

import java.security.KeyStoreException;
import java.security.Security;
import java.security.cert.Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaAdaptadorFirma;

/**
 * 
 * Genera la firma delegando en {@link CarFirmaAdaptadorFirma}
 * con las claves del almacén, extendiendo la clase {@link FirmadorAbstracto}
 * 
 *
 */

public class DOSpasosSignatureGeneration extends FirmadorAbstracto{
	
	static{
	  Security.addProvider (new BouncyCastleProvider ());
	}
	
	FirmadorAbstracto miFirmador = null;
	
	public DOSpasosSignatureGeneration(FirmadorAbstracto _miFirmador){
		super.setKeyStoreManager(_miFirmador.getKeyStoreManager());
	}
	
	public DOSpasosSignatureGeneration(){		
	}
	
	/**
	 * Método para firmar el documento (byte[] docToSign), recibido como parametro,
	 * mediante el adaptador de firma.
	 * 
	 */
	public synchronized byte[] firmar(String _alias,String _pwd, byte[] docToSign, int _modo)throws CMSSignatureGenerationException{
		byte[] aResul = null;
		try{
			// Must precede the chain lookup and getPrivateKey, which read the keys it loads.
			inicializarClaves(this.getKeyStoreManager(),_alias,_pwd);
			Certificate[] certificationChain = this.getKeyStoreManager().getCertificateChain(_alias);
		    if(certificationChain ==null){
		    	certificationChain = new Certificate[]{getPublicKey()};
		    }
		    // Document and result are converted with the platform default charset, and the format
		    // passed is always DOS_PASOS_PDF.
		    String cResul = CarFirmaAdaptadorFirma.firmar(DOS_PASOS_PDF, new String(docToSign) , certificationChain , getPrivateKey());
			aResul = cResul.getBytes();
			return aResul;
		}catch(KeyStoreException e){
			e.printStackTrace();
			String errMsg = "Problemas en el acceso al almacén de claves:\n"+e.getMessage();
			throw new CMSSignatureGenerationException(errMsg);
		}catch(Throwable e){
			e.printStackTrace();
			String errMsg = "Problemas durante la generación de la firma: error desconocido.\n"+e.getMessage();
			throw new CMSSignatureGenerationException(errMsg);
		}
		
	}

	
	
}
