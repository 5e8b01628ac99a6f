package org.sydaza.dgtic.carfirma.firmadores;

import org.sydaza.dgtic.carfirma.excepciones.CarFirmaException;
import org.sydaza.dgtic.carfirma.util.TipoFirma;

/**
 * Da el firmador local de cada tipo de firma. Solo hay firmador para PDF: el adaptador convierte
 * todos los formatos a PDF.
 */
public class CarFirmaFirmadorFactory {

	public static CarFirmaFirmador getInstance(TipoFirma tipoFirma) throws CarFirmaException {
		if (tipoFirma != TipoFirma.PDF) {
			throw new CarFirmaException("Tipo de firma sin firmador local: " + tipoFirma);
		}
		return new CarFirmaFirmador();
	}
}
