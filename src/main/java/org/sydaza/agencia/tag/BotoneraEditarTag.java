package org.sydaza.agencia.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.sydaza.agencia.apoyo.Propiedad;

/**
 * <p>Clase que implementa un tag utilizado para editar propiedades de un botón incluido en una botonera.
 * Esta etiqueta se utiliza dentro de la etiqueta 'Botonera' que la contiene.
 * Indicando el 'idBoton' se modifican los atributos que se indiquen
 * después; si el botón no existe, se crea. Los atributos que se pueden indicar son:<br>
 * <p>'Accion' La acción que realiza el botón.<br>
 * <p>'Title' El título del botón.<br>
 * <p>'Ancho' El ancho del botón.<br>
 * <p>'Clase' El atributo 'class' de la etiqueta.<br>
 * <p>'Ejecutar' Lo que se ejecuta al pulsar el botón.<br>
 * <p>'MasPropiedades' Más propiedades que se añaden al botón.<br>
 * <p>'ModoBoton' El modo del botón.<br>
 * <p>'TipoBoton' El tipo de botón.<br>
 * <p>'NuevaPosicion' Posición visible del botón en la botonera.<br>
 * <p>'DetrasDe' Indica el id del Boton detrás del cual se posiciona.<br>
 * <p>'DelanteDe' Indica el id del Boton delante el cual se posiciona.<br>
 * <p>'Texto' Literal a colocar en el botón.<br>
 * <p>'Visible' y 'Disabled' Visibilidad y desactivación del botón.</p>
 */

public class BotoneraEditarTag extends BodyTagSupport {

  private static final long serialVersionUID = -8363307003447795871L;

	private String idBoton = null;
	private String texto = null;
  private String title = null;
  /**
   * -1 on the int attributes, and null on the Boolean ones, mean "not given". Only attributes that
   * were given are applied to the button.
   */
  private int tipoBoton = -1;
  private int modoBoton = -1;
  private int nuevaPosicion = -1;
  private String detrasDe = null;
  private String delanteDe = null;
  private String ancho = null;
  private Boolean visible = null;
  private Boolean disabled = null;
  private String masPropiedades = null;
  private String ejecutar = null;
  private String accion = null;
  private String clase = null;

  private BotoneraTag oBotoneraTag = null;
  private Botonera oBotonera = null;
  private Boton oBoton = null;

  /**
  * Localiza (o crea) el botón y le aplica los atributos indicados.
  * @throws JspException
  */
  public int doStartTag() throws JspException {
    
  int nPos = -1;

    // The tag must sit inside a BotoneraTag. Without one, reading oBotonera fails.
    oBotoneraTag = 
      (BotoneraTag)findAncestorWithClass(this, BotoneraTag.class);     
    
    oBotonera = oBotoneraTag.oBotonera;

    // Si el botón no existe en la botonera, se crea
    oBoton = oBotonera.getBoton(idBoton);
    if(oBoton == null) {
      // A new button gets tipo and modo 0 unless they were given. This only sets them at creation;
      // the setters below apply again afterwards.
      int tipo = tipoBoton == -1 ? 0 : tipoBoton;
      int modo = modoBoton == -1 ? 0 : modoBoton;
      oBoton = oBotonera.nuevoBoton(idBoton, tipo, modo, "");
    }
      
    if(modoBoton != -1 ) {oBoton.setModo(modoBoton);}
    if(texto != null ) {oBoton.setTexto(texto);}
    if(title != null ) {oBoton.setTitle(title);}
    if(tipoBoton != -1 ) {oBoton.setTipo(tipoBoton);}
    // Position changes run in this order: absolute position, then 'detrasDe', then 'delanteDe', so
    // the last one given wins. A reference button that doesn't exist (-1) leaves the position
    // unchanged.
    if(nuevaPosicion != -1) {oBotonera.nuevaPosicionVisibleBoton(oBoton, nuevaPosicion);}
    if(detrasDe != null) {
      nPos = oBotonera.getPosicionBoton(detrasDe);
      // The reference position is taken as it is once the moved button has left the list, so a
      // button that sat before it counts one place less.
      if(nPos > oBotonera.getPosicionBoton(oBoton)) { nPos--; }
      // Placing the button one past the reference button's position puts it right after that
      // button.
      if(nPos != -1) { oBotonera.nuevaPosicionBoton(oBoton, nPos + 1); }
    }
    if(delanteDe != null) {
      nPos = oBotonera.getPosicionBoton(delanteDe);
      if(nPos > oBotonera.getPosicionBoton(oBoton)) { nPos--; }
      if(nPos != -1) { oBotonera.nuevaPosicionBoton(oBoton, nPos); }
    }

		if(ancho != null) {oBoton.setAncho(ancho);}
    if(visible != null) {oBoton.setVisible(visible.booleanValue());}
    if(disabled != null) {oBoton.setDisabled(disabled.booleanValue());}
    if(masPropiedades != null) {oBoton.setMasProp(masPropiedades);}
    if(ejecutar != null) {oBoton.setEjecutar(ejecutar);}
    if(accion != null) {oBoton.setAccion(accion);}
    if(clase != null) {oBoton.setClase(clase);}

    // El cuerpo se añade al texto del botón
    return BodyTagSupport.EVAL_BODY_BUFFERED;
  }

  /**
  * Añade el contenido del cuerpo al texto del botón.
  * @throws JspTagException
  */
  public int doEndTag() throws JspTagException {

  String cTexto = null;

      try {
        if (bodyContent != null) {
          cTexto = oBoton.getTexto();
          // Con el tipo de botón 9 el cuerpo sustituye al texto
          if(cTexto == null || oBoton.getTipo() == Botonera.TIPO_USUARIO) {
            cTexto = "";
          }
          cTexto = cTexto + bodyContent.getString();
          // If the button still has no 'value', this text becomes its value as well.
          oBoton.setTexto(cTexto);
        }
      } catch (Exception e) {
        // The exception is left in the request as "oExcepcion" before the message is thrown again.
        pageContext.getRequest().setAttribute("oExcepcion", e);
        throw new JspTagException(e.getMessage());
      }

    return Tag.EVAL_PAGE;
  }

  public void setIdBoton(String _idBoton) {	idBoton = _idBoton; }
  public void setModoBoton(int _modoBoton) { modoBoton = _modoBoton; }
  public void setNuevaPosicion(int _nuevaPosicion) { nuevaPosicion = _nuevaPosicion; }
  public void setTexto(String _texto) {texto = Propiedad.traduce(_texto, pageContext);}
  public void setTipoBoton(int _tipoBoton) {tipoBoton = _tipoBoton;}
  public void setAncho(String _ancho) {ancho = _ancho;}
  public void setDelanteDe(String _delanteDe) {delanteDe = _delanteDe;}
  public void setDetrasDe(String _detrasDe) {detrasDe = _detrasDe;}
	public void setTitle(String _title) {
	  title = Propiedad.traduce(_title, pageContext);
	}
	public void setVisible(boolean _visible) {
	  visible = new Boolean(_visible);
  }
	public void setDisabled(boolean _disabled) {
	  disabled = new Boolean(_disabled);
  }
	public void setMasPropiedades(String _masPropiedades) {
	  masPropiedades = _masPropiedades;
  }
	public void setEjecutar(String _ejecutar) {
	  ejecutar = _ejecutar;
  }
	public void setAccion(String _accion) {
	  accion = _accion;
  }
	public void setClase(String _clase) {
	  clase = _clase;
  }

}
