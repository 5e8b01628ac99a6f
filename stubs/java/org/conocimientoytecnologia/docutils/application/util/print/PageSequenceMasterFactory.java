/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: ajustes de impresión de la conversión de HTML a PDF.
 */
package org.conocimientoytecnologia.docutils.application.util.print;

/** Crea maestros de secuencias de páginas. */
public class PageSequenceMasterFactory {

	/** Maestro con una única secuencia para todas las páginas. */
	public static PageSequenceMaster createSimplePageSequenceMaster() {
		return new PageSequenceMaster();
	}
}
