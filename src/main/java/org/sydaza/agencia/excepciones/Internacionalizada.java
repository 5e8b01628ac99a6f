package org.sydaza.agencia.excepciones;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Interfaz de un objeto capaz de gestionar sus mensajes internacionalizados, de
 * forma que utiliza un fichero de recursos para mostrarlos.
 * 
 */
public interface Internacionalizada {

  /**
   * Devuelve el mensaje.<br/>
   * Si el mensaje tiene formato, debe devolverse ya formateado.
   * 
   * @return
   */
  String getMessage();

  /**
   * Devuelve el mensaje con un cargador de clases para los recursos.<br/>
   * Si el mensaje tiene formato, debe devolverse ya formateado.
   * 
   * @return
   */
  String getMessage(ClassLoader cargador);

  /**
   * Devuelve el mensaje apuntando a un conjunto de recursos.<br/>
   * Si el mensaje tiene formato, debe devolverse ya formateado.
   * 
   * @return
   */
  String getMessage(ResourceBundle ficheroRecursos);

  /**
   * Devuelve el mensaje localizado.<br/>
   * Si el mensaje tiene formato, debe devolverse ya formateado.
   * 
   * @return
   */
  String getLocalizedMessage();

  /**
   * Devuelve el mensaje local con un cargador de clases para los
   * recursos.<br/>
   * Si el mensaje tiene formato, debe devolverse ya formateado.
   * 
   * @return
   */
  String getLocalizedMessage(ClassLoader cargador);

  /**
   * Devuelve el mensaje local con un objeto "Locale" (el locale que se
   * desee).<br/>
   * Si el mensaje tiene formato, debe devolverse ya formateado.
   * 
   * @param loc
   *          (Opcional) Un objeto "Locale".
   * @return Una cadena con el mensaje, formateada.
   */
  String getLocalizedMessage(Locale loc);

  /**
   * Devuelve el mensaje local con un objeto "Locale" (el locale que se desee) y
   * un cargador de clases para los recursos.<br/>
   * Si el mensaje tiene formato, debe devolverse ya formateado.
   * 
   * @param loc
   *          (Opcional) Un objeto "Locale".
   * @return Una cadena con el mensaje, formateada.
   */
  String getLocalizedMessage(Locale loc, ClassLoader cargador);

  /**
   * Devuelve el mensaje local apuntando a un conjunto de recursos.<br/>
   * Si el mensaje tiene formato, debe devolverse ya formateado.
   * 
   * @return
   */
  String getLocalizedMessage(ResourceBundle ficheroRecursos);
}
