/*
 * Handles the responses of the Viafirma Java client by overriding the ViafirmaClientServlet
 * callbacks for successful authentication, cancellation, error and successful signature. Each
 * callback builds a session attribute key from the request parameter vfId, prefixed with
 * firmaMovil_OK_ for success or firmaMovil_ER_ for failure. It passes that key and a result value
 * to dispatch, which stores the pair in the HTTP session and answers with a fixed HTML page that
 * tries to close its own window. The outcome is kept only in the session, because the page shows
 * the same message for success and failure.
 */
package org.sydaza.dgtic.movil.firma;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.dgtic.movil.firma.autenticacion.ViafirmaBinder;
import org.viafirma.cliente.ViafirmaClientServlet;
import org.viafirma.cliente.exception.CodigoError;
import org.viafirma.cliente.vo.FirmaInfoViafirma;
import org.viafirma.cliente.vo.UsuarioGenericoViafirma;

/**
 * Servlet para gestión de la respuesta. Extiende ViafirmaClientServlet
 * del cliente JAVA de Viafirma para gestionar las respuestas obtenidas de las firmas.
 * 
 */
@WebServlet("/movilResponse")
public class ViafirmaClientResponseServlet extends ViafirmaClientServlet {

	/** Serial. */
	private static final long serialVersionUID = -2907252486623696142L;
	
	
	/** Cadena generada al haber cancelado la firma */
	private static final String error_CANCEL = "El usuario ha cancelado el proceso";
	
	/** Cadena generada al haberse producido errores */
	private static final String error_ERROR = "Se han producido errores en el proceso: ";
	
	/** Página HTML devuelta tras procesar la respuesta. */
	private static final String html = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>\n" + 
			"<html xmlns='http://www.w3.org/1999/xhtml'>\n" + 
			"<head>\n" + 
			"<meta http-equiv='X-UA-Compatible' content='IE=edge,chrome=1' />\n" + 
			"<meta http-equiv='Content-Type' content='text/html; charset=ISO-8859-1' />\n" + 
			"<title>Sistema de Firma del Gobierno de La Rioja</title>\n" + 
			"<style>\n" + 
			"p {margin: 0; padding: 0;}\n" + 
			".redondoGrande {border-radius: 15px; -webkit-border-radius: 15px; -moz-border-radius: 15px; -khtml-border-radius: 15px;}\n" + 
			".sombra {box-shadow: 0px 0px 10px 3px #CCC; -webkit-box-shadow: 0px 0px 10px 3px #CCC; -moz-box-shadow: 0px 0px 10px 3px #CCC;}\n" + 
			"#marcoRespuesta {position: absolute; height: auto; margin-top: -8em; top: 50%; width: 40em; margin-left: -20em; left: 50%; border: 1px solid #AEDECE;}\n" + 
			".textoCuerpo {font-family: 'helvetica neue', helvetica, arial, sans-serif; font-size: 0.9em; color: #555; margin: 1em 1.5em; text-align: justify;}\n" + 
			".letraGrande {font-size: 1.1em;}\n" + 
			".cuerpoMensaje {width: auto; height: auto; min-height: 3em; padding: 0.5em 0 0 4em;}\n" + 
			".imgAviso {margin-left: 1em; background-image: url(data:image/gif;base64,R0lGODlhMAAwANU/AKvbnDNVqofB7q3V9crm+vP7/9jt/HCZo8T2mtPq/J3M8un1/uLy/nq465us2M3Y7b/f+Eltp+34/2eb2IC87brJ54axoFZzvdzq9z1hr7rc91eIzdXm9+Hu+Iie0u/1+/j7/MTi+ZjF7ae84W+l38zi9YrD76TR9ERmt2uFxejw+fL3+6W23bXS8JXI8bTa91h+pnaPy6rO8Eh0wtrm9uv0+uXx+lB0pub0/o/F8Nzv/fD5//H6//L6/yxNqsz/mSH5BAEAAD8ALAAAAAAwADAAAAb/wJ9wSCwaj8gkEgE43CLQqHRKrUJhFkASYQn4vuCweEwuZyxGROSb8VTe8Lh8ToePUuADEZH5VgqABT2Bg4SAhYGCiIiCBSoOX2hCFl80PZeYmZqbnJ2XI19aP18PnqanpjE+egg+ATywsbKztLW2sw8+GT+tGbe/IMHBv7U2rryuO8o8yjvMzcvKwQ8OHg4Pw9DR2jsdx60B3OLNPSp4YSkqPePcGN+uEvHy8/QSIJBjDiD1/BLuAcgC9OsHggUZFvsGzvsXUMKCgQsiRrTnwMuXAPrqPXQYbyKNdwEkihxJEsSKBxUerABBsqVEDiBxyJxJs2bNHSt22NxZEyZA/3AMggodStTkh6NIj65YQLSpUJ8BnTpdwSKGRTEeQEhtWgKkjq9gw4pdscLdGA8rxKoF2/WnKwNw48qdC/fDhbMr6Oo10DZggr+AAwv+W+Mu1hWDEyeAAFKx48J4HQvWAJKA5cuYM1uGfFizZwKU3Qb4TFqF4TAePpDO/AJkiNewY8t+beM0mNSzc4doARKC79/Ag/vuYPuLhxrCk0PgLVqD8+fQozsnfraG9OsaZIB8wb279+/cqWOtAb78C+2iB6hfz769egzFfXhQ4b7+AAUg7evHgGJMjA76tScCSCcUaOCBCHbQAShjZNBCBxwgKOEJA4qmwIUYZphhBw6kcPHBhyCGGMMIJWhoYoUBmajihRhgwMGLMMbYQYkrYogiOC7kqOOOPPbo4488NqALMj40kMORSCap5JJMNpnkBqsIcYAuJlRp5ZVYZqnlllaSEIoQrehCggBklmnmmWimqeYEX+gxBAAWZbDBBHTWaeeddpJAwZ589knCBBtYBIMRANxQxqFjzKBnn3t6GcYBCCDRxA1XIVrGDBM0oKmmbPpwgwWRKgEmAqSWauqppTYBRgaZbtqfJKLGKqqqF22w6RehyqrrEhb08YWtUEaw67BJTOBrADNEQuyyhE4ZhijMRstLF2xIa+20Gbh5rbSkEhEEADs=); background-repeat: no-repeat; background-position: left;}\n" + 
			"</style>\n" + 
			"</head>\n" + 
			"<body onload='this.close();'>\n" + 
			"<div id='marcoRespuesta' class='redondoGrande sombra'>\n" + 
			"<div>\n" + 
			"<div class='cuerpoMensaje imgAviso'>\n" + 
			"<div class='textoCuerpo letraGrande'>Aviso de firma m\u00f3vil</div>\n" + 
			"<p class='textoCuerpo'>La solicitud se ha completado satisfactoriamente, " + 
			"pero por motivos de seguridad de su navegador no es posible el cierre autom\u00e1tico de esta ventana/pesta\u00f1a." + 
			"<br><br>Ci\u00e9rrela y vaya a la pantalla anterior.</p>\n" + 
			"</div>\n" + 
			"</div>\n" + 
			"</div>\n" + 
			"</body>\n" + 
			"</html>";

