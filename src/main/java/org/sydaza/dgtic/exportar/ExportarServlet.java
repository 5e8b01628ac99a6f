package org.sydaza.dgtic.exportar;

import Saicar.Infra.SesionVirtual;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.sydaza.agencia.infra.Pagina;

/**
 * Destino de ExportarBotonTag ("ExportarServlet?tipo=PDF|EXCEL|CSV&amp;nombreFichero=..."):
 * descarga la lista de la página que lo llama (parámetro _idOrigen) en el formato pedido. La
 * página deja su {@link Exportar} en la sesión virtual, en el atributo {@link #ATRIBUTO} seguido
 * de su id de página.
 */
@WebServlet("/ExportarServlet")
public class ExportarServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** Prefijo del atributo de la sesión virtual con el Exportar de una página. */
	public static final String ATRIBUTO = Exportar.class.getName();

	/**
	 * PDF: la hoja XSL aplicada al XML de la lista y convertida a PDF; EXCEL: el texto TAB; CSV:
	 * el texto CSV. Sin sesión virtual o sin Exportar de la página responde 404; con otro tipo, 400.
	 */
	@Override
	protected void doGet(HttpServletRequest _request, HttpServletResponse _response) throws ServletException, IOException {
		String cTipo = Pagina.getValor(_request, "tipo", "");
		String cNombreFichero = Pagina.getValor(_request, "nombreFichero", "lista");
		SesionVirtual oSesion = SesionVirtual.getSesion(_request);
		Exportar oExportar = (oSesion == null) ? null
				: (Exportar) oSesion.getAttribute(ATRIBUTO.concat(Pagina.getValor(_request, Pagina.IDORIGEN, "")));
		if (oExportar == null) {
			_response.sendError(HttpServletResponse.SC_NOT_FOUND, "No hay lista que exportar");
			return;
		}
		try {
			if ("PDF".equals(cTipo)) {
				ByteArrayOutputStream oHtml = new ByteArrayOutputStream();
				InputStream oXsl = oExportar.getXSL();
				TransformerFactory.newInstance().newTransformer(new StreamSource(oXsl))
						.transform(new DOMSource(oExportar.getXML()), new StreamResult(oHtml));
				// La hoja es siempre el mismo flujo: se rebobina para la siguiente exportación.
				if (oXsl.markSupported())
					oXsl.reset();
				UtilExportar.descargarPDF(oHtml, oExportar.getPrintSetting(), cNombreFichero, _response);
			} else if ("EXCEL".equals(cTipo)) {
				UtilExportar.descargarEXCEL(oExportar.getTextoTAB(), cNombreFichero, _response);
			} else if ("CSV".equals(cTipo)) {
				UtilExportar.descargarCSV(oExportar.getTextoCSV(), cNombreFichero, _response);
			} else {
				_response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Tipo de exportación desconocido: " + cTipo);
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
