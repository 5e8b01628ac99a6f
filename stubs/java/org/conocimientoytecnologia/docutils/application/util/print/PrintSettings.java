/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: ajustes de impresión de la conversión de HTML a PDF.
 */
package org.conocimientoytecnologia.docutils.application.util.print;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Ajustes de impresión: secuencias de páginas, con sus unidades y alineaciones. */
public class PrintSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Unidades de medida, con su nombre en CSS. */
	public enum TypographicUnits {
		MM("mm"), PX("px");

		final String cCss;

		TypographicUnits(String _css) {
			cCss = _css;
		}
	}

	/** Alineaciones de la cabecera y el pie, con su nombre en CSS. */
	public enum ModeAligns {
		CENTER("center");

		final String cCss;

		ModeAligns(String _css) {
			cCss = _css;
		}
	}

	private final List<PageSequenceMaster> aMaestros = new ArrayList<PageSequenceMaster>();

	public void addPageSequenceMaster(PageSequenceMaster _maestro) {
		aMaestros.add(_maestro);
	}

	/** Secuencia de todas las páginas del maestro por defecto (o del primero, si ninguno lo es). */
	public PageSequence getSecuencia() {
		for (PageSequenceMaster oMaestro : aMaestros)
			if (oMaestro.isDefault())
				return oMaestro.getAllPagesSequence();
		return aMaestros.get(0).getAllPagesSequence();
	}
}
