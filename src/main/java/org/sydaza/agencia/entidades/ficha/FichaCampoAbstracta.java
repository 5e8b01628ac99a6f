/*
 * Holds the common description of a form field: a table alias, a field name, a mandatory flag,
 * minimum and maximum lengths and a validation text, plus three default-value slots for a plain
 * string, a Numero and a Fecha. The class does not fix the field's type. Each typed subclass reads
 * and writes only its own slot through getValorDefecto and setValorDefecto, while the other two
 * slots stay null unless set through the public setters here. The protected constructor stores the
 * table and name; every other descriptive field starts empty, false or zero.
 */
package org.sydaza.agencia.entidades.ficha;

import java.io.Serializable;

import org.sydaza.agencia.tipos.Fecha;
import org.sydaza.agencia.tipos.Numero;

/**
 * Implementa la estructura básica de los datos de un campo de una ficha
 * No la tipa
 * 
 *
 */
public abstract class FichaCampoAbstracta implements FichaCampo, Cloneable, Serializable {

  /**
   * Número de serie.
   */
  private static final long serialVersionUID = -4317010483677826660L;
  
  //////////////////////////////////////////////////////////////////////
  // MIEMBROS
  private String tabla = "";
  /**
   * Unset text fields read as empty strings rather than null; a minimum length of zero means there
   * is no minimum, as the interface states.
   */
  private String nombre = "";
  private boolean obligatorio = false;
  private int longitudMax = 0;
  private int longitudMin = 0;
  private String validaciones = "";

  // Tipados
  private String valorDefectoString = null;
  /**
   * A field built by the factory uses only one of these three slots; nothing here stops more than
   * one from being set.
   */
  private Numero valorDefectoNumero = null;
  private Fecha valorDefectoFecha = null;
  
  //////////////////////////////////////////////////////////////////////
  // CONSTRUCTORES (protegidos)

  /**
   * Constructor protegido
   */
  protected FichaCampoAbstracta(String _tabla, String _nombre) {
    super();
    // Table and name are stored through the setters without any check, so a null table is kept as
    // null.
    setTabla(_tabla);
    setNombre(_nombre);
  }
  
  //////////////////////////////////////////////////////////////////////
  // MÉTODOS

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#getTabla()
   */
  public String getTabla() {
    return tabla;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#getNombre()
   */
  public String getNombre() {
    return nombre;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#getNombreConTabla()
   */
  public String getNombreConTabla() {
    // Only the table alias is trimmed, and the result keeps a leading space: table "cli " with
    // name "dni" gives " cli.dni". A null table throws NullPointerException here.
    return  " ".concat(tabla.trim()).concat(".").concat(nombre);
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#isObligatorio()
   */
  public boolean isObligatorio() {
    return obligatorio;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#getLongitudMax()
   */
  public int getLongitudMax() {
    return longitudMax;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#getLongitudMin()
   */
  public int getLongitudMin() {
    return longitudMin;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#getValidaciones()
   */
  public String getValidaciones() {
    return validaciones;
  }

  // Tipados
  public String getValorDefectoString() {
    return valorDefectoString;
  }

  public Numero getValorDefectoNumero() {
    return valorDefectoNumero;
  }

  public Fecha getValorDefectoFecha() {
    return valorDefectoFecha;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#setTabla(java.lang.String)
   */
  public void setTabla(String _tabla) {
    tabla = _tabla;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#setNombre(java.lang.String)
   */
  public void setNombre(String _nombre) {
    nombre = _nombre;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#setObligatorio(boolean)
   */
  public void setObligatorio(boolean _obligatorio) {
    obligatorio = _obligatorio;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#setLongitudMax(int)
   */
  public void setLongitudMax(int _longitudMax) {
    // No range check is made, so a maximum below the minimum is stored as given.
    longitudMax = _longitudMax;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#setLongitudMin(int)
   */
  public void setLongitudMin(int _longitudMin) {
    longitudMin = _longitudMin;
  }

  /* (non-Javadoc)
   * @see org.sydaza.agencia.entidades.ficha.FichaCampo#setValidaciones(java.lang.String)
   */
  public void setValidaciones(String _validaciones) {
    validaciones = _validaciones;
  }

  // Tipados
  public void setValorDefectoString(String _valorDefectoString) {
    valorDefectoString = _valorDefectoString;
  }

  public void setValorDefectoNumero(Numero _valorDefectoNumero) {
    valorDefectoNumero = _valorDefectoNumero;
  }

  public void setValorDefectoFecha(Fecha _valorDefectoFecha) {
    valorDefectoFecha = _valorDefectoFecha;
  }

}
