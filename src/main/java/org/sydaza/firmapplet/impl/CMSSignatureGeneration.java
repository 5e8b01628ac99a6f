/*
 * Produces SHA-1 CMS signatures with the BouncyCastle provider and builds attribute tables for
 * them. firmar loads an alias's certificate and private key into the inherited state, puts the
 * chain in a cert store and encodes a SignedData from a single signer. The mode chooses whether
 * the content is embedded. The two attribute builders return tables and touch no instance state.
 */
package org.sydaza.firmapplet.impl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 
 * Genera firmas CMS (PKCS#7) con SHA-1 a partir de las claves
 * del almacén, extendiendo la clase {@link FirmadorAbstracto}
 * 
 *
 */

public class CMSSignatureGeneration extends FirmadorAbstracto{
	
	static{
	  // Registering at class load lets the "BC" lookups below resolve; addProvider leaves an
	  // already installed provider in place.
	  Security.addProvider (new BouncyCastleProvider ());
	}
	
	/**
	 * Values for firmar's _modo; only CAdES_BES changes its result, by embedding the content, and
	 * every other value gives detached output.
	 */
	public static final int CMS = 0;
	public static final int CAdES_BES = 1;
	public static final int CAdES_T = 2;
	public static final int CAdES_C = 3;
	
	FirmadorAbstracto miFirmador = null;
	
	/**
	 * Takes only the key store manager from the given signer; keys, format and configuration are
	 * not copied.
	 */
	public CMSSignatureGeneration(FirmadorAbstracto _miFirmador){
		super.setKeyStoreManager(_miFirmador.getKeyStoreManager());
	}
	
	/**
	 * FirmaAppletImpl creates this class through this constructor by reflection and then supplies
	 * store and configuration through init.
	 */
	public CMSSignatureGeneration(){		
	}
	
	/**
	 * Método para firmar el documento (byte[] docToSign) en formato CMS;
	 * con _modo 1 el contenido se incluye en la firma.
	 * 
	 */
	public synchronized byte[] firmar(String _alias,String _pwd, byte[] docToSign, int _modo)throws CMSSignatureGenerationException{
		byte[] aResul = null;
		try{
			// Must run first: it fills the certificate and private key that getPublicKey and
			// getPrivateKey return below, and turns any lookup failure into KeyStoreException.
			inicializarClaves(this.getKeyStoreManager(),_alias,_pwd);
			Certificate[] certificationChain = this.getKeyStoreManager().getCertificateChain(_alias);
		    // With no chain stored for the alias, the signer's own certificate is the only one
		    // embedded.
		    if(certificationChain ==null){
		    	certificationChain = new Certificate[]{getPublicKey()};
		    }
			// addCertificatesAndCRLs takes a CertStore, so the chain is wrapped in a BC collection
			// store and each certificate goes into the output.
			CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(Arrays.asList(certificationChain)), "BC");
			CMSSignedDataGenerator signGen = new CMSSignedDataGenerator();
			CMSProcessable content = new CMSProcessableByteArray(docToSign);
			// A missing key is raised as KeyStoreException so it reaches the key store error
			// message.
			if(this.getPrivateKey()==null){
				throw new KeyStoreException("Error al realizar la firma. PrivateKey es nula. ");
			}
			// One signer with the SHA-1 digest and the loaded certificate, and null signed and
			// unsigned tables, so no caller attributes are added.
			signGen.addSigner(this.getPrivateKey(), this.getPublicKey(), CMSSignedDataGenerator.DIGEST_SHA1,(AttributeTable) null,(AttributeTable) null);
			signGen.addCertificatesAndCRLs(certStore);
			// Encapsulation is true only when _modo is 1: mode 0 or 2 gives detached output.
			// Signing uses the provider the store reports for the alias, and the final false is
			// the add-default-attributes flag.
			CMSSignedData signedData = signGen.generate(CMSSignedDataGenerator.DATA, content, _modo==CAdES_BES?true:false, this.getKeyStoreManager().getProvider(_alias).getName(), false);
			aResul = signedData.getEncoded();
			return aResul;
		}catch(FileNotFoundException e){
			e.printStackTrace();
			String errMsg = "Problemas en abrir el documento a firmar:\n"+e.getMessage();
			throw new CMSSignatureGenerationException(errMsg);
		}catch(IOException e){
			e.printStackTrace();
			String errMsg = "Problemes en abrir el documento a firmar:\n"+e.getMessage();
			throw new CMSSignatureGenerationException(errMsg);
		}catch(KeyStoreException e){
			e.printStackTrace();
			String errMsg = "Problemas en el acceso al almacén de claves:\n"+e.getMessage();
			throw new CMSSignatureGenerationException(errMsg);
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
			String errMsg = "Problemas para recuperar la clave privada:\n"+e.getMessage();
			throw new CMSSignatureGenerationException(errMsg);
		}catch(NoSuchProviderException e){
			e.printStackTrace();
			String errMsg = "No se ha encontrado el proveedor de segurida.\n"+e.getMessage();
			throw new CMSSignatureGenerationException(errMsg);
		}catch(CMSException e){
			e.printStackTrace();
			String errMsg = "Problemas durante la generación de la firma CMS:\n"+e.getMessage();
			throw new CMSSignatureGenerationException(errMsg);
		}catch(Throwable e){
			e.printStackTrace();
			String errMsg = "Problemas durante la generación de la firma: error desconocido.\n"+e.getMessage();
			throw new CMSSignatureGenerationException(errMsg);
		}
		
	}
	
	/**
	 * Builds a table from three attributes with constant identifiers: one whose value is a set
	 * holding an empty sequence, a content type, and a message digest carrying the given hash
	 * unchanged.
	 */
	public AttributeTable buildAuthenticatedAttributes(byte[] hash) {
		 DERSet ds =new DERSet(new DERSequence());
		 Attribute pdf_revocation_info = new Attribute(new DERObjectIdentifier("1.2.840.113583.1.1.8"),ds);

	    ds = new DERSet(new DERObjectIdentifier("1.2.840.113549.1.7.1"));
	    Attribute content_type = new Attribute(new DERObjectIdentifier("1.2.840.113549.1.9.3"),ds);

	    ds = new DERSet(new DEROctetString(hash));
	    Attribute message_digest = new Attribute(new DERObjectIdentifier("1.2.840.113549.1.9.4"),ds);
	    
	    ASN1EncodableVector dv = new ASN1EncodableVector();
	    dv.add(pdf_revocation_info);
	    dv.add(content_type);
	    dv.add(message_digest);

	    return new AttributeTable(dv);
	}
	
	/**
	 * Añade el atributo signingCertificate (hash SHA-1 del certificado) a los atributos firmados.
	 *   
	 * @param signedAttributes atributos existentes, o null
	 * @param cert certificado del firmante
	 * @return la tabla de atributos con el signingCertificate añadido
	 * @throws CMSSignatureGenerationException 
	 */
    public AttributeTable addCAdESAttributes(AttributeTable signedAttributes, X509Certificate cert) throws CMSSignatureGenerationException {
        try {
			// The ESSCertID holds the SHA-1 digest of the certificate's encoded form, with the
			// algorithm named by the generator's SHA-1 identifier.
			ESSCertID essCertid = new ESSCertID(MessageDigest.getInstance(CMSSignedDataGenerator.DIGEST_SHA1).digest(cert.getEncoded()));
			DERSet ds =new DERSet(new SigningCertificate(essCertid));
	        Attribute signingCert = new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificate,ds);
	        Object o;
	        // With null input the table holds only signingCertificate; otherwise the existing
	        // attributes are kept and signingCertificate is appended after them.
	        if (signedAttributes == null) {
	            o = new ASN1EncodableVector();
	        } else {
	            o = signedAttributes.toASN1EncodableVector();
	        }
	        ((ASN1EncodableVector)o).add(signingCert);
	        return new AttributeTable((ASN1EncodableVector)o);
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
			throw new CMSSignatureGenerationException(e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new CMSSignatureGenerationException(e);
		}
    }

	
	
}
