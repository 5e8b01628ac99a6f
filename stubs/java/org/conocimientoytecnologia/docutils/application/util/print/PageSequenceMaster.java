/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: ajustes de impresión de la conversión de HTML a PDF.
 */
package org.conocimientoytecnologia.docutils.application.util.print;

import java.io.Serializable;

/** Maestro de secuencias de páginas: aquí, una sola secuencia para todas. */
public class PageSequenceMaster implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PageSequence oTodas = new PageSequence();
	private boolean lDefecto = false;

	public PageSequence getAllPagesSequence() {
		return oTodas;
	}

	public void setDefault(boolean _defecto) {
		lDefecto = _defecto;
	}

	public boolean isDefault() {
		return lDefecto;
	}
}
