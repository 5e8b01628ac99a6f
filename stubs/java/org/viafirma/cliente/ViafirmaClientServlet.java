/*
 * Sustituto (stubs/) de org.viafirma.cliente.ViafirmaClientServlet, del cliente de Viafirma, que
 * no se puede obtener: el servlet al que vuelve el navegador desde la plataforma. Pide a la
 * plataforma el resultado de la operación (parámetro vfResultado) y llama al método que le
 * corresponde: authenticateOK, signOK, cancel o error.
 */
package org.viafirma.cliente;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.viafirma.cliente.exception.CodigoError;
import org.viafirma.cliente.vo.FirmaInfoViafirma;
import org.viafirma.cliente.vo.UsuarioGenericoViafirma;

public abstract class ViafirmaClientServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest _request, HttpServletResponse _response) throws ServletException, IOException {
		Properties oResultado;
		try {
			String cId = _request.getParameter("vfResultado");
			if (cId == null) {
				throw new IOException("La plataforma no ha dado ningún resultado");
			}
			oResultado = ViafirmaClientFactory.getInstance().getResultado(cId);
		} catch (Exception e) {
			error(new CodigoError(e.getMessage()), _request, _response);
			return;
		}
		String cEstado = oResultado.getProperty("estado");
		if ("autenticado".equals(cEstado)) {
			authenticateOK(new UsuarioGenericoViafirma(oResultado), _request, _response);
		} else if ("firmado".equals(cEstado)) {
			signOK(new FirmaInfoViafirma(oResultado.getProperty("signId")), _request, _response);
		} else if ("cancelado".equals(cEstado)) {
			cancel(_request, _response);
		} else {
			error(new CodigoError(oResultado.getProperty("mensaje")), _request, _response);
		}
	}

	public abstract void authenticateOK(UsuarioGenericoViafirma _usuario, HttpServletRequest _request, HttpServletResponse _response);

	public abstract void signOK(FirmaInfoViafirma _firma, HttpServletRequest _request, HttpServletResponse _response);

	public abstract void cancel(HttpServletRequest _request, HttpServletResponse _response);

	public abstract void error(CodigoError _codError, HttpServletRequest _request, HttpServletResponse _response);
}
