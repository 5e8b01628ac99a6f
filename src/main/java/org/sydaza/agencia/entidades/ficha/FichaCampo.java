package org.sydaza.agencia.entidades.ficha;

/**
 * Estructura básica de los datos de un campo de una ficha
 * 
 *
 */
public interface FichaCampo {

  
  //////////////////////////////////////////////////////////////////////
  // CONSTRUCTORES
  // Utilizar la fabrica para obtener una instancia


  //////////////////////////////////////////////////////////////////////
  // ENUMERADOS
  /**
   * Las clases que implementan esta interfaz
   * Es la clave de la factoria
   * 
   *
   */
  enum TipoFicha {
    /**
     * Each constant selects one class in FichaCampoFactoria: STRING gives FichaCampoString, NUMERO
     * gives FichaCampoNumero, FECHA gives FichaCampoFecha. The constructors are protected, so code
     * outside the package gets instances only through the factory. A constant added here without a
     * matching case there makes the factory return null.
     */
    STRING,
    NUMERO,
    FECHA;
  }
  
  //////////////////////////////////////////////////////////////////////
  // MÉTODOS
  
  /**
   * Devuelve el alias de la tabla a la que pertenece
   * 
   * @return
   */
  String getTabla();

  /**
   * Devuelve el nombre del campo
   * 
   * @return
   */
  String getNombre();

  /**
   * Devuelve el alias de la tabla y el nombre del campo
   * 
   * @return
   */
  String getNombreConTabla();
  
  /**
   * Devuelve true si el campo es obligatorio
   * 
   * @return
   */
  boolean isObligatorio();
  
  /**
   * Devuelve la longitud maxima
   * 
   * @return
   */
  int getLongitudMax();

  /**
   * Devuelve la longitud mínima o cero si no hay minimo
   * 
   * @return
   */
  int getLongitudMin();

  
  /**
   * Devuelve las validaciones
   * 
   * @return
   */
  String getValidaciones();

  /**
   * Define el alias de la tabla
   * 
   * @param _tabla
   */
  void setTabla(String _tabla);
    
  /**
   * Define el nombre del campo
   * 
   * @param _nombre
   */
  void setNombre(String _nombre);

  /**
   * Define si el campo es obligatorio
   * 
   * @param _obligatorio
   */
  void setObligatorio(boolean _obligatorio);
  
  /**
   * Define la longitud maxima
   *  
   * @param _longitudMax
   */
  void setLongitudMax(int _longitudMax);

  /**
   * Define la longitud mínima o cero si no hay minimo
   * 
   * @param _longitudMin
   */
  void setLongitudMin(int _longitudMin);
  
  /**
   * Define las validaciones
   * 
   * @param _validaciones
   */
  void setValidaciones(String _validaciones);
  
}
