/*
 * Wraps a remote signing client in static calls that run a signature in three steps: prepare,
 * sign, then fetch. prepararFirma decodes the bytes to sign, sends them with the chosen
 * configuration to a client from CarFirmaClienteFactory, and wraps the returned server id together
 * with that client's base URL. firmar and the document getters take that wrapped id, rebuild a
 * client for the URL inside it, and work on the raw id. No state is kept between calls, so the
 * wrapped string is the only link between the steps.
 */
package org.sydaza.dgtic.carfirma.adaptadores;

import es.saicar.firma.ElementoFirmable;
import es.saicar.firma.ElementoFirmableMultiple;
import es.saicar.firma.FirmadorFactory;
import es.saicar.firma.GeneradorDatosAFirmarMultiple;
import es.saicar.firma.formatos.PDFSignatureConfiguration;
import es.saicar.firma.formatos.SignatureConfiguration;

import java.io.IOException;
import java.io.Serializable;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Base64;

import org.sydaza.dgtic.carfirma.CarFirmaCliente;
import org.sydaza.dgtic.carfirma.CarFirmaClienteFactory;
import org.sydaza.dgtic.carfirma.excepciones.CarFirmaException;
import org.sydaza.dgtic.carfirma.util.CarFirmaUtil;
import org.sydaza.dgtic.carfirma.util.TipoFirma;


public class CarFirmaAdaptadorFirma implements Serializable  {
	

	private static final long serialVersionUID = -5317513006318078515L;

	/**
	 * Single-document entry point: the returned id is already wrapped with the base URL of the
	 * default client.
	 */
	public static String prepararFirma(int formato, ElementoFirmable elemento, SignatureConfiguration configuracion) throws CarFirmaException {
		return prepareFirma(true, CarFirmaClienteFactory.getInstance(), formato, elemento, configuracion);
	}
	
	/**
	 * Each document is prepared on one shared client, so the joined ids all resolve against the
	 * single base URL that is wrapped once at the end.
	 */
	public static String prepararFirma(GeneradorDatosAFirmarMultiple elemento) throws CarFirmaException {
		//Metodo para el tratamiento de multifirma
		String idFirmaMultiple = null;
		CarFirmaCliente oCliente = CarFirmaClienteFactory.getInstance();
		for(ElementoFirmableMultiple oElem : elemento.getElementoMultiple()) {
			// Passing false keeps each id raw, so the separator joins bare ids rather than wrapped
			// strings.
			String idFirma = prepareFirma(false, oCliente, oElem.getFormato(), oElem.getDatosAfirmar(), oElem.getSignatureConfiguration());
			// Joins ids in iteration order with no leading separator, e.g. ids "a1" then "b2" give
			// "a1/b2". With an empty list the value stays null when it is wrapped.
			idFirmaMultiple = (idFirmaMultiple==null) ? idFirma : (idFirmaMultiple + "/" + idFirma);
		}
		return CarFirmaUtil.toCarFirmaString(oCliente.getUrlBase(), idFirmaMultiple);
	}
	
	/**
	 * Only acts on a wrapped id; any other string is returned untouched. The hash must be fetched
	 * with the certificate chain before signing, and finalizarFirma needs the result of firmar.
	 * A multiple id ("a1/b2") signs each of its documents in turn. Returns null when a server
	 * call fails.
	 */
	public static String firmar(int formato, String idFirma, Certificate[] cadenaCertificados, PrivateKey clavePrivada) {
		if (CarFirmaUtil.isCarFirmaString(idFirma)) {
			TipoFirma formatoFirma = mapearFormatoFirma(formato);
			String urlBase = CarFirmaUtil.urlBaseFromCarFirmaString (idFirma);
			CarFirmaCliente oCliente = CarFirmaClienteFactory.getInstance(urlBase);
			byte[] hash;
			try {
				for (String id : CarFirmaUtil.idFromCarFirmaString (idFirma).split(CarFirmaUtil.token_Separador_Multiple)) {
					hash = oCliente.getHash(id, cadenaCertificados);
					byte[] firma = oCliente.firmar(formatoFirma, clavePrivada, hash);
					oCliente.finalizarFirma(id, firma);
				}
			} catch (CarFirmaException e) {
				// Ids handled before the failing one are already finalized on the server, and the
				// remaining ids are not attempted.
				e.printStackTrace();
				return null;
			}
		}
		// On success the same wrapped id comes back, so the caller can pass it straight to the
		// document getters.
		return idFirma;
	}
	
	/**
	 * Returns null when the signed document could not be fetched, so callers can tell a failure
	 * apart from an empty document.
	 */
	public static String getDocumentoFirmadoString(String idFirma) {
		String stringFirma = null;
		byte[] doc = getDocumentoFirmado(idFirma);
		if (doc != null) {
			// The MIME encoder breaks the output into lines of 76 characters separated by CRLF.
			stringFirma = Base64.getMimeEncoder().encodeToString(doc);
		}
		return stringFirma;
	}	
	
