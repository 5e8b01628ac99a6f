package org.sydaza.agencia.excepciones;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Clase base de los errores del Frameworl.<br/>
 * Heredan de "AnidadaException"
 * 
 */
public class ErrorException extends AnidadaException {

  /**
   * Numero de serie por defecto.
   */
  private static final long serialVersionUID = -2657402803795796966L;

  
  /**
   * Constructor sin parametros.
   */
  public ErrorException() {
  }
  
  /**
   * Constructor.
   * 
   * @param origen La excepcion que produce esta.
   */
  public ErrorException(Throwable origen) {
    // Every constructor delegates unchanged to AnidadaException. This class only adds a separate
    // checked type, which can be caught apart from AvisoException.
    super(origen);
  }

  /**
   * Constructor.
   * 
   * @param mensaje El mensaje de la excepcion.
   */
  public ErrorException(String mensaje) {
    // mensaje becomes the Throwable detail message and takes priority over any origen in
    // getMessage.
    super(mensaje);
  }

  /**
   * Constructor.
   * 
   * @param mensaje El mensaje de la excepcion.
   * @param origen La excepcion que produce esta.
   */
  public ErrorException(String mensaje, Throwable origen) {
    super(mensaje, origen);
  }
  
  /**
   * Constructor.
   * 
   * @param mensa Objeto con el mensaje internacionalizado de la excepcion.
   */
  public ErrorException(MensajeFormateado mensa) {
    super(mensa);
  }
  
  /**
   * Constructor.
   * 
   * @param mensa Objeto con el mensaje internacionalizado de la excepcion.
   * @param origen La excepcion que produce esta.
   */
  public ErrorException(MensajeFormateado mensa, Throwable origen) {
    super(mensa, origen);
  }

}
