package org.sydaza.agencia.excepciones;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
* Excepción que salta cuando la sesión ha caducado. Entre otras cosas los datos guardados en la sesión ya no tienen validez.
*/

public class SesionCaducadaException extends InternacionalizadaEjecucionException {
	private static final long serialVersionUID = -5911423825287408275L;
	protected static final String msgId          = "GENERR0009";

  private static String altMsg() {
  	return "La sesión ha caducado. Identifíquese de nuevo.";
  }

  /**
   * Construye la excepción, la cual salta cuando la sesión ha caducado.
   * 
   */
  public SesionCaducadaException() {
      // This takes no arguments, so the identifier and the fixed fallback text are the same for
      // every instance.
      super(new MensajeFormateado(msgId, altMsg()));
  }
}
