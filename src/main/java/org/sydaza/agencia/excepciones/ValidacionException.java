package org.sydaza.agencia.excepciones;

/**
 * Excepción producida cuando falla una validación.
 *
 */
public class ValidacionException extends Exception {
	private static final long serialVersionUID = -6693259274749113825L;
	/** Objeto sobre el que se ha producido el error. */
	private Object obj = null;
	/**
	 * Construye un <code>ValidacionException</code> sin parámetros.
	 */
	public ValidacionException() {
		super();
	}
	/**
	 * Construye un <code>ValidacionException</code> a partir de un objeto.
	 * 
	 * @param obj
	 *          Objeto que ha causado el error.
	 */
	public ValidacionException(Object obj) {
		// this() leaves the message null, so getRazon() returns null when only the object is
		// given.
		this();
		// setObj is private, so the object cannot change after construction.
		setObj(obj);
	}
	/**
	 * Construye un <code>ValidacionException</code> a partir de una razón.
	 * 
	 * @param razon
	 *          Razón por la que ha fallado la validación.
	 */
	public ValidacionException(String razon) {
		// A String or null argument selects this constructor over the Object one, because String
		// is the more specific type.
		super(razon);
	}
	
	/**
	 * Construye un <code>ValidacionException</code> a partir de un objeto y
	 * una razón.
	 * 
	 * @param obj
	 *          Objeto que ha causado el error.
	 * @param razon
	 *          Razón por la que ha fallado la validación.
	 */
	public ValidacionException(Object obj, String razon) {
		this(razon);
		setObj(obj);
	}
	
  /**
   * Obtiene el objeto que ha causado el error.
   *
   * @return Objet que ha causado el error.
   */
  public Object getObj() {
      return obj;
  }

  /**
   * Asigna el objeto que ha causado el error.
   *
   * @param _obj 
   * 				Objeto a asignar.
   *
   * @see #getObj()
   */
  private void setObj(Object _obj) {
      obj = _obj;
  }
  
  /**
   * Obtiene la razón por la que falla la validación.
   * 
   * @return
   * 		Razón tras el error de validación.
   */
  public Object getRazon() {
  	return getMessage();
  }
}
