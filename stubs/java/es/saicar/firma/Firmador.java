/*
 * Sustituto (stubs/) de es.saicar.firma.Firmador, del componente de firma del marco anterior que
 * no se puede obtener: comprueba una firma CMS/PKCS#7 separada (la que hace el applet de firma)
 * con BouncyCastle y el estado de los certificados de sus firmantes contra una lista de
 * confianza y una lista de revocación, ficheros que nombran los ajustes
 * es/saicar/firma/firma.properties (listaConfianza, listaRevocacion), sin consultas en línea.
 */
package es.saicar.firma;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.security.cert.CRLReason;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import es.saicar.certificados.DatosUsuario;

public class Firmador {

	private static final String AJUSTES = "es/saicar/firma/firma.properties";
	/** Identificador de organización (2.5.4.97), que lleva el CIF ("VATES-B12345678"). */
	private static final ASN1ObjectIdentifier ID_ORGANIZACION = new ASN1ObjectIdentifier("2.5.4.97");
	private static final String[] MOTIVOS = { "motivo no especificado", "compromiso de la clave",
			"compromiso de la autoridad de certificación", "cambio de afiliación", "sustitución",
			"cese de actividad", "suspensión", "motivo no especificado", "retirada de la lista",
			"retirada de privilegios", "compromiso de la autoridad de atributos" };

	private final byte[] firma;
	/** Certificados de los firmantes, en orden, tras verifica. */
	private final List<X509Certificate> aFirmantes = new ArrayList<X509Certificate>();
	/** Resto de certificados que trae la firma (la cadena). */
	private final List<X509Certificate> aCadena = new ArrayList<X509Certificate>();

	Firmador(byte[] _firma) throws CMSException {
		// Se comprueba ya que es una firma CMS.
		new CMSSignedData(_firma);
		this.firma = _firma;
	}

	/**
	 * Verifica la firma sobre los datos del elemento.
	 * @throws SignatureException si algún firmante no verifica, o no hay firmantes.
	 */
	public void verifica(ElementoFirmable _elemento) throws Exception {
		CMSSignedData oFirma = new CMSSignedData(new CMSProcessableByteArray(_elemento.getDatos()), firma);
		JcaX509CertificateConverter oConversor = new JcaX509CertificateConverter();
		aFirmantes.clear();
		aCadena.clear();
		for (Object oCert : oFirma.getCertificates().getMatches(null))
			aCadena.add(oConversor.getCertificate((X509CertificateHolder) oCert));
		for (Object oObjeto : oFirma.getSignerInfos().getSigners()) {
			SignerInformation oFirmante = (SignerInformation) oObjeto;
			Collection<?> aCoinciden = oFirma.getCertificates().getMatches(oFirmante.getSID());
			if (aCoinciden.isEmpty())
				throw new SignatureException("La firma no trae el certificado del firmante");
			X509CertificateHolder oCert = (X509CertificateHolder) aCoinciden.iterator().next();
			if (!oFirmante.verify(new JcaSimpleSignerInfoVerifierBuilder().build(oCert)))
				throw new SignatureException("La firma no corresponde a los datos");
			aFirmantes.add(oConversor.getCertificate(oCert));
		}
		if (aFirmantes.isEmpty())
			throw new SignatureException("La firma no tiene firmantes");
	}

	/** Datos de los titulares de los certificados firmantes, leídos de su sujeto. */
	public DatosUsuario[] getDatosFirmantes() throws GeneralSecurityException {
		DatosUsuario[] aDatos = new DatosUsuario[aFirmantes.size()];
		for (int nI = 0; nI < aDatos.length; nI++)
			aDatos[nI] = leerSujeto(aFirmantes.get(nI));
		return aDatos;
	}

