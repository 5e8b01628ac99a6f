package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.Pagina;
import org.sydaza.agencia.util.Cadenas;

/**
 * <p>Clase que implementa un tag para abrir en nueva ventana una página Servlet.</p>
 * <p>Si la página está en modo 'Buscar', el enlace devuelve los datos indicados en 'devolver'.</p>
 */

public class AbrirVentanaTag extends TagSupport {

  private static final long serialVersionUID = -1732175527925246946L;

/**
 * Identificador de la ventana donde presentar el Servlet. Si no se especifica, se toma
 * el del subfichero al que pertenece.
 */
  private String idVentana = null;
/**
 * Página a la que se va a enlazar. Si no se especifica, se toma la del subfichero
 * al que pertenece. Si se especifica aquí toma la del tag (sustituyendo el del subfichero)
 */
  private String pagina = null;
/**
 * Modo para el que se pide la página enlazada. Si no se especifica, se toma el del subfichero
 * al que pertenece. Si se especifica aquí toma el del tag (sustituyendo el del subfichero).
 */
  private String modo = null;
/**
 * Clave primaria del registro a consultar/modificar/borrar.
 * Se almacena en el parámetro '_idClave'.
 */
  private String idClave = null;
/**
 * Información a devolver para realizar la denominación en un 'Buscar'.
 */
  private String devolver = null;
/**
 * Cadena con parámetros adicionales que se pasan al servlet
 */
  private String parametros = null;
/**
 * Valores a pasar en el parámetro '_buscar' a la página enlazada.
 */
  private String buscar = null;
/**
 * Título de la ventana a la que se enlaza
 */
  private String tituloVentana = null;
/**
 * Atributo 'title' del enlace
 */
  private String titleEnlace = null;
/**
 * Cadena de información a continuación del valor del atributo 'Title'
 */
  private String textoNuevaVentana = " (se abre en ventana nueva)";
/**
 * Texto del enlace
 */
  private String textoEnlace = "";
/**
 * Posición con respecto al padre en el que se colocará la ventana.
 */
  private String posicion = "C";
/**
 * Clase CSS del enlace si no se indica 'className'
 */
  private String estilo = null;
/**
 * Clase CSS a utilizar en el enlace
 */
  private String className = null;
/**
 * Estilo CSS a utilizar en el enlace
 */
  private String style = null;
/**
 * Nombre de la función javascript que se invoca para la apertura de la ventana
 */
  private String nombreFuncion = "abrirVentana";
   