	/**
	 * Constructor por defecto del servlet.
	 */
	public ViafirmaClientResponseServlet() {
		super();
	}

	@Override
	public void authenticateOK(final UsuarioGenericoViafirma _usuario, final HttpServletRequest _request, final HttpServletResponse _response) {

		// The key embeds vfId so that several signing requests in one session stay apart: for
		// vfId=42 the key is firmaMovil_OK_42. A missing parameter gives firmaMovil_OK_null,
		// because StringBuilder appends null as text. The value stored is the authenticated user
		// as converted by ViafirmaBinder.
		this.dispatch(_request, _response, new StringBuilder("firmaMovil_OK_")
			.append(_request.getParameter("vfId")).toString(), ViafirmaBinder.toViaFirmaString( _usuario ));
	}

	@Override
	public void cancel(final HttpServletRequest _request, final HttpServletResponse _response) {

		// A cancellation is stored under the ER prefix with a fixed message, so a reader of the
		// session can tell it from an error only by the text, not by the key.
		this.dispatch(_request, _response, new StringBuilder("firmaMovil_ER_")
			.append(_request.getParameter("vfId")).toString(), error_CANCEL);
	}

	@Override
	public void error(final CodigoError _codError, final HttpServletRequest _request, final HttpServletResponse _response) {

		// The stored text is error_ERROR followed directly by the error code's getMensaje() text;
		// the prefix already ends with a space, so no separator is added here.
		this.dispatch(_request, _response, new StringBuilder("firmaMovil_ER_")
			.append(_request.getParameter("vfId")).toString(), new StringBuilder(error_ERROR)
				.append(_codError.getMensaje()).toString());
	}

	@Override
	public void signOK(final FirmaInfoViafirma _firma, final HttpServletRequest _request, final HttpServletResponse _response) {
		try {
			// toFileString runs before dispatch is called, so if it throws, no OK attribute is
			// stored and only the ER attribute from the catch block appears.
			this.dispatch(_request, _response, new StringBuilder("firmaMovil_OK_")
				.append(_request.getParameter("vfId")).toString(), ViafirmaUtil.toFileString(_firma, _request.getParameter("vfId")));

		} catch (final IOException e) {
			// On IOException the same vfId is used with the ER prefix, so a reader can look up
			// either key for one request; the message carries the exception's localized text.
			this.dispatch(_request, _response, new StringBuilder("firmaMovil_ER_")
				.append(_request.getParameter("vfId")).toString(), new StringBuilder(error_ERROR)
					.append(e.getLocalizedMessage()).toString());
		}
	}

	/**
	 * Guardar el resultado en sesión y devolver la página final.
	 * @param _request Petición recibida desde la página de firmas.
	 * @param _response Respuesta\recepción de la firma realizada.
	 * @param attributeKey Nombre de la variable de sesión.
	 * @param attributeValue Contenido del mensaje.
	 */
	private void dispatch(final HttpServletRequest _request, final HttpServletResponse _response
			, final String attributeKey, final Object attributeValue) {

		// The attribute is stored before anything is written, so the result stays in the session
		// even if writing the page fails below; getSession() creates a session when none exists.
		_request.getSession().setAttribute( attributeKey, attributeValue );
		// The content type is set before getWriter is called, which the servlet API requires for
		// the setting to take effect; no charset is named here.
		_response.setContentType("text/html");
		try {
			final PrintWriter out = _response.getWriter();
			out.println( html );
			// Closing the writer flushes the page and commits the response.
			out.close();

		} catch (IOException e) {
			// A write failure is only printed; the callback still returns normally and keeps the
			// session attribute set above.
			e.printStackTrace();
		}
	}
}
