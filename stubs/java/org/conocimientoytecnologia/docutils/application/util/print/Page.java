/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: ajustes de impresión de la conversión de HTML a PDF.
 */
package org.conocimientoytecnologia.docutils.application.util.print;

import java.io.Serializable;

/** Tamaño de papel y orientación de una página. */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Tamaños de papel, en milímetros (ancho y alto en vertical). */
	public enum PaperSizes {
		A4(210, 297);

		final int nAncho, nAlto;

		PaperSizes(int _ancho, int _alto) {
			nAncho = _ancho;
			nAlto = _alto;
		}
	}

	public enum Orientations {
		PORTRAIT
	}

	private final PaperSizes oTamano;

	public Page(PaperSizes _tamano, Orientations _orientacion) {
		oTamano = _tamano;
	}

	/** Ancho y alto en CSS, p.ej. "210mm 297mm". */
	public String getTamano() {
		return oTamano.nAncho + "mm " + oTamano.nAlto + "mm";
	}
}
