/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: convierte HTML en PDF con openhtmltopdf (el HTML se hace bien formado con jsoup).
 */
package org.conocimientoytecnologia.docutils.application.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.conocimientoytecnologia.docutils.application.exception.DocUtilsException;
import org.conocimientoytecnologia.docutils.application.util.print.PageSequence;
import org.conocimientoytecnologia.docutils.application.util.print.PrintSettings;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

public class DocumentUtilsImpl {

	/**
	 * Convierte el HTML en PDF con la página, los márgenes, la cabecera y el pie de los ajustes.
	 * El elemento header del HTML se repite en el margen superior de cada página y el footer en el
	 * inferior. Las marcas de paginación: page-number es el número de la página;
	 * page-counter ref-id='X' es el de la página donde está page-counter-reference id='X' (puesta
	 * al final, el total de páginas).
	 */
	public static void htmlToPdfTransform(InputStream _html, OutputStream _pdf, PrintSettings _ajustes) throws DocUtilsException {
		try {
			Document oHtml = Jsoup.parse(_html, null, "");
			// Una cabecera o un pie se repiten desde la página donde aparecen: se pasan al principio.
			for (Element oRepetido : oHtml.select("header, footer"))
				oHtml.body().prependChild(oRepetido);
			for (Element oMarca : oHtml.select("page-number"))
				oMarca.replaceWith(new Element("span").addClass("docutilsPagina"));
			for (Element oMarca : oHtml.select("page-counter"))
				oMarca.replaceWith(new Element("a").addClass("docutilsPaginaDe").attr("href", "#" + oMarca.attr("ref-id")));
			for (Element oMarca : oHtml.select("page-counter-reference"))
				oMarca.replaceWith(new Element("span").attr("id", oMarca.attr("id")));
			oHtml.head().appendElement("style").appendText(getCss(_ajustes.getSecuencia()));

			PdfRendererBuilder oConversor = new PdfRendererBuilder();
			oConversor.withW3cDocument(new W3CDom().fromJsoup(oHtml), null);
			oConversor.toStream(_pdf);
			oConversor.run();
		} catch (Exception e) {
			throw new DocUtilsException(e);
		}
	}

	/** Reglas de página de una secuencia y las de las marcas de paginación. */
	private static String getCss(PageSequence _secuencia) {
		String cAlinCab = _secuencia.getHeader().getAlineacion();
		String cAlinPie = _secuencia.getFooter().getAlineacion();
		return "@page { size: " + _secuencia.getPage().getTamano() + "; margin: " + _secuencia.getMargin().getCss() + ";"
				+ " @top-" + cAlinCab + " { content: element(docutilsCabecera); " + _secuencia.getHeader().getAltoCss() + "}"
				+ " @bottom-" + cAlinPie + " { content: element(docutilsPie); " + _secuencia.getFooter().getAltoCss() + "} }\n"
				+ "header { position: running(docutilsCabecera); }\n"
				+ "footer { position: running(docutilsPie); }\n"
				+ "span.docutilsPagina::after { content: counter(page); }\n"
				+ "a.docutilsPaginaDe::after { content: target-counter(attr(href), page); }\n"
				+ "a.docutilsPaginaDe { text-decoration: none; color: inherit; }\n";
	}
}
