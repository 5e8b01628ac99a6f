/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: ajustes de impresión de la conversión de HTML a PDF.
 */
package org.conocimientoytecnologia.docutils.application.util.print;

import java.io.Serializable;

/** Márgenes de la página: superior, derecho, inferior e izquierdo, en unas unidades. */
public class Margin implements Serializable {

	private static final long serialVersionUID = 1L;

	private final double[] aMargenes;
	private final PrintSettings.TypographicUnits oUnidades;

	public Margin(double _superior, double _derecho, double _inferior, double _izquierdo, PrintSettings.TypographicUnits _unidades) {
		aMargenes = new double[] {_superior, _derecho, _inferior, _izquierdo};
		oUnidades = _unidades;
	}

	/** Los cuatro márgenes en CSS, p.ej. "20.0mm 20.0mm 20.0mm 10.0mm". */
	public String getCss() {
		StringBuilder sb = new StringBuilder();
		for (double nMargen : aMargenes)
			sb.append(sb.length() == 0 ? "" : " ").append(nMargen).append(oUnidades.cCss);
		return sb.toString();
	}
}
