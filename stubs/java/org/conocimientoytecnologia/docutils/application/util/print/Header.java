/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: ajustes de impresión de la conversión de HTML a PDF.
 */
package org.conocimientoytecnologia.docutils.application.util.print;

import java.io.Serializable;

/**
 * Cabecera de página: alineación y alto (0: el que tome su contenido dentro del margen).
 */
public class Header implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PrintSettings.ModeAligns oAlineacion;
	private final double nAlto;
	private final PrintSettings.TypographicUnits oUnidades;

	public Header(PrintSettings.ModeAligns _alineacion, double _alto, PrintSettings.TypographicUnits _unidades) {
		oAlineacion = _alineacion;
		nAlto = _alto;
		oUnidades = _unidades;
	}

	/** Alineación en CSS (p.ej. "center"). */
	public String getAlineacion() {
		return oAlineacion.cCss;
	}

	/** Regla CSS del alto, o vacía si es 0. */
	public String getAltoCss() {
		return nAlto > 0 ? "height: " + nAlto + oUnidades.cCss + "; " : "";
	}
}
