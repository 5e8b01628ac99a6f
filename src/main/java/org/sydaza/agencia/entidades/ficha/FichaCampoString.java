package org.sydaza.agencia.entidades.ficha;

/**
 * Implementa la estructura básica de los datos de un
 * campo de una ficha tipado como String
 * 
 *
 */
public class FichaCampoString extends FichaCampoAbstracta {

  /**
   * Número de serie.
   */
  private static final long serialVersionUID = 3670288088310270308L;

  //////////////////////////////////////////////////////////////////////
  // CONSTRUCTORES (protegidos)

  /**
   * Constructor protegido
   */
  protected FichaCampoString(String _tabla, String _nombre) {
    // Only tabla and nombre are set. Length, obligatorio and validaciones keep their initial
    // values until their setters are called.
    super(_tabla, _nombre);
  }

  //////////////////////////////////////////////////////////////////////
  // MÉTODOS

  public String getValorDefecto() {
    // This is a String-typed view over the shared slot in FichaCampoAbstracta. The numeric and
    // date default slots are never touched here.
    return super.getValorDefectoString();
  }

  public void setValorDefecto(String _valorDefecto) {
    super.setValorDefectoString(_valorDefecto);
  }
}
