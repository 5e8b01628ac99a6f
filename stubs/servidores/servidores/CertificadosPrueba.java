/*
 * Certificados de prueba para los sustitutos de servidores (stubs/): una CA de pruebas que emite
 * claves RSA con su certificado X.509. Los servidores que no se pueden obtener (CarFirma, el de
 * certificados itinerantes, el de sellos de tiempo) guardan así sus claves, hechas al arrancar.
 */
package servidores;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CertificadosPrueba {

	private static KeyStore.PrivateKeyEntry oRaiz = null;

	/** La CA de pruebas de este proceso (autofirmada), creada la primera vez. */
	public static synchronized KeyStore.PrivateKeyEntry getRaiz() throws Exception {
		if (oRaiz == null) {
			oRaiz = emitir("CN=CA de pruebas,O=Organismo Ejemplo,C=ES", null, false);
		}
		return oRaiz;
	}

	/**
	 * Clave RSA nueva con su certificado.
	 *
	 * @param _cDn		Nombre del titular.
	 * @param _oEmisor	Clave y cadena del emisor; null para un certificado autofirmado de CA.
	 * @param _lSelloTiempo	Certificado de sellado de tiempo (uso extendido timeStamping crítico).
	 * @return La clave con la cadena: el certificado y, si hay emisor, la cadena del emisor.
	 */
	public static KeyStore.PrivateKeyEntry emitir(String _cDn, KeyStore.PrivateKeyEntry _oEmisor, boolean _lSelloTiempo) throws Exception {
		long nAhora = System.currentTimeMillis();
		return emitir(_cDn, _oEmisor, _lSelloTiempo, nAhora - 86400000L, nAhora + 365L * 86400000L, null);
	}

	/**
	 * Como el anterior, con las fechas de validez (milisegundos) y, si no es null, el correo del
	 * titular como nombre alternativo.
	 */
	public static KeyStore.PrivateKeyEntry emitir(String _cDn, KeyStore.PrivateKeyEntry _oEmisor, boolean _lSelloTiempo,
			long _nDesde, long _nHasta, String _cCorreo) throws Exception {
		KeyPairGenerator oGen = KeyPairGenerator.getInstance("RSA");
		oGen.initialize(2048);
		KeyPair oPar = oGen.generateKeyPair();
		X500Name oTitular = new X500Name(_cDn);
		X500Name oEmisor = (_oEmisor == null) ? oTitular
				: X500Name.getInstance(((X509Certificate) _oEmisor.getCertificate()).getSubjectX500Principal().getEncoded());
		X509v3CertificateBuilder oConstr = new JcaX509v3CertificateBuilder(oEmisor,
				new BigInteger(64, new SecureRandom()), new Date(_nDesde), new Date(_nHasta), oTitular, oPar.getPublic());
		oConstr.addExtension(X509Extension.basicConstraints, true, new BasicConstraints(_oEmisor == null));
		if (_cCorreo != null) {
			oConstr.addExtension(X509Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.rfc822Name, _cCorreo)));
		}
		if (_oEmisor == null) {
			oConstr.addExtension(X509Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		} else if (_lSelloTiempo) {
			oConstr.addExtension(X509Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		} else {
			oConstr.addExtension(X509Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		}
		X509Certificate oCert = new JcaX509CertificateConverter().getCertificate(oConstr.build(
				new JcaContentSignerBuilder("SHA256withRSA").build(_oEmisor == null ? oPar.getPrivate() : _oEmisor.getPrivateKey())));
		Certificate[] aCadena;
		if (_oEmisor == null) {
			aCadena = new Certificate[] { oCert };
		} else {
			Certificate[] aEmisor = _oEmisor.getCertificateChain();
			aCadena = new Certificate[aEmisor.length + 1];
			aCadena[0] = oCert;
			System.arraycopy(aEmisor, 0, aCadena, 1, aEmisor.length);
		}
		return new KeyStore.PrivateKeyEntry(oPar.getPrivate(), aCadena);
	}
}
