/*
 * Contract for signers, plus shared constants for message modes, signature formats,
 * operating-system tags and browser codes. PDFSignatureGeneration.firmar calls inicializarClaves
 * before it reads the private key.
 */
package org.sydaza.firmapplet.impl;

import java.security.KeyStoreException;

import org.sydaza.firmapplet.store.KeyStoreManager;

public interface SignatureGeneration {

	public static final int CON_MENSAJE = 1;
	public static final int SIN_MENSAJE = 2;
	public static final int PKCS7 = 0;

	/**
	 * CMS and CON_MENSAJE are both 1, so a bare int doesn't show which group it belongs to.
	 */
	public static final int CMS = 1;

	public static final int PDF = 11;

	public static final int PDF_PKCS7 = 12;

	public static final int PDF_CVD = 13;

	public static final int PDF_CVD_PKCS7 = 14;

	
	public static final int XMLDSIG = 20;

	public static final int XADES_BES = 21;

	public static final int XADES_T = 22;

	
	public static final int DOS_PASOS_PDF = 40; 
	public static final int DOS_PASOS_PDF_PIE = 41;
	
	
	
	public static final String SO_WIN = "WIN";
	public static final String SO_MAC = "MAC";

	public static final int tipo_navegador_IE = 1;
    public static final int tipo_navegador_NN = 2;
    public static final int tipo_navegador_MZ = 3;
    public static final int tipo_navegador_OP = 4;
    public static final int tipo_navegador_KO = 5;
    public static final int tipo_navegador_GA = 6;
    public static final int tipo_navegador_SA = 7;
    public static final int tipo_navegador_OTRO = 0;
    public static final int tipo_navegador_DESCONOCIDO = -1;
    /**
     * Indexed by the tipo_navegador_ codes 0 to 7, so tipo_navegador_OP (4) gives "Opera";
     * tipo_navegador_DESCONOCIDO (-1) has no entry, and indexing with it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] descripcion = {
		"Otro navegador",
		"Internet Explorer",
		"Netscape Navigator",
		"Mozilla",
		"Opera",
		"Konqueror",
		"Galeon",
		"Safari"
	};

	
	public void inicializarClaves(KeyStoreManager _miStore, String _alias,
    		String _pwd)	throws KeyStoreException ;

    public byte[] firmar(String _alias,String _pwd,byte[] docToSign,int _modo)
    		throws SignatureGenerationException ;
    
	public void init(FirmadorAbstracto listaFirmadores);


}
