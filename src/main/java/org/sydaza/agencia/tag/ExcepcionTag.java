package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.excepciones.AvisoException;
import org.sydaza.agencia.excepciones.Internacionalizada;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;

/**
 * Muestra el texto de una excepción leida del atributo de Request <i>oExcepcion</i> o de la propia Exception
 *  con la que se ha inicializado la página.
 *
 * El ResourceBundle con los literales debe tener la mísma clave que la excepción.
 * Ejemplos de entradas en el properties:
<ul>
	<li><b>org.sydaza.agencia.excepciones.AvisoException=Mensaje literal en el idioma de la variable Locale (aviso).</b> </li>
	<li><b>org.sydaza.agencia.excepciones.SinParametrosException=Mensaje literal en el idioma de la variable Locale (error).</b> </li>
	<li><b>org.sydaza.agencia.excepciones.DatosNoCorrectosException=Mensaje literal en el idioma de la variable Locale (error).</b> </li>
</ul>
*/

public class ExcepcionTag extends TagSupport {

	private static final long serialVersionUID = -8674777384549324729L;
	public static final String EXCEPCION = "oExcepcion";

	/** Locale/configuración identificativos del usuario con la aplicación y de la aplicación. */
	protected Locale locale = null;

	/** Nombre de los aplicados del paquete */
	protected String ficheroRecursos = null;

	/** Es el objeto principal ResourceBundle */
	protected ResourceBundle objetoRecursos = null;

	/** Título del mensaje de error. */
	private String tituloError = null;

	/** Título del mensaje de aviso. */
	private String tituloAviso = null;

	/** Indica si el Locale se ha tomado de la sesión en esta ejecución. */
	private boolean localeContexto = false;

	/** Indica si el ResourceBundle se ha cargado en esta ejecución. */
	private boolean recursosCargados = false;

	/** tag de inicio */
	public int doStartTag() throws JspException{
		Throwable oEx = null;
		String _href = null;
		PrintWriter pw = new PrintWriter(pageContext.getOut());

		_href = pageContext.getRequest().getParameter("_href");
		// Si no lo he recibido lo construyo.
		if (_href == null){
			// When the request carries no _href, it is rebuilt from the URI and query string, e.g.
			// "/app/x.jsp?a=1".
			String cQuery = ((HttpServletRequest)pageContext.getRequest()).getQueryString();
			_href =	((HttpServletRequest)pageContext.getRequest()).getRequestURI() +
					((cQuery != null) ? "?" + cQuery : "");
		}
		// The value can come from the request, so it is escaped before it goes inside a
		// single-quoted attribute.
		pw.println("<input type='hidden' name='_href' value='" + escapaHtml(_href) + "'/>");

		// A request attribute takes precedence over the exception passed to a JSP error page.
		oEx = (Throwable)pageContext.getRequest().getAttribute(EXCEPCION);

		if (oEx == null){
			oEx = pageContext.getException();
		}

		if (oEx != null){
			// Any failure while building or printing messages is swallowed, so the page still
			// renders.
			try{
				// The bundle is loaded once per use of the tag. The locale defaults to the
				// session's, and the file name defaults to "literales". If loading fails,
				// objetoRecursos stays null and null is handed to the message methods.
				if (objetoRecursos == null){
					if (locale == null){
						setLocale(dameLocaleContexto());
						localeContexto = true;
					}
					if ((ficheroRecursos == null)||("".equals(ficheroRecursos))) setFicheroRecursos("literales");
					try{
						setObjetoRecursos(ResourceBundle.getBundle(ficheroRecursos,
																locale,
																pageContext.getPage().getClass().getClassLoader()));
						recursosCargados = true;
					}
					// Si no existe ningún ResourceBundle se continúa sin literales.
					catch(Exception e){
					}
				}
				// The anchor lets the page link to the messages. Errors are always printed before
				// warnings.
				pw.println("<a name='errores'></a>");
				pintaErrores(dameErrores(oEx), pw);
				pintaAvisos(dameAvisos(oEx), pw);
			}
			// Unos literales mal construidos podrían provocar una excepción.
			catch(Throwable e){
			}
		}

		return super.doStartTag();
	}

	/** tag de fin */
	public int doEndTag() throws JspException{
		if (recursosCargados){
			objetoRecursos = null;
			recursosCargados = false;
		}
		if (localeContexto){
			locale = null;
			localeContexto = false;
		}
		return super.doEndTag();
	}

