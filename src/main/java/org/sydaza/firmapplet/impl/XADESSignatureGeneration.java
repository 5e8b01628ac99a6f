/*
 * Signs an XML document with the JDK XML signature API and returns the signed document as bytes.
 * The `firmar` method checks the format, loads the key and the certificate chain, and parses the
 * input. It then builds the output document and the references for the chosen model. For XAdES-BES
 * it adds the signed properties, signs, and serializes the result. `dameConfiguracionXML` builds
 * the configuration that `firmar` later reads through `getSignatureConfiguration`.
 * `crearPropiedadesFirmadas` and `hijo` build the XAdES elements inside the same document that
 * receives the signature.
 */
package org.sydaza.firmapplet.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.swing.JApplet;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Firma documentos XML con el API javax.xml.crypto del JDK: XMLDSIG (20) y XAdES-BES (21), EPES
 * cuando se indica una política, en los modelos envolvente (33), envuelto (44) e internamente
 * separado (55). Los niveles XAdES-T, C, XL y A (22 a 25) necesitan un sello de tiempo y datos de
 * validación (OCSP, CRL) que no se tienen: se rechazan con XMLSignatureGenerationException.
 * La firma es RSA con SHA-256.
 */
public class XADESSignatureGeneration extends FirmadorAbstracto {

	private static final String XMLDSIG_NS = "http://www.w3.org/2000/09/xmldsig#";
	private static final String XADES_NS = "http://uri.etsi.org/01903/v1.3.2#";
	private static final String RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";

	/**
	 * Indexed by the format number minus XADES_T. If the constants run 22 to 25 as the class
	 * comment says, format 24 gives index 2, "XAdES-XL".
	 */
	private static final String[] NIVELES = { "XAdES-T", "XAdES-C", "XAdES-XL", "XAdES-A" };

	public XADESSignatureGeneration() {
	}

	/**
	 * Lee la configuración de la firma XML de los parámetros del applet, con el sufijo _nObjeto:
	 * formato_ (si no está, el parámetro formato), modelo_, politica_, politica_hash_ y
	 * politica_hash_algoritmo_.
	 */
	public static SignatureConfiguration dameConfiguracionXML(JApplet _oApplet, int _nObjeto) throws IOException {
		XMLSignatureConfiguration oConf = new XMLSignatureConfiguration();
		// The per-object parameter wins over the general one. For object 2, formato_2 is read
		// first and formato only when formato_2 is missing or empty.
		String cFormato = getParametro(_oApplet, "formato_" + _nObjeto);
		if (cFormato == null) {
			cFormato = getParametro(_oApplet, "formato");
		}
		if (cFormato != null) {
			// A non-numeric value makes parseInt throw NumberFormatException, which is unchecked
			// and so does not appear in the throws clause.
			oConf.setFormato(Integer.parseInt(cFormato));
		}
		// The model has no general fallback. Without modelo_N the configuration keeps its own
		// default.
		String cModelo = getParametro(_oApplet, "modelo_" + _nObjeto);
		if (cModelo != null) {
			oConf.setModelo(Integer.parseInt(cModelo));
		}
		// These may be null. `crearPropiedadesFirmadas` adds the policy only when getPolicy is
		// non-null, and it copies the hash and its algorithm as given.
		oConf.setPolicy(getParametro(_oApplet, "politica_" + _nObjeto));
		oConf.setPolicyHash(getParametro(_oApplet, "politica_hash_" + _nObjeto));
		oConf.setPolicyHashAlgorithmID(getParametro(_oApplet, "politica_hash_algoritmo_" + _nObjeto));
		return oConf;
	}

