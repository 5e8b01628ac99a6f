package org.sydaza.dgtic.carfirma.util;

import com.itextpdf.text.pdf.security.OcspClientBouncyCastle;

import java.security.cert.X509Certificate;

/**
 * Clase auxiliar para hacer la conexión \ consulta del servicio OCSP para
 * determinar si un certificado está expirado, revocado, ...
 * 
 */
public class OcspCliente extends OcspClientBouncyCastle {

	/** URL del servicio OCSP donde consultar las validaciones de los certificados */
	private String urlOcsp = null;
	
	/** Construir el cliente con la URL por defecto del OCSP. */
	public OcspCliente() {
		super();
	}
	
	/**
	 * Construir el cliente con la URL del OCSP indicada.
	 * @param _urlOcsp URL del OCSP.
	 */
	public OcspCliente(final String _urlOcsp) {
		// The no-argument constructor runs first, so the parent keeps its defaults before the
		// configured URL is stored.
		this();
		this.urlOcsp = _urlOcsp;
	}


	@Override
	public byte[] getEncoded(final X509Certificate checkCert, final X509Certificate rootCert, String url) {
		// A URL passed by the caller always wins. The configured URL fills in only when url is
		// null, and if both are null, null is passed on.
		return super.getEncoded(checkCert, rootCert, (url == null && this.urlOcsp != null ? this.urlOcsp : url));
	}
	
}