	/** Verdadero si todos los firmantes llevan a la lista de confianza, en vigor y sin revocar. */
	public boolean esCertificadoValido() throws GeneralSecurityException, IOException {
		Set<TrustAnchor> aAnclas = new HashSet<TrustAnchor>();
		for (X509Certificate oCert : leerCertificados("listaConfianza"))
			aAnclas.add(new TrustAnchor(oCert, null));
		for (int nI = 0; nI < aFirmantes.size(); nI++) {
			X509CertSelector oSelector = new X509CertSelector();
			oSelector.setCertificate(aFirmantes.get(nI));
			PKIXBuilderParameters oParametros = new PKIXBuilderParameters(aAnclas, oSelector);
			oParametros.setRevocationEnabled(false);
			oParametros.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(aCadena)));
			try {
				CertPathBuilder.getInstance("PKIX").build(oParametros);
			} catch (GeneralSecurityException e) {
				return false;
			}
			if (entradaRevocacion(nI) != null)
				return false;
		}
		return !aFirmantes.isEmpty();
	}

	/** Verdadero si algún firmante ha caducado. */
	public boolean esCertificadoCaducado() {
		for (X509Certificate oCert : aFirmantes) {
			try {
				oCert.checkValidity();
			} catch (CertificateExpiredException e) {
				return true;
			} catch (GeneralSecurityException e) {
				// Aún no está en vigor: no ha caducado.
			}
		}
		return false;
	}

	/** Verdadero si algún firmante está en la lista de revocación. */
	public boolean esCertificadoRevocado() throws GeneralSecurityException, IOException {
		for (int nI = 0; nI < aFirmantes.size(); nI++) {
			if (entradaRevocacion(nI) != null)
				return true;
		}
		return false;
	}

	/** Motivo por el que se revocó el certificado del firmante n, o "" si no lo está. */
	public String getMotivoRevocacion(int _n) throws GeneralSecurityException, IOException {
		X509CRLEntry oEntrada = entradaRevocacion(_n);
		if (oEntrada == null)
			return "";
		CRLReason oMotivo = oEntrada.getRevocationReason();
		return MOTIVOS[(oMotivo == null) ? 0 : oMotivo.ordinal()];
	}

	/** Entrada del firmante n en una lista de revocación de su emisor (firmada por él), o null. */
	private X509CRLEntry entradaRevocacion(int _n) throws GeneralSecurityException, IOException {
		X509Certificate oCert = aFirmantes.get(_n);
		Collection<? extends java.security.cert.CRL> aListas;
		InputStream oEntrada = new FileInputStream(ajuste("listaRevocacion"));
		try {
			aListas = CertificateFactory.getInstance("X.509").generateCRLs(oEntrada);
		} finally {
			oEntrada.close();
		}
		for (java.security.cert.CRL oObjeto : aListas) {
			X509CRL oLista = (X509CRL) oObjeto;
			if (!oLista.getIssuerX500Principal().equals(oCert.getIssuerX500Principal()))
				continue;
			X509Certificate oEmisor = emisor(oCert);
			if (oEmisor == null)
				continue;
			oLista.verify(oEmisor.getPublicKey());
			X509CRLEntry oRevocado = oLista.getRevokedCertificate(oCert);
			if (oRevocado != null)
				return oRevocado;
		}
		return null;
	}

	/** Certificado del emisor, de la lista de confianza o de la cadena de la firma. */
	private X509Certificate emisor(X509Certificate _cert) throws GeneralSecurityException, IOException {
		List<X509Certificate> aCandidatos = new ArrayList<X509Certificate>(leerCertificados("listaConfianza"));
		aCandidatos.addAll(aCadena);
		for (X509Certificate oCandidato : aCandidatos) {
			if (oCandidato.getSubjectX500Principal().equals(_cert.getIssuerX500Principal()))
				return oCandidato;
		}
		return null;
	}

	private static DatosUsuario leerSujeto(X509Certificate _cert) throws GeneralSecurityException {
		X500Name oSujeto = X500Name.getInstance(_cert.getSubjectX500Principal().getEncoded());
		DatosUsuario oDatos = new DatosUsuario();
		String cCif = quitarPrefijo(valor(oSujeto, ID_ORGANIZACION), "VATES-");
		oDatos.setTipo("".equals(cCif) ? 0 : 1);
		oDatos.setCif(cCif);
		oDatos.setNif(quitarPrefijo(valor(oSujeto, BCStyle.SERIALNUMBER), "IDCES-"));
		oDatos.setEntidad("".equals(cCif) ? "" : valor(oSujeto, BCStyle.O));
		String cNombre = (valor(oSujeto, BCStyle.GIVENNAME) + " " + valor(oSujeto, BCStyle.SURNAME)).trim();
		oDatos.setNombre("".equals(cNombre) ? valor(oSujeto, BCStyle.CN) : cNombre);
		oDatos.setEmail(valor(oSujeto, BCStyle.E));
		if (_cert.getSubjectAlternativeNames() != null) {
			for (List<?> aNombre : _cert.getSubjectAlternativeNames()) {
				if (((Integer) aNombre.get(0)).intValue() == 1)
					oDatos.setEmail((String) aNombre.get(1));
			}
		}
		return oDatos;
	}

	private static String valor(X500Name _nombre, ASN1ObjectIdentifier _oid) {
		RDN[] aRdn = _nombre.getRDNs(_oid);
		if (aRdn.length == 0)
			return "";
		Object oValor = aRdn[0].getFirst().getValue();
		return (oValor instanceof ASN1String) ? ((ASN1String) oValor).getString() : oValor.toString();
	}

	private static String quitarPrefijo(String _valor, String _prefijo) {
		return _valor.startsWith(_prefijo) ? _valor.substring(_prefijo.length()) : _valor;
	}

	@SuppressWarnings("unchecked")
	private static Collection<X509Certificate> leerCertificados(String _ajuste) throws GeneralSecurityException, IOException {
		InputStream oEntrada = new FileInputStream(ajuste(_ajuste));
		try {
			return (Collection<X509Certificate>) CertificateFactory.getInstance("X.509").generateCertificates(oEntrada);
		} finally {
			oEntrada.close();
		}
	}

	/** Fichero que nombra el ajuste, en es/saicar/firma/firma.properties. */
	private static String ajuste(String _clave) throws IOException {
		Properties oAjustes = new Properties();
		InputStream oEntrada = Firmador.class.getClassLoader().getResourceAsStream(AJUSTES);
		if (oEntrada == null)
			throw new IOException("No existe el recurso " + AJUSTES);
		try {
			oAjustes.load(oEntrada);
		} finally {
			oEntrada.close();
		}
		return oAjustes.getProperty(_clave);
	}
}
