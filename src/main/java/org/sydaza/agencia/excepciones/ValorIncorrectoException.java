package org.sydaza.agencia.excepciones;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Excepción que salta cuando un valor es incorrecto.
 *
 */

public class ValorIncorrectoException extends InternacionalizadaException {
	private static final long serialVersionUID = -4750647850473877535L;
	protected static final String msgId          = "GENERR0013";

  private static String altMsg(String _nombre, Object _valor) {
  	String cNombre = _nombre;
  	
  	// Names starting with '&' are replaced by a generic label. An empty name skips charAt, but a
  	// null name throws NullPointerException.
  	if (!"".equals(_nombre) && _nombre.charAt(0)=='&')
  		cNombre = "Dato con valor";
  	
  	// Example: nombre Edad and valor 150 give "Edad 150 es incorrecto.". A null valor appears as
  	// null.
  	return new StringBuilder(String.valueOf(cNombre)).append(' ').append(_valor).append(" es incorrecto.").toString();
  }

  /**
   * Construye la excepción, la cual salta cuando un valor no es permitido.
   *
   * <b>Mensajes:</b><br>
   * <ul>
   * 	<li><code>Dato con valor <i>valor</i> es incorrecto.</code>
   * 	<li><code><i>nombre</i> <i>valor</i> es incorrecto.</code>
   * </ul>
   *
 	 * @param nombre
 	 * 				Nombre del dato que no es correcto.
 	 * @param valor 
 	 * 				Valor que ha causado el error.
   */
  public ValorIncorrectoException(String nombre, Object valor) {
      super(new MensajeFormateado(msgId, MensajeFormateado.dameArray(nombre, valor), altMsg(nombre,valor)));
  }
}
