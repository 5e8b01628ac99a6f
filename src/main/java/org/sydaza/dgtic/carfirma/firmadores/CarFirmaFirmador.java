package org.sydaza.dgtic.carfirma.firmadores;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

import org.sydaza.dgtic.carfirma.excepciones.CarFirmaException;

/**
 * Firma en local el hash que devuelve el servicio CarFirma (paso intermedio de la firma en dos
 * pasos): SHA1withRSA sobre los bytes del hash, como FirmadorPdf.firmar2pasos_in.
 */
public class CarFirmaFirmador {

	private static final String ALGORITMO_FIRMA = "SHA1withRSA";

	/**
	 * @param clavePrivada	Clave del almacén local de certificados.
	 * @param hashFirmar	Bytes que devolvió el servicio para firmar.
	 * @return La firma RSA en bruto.
	 */
	public byte[] firmar(PrivateKey clavePrivada, byte[] hashFirmar) throws CarFirmaException {
		try {
			Signature oSig = Signature.getInstance(ALGORITMO_FIRMA);
			oSig.initSign(clavePrivada);
			oSig.update(hashFirmar);
			return oSig.sign();
		} catch (GeneralSecurityException e) {
			throw new CarFirmaException(e.getLocalizedMessage(), e);
		}
	}
}