	public static byte[] getDocumentoFirmado(String idFirma) {
		return getDocumento(false, idFirma);
	}	
	   
	/**
	 * Returns the document as it was sent for preparation, not the signed result.
	 */
	public static byte[] getDocOriginal(String idFirma) {
		return getDocumento(true, idFirma);
	}
	
	/**
	 * The flag chooses between a wrapped id for single calls and a raw id for the
	 * multiple-signature loop.
	 */
	private static String prepareFirma(boolean carFirmaString, CarFirmaCliente oCliente, int formato, ElementoFirmable elemento, SignatureConfiguration configuracion) throws CarFirmaException {
		TipoFirma formatoFirma = mapearFormatoFirma(formato);
		String idFirma = null;
		try {
			// The MIME decoder ignores line breaks in the string to sign, and an IOException from
			// building that string is rethrown as CarFirmaException.
			byte[] byteAFirmar = Base64.getMimeDecoder().decode(FirmadorFactory.getCadenaAFirmar(elemento));
			// A null configuration goes through the generic preparation with the mapped format.
			// The other branches use the PDF call. A configuration that matches no branch leaves
			// idFirma null, and that null is what gets wrapped or returned.
			if (configuracion == null) {
				idFirma = oCliente.prepararFirma(formatoFirma, byteAFirmar);
			}
			else if (configuracion instanceof CarFirmaPieConfiguration) {
				idFirma = oCliente.prepararFirmaPdf(byteAFirmar, (CarFirmaPieConfiguration) configuracion);
			}
			else if (configuracion instanceof CarFirmaPdfConfiguration) {
				idFirma = oCliente.prepararFirmaPdf(byteAFirmar, (CarFirmaPdfConfiguration) configuracion);
			}
			else if (configuracion instanceof PDFSignatureConfiguration) {
				// Copies each field of the library PDF configuration into the local type the
				// client accepts. The font is set to null instead of being copied.
				PDFSignatureConfiguration config = (PDFSignatureConfiguration) configuracion;
				CarFirmaPdfConfiguration oConf = new CarFirmaPdfConfiguration();
				oConf.setUbicacion(config.getUbicacion());
				oConf.setRazon(config.getRazon());
				oConf.setContacto(config.getContacto());
				oConf.setTextoFirma(config.getTextoFirma());
				oConf.setRotacion(config.isRotacion());
				oConf.setCoorX(config.getCoorX());
				oConf.setCoorY(config.getCoorY());
				oConf.setAnchura(config.getAnchura());
				oConf.setAltura(config.getAltura());
				oConf.setFontTexto(null);
				oConf.setTamanoTexto(config.getTamanoTexto());
				oConf.setFirmaVisible(config.isFirmaVisible());
				oConf.setImagenFirma(config.getImagenFirma());
				oConf.setMarcaAgua(config.isMarcaAgua());
				oConf.setImagenMarca(config.getImagenMarca());
				oConf.setMarcaPrimeraPagina(config.isMarcaPrimeraPagina());
				oConf.setCertificar(config.isCertificar());
				idFirma = oCliente.prepararFirmaPdf(byteAFirmar, oConf);
			}
		} catch (IOException e) {
			throw new CarFirmaException(e.getLocalizedMessage(), e);
		}
		return (carFirmaString) ? CarFirmaUtil.toCarFirmaString(oCliente.getUrlBase(), idFirma) : idFirma;
	}
	
	/**
	 * A string that is not a wrapped id, or a client failure (which is only printed), makes this
	 * return null.
	 */
	private static byte[] getDocumento(boolean original, String idFirma) {
		byte[] doc = null;
		if (CarFirmaUtil.isCarFirmaString(idFirma)) {
			String urlBase = CarFirmaUtil.urlBaseFromCarFirmaString (idFirma);
			String id = CarFirmaUtil.idFromCarFirmaString (idFirma);
			CarFirmaCliente oCliente = CarFirmaClienteFactory.getInstance(urlBase);
			try {
				doc = (original) ? oCliente.getDocumentoOrigen (id) : oCliente.getDocumentoResultado(id);
			} catch (CarFirmaException e) {
				e.printStackTrace();
			}
		}
		return doc;   
	}
	
	private static TipoFirma mapearFormatoFirma(int formato) {
		// Every formato value, including 40 and 41, resolves to TipoFirma.PDF.
		TipoFirma formatoFirma = TipoFirma.PDF;
		switch (formato) {
			case 40:  
				formatoFirma = TipoFirma.PDF;
				break;
			case 41:  
				formatoFirma = TipoFirma.PDF;
				break;
			default:
				formatoFirma = TipoFirma.PDF;
		}
		return formatoFirma;
	}
}
