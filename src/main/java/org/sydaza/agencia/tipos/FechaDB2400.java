package org.sydaza.agencia.tipos;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;

/**
 * Tipo de datos Fecha especifico del AS/400.
 * La fecha nula es el día 1-1-1 a las 00:00:00.
 */
public class FechaDB2400 extends FechaAbstracta {

  /** Para implementar esta clase como Serializable */
  private static final long serialVersionUID = -5689984072241905924L;
  
  /**
   * Constructor por defecto, es protegido para que se use la fábrica
   */
  protected FechaDB2400() {
    // Nothing  
  }
  
  /**
   * Inicializa la fecha a la fecha nula 1-1-1 con 0 hora
   */
  @Override
  protected void inicializa() {
    // The time and valorOriginal are cleared first, and the date is then set to 1-1-1. The result,
    // 1-1-1 00:00:00, is exactly what esNula tests.
    super.inicializa();
    
    // La fecha nula de esta clase
    this.dia = 1;
    this.mes = 1;
    this.anyo = 1;
  }
  
  /**
   * Comprueba si la fecha es nula Pues la tenemos por valor por defecto
   */
  @Override
  public boolean esNula() {
    // Si es el 1-1-1 a las 00:00:00
    if (   anyo==1 && mes==1 && dia==1
        && hora==0 && minuto==0 && segundo==0) {
      // milisegundo is not checked, so 1-1-1 00:00:00.500 also counts as null.
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Inicializa la fecha con el parametro recibido como una instancia de las clases Date
   */  
  @Override
  public void setValue(Date dFecha) {
    // La nueva fecha
    Timestamp oTs = null;

    // Partimos de la fecha nula
    inicializa();
    
    // Si se pudo inicializar
    try {
      // Obtenemos el Timestamp
      oTs = new Timestamp(dFecha.getTime());
      oTs.setNanos(0);
      // The fields come from the Date in the default time zone, and valorOriginal is cleared. A
      // null Date fails on getTime above and ends in the catch.
      ponValores(dFecha);
      
      // Creamos un ts nulo con los valores "básicos" 1-1-1-0-0-0
      Fecha f1 = (Fecha) this.clone();
      f1.setValue(1,1,1, 0,0,0);
      
      Timestamp d1 = f1.getTimestamp();
      d1.setNanos(0);
    }
    catch (Exception e) {
      // Si no se pudo obtener inicializamos la fecha como nula
      inicializa();
    }    
  }
  
  /**
   * Inicializa la fecha con el parametro recibido como un Timestamp
   */
  @Override
  public void setValue(Timestamp dFecha) {
    // Lo paso como Date pues Timestamp deriva de Date
    setValue((Date)dFecha);
  }  

  /**
   * Inicializa la fecha con el parametro recibido; día, mes, año
   * @param nAnyo El año representado como 4 dígitos
   * @param nMes El mes representado como 1-12
   * @param nDia El dia del mes
   */
  @Override
  public void setValue(int nAnyo, int nMes, int nDia) {
    // The values are stored without validation. For example, (2021, 2, 31) is kept, and esValida
    // then reports false.
    inicializa();
    this.anyo = nAnyo;
    this.mes = nMes;
    this.dia = nDia;
  }
 /**
  * Inicializa la fecha con el parametro recibido; día, mes, año
  * @param nAnyo El año representado como 4 dígitos
  * @param nMes El mes representado como 1-12
  * @param nDia El dia del mes
  * @param nHora La hora del día en formato 24h
  * @param nMin Los minutos
  * @param nSeg Los segundos
  */
  @Override
  public void setValue(int nAnyo, int nMes, int nDia, int nHora, int nMin, int nSeg) {
    // Milliseconds stay 0 because inicializa cleared them.
    inicializa();
    this.anyo = nAnyo;
    this.mes = nMes;
    this.dia = nDia;
    this.hora = nHora;
    this.minuto = nMin;
    this.segundo = nSeg;
  }
  
  /**
   * Inicializa la fecha desde un String y la fecha
   * 
   * @param cFecha
   *            La fecha escrita en un texto que coincida con da y da/mes/anyo
   * @param oFormato
   *            La instancia del formato que lee la cadena
   */
  @Override
  public void setValue(String cFecha, DateFormat oFormato) {
    // Guardamos el valor original para poder traerlo
    valorOriginal = cFecha;
    
    // Inicializamos la fecha con el parametro en el DateFormat
    try {
      // Obtenemos la fecha
      Date dFecha = oFormato.parse(cFecha);

      // Inicializamos
      setValue(dFecha);

      // Si lo recibido está nulo no guardamos el valor original
      valorOriginal = (esNula()) ? null : cFecha;
    }
    catch (Exception e) {
      // Si no se pudo obtener inicializamos la fecha como nula, guardando el texto recibido
      inicializa();
      valorOriginal = cFecha;
    }
  }
}