  /**
   * Writes one of two outputs. When the page is in 'Buscar' mode and 'devolver' is set, it writes
   * a span that returns data. Otherwise it writes a link that opens 'pagina' in another window. A
   * JspException is thrown if neither the tag nor the enclosing subfichero gives 'pagina' or
   * 'idVentana'.
   */
  @Override
  public int doStartTag() throws JspException {

  ServletRequest request = pageContext.getRequest();
  ServletResponse response = pageContext.getResponse();
  JspWriter out = pageContext.getOut();
  StringBuffer cLineas = new StringBuffer(16);
  String cMargen = Base.getTAB();

  Pagina oPagina = null;
  DatosSfl oDatosSfl = null;
  
  // The CSS class is chosen in this order: 'className', then 'estilo', then "datoSFL".
  String cClase = estilo;
  String cStyle = style == null ? "" : style;

	if ( className != null ) {
		cClase = className;
	}
	if (cClase == null) {
		cClase = "datoSFL";
	}

    try {
      oPagina = PaginaTag.getPagina(pageContext);
      oDatosSfl = oPagina.getDatosSfl();
      // All three conditions must hold for the span. A page in 'Buscar' mode without 'devolver'
      // still gets the normal link.
      boolean lBuscar = oDatosSfl != null && oDatosSfl.isBuscar() 
                        && devolver != null;
      cLineas.append(Base.getNL());
      if (lBuscar) {
      	// Escaping runs before the split, and escaparJs leaves '|' alone, so '|' still separates
      	// values. For example, "cod|nom" becomes datosBuscar("cod", "nom").
      	String cDevolver = Cadenas.sustiTexto(escaparJs(devolver),"|","\", \"");
      	String cWindowOpen = "datosBuscar(\"".concat(cDevolver).concat("\")");
        String cTitleEnlace = titleEnlace == null ? "" : escaparAtributo(titleEnlace);
      	cLineas.append(Cadenas.concatenar(new String[] {cMargen, "<span class='",cClase, 
  	  	  "' style='", cStyle, "' title='", cTitleEnlace, "'",
  	  	  " onclick='", cWindowOpen, "'>", textoEnlace, "</span>", Base.getNL() }));	 
      } else {
      	SubficheroTag oSubfi = (SubficheroTag)findAncestorWithClass(this, SubficheroTag.class);     
      	String cURL = null;
      	String pagina = this.pagina, modo = this.modo, tituloVentana = this.tituloVentana;
      	String titleEnlace = this.titleEnlace, idVentana = this.idVentana;
        if(oSubfi != null) {
        	// Attributes set on the tag take priority. The subfichero only fills the ones still
        	// null. The values are kept in local copies, so the tag's own fields are not changed.
        	if(pagina == null) { pagina = oSubfi.getPaginaEnlace(); }
        	if(modo == null) { modo = oSubfi.getModoEnlace(); }
        	if(tituloVentana == null) { tituloVentana = oSubfi.getTituloVentanaEnlace(); }
        	if(titleEnlace == null) { titleEnlace = oSubfi.getTitleEnlace(); }
        }
      	if (pagina == null) {
      		throw new JspException("Falta el parámetro 'pagina para el enlace'");
      	} else {
	      	// The session encoding is applied to 'pagina' first. Every parameter added after it is
	      	// prefixed with '&'.
	      	cURL = SesionVirtual.encodeURL(((HttpServletRequest) request), 
                  														 ((HttpServletResponse) response), pagina);
	        if (idClave != null) {
	          cURL = cURL.concat("&").concat("_idClave").concat("=").concat(codificarUrl(idClave, response));
	        }
	        if (modo != null) {
	          cURL = cURL.concat("&").concat("modo").concat("=").concat(modo);
	        }
	        if (buscar != null) {
	          cURL = cURL.concat("&").concat("_buscar").concat("=").concat(codificarUrl(buscar, response));
	        }
          if (tituloVentana != null) {
            cURL = cURL.concat("&").concat("titVen").concat("=").concat(codificarUrl(tituloVentana, response));
          }

	        // '_idOrigen' is added to every link, after the optional parameters.
	        cURL = cURL.concat("&").concat("_idOrigen").concat("=").concat(oPagina.getId());
	        if (parametros != null) {
	          // 'parametros' is appended as given, with no separator and no encoding, so it must
	          // supply its own leading '&'.
	          cURL = cURL.concat(parametros);
	        }
	        
	        // 'idVentana' is the last value resolved, and it is required only for the link, never
	        // for the 'Buscar' span.
	        if (idVentana == null) {
            idVentana = oSubfi == null ? null : oSubfi.getIdVentanaEnlace();
            if (idVentana == null) {
	          	throw new JspException("Falta el parámetro 'idVentana'");
            }
	        }
	    } 
        if (titleEnlace == null) {
          titleEnlace = "";
        }
        // For example, this gives return abrirVentana("url", "vent1", "C");. Because onclick
        // returns the function's result, that result decides whether the browser also follows href
        // with target _blank.
        String cWindowOpen = "return "
                              .concat(nombreFuncion).concat("(\"").concat(cURL)
                              .concat("\", \"").concat(idVentana).concat("\", \"")
        			                .concat(posicion).concat("\");");
        SubficheroColumnaTag oColumna = 
      		(SubficheroColumnaTag) findAncestorWithClass(this, SubficheroColumnaTag.class);
        String cAncho = oColumna == null ? "" : oColumna.getWidth();
        // A column width such as "120px" becomes "width: 120px;" and is placed before the user's
        // style.
        cAncho = cAncho == null || "".equals(cAncho) ? "" : "width: ".concat(cAncho).concat(";");
        cStyle = cAncho.concat(cStyle); 
        // A trailing ';' is added so later declarations can be joined safely. For example, "color:
        // red" becomes "color: red;".
        if (cStyle.length() > 0 && !cStyle.trim().endsWith(";")) {
          cStyle = cStyle.concat(";");
        }
        
        // 'id' is inherited from TagSupport. When present it is written as both the id and the
        // name of the link.
        String cIdName = id == null ? "" 
        		: "id='".concat(id).concat("' name='").concat(id).concat("' ");
        
      	cLineas.append(Cadenas.concatenar(new String[] {cMargen, Base.getTAB(),"<a ",
                                          cIdName, "href='", cURL, 
                                          "' target='_blank' class='", cClase, 
                                          "' style='", cStyle, "'",
        			                          " onclick='", cWindowOpen, "'",
        			                          " title='", escaparAtributo(titleEnlace), 
        			                          textoNuevaVentana == null ? "" : escaparAtributo(textoNuevaVentana), "'>",
        			                          textoEnlace, "</a>", Base.getNL()}));
      }
      out.println(cLineas);
    } catch (Exception e) {
      // Only the message of the original exception is kept; the cause is dropped.
      throw new JspException(e.getMessage());
    }

	  return super.doStartTag();
  }

