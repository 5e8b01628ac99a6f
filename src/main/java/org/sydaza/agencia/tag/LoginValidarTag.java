package org.sydaza.agencia.tag;

import java.net.URI;
import java.net.URLDecoder;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.excepciones.login.LoginException;

/**
 * <p> Valida los datos de autentificación y, si hay error, reenvía a la página de login indicada en la petición. </p>
 *
 *
 */


public class LoginValidarTag
extends TagSupport {

	private static final long serialVersionUID = 5862003792085450396L;

	private LoginValidar oValidar = null;			// Clase de usuario para la validación.

	private ServletRequest request = null;
	private ServletResponse response = null;
	private boolean lReenviado = false;			// Si se ha reenviado a la página de login.

    // ---------------------------------------------------------------------------------------------------------- RUN

    /**
     * El tipo de retorno es condicional y se indica al final del método.
     */
    @Override
	public int doStartTag () throws JspException
    {
    	request = pageContext.getRequest();
    	response = pageContext.getResponse();
    	lReenviado = false;
		LoginControl oControl = new LoginControl(request);
		LoginDatos oDatos = (LoginDatos) request.getAttribute("oDatosLogin");
		try {
			oDatos = oControl.validar(oValidar);
			pageContext.setAttribute("oDatosLogin", oDatos);
			pageContext.setAttribute(id, oDatos);
		} catch (LoginException e) {
			if (oDatos==null) {
				oDatos = (LoginDatos) request.getAttribute("oDatosLogin");
			}
			try {
				String pagina = request.getParameter("paginaLogin");
				// Sólo se vuelve a una página pública: la ruta, sin parámetros de ruta, descodificada y
				// normalizada como la trata el contenedor, no puede quedar en WEB-INF ni en META-INF.
				String cRuta = new URI(null, null, URLDecoder.decode(pagina.replaceAll(";[^/]*", ""), "UTF-8"), null).normalize().getPath();
				if (cRuta.toUpperCase().matches("/*(WEB|META)-INF(/.*)?"))
					throw new JspException("Página de login no válida: " + pagina);
				request = pageContext.getRequest();
				request.setAttribute("oExcepcion", e);
				request.setAttribute("oDatosLogin", oDatos);
				pageContext.setAttribute(id, oDatos);
				RequestDispatcher rd = pageContext.getServletContext().getRequestDispatcher(pagina);
				rd.forward(request, response);
				lReenviado = true;
			}catch(Exception ex) {
				throw new JspException(ex);
			}
		}
		return super.doStartTag();
    }

    /**
     * Tras reenviar a la página de login no se sigue con la página protegida.
     */
    @Override
	public int doEndTag () throws JspException
    {
		return lReenviado ? SKIP_PAGE : super.doEndTag();
    }

    /**
     * Asigna la clase encargada de autenticar los datos.
     * @param _claseValidar Clase encargada para el login de la instancia.
     */
    public void setClaseValidar (LoginValidar _claseValidar) { oValidar = _claseValidar; }

}
