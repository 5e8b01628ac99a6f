package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.infra.Base;

/**
 * <b>File:</b> src/org/sydaza/agencia/tag/TrabajarConDefinicionTag.java<br>
 *   Clase definici&oacute;n para manejar la etiqueta <code>trabajarConDefinicionTag.tag</code>
 * donde se define los métodos set necesarios para referenciar un submenu determinado en el que se
 * <b>cuelgan los enlaces de opciones</b> y se declara el aspecto de la imagen para trabajar con...<br>
 *
 * @see      javax.servlet.jsp.tagext.TagSupport
 * @see      TrabajarConTag
 * @see      TrabajarConDefinicionTei
 * @see      TrabajarCon
 */
public class TrabajarConDefinicionTag extends TagSupport {
	
	/**
	 * <b>Identificador de versión de la clase</b><br>
	 */
	private static final long serialVersionUID = 4584991731040250503L;
	
	/**
	 * <b>Identificador del atributo del objeto</b><br>
	 */
	protected static final String ATTR_TRABAJARCONDEF = TrabajarConDefinicionTag.class.getName();
	
	/**
	 * <b>Atributo del submenu de la etiqueta</b><br>
	 */
	protected static final String ATTR_SUBMENU = "submenuTrabajarCon";
	
	/**
	 * <b>Contiene el id del div donde colgarán opciones diferentes con enlaces para trabajar con el elemento actual</b><br>
	 */
	protected String subMenu = ATTR_SUBMENU;
	
	/**
	 * <b>Contiene la colección de enlaces para trabajar con el elemento actual</b><br>
	 */
	protected TrabajarCon enlaces = null;
	
	/**
	 * <b>Contiene el nombre de la la imagen estática que aparecerá sobre el elemento</b><br>
	 */
	protected String imagen = null;
	
	/**
	 * <b>Contiene el nombre de la la imagen animada que aparecera cuando el raton pasa por encima</b><br>
	 */
	protected String imagenAni = null;
	
	/**
	 * <b>Valores de imagen recibidos como atributos de la etiqueta</b><br>
	 */
	private String imagenAtr = null;
	private String imagenAniAtr = null;
	
	/**
	 * <b>Contiene el ancho que ocupara la imagen</b><br>
	 */
	protected int ancho = 0;
	
	/**
	 * <b>Contiene el alto que ocupara la imagen</b><br>
	 */
	protected int alto = 0;
	
	/**
	 * <b>Estilo que se pasa al submenu</b><br>
	 */
	protected String estilo = "";
	
	public void setAlto(int _alto) {this.alto = _alto;}
	public void setAncho(int _ancho) {this.ancho = _ancho;}
	public void setEnlaces(TrabajarCon oTra) {this.enlaces = oTra;}
	public void setEstilo(String _estilo) {this.estilo = _estilo;}
	public void setImagen(String _imagen) {this.imagen = _imagen; this.imagenAtr = _imagen;}
	public void setImagenAni(String _imagenAni) {this.imagenAni = _imagenAni; this.imagenAniAtr = _imagenAni;}
	/**
	 * The name is both the page attribute under which this tag is published and the id of the menu
	 * div. TrabajarConTag must use the same value.
	 */
	public void setSubMenu(String _subMenu) {this.subMenu = _subMenu;}
	
	public int getAlto() {return this.alto;}
	public int getAncho() {return this.ancho;}
	public TrabajarCon getEnlaces() {return this.enlaces;}
	public String getEstilo() {return this.estilo;}
	public String getImagen() {return this.imagen;}
	public String getImagenAni() {return this.imagenAni;}
	
	/** Procesamiento de definicion de la etiqueta */
	public int doStartTag() throws JspException {
		
		// Declara el objeto de salida
		JspWriter out = pageContext.getOut();
		
		String cLinea = null;
		String cImgTra = null;
		String cImgTraAni = null;
		
		Propiedades rutas = GetRutaTag.getRutas(pageContext);
		// The file name is appended straight to this path, so it must end with a separator, e.g.
		// "/img/" gives "/img/botonTrabajar.gif".
		String rutaImgSaicar = rutas.getProperty("cRutaImgSaicar");
		
		// Si es nula la imagen estática ponemos la por defecto
		cImgTra = (this.imagenAtr == null ? rutaImgSaicar + "botonTrabajar.gif" : this.imagenAtr);
		// Si es nula la imagen animada y también estática ponemos la por defecto, si solo es nula la animada ponemos la estática
		cImgTraAni = (this.imagenAniAtr == null ?
				(this.imagenAtr == null ? rutaImgSaicar + "botonTrabajarAni.gif" : cImgTra) : this.imagenAniAtr);
		// The resolved paths are written back so that TrabajarConTag reads final values. No images
		// gives both defaults, and only imagen gives imagen for both.
		this.imagen = cImgTra;
		this.imagenAni = cImgTraAni;
	
		// The tag is published in page scope before anything is written. Any TrabajarConTag using
		// this name must appear later in the page.
		pageContext.setAttribute(this.subMenu, this);
	
		try {
			// Linea vacìa
			out.println();
			// Declara el submenu del trabajar con a nivel de etiqueta, para poder usarla en más de una vez
			cLinea = "<div id='" + this.subMenu + "' style='position: absolute; visibility: hidden' onClick='javascript:saleRaton()' onBlur='javascript:saleRaton()'></DIV>";
			// Both the div and the layer take the subMenu name, and saleRaton must be defined by
			// the page's scripts.
			out.println(cLinea);
			// Declara también el submenu como layer
			cLinea = "<layer name='" + this.subMenu + "' visibility='hide' onMouseOut='javascript:saleRaton()'></layer> " + Base.getNL();
			out.println(cLinea);
			
			// Pinta la función JavaScript que abre el enlace elegido
			out.println("<script type='text/javascript'>");
			// The page must have a parent frame named frameTit, and pagina must already hold a
			// query string, e.g. "p.jsp?a=1" becomes "p.jsp?a=1&id=7". location.replace replaces
			// the current history entry.
			cLinea = "function trabajarConImpl(opcion, idElemento, denElemento, denEnlace, pagina){";
			out.println(cLinea);
			cLinea = "window.parent.frames['frameTit'].addEnlace(ponerNombreEnlace(denElemento, denEnlace));";
			out.println(cLinea);
			cLinea = "pagina += '&id=' + idElemento;";
			out.println(cLinea);
			cLinea = "location.replace(pagina);";
			out.println(cLinea);
			cLinea = "}";
			out.println(cLinea);
			out.println("</script>");
			
			} catch (IOException e) {throw new JspException(e.getMessage());}

		// TagSupport returns SKIP_BODY, so any body of this tag is ignored.
		return super.doStartTag();
		
	}
	
}
