/*
 * Signals that a requested object was not found. It can carry the object's class and its key; both
 * stay null when not given. The setters are private, so the class and key cannot change after the
 * constructor returns.
 */
package org.sydaza.agencia.excepciones;

/**
 * Excepcion para el no encontrado del objeto.
 * 
 *
 */
public class ObjetoNoEncontradoException extends Exception {

  /**
   * Número de serie por defecto.
   */
  private static final long serialVersionUID = 718627906141275473L;
  
  //////////////////////////////////////////////////////////////////////
  // MIEMBROS
  private Class<?> clase = null;
  private Object pk = null;

  
  //////////////////////////////////////////////////////////////////////
  // CONSTRUCTORES
  
  public ObjetoNoEncontradoException() {
    super();
  }
  
  public ObjetoNoEncontradoException(Object pk) {
    this();
    // Only the key is set, so getClase returns null for exceptions built this way.
    setPk(pk);
  }

  public ObjetoNoEncontradoException(Class<?> clase, Object pk) {
    this();
    setClase(clase);
    setPk(pk);
  }

  
  //////////////////////////////////////////////////////////////////////
  // METODOS

  public Class<?> getClase() {
    return clase;
  }
  
  public Object getPk() {
    return pk;
  }


  private void setClase(Class<?> _clase) {
    this.clase = _clase;
  }

  private void setPk(Object _pk) {
    this.pk = _pk;
  }

  
}
