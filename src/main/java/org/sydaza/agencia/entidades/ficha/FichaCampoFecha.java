package org.sydaza.agencia.entidades.ficha;

import org.sydaza.agencia.tipos.Fecha;

/**
 * Implementale estructura básica de los datos de un
 * campo de una ficha tipado como Fecha
 * 
 *
 */
public class FichaCampoFecha extends FichaCampoAbstracta {

  /**
   * Número de serie.
   */
  private static final long serialVersionUID = 3670288088310270308L;

  
  //////////////////////////////////////////////////////////////////////
  // CONSTRUCTORES (protegidos)

  /**
   * Constructor protegido
   */
  protected FichaCampoFecha(String _tabla, String _nombre) {
    // Only tabla and nombre are set. Length, obligatorio and validaciones keep their initial
    // values until their setters are called.
    super(_tabla, _nombre);
  }

  //////////////////////////////////////////////////////////////////////
  // MÉTODOS

  public Fecha getValorDefecto() {
    // This is a Fecha-typed view over the shared slot in FichaCampoAbstracta. The string and
    // numeric default slots are never touched here.
    return super.getValorDefectoFecha();
  }

  public void setValorDefecto(Fecha _valorDefecto) {
    super.setValorDefectoFecha(_valorDefecto);
  }
}
