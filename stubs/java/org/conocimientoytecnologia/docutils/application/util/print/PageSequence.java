/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: ajustes de impresión de la conversión de HTML a PDF.
 */
package org.conocimientoytecnologia.docutils.application.util.print;

import java.io.Serializable;

/** Secuencia de páginas: tamaño de página, márgenes, cabecera y pie. */
public class PageSequence implements Serializable {

	private static final long serialVersionUID = 1L;

	private Page oPagina = new Page(Page.PaperSizes.A4, Page.Orientations.PORTRAIT);
	private Margin oMargen = new Margin(0, 0, 0, 0, PrintSettings.TypographicUnits.MM);
	private Header oCabecera = new Header(PrintSettings.ModeAligns.CENTER, 0, PrintSettings.TypographicUnits.MM);
	private Footer oPie = new Footer(PrintSettings.ModeAligns.CENTER, 0, PrintSettings.TypographicUnits.MM);

	public void setPage(Page _pagina) {
		oPagina = _pagina;
	}

	public void setMargin(Margin _margen) {
		oMargen = _margen;
	}

	public void setHeader(Header _cabecera) {
		oCabecera = _cabecera;
	}

	public void setFooter(Footer _pie) {
		oPie = _pie;
	}

	public Page getPage() {
		return oPagina;
	}

	public Margin getMargin() {
		return oMargen;
	}

	public Header getHeader() {
		return oCabecera;
	}

	public Footer getFooter() {
		return oPie;
	}
}
