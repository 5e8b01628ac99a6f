package org.sydaza.agencia.tipos;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Crea las fechas en función de la clase que se pida
 * Ahora vamos con Oracle o AS/400
 */
public class FechaFactoria implements Serializable {
  
  /** Para implementar esta clase como Serializable */
  private static final long serialVersionUID = -8739434763076334468L;

  /**
   * Tipos de BBDD para las que se crea la fecha
   */
  public static final int BD_TIPO_ORACLE = 1;
  public static final int BD_TIPO_AS400 = 2;

  /**
   * Devolvemos una Fecha con el formato ORACLE por defecto
   * @return La Fecha Fecha instanciada
   */
  public static Fecha getInstance() {
    // Without a type, the Oracle variant is used.
    return getInstance(BD_TIPO_ORACLE);
  }
  
  /**
   * Devolvemos una Fecha del formato que pidamos
   *   
   * @param nTipoBD La BBDD para la que se pillará la fecha
   * @return La Fecha Fecha instanciada o null si el tipo no se conoce
   */
  public static Fecha getInstance(int nTipoBD) {
    Fecha oClase = null;

    switch (nTipoBD) {
      case BD_TIPO_ORACLE:
        oClase = new FechaOracle();
        break;
      case BD_TIPO_AS400:
        oClase = new FechaDB2400();
        break;
      // An unknown type returns null, so callers must check before use.
      default:
        break;
    }

    return oClase;
  }
  
  /**
   * Devolvemos una Fecha propia con el mismo tipo de BBDD y el mismo valor que la Fecha de Saicar recibida
   * @param dFecha La Fecha de Saicar
   * @return La Fecha como una instancia de Fecha con el mismo valor que el parámetro
   */
  public static Fecha getFechaAgencia(es.saicar.tipos.Fecha dFecha) {
    // Qué tipo de BBDD es
    int nTipoBD = (dFecha instanceof es.saicar.tipos.FechaOracle) ? BD_TIPO_ORACLE : BD_TIPO_AS400;
    
    // Lo instanciamos con ese valor por defecto
    Fecha oFecha = FechaFactoria.getInstance(nTipoBD);
    
    // Lo inicializamos con lo recibido
    oFecha.setValue(dFecha.getCalendar());
    
    // A parameter that is not a FechaOracle of that package becomes an AS/400 date. The value
    // travels through its Calendar.
    return oFecha;
  }
  
  /**
   * Devolvemos una Fecha de Saicar con el mismo tipo de BBDD y el mismo valor que la Fecha propia recibida
   * @param dFecha La Fecha propia
   * @return La Fecha de Saicar con el mismo valor que el parámetro
   */
  public static es.saicar.tipos.Fecha getFechaSaicar(Fecha dFecha) {
    // Qué tipo de BBDD es
    int nTipoBD = (dFecha instanceof FechaOracle) ? BD_TIPO_ORACLE : BD_TIPO_AS400;
    
    // Lo instanciamos con ese valor por defecto
    es.saicar.tipos.Fecha oFecha = es.saicar.tipos.FechaFactoria.getInstance(nTipoBD);
    
    // Lo inicializamos con lo recibido
    oFecha.setValue(dFecha.getCalendar());
    
    // Only FechaOracle maps to BD_TIPO_ORACLE; FechaDB2400 and any other implementation map to
    // BD_TIPO_AS400.
    return oFecha;
  }
  
  /**
   * Los días que tiene el mes de la fecha pasada como parámetro
   * @param _fecha Una fecha válida sobre la que calcular los días
   * @return El nº de días del mes de la fecha recibida en formato de nºs enteros
   */
  public static int getDiasMes( Fecha _fecha ) {
    // The date must be valid, or the cast Calendar is null. Leap years are taken into account:
    // February 2024 gives 29.
    int nDias = ((GregorianCalendar)_fecha.getCalendar()).getActualMaximum(Calendar.DAY_OF_MONTH);
    return nDias;
  }
  
  /**
   * Los días que tiene el mes de la fecha formada por el año y el mes
   * @param _anyo El año en 4 dígitos
   * @param _mes El mes 1-12
   * @return El nº de días del mes en formato de nºs enteros
   */
  public static int getDiasMes( int _anyo, int _mes ) {
    int nDias = 0;
    Fecha oFecha = getInstance();
    oFecha.setValue(_anyo, _mes, 1);
    // For example, (2023, 2) gives 28 and (2024, 2) gives 29. The year and month must form a valid
    // date.
    nDias = ((GregorianCalendar)oFecha.getCalendar()).getActualMaximum(Calendar.DAY_OF_MONTH);
    return nDias;
  }
  
  /**
   * Las semanas que tiene el mes de la fecha recibida
   * que son las veces que pasamos de una semana numérica a otra
   * @param _fecha La fecha para la que se obtienen las semanas, lógicamente tiene que estar con un valor válido
   * @return El nº de semanas del mes en formato de nºs enteros
   */
  public static int getSemanasMes( Fecha _fecha ) {
    return getSemanasMes( _fecha.getAnyo(), _fecha.getMes() );     
  }
  
  /**
   * Las semanas que tiene el mes de la fecha recibida
   * que son las veces que pasamos de una semana numérica a otra
   * @param _anyo Año de la fecha con 4 dígitos
   * @param _mes Mes de la fecha entre 1 y 12
   * @return El nº de semanas del mes en formato de nºs enteros
   */
  public static int getSemanasMes( int _anyo, int _mes ) {
    // WEEK_OF_MONTH depends on the default locale's first day of the week and minimal days in the
    // first week, so the count can change with the locale.
    int nSemanas = 0;
    int nSemanaIni = 0;
    int nSemanaFin = 0;
        
    // Inicializamos una fecha como día 1
    Fecha oFecha = FechaFactoria.getInstance();
    oFecha.setValue(_anyo, _mes, 1);
    
    // Y si es válida
    if ( oFecha.esValida() ) {
      // Obtenemos su semana
      nSemanaIni = ((GregorianCalendar)oFecha.getCalendar()).get(Calendar.WEEK_OF_MONTH);
      
      // Inicializamos ahora su último día del mes
      oFecha.setValue(_anyo, _mes, FechaFactoria.getDiasMes(_anyo, _mes) );
      
      // Obtenemos su semana
      nSemanaFin = ((GregorianCalendar)oFecha.getCalendar()).get(Calendar.WEEK_OF_MONTH);
      
      // Si las semanas fueron las mismas devolvemos 0, si no contamos ambas semanas extremas
      nSemanas = nSemanaFin - nSemanaIni;
      // Both end weeks are counted. For example, week 1 to week 5 gives 5 - 1 + 1 = 5, while the
      // same week gives 0.
      nSemanas = (nSemanas==0) ? (int)0 : ++nSemanas;
    }
    // An invalid year or month returns 0.
    return nSemanas;
  }

}
