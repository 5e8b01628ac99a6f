package org.sydaza.dgtic.tag;

import Saicar.Infra.SesionVirtual;

import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.excepciones.AvisoException;
import org.sydaza.agencia.excepciones.Internacionalizada;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.tag.SesionVirtualTag;
import org.sydaza.agencia.util.Cadenas;

/**
 * ErroresTag
 * <p>Este tag se encarga de buscar si hay una Excepcion que
 * ha sido producida durante la ejecución de la página y 
 * devolver una lista con los errores que se han producido.</p>
 * 
 */
public class ErroresTag extends TagSupport {

   private static final long serialVersionUID = -2106996210907353853L;

   /**
    * Request attribute key used to hand an exception from other tags, such as CampoTag, to this
    * one.
    */
   public static final String EXCEPCION = "oExcepcion";

   protected Locale           locale           = null;
   protected String           ficheroRecursos  = null;
   protected ResourceBundle   objetoRecursos   = null;
	private String             tituloError      = null;
	private String             tituloAviso      = null;

   public ErroresTag() {
      super();
   } // Fin de constructor

   
   /**
    * Método <i>doStartTag</i>
    * 
    */
   public int doStartTag() throws JspException {
   	PrintWriter pw = new PrintWriter(pageContext.getOut());
		
   	// The return address comes from the _href parameter when present; otherwise it is rebuilt from
   	// the request URI and query string.
   	String _href = pageContext.getRequest().getParameter("_href");
   	if(_href == null) {
   		HttpServletRequest oHttpRequest = (HttpServletRequest)pageContext.getRequest();
   		_href = Cadenas.concatenar(new String[] {oHttpRequest.getRequestURI(),"?",oHttpRequest.getQueryString()});
   	}
   	// The value comes from the request, so it is escaped before going inside the attribute.
   	pw.println("<input type='hidden' name='_href' value='".concat(String.valueOf(escaparAtributo(_href))).concat("'/>"));
   	
      // An exception stored in the request takes precedence over the page's own exception.
      Throwable oEx = (Throwable)pageContext.getRequest().getAttribute(EXCEPCION);
      // Si no hemos cogido de REQUEST lo cogemos del PageContext
      if(oEx == null) {
         oEx = pageContext.getException();
      }
      if(oEx != null) {
   		   // Any failure while looking up or writing messages is swallowed so the rest of the page
   		   // still renders; output already written stays.
   		   boolean lLocaleContexto = (locale == null);
   		   boolean lRecursosCargados = (objetoRecursos == null);
   		   try {
   		   	// Obtenemos los recursos donde obtendremos los mensajes
   		   	if(objetoRecursos == null) {
   		   		// The bundle is loaded for each use of the handler. If loading fails,
   		   		// objetoRecursos stays null and the messages are built with a null bundle.
   		   		if(locale == null)			setLocale(dameLocaleContexto());		// LOCALE
   		   		if(ficheroRecursos == null || "".equals(ficheroRecursos))
   		   			setFicheroRecursos("literales");				// FICHERO RECURSOS
   		   		try {
   			   		setObjetoRecursos(ResourceBundle.getBundle(ficheroRecursos, locale, pageContext.getPage().getClass().getClassLoader()));  			   			
   		   		} catch (Exception noe) {
   		   			// Si no se encuentra el fichero de recursos se continúa sin él
   		   		}
   		   	}
            // Anchor the page can jump to with #errores.
            pw.println("<a name='errores'></a>");
   		     
   		   	/* RECOJEMOS LOS ERRORES */
   		   	pintaErrores(dameErrores(oEx), pw);
   		   	/* RECOJEMOS LOS AVISOS */
   		   	pintaAvisos(dameAvisos(oEx), pw);
   		  	} catch (Throwable e) {
   		  	} finally {
   		  		if(lRecursosCargados) setObjetoRecursos(null);
   		  		if(lLocaleContexto)   setLocale(null);
   		  	}
      } // Fin del IF hay excepcion
      
      return super.doStartTag();
   } // Fin de doStartTag

   // Escapa los caracteres especiales de HTML para usar el valor dentro de un atributo o como texto
   private static String escaparAtributo(String _valor) {
      if(_valor == null) {
         return null;
      }
      // & is replaced first; otherwise the entities produced by the later replacements would be
      // escaped twice.
      return _valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("'", "&#39;").replace("\"", "&quot;");
   }

   /**
    * Método <i>dameErrores</i>
    * @param pEx Excepcion a analizar
    * @return Devuelve una cadena con los errores encontrados en la excepción
    */
   public String dameErrores(Throwable pEx) {
   	String cTexto = null;
		// ResultadoException is checked first. An AvisoException is left out here because
		// dameAvisos reports it.
		if(pEx instanceof ResultadoException) {
			cTexto = ((ResultadoException)pEx).getLocalizedMessageErrores(objetoRecursos);
		} else
		if(pEx instanceof Internacionalizada) {
			if(!(pEx instanceof AvisoException)) {
				cTexto = ((Internacionalizada)pEx).getLocalizedMessage(objetoRecursos);
			}
		} else {
			// Plain exceptions fall back to the class name when they have no message, so an error
			// never renders blank.
			cTexto = pEx.getLocalizedMessage();
			if(cTexto == null || "".equals(cTexto)) {
				cTexto = pEx.getClass().getName();
			}				
      }
   	return cTexto;
   }

