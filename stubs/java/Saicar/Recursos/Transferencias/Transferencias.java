/*
 * Sustituto (stubs/) de Saicar.Recursos.Transferencias.Transferencias, clase del marco anterior
 * que no se puede obtener: lee los parámetros de una petición, sea multipart (con ficheros,
 * mediante commons-fileupload) o normal.
 */
package Saicar.Recursos.Transferencias;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Parámetros de una petición: en una multipart, los campos son String y los ficheros FileItem.
 */
public class Transferencias {

	private final HttpServletRequest request;
	private final Map<String, Object> campos = new HashMap<String, Object>();

	public Transferencias(ServletConfig _config, HttpServletRequest _request, HttpServletResponse _response) throws Exception {
		this.request = _request;
		if (ServletFileUpload.isMultipartContent(_request)) {
			String cCodificacion = (_request.getCharacterEncoding() == null) ? "UTF-8" : _request.getCharacterEncoding();
			List<FileItem> aItems = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(_request);
			for (FileItem oItem : aItems) {
				// Ante nombres repetidos queda el primero, como en getParameter.
				if (!campos.containsKey(oItem.getFieldName()))
					campos.put(oItem.getFieldName(), oItem.isFormField() ? oItem.getString(cCodificacion) : oItem);
			}
		}
	}

	/**
	 * Valor del parámetro: String, FileItem para un fichero, o null si no viene. Lo que no está
	 * en el cuerpo multipart se busca en la cadena de consulta.
	 */
	public Object getParameter(String _nombre) {
		Object oValor = campos.get(_nombre);
		return (oValor == null) ? request.getParameter(_nombre) : oValor;
	}
}
