package org.sydaza.dgtic.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.apoyo.Propiedad;

/**
 * Modifica (o crea, si no existe) un botón del {@link BotonesTag} que lo contiene.
 */
public class BotonEditarTag extends BodyTagSupport {

	private static final long serialVersionUID = 2609318988105485096L;
	
	// Campos propios
	private String  id=null;
	private String  value=null;
	private String  texto=null;
	private String  title=null;
	// CAMPOS básicos
	private int  tipoBoton= -1;
	private int  nuevaPosicion=-1;
	private String detrasDe=null,delanteDe=null;
	
	/**
	 * Null leaves the button's current flag unchanged.
	 */
	private Boolean visible=null;
	private Boolean disabled=null;
	// PERSONALIZA
	private String eventos=null;
	private String masPropiedades=null;
	private String clase=null;
	
	// Componentes internos de la librería
	private BotonesTag oBotonesTag = null;
	private Botones oBotones = null;
	private Boton oBoton = null;

	/**
	 * Aplica al botón las propiedades definidas en el tag.
	 */
	@Override
	public int doStartTag() throws JspException {
        // This tag must be nested inside a BotonesTag, since the buttons are looked up there by
        // id.
        oBotonesTag = (BotonesTag)findAncestorWithClass(this, BotonesTag.class);
        oBotones = oBotonesTag.getBotones();
		
        oBoton = oBotones.getBoton(id);
        if (oBoton == null) {
        	// A missing button is created with type 0 (unless tipoBoton is given) and empty texts.
        	// The attributes below then fill it in.
        	int tipo = (tipoBoton==-1)? 0 : tipoBoton;
        	oBoton = oBotones.nuevoBoton(id, tipo, "", "", "", "");
        }
        if (value != null) oBoton.setValue(value);
        if (tipoBoton != -1) oBoton.setType(tipoBoton);
        if (texto != null) oBoton.setTexto(texto);
        if (title != null) oBoton.setTitle(title);
        
    	// Moves run in the order nuevaPosicion, detrasDe, delanteDe, so when several are given the
    	// last one applied decides. A reference id that is not found (-1) leaves the position
    	// unchanged.
    	if (nuevaPosicion != -1)
            oBotones.nuevaPosicionVisibleBoton(oBoton, nuevaPosicion);
        if (detrasDe != null) {
        	// detrasDe passes the reference's position plus one, while delanteDe passes the
        	// reference's own position, both as they are once the button is taken out: a button
        	// that stood before the reference moves it one place back.
        	int nPos = oBotones.getPosicionBoton(detrasDe); 
        	if (nPos != -1)
        		oBotones.nuevaPosicionBoton(oBoton, oBotones.getPosicionBoton(oBoton) < nPos ? nPos : nPos+1);
        }
        if (delanteDe != null) {
        	int nPos = oBotones.getPosicionBoton(delanteDe);
        	if (nPos != -1)
        		oBotones.nuevaPosicionBoton(oBoton, oBotones.getPosicionBoton(oBoton) < nPos ? nPos-1 : nPos);
        }
        if (visible != null) oBoton.setVisible(visible);
        if (disabled != null) oBoton.setDisabled(disabled);
        if (eventos != null) oBoton.setEventos(eventos);
        if (masPropiedades != null) oBoton.setMasProp(masPropiedades);
        if (clase != null) oBoton.setClase(clase);
        
		// Buffered so the body can be read as a string in doEndTag.
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Añade el contenido del body al texto del botón
	 */
	public int doEndTag() throws JspTagException {
		try {
			if (bodyContent != null) {
				String cTexto = oBoton.getTexto();
				if (cTexto == null) cTexto = "";
				// Body text is added after the existing text, including any texto attribute,
				// rather than replacing it.
				cTexto = cTexto + bodyContent.getString();
				oBoton.setTexto(cTexto);
			}
		} catch (Exception e) {
			pageContext.getRequest().setAttribute("oExcepcion", e);
			throw new JspTagException(e.getMessage());
		}
		return EVAL_PAGE;
	}

	// setter de los campos
	public void setId(String _id){ id = _id; }
	public void setValue(String _value) { value = _value; }
	public void setNuevaPosicion(int _nuevaPosicion) { nuevaPosicion = _nuevaPosicion; }
	public void setTexto(String _texto) { texto = Propiedad.traduce(_texto, pageContext); }
	public void setTipoBoton(int _tipoBoton) { tipoBoton = _tipoBoton; }
	public void setDelanteDe(String _delanteDe) { delanteDe = _delanteDe; }
	public void setDetrasDe(String _detrasDe) { detrasDe = _detrasDe; }
	public void setTitle(String _title) { title = Propiedad.traduce(_title, pageContext); }
	public void setVisible(boolean _visible){ visible = new Boolean(_visible); }
	public void setDisabled(boolean _disabled){ disabled = new Boolean(_disabled); }
	public void setEventos(String _eventos){ eventos = _eventos; }
	public void setMasPropiedades(String _masPropiedades){ masPropiedades = _masPropiedades; }
	public void setClase(String _clase){ clase = _clase; }
	
	public void setVisible(Boolean _visible){ visible = _visible; }
	public void setDisabled(Boolean _disabled){ disabled = _disabled; }
}