   /**
    * Método <i>dameAvisos</i>
    * @param pEx Excepcion a analizar
    * @return Devuelve una cadena con los avisos encontrados en la excepción
    */
   public String dameAvisos(Throwable pEx) {
   	String cTexto = null;
		if(pEx instanceof ResultadoException) {
			// Exceptions that are neither ResultadoException nor AvisoException give null, which
			// writes nothing.
			cTexto = ((ResultadoException)pEx).getLocalizedMessageAvisos(objetoRecursos);
		} else
		if(pEx instanceof AvisoException) {
			cTexto = ((Internacionalizada)pEx).getLocalizedMessage(objetoRecursos);
      }
   	return cTexto;
   }

   /**
    * Método <i>pintaErrores</i>
    * @param _cMsg Mensajes a mostrar
    * @param _pw PrintWriter
    */
   public void pintaErrores(String _cMsg, PrintWriter _pw) {
   	pintaMensajes("error", _cMsg, _pw);
   }

   /**
    * Método <i>pintaAvisos</i>
    * @param _cMsg Mensajes a mostrar
    * @param _pw PrintWriter
    */
   public void pintaAvisos(String _cMsg, PrintWriter _pw) {
   	pintaMensajes("aviso", _cMsg, _pw);
   }
   
   /**
    * Método <i>pintaMensajes</i>
    * @param _tipo  Tipo: error ó aviso
    * @param _cMsg  Mensajes a mostrar
    * @param _pw    PrintWriter
    */
   @SuppressWarnings("unchecked")
   private void pintaMensajes(String _tipo, String _cMsg, PrintWriter _pw) {
   	// A null or empty message writes nothing at all, not even the wrapping div.
   	if(_cMsg != null && !"".equals(_cMsg)) {
   		// Quitamos los retornos de línea del final.
   		while(_cMsg.length() >1 && (_cMsg.endsWith(Base.getNL()) || _cMsg.endsWith("\r") || _cMsg.endsWith("\n"))) {
   			// One trailing character is removed per pass, so "a\r\n" becomes "a". At least one
   			// character is always kept.
   			_cMsg = _cMsg.substring(0, _cMsg.length()-1);
   		}
   		String cTitulo = "error".equals(_tipo) ? tituloError : tituloAviso; 
   		List<String> aLineas = (List) Cadenas.token2lista(_cMsg, Base.getNL());
   		int nLineas = aLineas.size();
         _pw.println();
         _pw.println("<div class='".concat(_tipo).concat("'>"));
   		if(cTitulo != null) {
   			String cTexto = Cadenas.concatenar(new String[] {Base.getTAB(), "<div class='", _tipo, "Titulo'>", cTitulo, "</div>"});
   			_pw.println(cTexto);
   		}
         // A single line is written as plain escaped text. Several lines become a list.
         String cClase = (nLineas == 1) ? "errorAvisoUNAlinea" : "errorAvisoVARIASlineas";
   		_pw.println(Base.getTAB().concat("<div class='".concat(cClase).concat("'>")));
			if(nLineas != 1) {
         	_pw.println(Base.getTAB(2).concat("<ul>"));
            boolean lExisteLinea;
            int     nLin = -1;
            for(String cLinea : aLineas) {
               nLin++;
               lExisteLinea = false;
               // Only the first occurrence of a repeated line is listed; each line is compared
               // with every earlier one.
               for(int i=0; i<nLin; i++)
                  if(aLineas.get(i).equals(cLinea)) {
                     lExisteLinea = true;
                     break;
                  }
               if(!lExisteLinea) {
      				_pw.println(Base.getTAB(3).concat("<li>").concat(escaparAtributo(cLinea)).concat("</li>"));
               } //if 
            } //for
         	_pw.println(Base.getTAB(2).concat("</ul>"));
 			} else {
 				_pw.println(escaparAtributo(_cMsg));
 			} //if 
 		_pw.println(Base.getTAB().concat("</div>"));
 		_pw.println("</div>");
   	} //if
   }

   /**
    * Uses the locale of the session context when there is one, otherwise the JVM default.
    */
   private Locale dameLocaleContexto() {
		Locale oLocale = null;
		SesionVirtual oSesion = SesionVirtualTag.getSesionVirtual(pageContext);
		if(oSesion != null) {
			oLocale = oSesion.getContexto().getLocale();
		}
		if(oLocale == null) {
			oLocale = Locale.getDefault();
		}
		return oLocale;
	}


		public void setObjetoRecursos(ResourceBundle _objetoRecursos) {
			objetoRecursos = _objetoRecursos;
		}
		public void setFicheroRecursos(String _ficheroRecursos) {
			ficheroRecursos = _ficheroRecursos;
		}
		public void setLocale(Locale _locale) {
			locale = _locale;
		}

		public void setTituloError(String _tituloError) {
			tituloError = _tituloError;
		}

		public void setTituloAviso(String _tituloAviso) {
			tituloAviso = _tituloAviso;
		}
	}