	/**
	 * Firma el documento XML y devuelve el documento firmado (UTF-8).
	 */
	public byte[] firmar(String _alias, String _pwd, byte[] docToSign, int _modo) throws SignatureGenerationException {
		// Any other configuration type, or none, is replaced by a fresh XMLSignatureConfiguration
		// with its own defaults.
		XMLSignatureConfiguration oConf = (getSignatureConfiguration() instanceof XMLSignatureConfiguration)
				? (XMLSignatureConfiguration) getSignatureConfiguration() : new XMLSignatureConfiguration();
		int nFormato = oConf.getFormato();
		// Formats XAdES-T to XAdES-A are rejected before any key is touched. Every remaining
		// format except XMLDSIG and XAdES-BES is rejected next.
		if (nFormato >= XMLSignatureConfiguration.XADES_T && nFormato <= XMLSignatureConfiguration.XADES_A) {
			throw new XMLSignatureGenerationException("Firma " + NIVELES[nFormato - XMLSignatureConfiguration.XADES_T]
					+ " no disponible: necesita un sello de tiempo y datos de validación que no se pueden obtener.");
		}
		if (nFormato != XMLSignatureConfiguration.XMLDSIG && nFormato != XMLSignatureConfiguration.XADES_BES) {
			throw new XMLSignatureGenerationException("Formato de firma XML desconocido: " + nFormato);
		}
		try {
			inicializarClaves(getKeyStoreManager(), _alias, _pwd);
			Certificate[] aCadena = getKeyStoreManager().getCertificateChain(_alias);
			// With no chain stored for the alias, the single certificate from getPublicKey is
			// used. It also becomes aCadena[0], the signer certificate for XAdES.
			if (aCadena == null) {
				aCadena = new Certificate[] { getPublicKey() };
			}

			DocumentBuilderFactory oDbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed so that the enveloped root keeps its namespaces in the
			// DOM that gets signed and serialized.
			oDbf.setNamespaceAware(true);
			// External entities and external DTDs are not loaded, so parsing reads only the bytes
			// passed in.
			oDbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			oDbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			oDbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document oOriginal = oDbf.newDocumentBuilder().parse(new ByteArrayInputStream(docToSign));

			XMLSignatureFactory oFac = XMLSignatureFactory.getInstance("DOM");
			DigestMethod oSha256 = oFac.newDigestMethod(DigestMethod.SHA256, null);
			// A random Id per signature. Every other Id here (Object, Contenido, SignedProperties)
			// is this value with a suffix, so they cannot clash between signatures.
			String cId = "Signature-" + UUID.randomUUID();
			List<Reference> aRefs = new ArrayList<Reference>();
			List<XMLObject> aObjetos = new ArrayList<XMLObject>();
			List<Element> aIds = new ArrayList<Element>();
			// oDoc is the document that is serialized at the end. oPadre is the node that receives
			// the Signature element as its last child.
			Document oDoc;
			Node oPadre;

			switch (oConf.getModelo()) {
			case XMLSignatureConfiguration.MODELO_ENVELOPED:
				// Enveloped: the signature goes inside the parsed document's root. The reference
				// "" covers the whole document, and the enveloped transform drops the Signature
				// element from that digest.
				oDoc = oOriginal;
				oPadre = oDoc.getDocumentElement();
				aRefs.add(oFac.newReference("", oSha256,
						Collections.singletonList(oFac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)),
						null, null));
				break;
			case XMLSignatureConfiguration.MODELO_ENVELOPING:
				// Enveloping: the new document is empty and oPadre is the document itself, so
				// Signature becomes the root. The original root is copied into a ds:Object whose
				// Id is the target of the reference.
				oDoc = oDbf.newDocumentBuilder().newDocument();
				oPadre = oDoc;
				aObjetos.add(oFac.newXMLObject(Collections.singletonList(new DOMStructure(
						oDoc.importNode(oOriginal.getDocumentElement(), true))), cId + "-Object", null, null));
				aRefs.add(oFac.newReference("#" + cId + "-Object", oSha256));
				break;
			case XMLSignatureConfiguration.MODELO_INTERNALLY_DETACHED:
				// Internally detached: the root Documento holds Contenido, which wraps a copy of
				// the original. The signature is added later as a sibling of Contenido.
				oDoc = oDbf.newDocumentBuilder().newDocument();
				oPadre = oDoc.appendChild(oDoc.createElement("Documento"));
				Element oContenido = (Element) oPadre.appendChild(oDoc.createElement("Contenido"));
				oContenido.setAttribute("Id", cId + "-Contenido");
				oContenido.appendChild(oDoc.importNode(oOriginal.getDocumentElement(), true));
				// Contenido is kept in aIds so that its plain Id attribute can be registered as an
				// XML ID. Without that, "#...-Contenido" cannot be resolved when signing.
				aIds.add(oContenido);
				aRefs.add(oFac.newReference("#" + cId + "-Contenido", oSha256));
				break;
			default:
				throw new XMLSignatureGenerationException("Modelo de firma XML desconocido: " + oConf.getModelo());
			}

			if (nFormato == XMLSignatureConfiguration.XADES_BES) {
				// The properties are created in oDoc, but are not attached until the XMLObject
				// wrapping their parent QualifyingProperties is placed into the signature.
				Element oPropiedades = crearPropiedadesFirmadas(oDoc, cId, (X509Certificate) aCadena[0], oConf);
				aIds.add(oPropiedades);
				aObjetos.add(oFac.newXMLObject(Collections.singletonList(new DOMStructure(oPropiedades.getParentNode())), null, null, null));
				// The Type URI marks this reference as the one covering the XAdES
				// SignedProperties.
				aRefs.add(oFac.newReference("#" + cId + "-SignedProperties", oSha256, null,
						"http://uri.etsi.org/01903#SignedProperties", null));
			}

			KeyInfoFactory oKif = oFac.getKeyInfoFactory();
			// SignedInfo uses inclusive canonicalization without comments, RSA with SHA-256, and
			// the references in the order they were added.
			javax.xml.crypto.dsig.SignedInfo oSignedInfo = oFac.newSignedInfo(
					oFac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
					oFac.newSignatureMethod(RSA_SHA256, null), aRefs);
			// KeyInfo carries the whole chain. cId becomes the Signature Id, which
			// QualifyingProperties points to through its Target.
			javax.xml.crypto.dsig.XMLSignature oFirma = oFac.newXMLSignature(oSignedInfo,
					oKif.newKeyInfo(Collections.singletonList(oKif.newX509Data(Arrays.asList(aCadena)))),
					aObjetos, cId, null);

			// The signature is appended as the last child of oPadre.
			DOMSignContext oContexto = new DOMSignContext(getPrivateKey(), oPadre);
			oContexto.setDefaultNamespacePrefix("ds");
			// The Ids must be registered before sign, because sign dereferences the "#..." URIs
			// while computing the digests.
			for (Element oElem : aIds) {
				oContexto.setIdAttributeNS(oElem, null, "Id");
			}
			oFirma.sign(oContexto);

			ByteArrayOutputStream oSalida = new ByteArrayOutputStream();
			// The output transformer has default settings, so the whole oDoc is written out
			// unchanged.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(oDoc), new StreamResult(oSalida));
			return oSalida.toByteArray();
		} catch (XMLSignatureGenerationException e) {
			// Errors raised here keep their own message. Any other exception is wrapped with its
			// message and cause.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new XMLSignatureGenerationException("Error al generar la firma XML: " + e.getMessage(), e);
		}
	}

	/**
	 * QualifyingProperties de XAdES con las propiedades firmadas: hora de la firma, certificado
	 * del firmante y, si se indica, la política de firma (EPES). Devuelve SignedProperties.
	 */
	private static Element crearPropiedadesFirmadas(Document _oDoc, String _cId, X509Certificate _oCert,
			XMLSignatureConfiguration _oConf) throws Exception {
		// Builds QualifyingProperties, then SignedProperties, then SignedSignatureProperties, and
		// returns the SignedProperties element that the reference points to.
		Element oQp = _oDoc.createElementNS(XADES_NS, "xades:QualifyingProperties");
		// createElementNS does not add the xmlns:xades attribute by itself. It is set explicitly
		// so the declaration is present in the DOM that is canonicalized and digested.
		oQp.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xades", XADES_NS);
		oQp.setAttribute("Target", "#" + _cId);
		Element oSp = hijo(oQp, XADES_NS, "xades:SignedProperties", null);
		oSp.setAttribute("Id", _cId + "-SignedProperties");
		Element oSsp = hijo(oSp, XADES_NS, "xades:SignedSignatureProperties", null);
		// Local time with its offset as given by XXX, for example +01:00, or Z when the offset is
		// zero.
		hijo(oSsp, XADES_NS, "xades:SigningTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date()));
		Element oCert = hijo(hijo(oSsp, XADES_NS, "xades:SigningCertificate", null), XADES_NS, "xades:Cert", null);
		Element oDigest = hijo(oCert, XADES_NS, "xades:CertDigest", null);
		hijo(oDigest, XMLDSIG_NS, "ds:DigestMethod", null).setAttribute("Algorithm", DigestMethod.SHA256);
		// SHA-256 of the certificate's DER encoding, in Base64 without line breaks (the plain
		// encoder, not the MIME one).
		hijo(oDigest, XMLDSIG_NS, "ds:DigestValue",
				Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(_oCert.getEncoded())));
		Element oSerie = hijo(oCert, XADES_NS, "xades:IssuerSerial", null);
		// Issuer name in RFC 2253 form, from getName, and serial number in decimal.
		hijo(oSerie, XMLDSIG_NS, "ds:X509IssuerName", _oCert.getIssuerX500Principal().getName());
		hijo(oSerie, XMLDSIG_NS, "ds:X509SerialNumber", _oCert.getSerialNumber().toString());
		// A policy turns the signature into EPES. The policy hash is not computed here; it is
		// copied from the configuration.
		if (_oConf.getPolicy() != null) {
			Element oPol = hijo(hijo(oSsp, XADES_NS, "xades:SignaturePolicyIdentifier", null), XADES_NS, "xades:SignaturePolicyId", null);
			hijo(hijo(oPol, XADES_NS, "xades:SigPolicyId", null), XADES_NS, "xades:Identifier", _oConf.getPolicy());
			Element oHash = hijo(oPol, XADES_NS, "xades:SigPolicyHash", null);
			hijo(oHash, XMLDSIG_NS, "ds:DigestMethod", null).setAttribute("Algorithm", _oConf.getPolicyHashAlgorithmID());
			hijo(oHash, XMLDSIG_NS, "ds:DigestValue", _oConf.getPolicyHash());
		}
		return oSp;
	}

	/**
	 * Creates the child in the parent's own document and appends it, adding text only when
	 * non-null. Because it returns the child, the calls can be nested.
	 */
	private static Element hijo(Element _oPadre, String _cNs, String _cNombre, String _cTexto) {
		Element oHijo = (Element) _oPadre.appendChild(_oPadre.getOwnerDocument().createElementNS(_cNs, _cNombre));
		if (_cTexto != null) {
			oHijo.setTextContent(_cTexto);
		}
		return oHijo;
	}

	private static String getParametro(JApplet _oApplet, String _cNombre) {
		String cValor = _oApplet.getParameter(_cNombre);
		// Missing and empty parameters both become null, so callers treat an empty value as not
		// given.
		return (cValor == null || cValor.equals("")) ? null : cValor;
	}
}