  /**
   * Uses the response's character encoding, or ISO-8859-1 when the response has none.
   */
  private static String codificarUrl(String cValor, ServletResponse response) 
      throws UnsupportedEncodingException {
    String cCodificacion = response.getCharacterEncoding();
    return URLEncoder.encode(cValor, cCodificacion == null ? "ISO-8859-1" : cCodificacion);
  }

  private static String escaparJs(String cValor) {
    StringBuffer cSalida = new StringBuffer(cValor.length() + 16);
    for (int i = 0; i < cValor.length(); i++) {
      char c = cValor.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        String cHex = Integer.toHexString(c);
        cSalida.append("\\u");
        for (int j = cHex.length(); j < 4; j++) {
          cSalida.append('0');
        }
        cSalida.append(cHex);
      } else {
        cSalida.append(c);
      }
    }
    return cSalida.toString();
  }

  /**
   * Turns the five characters that are special in HTML attributes into entities. This is needed
   * because attributes here are written inside single quotes.
   */
  private static String escaparAtributo(String cValor) {
    StringBuffer cSalida = new StringBuffer(cValor.length() + 16);
    for (int i = 0; i < cValor.length(); i++) {
      char c = cValor.charAt(i);
      switch (c) {
        case '&': cSalida.append("&amp;"); break;
        case '<': cSalida.append("&lt;"); break;
        case '>': cSalida.append("&gt;"); break;
        case '"': cSalida.append("&quot;"); break;
        case '\'': cSalida.append("&#39;"); break;
        default: cSalida.append(c);
      }
    }
    return cSalida.toString();
  }
  
  public void setIdVentana(String _idVentana) {
	  idVentana = _idVentana;
  }
  
  public void setPagina(String _pagina) {
	  pagina = _pagina;
  }
  
  public void setModo(String _modo) {
	  modo = _modo;
  }
  
  public void setIdClave(String _idClave) {
	  idClave = _idClave;
  }
  
  public void setBuscar(String _buscar) {
	  buscar = _buscar;
  }

	public void setTituloVentana(String _tituloVentana) {
		// The text is translated with Propiedad.traduce when the attribute is set, so it depends
		// on pageContext at that moment.
		tituloVentana = Propiedad.traduce(_tituloVentana, pageContext); 
	}

  public void setDevolver(String _devolver) {
    devolver = _devolver;
  }

  public void setParametros(String _parametros) {
	  parametros = _parametros;
  }
  
	public void setTitleEnlace(String _titleEnlace) {
	  titleEnlace = Propiedad.traduce(_titleEnlace, pageContext);
	}
  
  public void setTextoNuevaVentana(String _textoNuevaVentana) {
		textoNuevaVentana = Propiedad.traduce(_textoNuevaVentana, pageContext);
  }
  
  public void setTextoEnlace(String _textoEnlace) {
		textoEnlace = Propiedad.traduce(_textoEnlace, pageContext);
  }
  
  public void setPosicion(String _posicion) {
	  posicion = _posicion;
  }

	public void setEstilo(String _estilo) {
	  estilo = _estilo;
  }

	public void setClassName(String _className) {
	  className = _className;
  }

	public void setStyle(String _style) {
	  style = _style;
  }

	public void setNombreFuncion(String _nombreFuncion) {
	  nombreFuncion = _nombreFuncion;
  }

}
