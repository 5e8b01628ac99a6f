/*
 * Sustituto (stubs/servidores) de la autoridad de certificación en la que confía el acceso con
 * certificado (la FNMT) y de los certificados de los usuarios con los que firma el applet: crea
 * en cada arranque una autoridad de pruebas, otra ajena, los certificados de prueba (válido, de
 * empresa, caducado, revocado, ajeno), escribe la lista de confianza y la de revocación en los
 * ficheros que nombra es/saicar/firma/firma.properties, y firma como el applet (CMS separado,
 * SHA1withRSA, sin atributos firmados, con la cadena).
 */
package servidores.certificados;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class AutoridadPruebas {

	private static final long DIA = 24L * 3600 * 1000;

	/** Certificados de usuario de prueba, por nombre, con su clave y la de su emisor. */
	private static Map<String, Object[]> usuarios = null;
	private static long serie = System.currentTimeMillis();

	/** Crea las autoridades y los certificados y escribe las listas; una sola vez por JVM. */
	public static synchronized void generar() throws Exception {
		if (usuarios != null)
			return;
		long nAhora = System.currentTimeMillis();
		KeyPair oClaveAc = claves();
		X509Certificate oAc = certificado("CN=AC Pruebas Sydaza,O=Sydaza,C=ES", oClaveAc, null, oClaveAc.getPrivate(),
				nAhora - DIA, nAhora + 3650 * DIA, true);
		KeyPair oClaveAjena = claves();
		X509Certificate oAjena = certificado("CN=AC Ajena,O=Ajena,C=ES", oClaveAjena, null, oClaveAjena.getPrivate(),
				nAhora - DIA, nAhora + 3650 * DIA, true);
		Map<String, Object[]> aUsuarios = new HashMap<String, Object[]>();
		aUsuarios.put("valido", usuario("CN=GARCIA PEREZ JUAN - 12345678Z,SERIALNUMBER=IDCES-12345678Z,GIVENNAME=JUAN,SURNAME=GARCIA PEREZ,C=ES",
				"juan@sydaza.example", oAc, oClaveAc, nAhora - DIA, nAhora + 365 * DIA));
		aUsuarios.put("empresa", usuario("CN=EMPRESA DE PRUEBAS SL - CIF B12345674,SERIALNUMBER=IDCES-87654321X,2.5.4.97=VATES-B12345674,O=EMPRESA DE PRUEBAS SL,C=ES",
				"empresa@sydaza.example", oAc, oClaveAc, nAhora - DIA, nAhora + 365 * DIA));
		aUsuarios.put("caducado", usuario("CN=LOPEZ RUIZ ANA - 11111111H,SERIALNUMBER=IDCES-11111111H,C=ES",
				"ana@sydaza.example", oAc, oClaveAc, nAhora - 730 * DIA, nAhora - 365 * DIA));
		aUsuarios.put("revocado", usuario("CN=MARTIN SANZ LUIS - 22222222J,SERIALNUMBER=IDCES-22222222J,C=ES",
				"luis@sydaza.example", oAc, oClaveAc, nAhora - DIA, nAhora + 365 * DIA));
		aUsuarios.put("ajeno", usuario("CN=DIAZ GIL EVA - 33333333P,SERIALNUMBER=IDCES-33333333P,C=ES",
				"eva@sydaza.example", oAjena, oClaveAjena, nAhora - DIA, nAhora + 365 * DIA));

		X509v2CRLBuilder oCrl = new X509v2CRLBuilder(X500Name.getInstance(oAc.getSubjectX500Principal().getEncoded()), new Date(nAhora - DIA));
		oCrl.setNextUpdate(new Date(nAhora + 30 * DIA));
		oCrl.addCRLEntry(((X509Certificate) aUsuarios.get("revocado")[0]).getSerialNumber(), new Date(nAhora - DIA), CRLReason.keyCompromise);
		X509CRLHolder oLista = oCrl.build(new JcaContentSignerBuilder("SHA256withRSA").build(oClaveAc.getPrivate()));

		Properties oAjustes = new Properties();
		InputStream oEntrada = AutoridadPruebas.class.getClassLoader().getResourceAsStream("es/saicar/firma/firma.properties");
		try {
			oAjustes.load(oEntrada);
		} finally {
			oEntrada.close();
		}
		escribir(oAjustes.getProperty("listaConfianza"), "CERTIFICATE", oAc.getEncoded());
		escribir(oAjustes.getProperty("listaRevocacion"), "X509 CRL", oLista.getEncoded());
		usuarios = aUsuarios;
	}

	/**
	 * Firma los datos como el applet (formato 0) con el certificado de prueba dado.
	 * @return La firma CMS en Base64.
	 */
	public static String firmar(String _usuario, byte[] _datos) throws Exception {
		generar();
		Object[] aUsuario = usuarios.get(_usuario);
		X509Certificate oCert = (X509Certificate) aUsuario[0];
		CMSSignedDataGenerator oGenerador = new CMSSignedDataGenerator();
		oGenerador.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.setDirectSignature(true)
				.build(new JcaContentSignerBuilder("SHA1withRSA").build((PrivateKey) aUsuario[1]), oCert));
		oGenerador.addCertificates(new JcaCertStore(Arrays.asList(oCert, (X509Certificate) aUsuario[2])));
		return Base64.getEncoder().encodeToString(oGenerador.generate(new CMSProcessableByteArray(_datos), false).getEncoded());
	}

	/** Sin argumentos escribe las listas; con "usuario datos" imprime además la firma de los datos. */
	public static void main(String[] _args) throws Exception {
		generar();
		if (_args.length == 2)
			System.out.println(firmar(_args[0], _args[1].getBytes(StandardCharsets.ISO_8859_1)));
	}

	private static Object[] usuario(String _sujeto, String _correo, X509Certificate _ac, KeyPair _claveAc, long _desde, long _hasta) throws Exception {
		KeyPair oClaves = claves();
		JcaX509v3CertificateBuilder oConstructor = constructor(_sujeto, oClaves, _ac, _desde, _hasta);
		oConstructor.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		oConstructor.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.rfc822Name, _correo)));
		return new Object[] { firmarCertificado(oConstructor, _claveAc.getPrivate()), oClaves.getPrivate(), _ac };
	}

	private static X509Certificate certificado(String _sujeto, KeyPair _claves, X509Certificate _emisor, PrivateKey _claveEmisor,
			long _desde, long _hasta, boolean _ac) throws Exception {
		JcaX509v3CertificateBuilder oConstructor = constructor(_sujeto, _claves, _emisor, _desde, _hasta);
		oConstructor.addExtension(Extension.basicConstraints, true, new BasicConstraints(_ac));
		oConstructor.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		return firmarCertificado(oConstructor, _claveEmisor);
	}

	private static JcaX509v3CertificateBuilder constructor(String _sujeto, KeyPair _claves, X509Certificate _emisor, long _desde, long _hasta) {
		X500Name oSujeto = new X500Name(_sujeto);
		X500Name oEmisor = (_emisor == null) ? oSujeto : X500Name.getInstance(_emisor.getSubjectX500Principal().getEncoded());
		return new JcaX509v3CertificateBuilder(oEmisor, BigInteger.valueOf(serie++), new Date(_desde), new Date(_hasta), oSujeto, _claves.getPublic());
	}

	private static X509Certificate firmarCertificado(JcaX509v3CertificateBuilder _constructor, PrivateKey _clave) throws Exception {
		return new JcaX509CertificateConverter().getCertificate(_constructor.build(new JcaContentSignerBuilder("SHA256withRSA").build(_clave)));
	}

	private static KeyPair claves() throws Exception {
		KeyPairGenerator oGenerador = KeyPairGenerator.getInstance("RSA");
		oGenerador.initialize(2048);
		return oGenerador.generateKeyPair();
	}

	/** Escribe un objeto DER en PEM, creando su carpeta. */
	private static void escribir(String _fichero, String _tipo, byte[] _der) throws Exception {
		File oFichero = new File(_fichero);
		oFichero.getParentFile().mkdirs();
		Writer oSalida = new FileWriter(oFichero);
		try {
			oSalida.write("-----BEGIN " + _tipo + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(_der)
					+ "\n-----END " + _tipo + "-----\n");
		} finally {
			oSalida.close();
		}
	}
}
