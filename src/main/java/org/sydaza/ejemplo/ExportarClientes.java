package org.sydaza.ejemplo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.SerializationUtils;
import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.Pagina;
import org.sydaza.agencia.tipos.FechaFactoria;
import org.sydaza.dgtic.entidades.fichaCampo.FichaCampo;
import org.sydaza.dgtic.exportar.ExportarAbstracta;
import org.sydaza.dgtic.exportar.GeneradorXSL;
import org.sydaza.dgtic.exportar.UtilExportar;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exportación de la lista de clientes (ExportarServlet): la página le da los datos de la lista,
 * el título y las columnas (FichaCampo, cuyo nombre es el del dato del cliente); leer() toma
 * todos los clientes de la lista y prepara el XML y su hoja XSL (PDF), el texto TAB (Excel) y el
 * CSV.
 */
public class ExportarClientes extends ExportarAbstracta {

	private static final long serialVersionUID = 1L;

	/**
	 * Lee los clientes de la lista (su filtro, posición y orden; todas las pantallas) y rellena
	 * las exportaciones. _imgAnagrama es la marca de la imagen de la cabecera del PDF.
	 *
	 * @return el número de clientes de la lista
	 */
	public int leer(String _imgAnagrama) throws Exception {
		DatosSfl oTodas = (DatosSfl) SerializationUtils.clone(getDatosSfl());
		oTodas.setPantalla(1);
		oTodas.setRegistrosPantalla(Integer.MAX_VALUE / 2);
		Collection<ClienteBean> aClientes = new ClienteBean().findColeccionPantalla(oTodas);

		Document oXML = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element oTodos = oXML.createElement("Todos");
		oTodos.setAttribute("FechaListado", FechaFactoria.getInstance().setAhora().toString("dd-MM-yyyy"));
		oXML.appendChild(oTodos);
		List<String> aFila = new ArrayList<String>();
		for (FichaCampo oCampo : getListaCampos())
			aFila.add(oCampo.getLiteral());
		StringBuilder sbTab = new StringBuilder(UtilExportar.getDatosFila(aFila, "\t"));
		StringBuilder sbCsv = new StringBuilder(UtilExportar.getDatosFila(aFila, ";"));
		for (ClienteBean oCliente : aClientes) {
			ClienteVO oVO = (ClienteVO) oCliente.getVO();
			Element oEntidad = oXML.createElement("Entidad");
			oTodos.appendChild(oEntidad);
			aFila.clear();
			for (FichaCampo oCampo : getListaCampos()) {
				String cValor = valor(oVO, oCampo.getNombre());
				oEntidad.appendChild(oXML.createElement(oCampo.getNombre())).setTextContent(cValor);
				aFila.add(cValor);
			}
			sbTab.append(UtilExportar.getDatosFila(aFila, "\t"));
			sbCsv.append(UtilExportar.getDatosFila(aFila, ";"));
		}
		setXML(oXML);
		GeneradorXSL oGenerador = new GeneradorXSL();
		oGenerador.setTitulo(getTitulo());
		oGenerador.setImgAnagrama(_imgAnagrama);
		setXSL(oGenerador.getXSL(getListaCampos()));
		setTextoTAB(sbTab.toString().getBytes(StandardCharsets.UTF_8));
		setTextoCSV(sbCsv.toString().getBytes(StandardCharsets.UTF_8));
		return aClientes.size();
	}

	/** Dato del cliente que nombra una columna, como texto. */
	private static String valor(ClienteVO _vo, String _nombre) {
		if ("codigo".equals(_nombre))
			return _vo.pk.textoCodigo;
		if ("nombre".equals(_nombre))
			return _vo.nombre;
		if ("poblacion".equals(_nombre))
			return _vo.poblacion;
		return Pagina.toPrint(_vo.fechaAlta);
	}
}
