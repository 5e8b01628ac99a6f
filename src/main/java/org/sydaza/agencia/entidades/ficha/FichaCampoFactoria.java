package org.sydaza.agencia.entidades.ficha;

import java.io.Serializable;

/**
 * Factoria para instanciar las clases tipadas
 * 
 *
 */
public class FichaCampoFactoria implements Serializable {

  /**
   * Numero de serie por defecto.
   */
  private static final long serialVersionUID = 3868591887598312294L;

  /**
   * Crea una clase tipada
   * Devuelve null si no existe el tipo solicitado
   * 
   * @param _tipoFicha
   * @param _tabla
   * @param _nombre
   * @return
   */
  public static FichaCampo getInstance(FichaCampo.TipoFicha _tipoFicha, String _tabla, String _nombre) {
    FichaCampo oClase = null;
    // A null _tipoFicha makes the switch throw NullPointerException. The default branch leaves
    // oClase null, and that null is returned for any constant without a case.
    switch (_tipoFicha) {
      case STRING : oClase = new FichaCampoString(_tabla, _nombre);  break;
      case NUMERO : oClase = new FichaCampoNumero(_tabla, _nombre);  break;
      case FECHA  :  oClase = new FichaCampoFecha(_tabla, _nombre);  break;
      default:
        break;
    }
    return oClase;
  }
}
