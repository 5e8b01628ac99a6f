package org.sydaza.agencia.excepciones;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Excepción que salta cuando un valor es obligatorio y no está presente.
 *
 */

public class ValorObligatorioException extends InternacionalizadaException {
  private static final long serialVersionUID = -3655093168533835366L;
	protected static final String msgId =  "GENERR0014";

  private static String altMsg(String _nombre) {
  	String cNombre = _nombre;
  	
  	// Names starting with '&' become the generic label. An empty name skips charAt, while a null
  	// one throws NullPointerException.
  	if (!"".equals(_nombre) && _nombre.charAt(0)=='&')
  		cNombre = "Dato";
  	
  	// Example: Importe gives "Importe es obligatorio.". An empty name gives " es obligatorio."
  	// with a leading space.
  	return new StringBuilder(String.valueOf(cNombre)).append(" es obligatorio.").toString();
  }

  /**
   * Construye la excepción, la cual salta cuando un valor es obligatorio y no está presente.
   *
   * <b>Mensajes:</b><br>
   * <ul>
   * 	<li><code>Dato es obligatorio.</code>
   * 	<li><code><i>nombre</i> es obligatorio.</code>
   * </ul>
   * 
   * @param nombre
   * 				Nombre del dato obligatorio, primer parámetro del mensaje.
   */
  public ValorObligatorioException(String nombre) {
      super(new MensajeFormateado(msgId, MensajeFormateado.dameArray(nombre), altMsg(nombre)));
  }
}
