package org.sydaza.agencia.entidades.ficha;

import org.sydaza.agencia.tipos.Numero;

/**
 * Implementale estructura básica de los datos de un
 * campo de una ficha tipado como Numero
 * 
 *
 */
public class FichaCampoNumero extends FichaCampoAbstracta {

  /**
   * Número de serie.
   */
  private static final long serialVersionUID = 3670288088310270308L;

  
  //////////////////////////////////////////////////////////////////////
  // CONSTRUCTORES (protegidos)

  /**
   * Constructor protegido
   */
  protected FichaCampoNumero(String _tabla, String _nombre) {
    // Only tabla and nombre are set. Length, obligatorio and validaciones keep their initial
    // values until their setters are called.
    super(_tabla, _nombre);
  }

  //////////////////////////////////////////////////////////////////////
  // MÉTODOS

  public Numero getValorDefecto() {
    // This is a Numero-typed view over the shared slot in FichaCampoAbstracta. The string and date
    // default slots are never touched here.
    return super.getValorDefectoNumero();
  }

  public void setValorDefecto(Numero _valorDefecto) {
    super.setValorDefectoNumero(_valorDefecto);
  }
}
