/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: error de la conversión de HTML a PDF.
 */
package org.conocimientoytecnologia.docutils.application.exception;

public class DocUtilsException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocUtilsException(Throwable _causa) {
		super(_causa.getMessage(), _causa);
	}
}