	/**
	 * Escapa los caracteres especiales de HTML de un texto.
	 * @param _texto	Texto a escapar.
	 * @return	Texto escapado.
	 */
	private static String escapaHtml(String _texto){
		// Null stays null. For example, "a<b" becomes "a&lt;b"; the five escaped characters cover
		// both element text and quoted attributes.
		if (_texto == null){
			return null;
		}
		StringBuilder sb = new StringBuilder(_texto.length());
		for (int i = 0; i < _texto.length(); i++){
			char c = _texto.charAt(i);
			switch (c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '\'': sb.append("&#39;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Obtiene los mensajes de error de una excepción. Si la excepción no implementa
	 * <i>Internacionalizada</i> utiliza su atributo <i>message</i>.
	 * @param oEx	Excepción, no puede ser null.
	 * @return	Texto de los errores.
	 */
	public String dameErrores(Throwable oEx){
		// Returns null for AvisoException, so warnings never reach the error block. A plain
		// exception with no message falls back to its class name.
		String cTexto = null;

		if (oEx instanceof ResultadoException){
			cTexto = ((ResultadoException)oEx).getLocalizedMessageErrores(objetoRecursos);
		}
		else if (oEx instanceof Internacionalizada){
			// Los avisos no son tenidos en cuenta ya que son mensajes no excepciones!!
			if	(!(oEx instanceof AvisoException)){
				cTexto = ((Internacionalizada)oEx).getLocalizedMessage(objetoRecursos);
			}
		}
		else{
			cTexto = oEx.getLocalizedMessage();
			if ((cTexto == null)||("".equals(cTexto))){
				cTexto = oEx.getClass().getName();
			}
		}

		return cTexto;
	}

	/**
	 * Si la excepción es una instancia de <i>ResultadoException</i>
	 * o de <i>AvisoException</i> devuelve sus avisos.
	 * En otro caso devuelve null.
	 * @param oEx	Excepción.
	 * @return	Texto de los avisos.
	 */
	public String dameAvisos(Throwable oEx){
		// Returns null for anything other than ResultadoException or AvisoException.
		String cTexto = null;

		if (oEx instanceof ResultadoException){
			cTexto = ((ResultadoException)oEx).getLocalizedMessageAvisos(objetoRecursos);
		}
		else if (oEx instanceof AvisoException){
			// The cast assumes AvisoException implements Internacionalizada.
			cTexto = ((Internacionalizada)oEx).getLocalizedMessage(objetoRecursos);
		}

		return cTexto;
	}

	/**
	 * Pinta el conjunto de errores de una excepción.
	 * @param cMsg	Conjunto de errores.
	 * @param pw	Objeto donde se pinta.
	 */
	public void pintaErrores(String cMsg, PrintWriter pw){
		pintaMensajes("error", cMsg, pw);
	}

	/**
	 * Pinta el conjunto de avisos de la excepción.
	 * @param cMsg	Conjunto de avisos.
	 * @param pw	Objeto donde se pinta.
	 */
	public void pintaAvisos(String cMsg, PrintWriter pw){
		pintaMensajes("aviso", cMsg, pw);
	}

	/**
	 * Pinta el conjunto de Avisos o Errores de una excepción.
	 * @param _tipo	Tipo aviso o error.
	 * @param cMsg	Conjunto de mensajes.
	 * @param pw	Objeto donde se pinta.
	 */
	private void pintaMensajes(String _tipo, String cMsg, PrintWriter pw){
		// Writes nothing for null or empty text. A message with several lines becomes a list; a
		// single line is shown centred without one.
		String cTitulo = null;
		String cEstilo = null;
		Collection<String> aLineas = null;
		int nLineas = 0;
		Iterator<?> iter = null;

		if ((cMsg != null)&&(!"".equals(cMsg))){
			aLineas = null;

			// Eliminamos los retornos de carro del final
			while((cMsg.length() > 1)&&(cMsg.endsWith(Base.getNL()))){
				cMsg = cMsg.substring(0, cMsg.length()-1);
			}

			cTitulo = ("error".equals(_tipo)) ? tituloError : tituloAviso;
			aLineas = Cadenas.token2lista(cMsg, Base.getNL());
			nLineas = aLineas.size();

			pw.println();
			pw.println("<div class='" + _tipo + "'>");

			// Titles are optional, and without one the block has no heading.
			if (cTitulo != null){
				pw.println(Base.getTAB() + "<div class='" + _tipo + "Titulo'>" + cTitulo + "</div>");
			}

			cEstilo = (nLineas == 1) ? "text-align: center; padding: 0.3em 0;" : "text-align: left;";
			pw.println(Base.getTAB() + "<div style='" + cEstilo + ";'>");

			if (nLineas != 1){
				pw.println(Base.getTAB(2) + "<ul>");
				iter = aLineas.iterator();
				while(iter.hasNext()){
					cMsg = (String)iter.next();
					pw.println(Base.getTAB(3) + "<li>" + escapaHtml(cMsg) + "</li>");
				}
				pw.println(Base.getTAB(2) + "</ul>");
			}
			else{
				pw.println(escapaHtml(cMsg));
			}

			pw.println(Base.getTAB() + "</div>");
			pw.println("</div>");
		}
	}


	/**
	 * Define el objeto principal a utilizar.
	 */
	public void setObjetoRecursos(ResourceBundle _objetoRecursos){
		objetoRecursos = _objetoRecursos;
	}

	/**
	 * Asigna el nombre del fichero de literales a utilizar.
	 */
	public void setFicheroRecursos(String _ficheroRecursos){
		ficheroRecursos = _ficheroRecursos;
	}

	/**
	 * Establece lo conjuntos de caracteres del usuario con la aplicación
	 * mientras dure la sesión..
	 * @param _locale
	 */
	public void setLocale(Locale _locale){
		locale = _locale;
	}

	/**
	 * Recupera el Locale de la sesión del contexto.
	 * @return
	 */
	private Locale dameLocaleContexto(){
		Locale oLocale = null;
		SesionVirtual oSesion = SesionVirtualTag.getSesionVirtual(pageContext);
		if (oSesion != null){
			oLocale = oSesion.getContexto().getLocale();
		}
		// Falls back to the JVM default locale when there is no session or the session has no
		// locale.
		return (oLocale != null) ? oLocale : Locale.getDefault();
	}

	/**
	 * Permite especificar un título para los mensajes de error.<br>
	 * Si no se asigna ninguno no se pinta ninguno.
	 * @param _tituloError
	 */
	public void setTituloError(String _tituloError) {
		tituloError = _tituloError;
	}

	/**
	 * Permite especificar un título para los mensajes de aviso.<br>
	 * Si no se asigna ninguno no se pinta ninguno.
	 * @param _tituloAviso
	 */
	public void setTituloAviso(String _tituloAviso) {
		tituloAviso = _tituloAviso;
	}
}
