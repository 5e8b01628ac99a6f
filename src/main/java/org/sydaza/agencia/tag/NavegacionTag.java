package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.Pagina;

/**
 * <p> Muestra un rastro de navegación hasta el punto donde se encuentra la ruta actual. </p>
 */
public class NavegacionTag extends TagSupport {

	// ---------------------------------------------------------------------------------- VARIABLES DE CLASE
	
		private static final long serialVersionUID = -1228351487056099936L;
		
		/** Identificador en la hoja de estilo del div de la navegación. */
		public static final String  NAVEGACION             = "navegacion";

	// =============================================================================================== DATOS
	
		private String  texto             = "";					// Texto a presentar.
		private String  title             = "";
		private boolean navegable         = true;				// Si True, crea una anchor.
		private boolean visible           = true;
		private String  style             = null;
		/** Colección de páginas guardadas. */
		Hashtable<?, ?>     aPaginas          = null;				
		/** Id de la página actual. */
		String          idPagina          = null;
		
	
	// =================================================================================================== SERVICIOS
	
		/**
		 * Fija el texto y el título de navegación de la página actual y, si es visible, pinta el rastro.
		 */
		@Override
		public int doStartTag () throws JspException {
			Pagina                oPagina            = null;
			HttpServletRequest    request            = (HttpServletRequest) pageContext.getRequest();
			
			try {
				// Se recuperan las colección de páginas y la página activa.
				SesionVirtual oSesion    = SesionVirtual.getSesion(request);
				aPaginas = (Hashtable<?, ?>) oSesion.getAttribute("PAGINAS");
				oPagina = PaginaTag.getPagina(pageContext);
				idPagina = oPagina.getId();
				
				String cTextoPadre = Pagina.getValor(request, "_navegaTexto", "");
				cTextoPadre = URLDecoder.decode(cTextoPadre, "UTF-8");				// UTF-8 codificador estándar.
				cTextoPadre = escaparHtml(cTextoPadre);
				if (cTextoPadre.length()!=0) {
					cTextoPadre = "[".concat(cTextoPadre).concat("] ");
				}
				oPagina.setTextoNavegar(cTextoPadre + texto);
				oPagina.setTitleNavegar(title);
				if (visible) {
					this.pintar(oPagina);
				}
			} catch (Exception e) {
				throw new JspException(e.getMessage());
			}
			return super.doStartTag();
		}
		/**
		 * Codifica como texto HTML los caracteres especiales de la cadena.
		 * @param _texto Texto a codificar.
		 * @return El texto codificado.
		 */
		private static String escaparHtml (String _texto) {
			StringBuilder sb = new StringBuilder(_texto.length());
			for (int i = 0; i < _texto.length(); i++) {
				char c = _texto.charAt(i);
				switch (c) {
					case '<':  sb.append("&lt;");   break;
					case '>':  sb.append("&gt;");   break;
					case '&':  sb.append("&amp;");  break;
					case '"':  sb.append("&quot;"); break;
					case '\'': sb.append("&#39;");  break;
					default:   sb.append(c);
				}
			}
			return sb.toString();
		}

		/**
		 * Pinta la página de navegación.
		 * @throws IOException si hay problemas con la salida.
		 */
		private void pintar (Pagina _ultimo) throws IOException {
			JspWriter out         = pageContext.getOut();
			String    cLineas     = "";
			String    cLinea      = "";
			
			// Se construye la estructura de li.
			Pagina oPagina  = _ultimo;
			String cTitle    = "";
			boolean lEsUltimo = true;
			String cUrl        = null;
			String cAux        = null;
			String cTextoNavegar = null;
			
			do {
				cTextoNavegar = oPagina.getTextoNavegar();
				if (cTextoNavegar==null) { 
					cTextoNavegar = "";
				}
				
				cTitle = (lEsUltimo ? "" : " title='" + oPagina.getTitleNavegar() + "'");
				cUrl      = String.valueOf(oPagina.getURL()) + '&' + "_idOrigen" + '='
				                + idPagina + '&'
				                + "_idPagina" + '=' + oPagina.getId();
				// Creación de la entrada.
				cLinea = "";
				cLinea = "    <li>";
				cAux   = navegable  ?
				               "<a href='".concat(cUrl).concat("'")  :
				               "<span";
				cLinea =   cLinea.concat( lEsUltimo    ? "<span"          : cAux );
				cLinea =   cLinea.concat( cTitle    ) + '>' + cTextoNavegar;
				cAux   = navegable  ? "</a>"   : "</span>";
				cLinea =   cLinea.concat( lEsUltimo    ? "</span>"        : cAux )
				                 .concat( "</li>");
				if (!lEsUltimo && cTextoNavegar.trim().length()>0) { 
					cLinea = cLinea.concat(Base.getNL())
									.concat("    <li>&gt;</li>")
									.concat(Base.getNL());
				}
				cLineas = cLinea.concat(cLineas);
				
				oPagina = (oPagina.isIniciaNavegar() ? null : (Pagina) aPaginas.get(oPagina.getIdPadre()));
				lEsUltimo = false;
			} while (oPagina!=null);
			
			if (!"".equals(cLinea)) {
				String cStyle = (style==null ? "" : " style='".concat(style).concat("'"));
				
				out.println();
				out.println("<div id='".concat(NAVEGACION).concat("'").concat(cStyle).concat(">"));
				out.println("  <ol>");
				out.println(cLineas);
				out.println("  </ol>");
				out.println(new StringBuilder("</div>").append(Base.getNL()).toString());
			}
		}

	// =========================================================================================== MÉTODOS INSTANCIA

		/**
		 * Si true, crea una anchor para acceder a la URL registrada.
		 * El valor por defecto es True.
		 * @param _navegable True si se accede a la URL.
		 */
		public void setNavegable (boolean _navegable) { this.navegable = _navegable; }
		

		/**
		 * Texto de la presentación del texto de la entrada.
		 * @param _texto El texto (oracion--&gt;oración)
		 */
		public void setTexto (String _texto) {this.texto = Propiedad.traduce(_texto, this.pageContext);}
		
		public void setTitle (String _title) { this.title = Propiedad.traduce(_title, this.pageContext); }
		
		/**
		 * Indica si se pinta el rastro de navegación.
		 * El valor por defecto es true.
		 * @param _visible Si true, se pinta.
		 */
		public void setVisible (boolean _visible){ this.visible = _visible; }
		
		/**
		 * Estilo identificativo del div que contendrá el texto.
		 * @param _style Estilo.
		 */
		public void setStyle (String _style) { this.style = _style; }
}
