/*
 * Serves a stylesheet that is bundled on the classpath beside this class as text/css in answer to
 * GET requests; POST requests are rejected with a ServletException.
 */
package org.sydaza.dgtic.movil.firma;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Sirve la hoja de estilos <b>viafirmaStyle.css</b> empaquetada junto a esta clase.
 */
@WebServlet("/movilStyle")
public class ViafirmaStyleServlet extends HttpServlet {

	
	private static final long serialVersionUID = 1835271937016766052L;

	@Override
	public void init(ServletConfig _config) throws ServletException {
		super.init( _config );
	}
	
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	// The resource name is relative, so it is looked up in this class's own package directory
    	// on the classpath.
    	InputStream oIn = this.getClass().getResourceAsStream("viafirmaStyle.css");
    	response.setContentType("text/css");
    	try {
    		IOUtils.copy(oIn, response.getOutputStream());
    	} finally {
    		// Only the resource stream is closed here, in finally, so it is released even when
    		// copying to the response fails.
    		IOUtils.closeQuietly(oIn);
    	}
    	
    	
    }
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		throw new ServletException("Método no permitido");
	}

}
