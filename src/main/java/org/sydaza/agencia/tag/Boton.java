package org.sydaza.agencia.tag;

/**
 * <p>Clase que representa los atributos de un botón en una botonera. Los atributos
 * que se pueden modificar son:<br>
 * <p>'<code>accion</code>' La acción que realiza el botón.<br>
 * <p>'<code>alt</code>' Texto alternativo del botón.<br>
 * <p>'<code>title</code>' El título del botón.<br>
 * <p>'<code>ancho</code>' El ancho del botón.<br>
 * <p>'<code>clase</code>' El atributo 'class' de la etiqueta.<br>
 * <p>'<code>ejecutar</code>' Lo que se ejecuta al pulsar el botón.<br>
 * <p>'<code>estado</code>' El estado del botón.<br>
 * <p>'<code>imagen</code>' La imagen del botón.<br>
 * <p>'<code>masProp</code>' Más propiedades que se añaden al botón.<br>
 * <p>'<code>modo</code>' El modo en que se muestra el botón.<br>
 * <p>'<code>texto</code>' El literal del botón.<br>
 * <p>'<code>value</code>' El valor del botón; si no se indica, toma el texto.<br>
 * <p>'<code>tipo</code>' El tipo de botón.<br>
 * <p>'<code>visible</code>' y '<code>disabled</code>' Visibilidad y desactivación del botón.</p>
 */

public class Boton {
  
  private String id = "";
  private int tipo = 0;
  private int modo = 0;
  private String ejecutar = "";
  private String accion = "";
  private String texto = "";
  /**
   * Null means "not given yet". While it stays null, setTexto copies the text into it.
   */
  private String value = null;
  private String clase = null;
  private String masProp = "";
  private String imagen = "";
  private String alt = "";
  private String title = "";
  private String ancho = null;
  /**
   * A new button starts invisible and enabled, with estado 1, until someone sets these values.
   */
  private boolean visible = false;
  private boolean disabled = false;
  private int estado = 1;

  /**
   * Only code in this package, or a subclass, can create a button.
   */
  protected Boton(String _id) {
    id = _id;
  }
  
  public String getId() {
	  return id;
  }

  public String getAccion() {
    return accion;
  }
  
  public String getAlt() {
    return alt;
  }
  
  public String getTitle() {
	  return title;
  }
  
	public String getAncho() {
	  return ancho;
  }
	
	public String getClase() {
	  return clase;
  }
  
	public String getEjecutar() {
	  return ejecutar;
  }
  
  public int getEstado() {
    return estado;
  }
  
  public String getImagen() {
    return imagen;
  }
  
  public String getMasProp() {
    return masProp;
  }
  
  public int getModo() {
    return modo;
  }
  
  public String getTexto() {
    return texto;
  }
  
  public String getValue() {
    return value;
  }
  
  public int getTipo() {
    return tipo;
  }

	public boolean isVisible() {
	  return visible;
  }
	
	public boolean isDisabled() {
	  return disabled;
  }
  
  public void setAccion(String _accion) {
	  accion = _accion;
  }
  
  public void setAlt(String _alt) {
    alt = _alt;
  }
  
  public void setTitle(String _title) {
	  title = _title;
  }
  
  public void setAncho(String _ancho) {
	  ancho = _ancho;
  }
  
  public void setClase(String _clase) {
	  clase = _clase;
  }
  
  public void setEjecutar(String _ejecutar) {
	  ejecutar = _ejecutar;
  }

  public void setEstado(int _estado) {
    estado = _estado;
  }
  
  public void setImagen(String _img) {
    imagen = _img;
  }
  
  public void setMasProp(String _masProp) {
    masProp = _masProp;
  }
  
  public void setModo(int _modo) {
    modo = _modo;
  }
  
  public void setTexto(String _texto) {
    texto = _texto;
    // 'value' follows only the first text set. For example, setTexto("A") then setTexto("B")
    // leaves value as "A". setValue(null) lets the next setTexto fill it again.
    if(value == null) {value = texto;}
  }
  
  public void setTipo(int _tipo) {
    tipo = _tipo;
  }
  
  public void setValue(String _value) {
    value = _value;
  }
  
  public void setVisible(boolean _visible) {
	  visible = _visible;
  }

	public void setDisabled(boolean _disabled) {
	  disabled = _disabled;
  }

}
