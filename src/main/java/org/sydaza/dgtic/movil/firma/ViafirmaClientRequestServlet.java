package org.sydaza.dgtic.movil.firma;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet para el lanzamiento de la firma. En este punto se construye la petición
 * de firma a través del cliente JAVA de Viafirma.
 *
 */
@WebServlet("/movilRequest")
public class ViafirmaClientRequestServlet extends HttpServlet {
	
	/** Serial por defecto. */
	private static final long serialVersionUID = -5792937863468328155L;

	/**
	 * Constructor por defecto del servlet. No necesita de ningún tipo de argumentos.
	 */
	public ViafirmaClientRequestServlet() {
		super();
	}

    @Override
	public void init(final ServletConfig _config) throws ServletException {
		// super.init keeps the config so getServletConfig works later.
		super.init(_config);
	}
	
	/**
	 * Overriding service handles every HTTP method alike, handing the whole request to
	 * ViafirmaUtil.
	 */
	@Override
	public void service(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		
		// Petición al servicio de Viafirma usando el cliente de Viafirma.
		ViafirmaUtil.service(request, response);
	}

}
