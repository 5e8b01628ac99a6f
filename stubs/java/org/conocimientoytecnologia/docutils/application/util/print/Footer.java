/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: ajustes de impresión de la conversión de HTML a PDF.
 */
package org.conocimientoytecnologia.docutils.application.util.print;

/** Pie de página: como la cabecera, en el margen inferior. */
public class Footer extends Header {

	private static final long serialVersionUID = 1L;

	public Footer(PrintSettings.ModeAligns _alineacion, double _alto, PrintSettings.TypographicUnits _unidades) {
		super(_alineacion, _alto, _unidades);
	}
}
