package org.sydaza.agencia.tipos;

import java.io.Serializable;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.sydaza.agencia.util.Cadenas;

/**
 * Tipo de dato Fecha que amplia los 4 que actualmente tienen las bbdd con algunas librerías propias. Esta clase es
 * más genérica y las específicas se almacenan en otras clases herederas de ésta.
 * 
 * Aquí recogemos el formato por defecto que es dd-MM-yyyy
 */
public abstract class FechaAbstracta implements Fecha, Cloneable, Serializable {

  /** Para implementar esta clase como Serializable */
  private static final long serialVersionUID = -6834557081438129572L;

  /**
   * El día del mes
   */
  protected int dia = 0;

  /**
   * El mes
   */
  protected int mes = 0;

  /**
   * El año
   */
  protected int anyo = 0;

  /**
   * La hora del día
   */
  protected int hora = 0;

  /**
   * Los minutos
   */
  protected int minuto = 0;

  /**
   * Los segundos
   */
  protected int segundo = 0;

  /**
   * Los milisegundos
   */
  protected int milisegundo = 0;

  /**
   * El valor de la fecha tal como se introdujo para traerlo ahora
   * Puede ser útil en caso de que la fecha fuese incorrecta
   */
  protected String valorOriginal = null;

  /**
   * El formato por defecto para los métodos toString() Lo podemos cambiar dinámicamente con
   * setFormatoDefecto(formato)
   */
  private String formatoDefecto = formato_FECHA;

  /**
   * Constructor por defecto
   */
  protected FechaAbstracta() {
    // Nada
  }

  /**
   * Inicializa la fecha con el parametro recibido como una instancia de Date
   */
  @Override
  public abstract void setValue(Date dFecha);

  /**
   * Inicializa la fecha con el parametro recibido como una instancia de las clase Timestamp
   */
  @Override
  public abstract void setValue(Timestamp dFecha);

  /**
   * Inicializa la fecha con el parametro recibido; día, mes, año
   * 
   * @param nAnyo
   *            El año representado como 4 dígitos
   * @param nMes
   *            El mes representado como 1-12
   * @param nDia
   *            El dia del mes
   */
  @Override
  public abstract void setValue(int nAnyo, int nMes, int nDia);

  /**
   * Inicializa la fecha con el parametro recibido; día, mes, año
   * 
   * @param nAnyo
   *            El año representado como 4 dígitos
   * @param nMes
   *            El mes representado como 1-12
   * @param nDia
   *            El dia del mes
   * @param nHora
   *            La hora del día en formato 24h
   * @param nMin
   *            Los minutos
   * @param nSeg
   *            Los segundos
   */
  @Override
  public abstract void setValue(int nAnyo, int nMes, int nDia, int nHora, int nMin, int nSeg);

  /**
   * Inicializa la fecha desde un String y la fecha
   * 
   * @param cFecha
   *            La fecha escrita en un texto que coincida con da y da/mes/anyo
   * @param oFormato
   *            La instancia del formato que lee la cadena
   */
  @Override
  public abstract void setValue(String cFecha, DateFormat oFormato);

  /**
   * Inicializa la hora a 0 y borra el valor original
   * Las clases hijas lo heredan para fijar su fecha nula
   */
  protected void inicializa() {
    // La hora y minutos a 0 si habia algo
    hora = 0;
    // The date fields are left as they are; subclasses set their own null date after calling this.
    minuto = 0;
    segundo = 0;
    milisegundo = 0;
    valorOriginal = null;
  }

  /* **************************************************************************
   * MÉTODOS DE LECTURA Y ESCRITURA *
   * ************************************************************************* */

  /**
   * Devuelve el valor tal como se introdujo para traerlo ahora
   * Puede ser útil en caso de que la fecha fuese incorrecta
   * @return El valor de la fecha tal como llegó para dejarlo inicializado o null si no se puso ninguna fecha
   */
  public String getValorOriginal() {
    // Si el valor original está vacío devolvemos null
    return (valorOriginal != null && !valorOriginal.trim().equals("")) ? valorOriginal : null;
  }
  
  /**
   * Devolver la fecha como Date
   */
  @Override
  public Date getUtilDate() {
    // Obtenemos el Calendar
    Calendar oCal = getCalendar();

    // Si se pudo inicializar un Calendar con la fecha
    Date dDate = null;
    if (oCal != null) {
      dDate = oCal.getTime();
    }
    return dDate;
  }
  
  /**
   * Devolver la fecha como java.sql.Date
   */
  @Override
  public java.sql.Date getSqlDate() {
    // Obtenemos el Calendar
    Calendar oCal = getCalendar();

    // Si se pudo inicializar un Calendar con la fecha
    java.sql.Date dSqlDate = null;
    if (oCal != null) {
      Date dDate = oCal.getTime();
      // The time of day is not truncated; the full milliseconds are carried over.
      dSqlDate = new java.sql.Date(dDate.getTime());
    }
    return dSqlDate;
  }

  /**
   * Devolver la fecha como Timestamp
   */
  @Override
  public Timestamp getTimestamp() {
    // Obtenemos el Calendar
    Calendar oCal = getCalendar();
    Timestamp dTs = null;

    // Si se pudo inicializar un Calendar con la fecha
    if (oCal != null) {
      Date dDate = oCal.getTime();
      dTs = new Timestamp(dDate.getTime());
      // Zeroing the nanos drops the fraction of a second, milliseconds included. For example,
      // 10:00:00.750 becomes 10:00:00.000, so compareTo ignores milisegundo.
      dTs.setNanos(0);
    }
    return dTs;
  }
  
  /**
   * Devolver la fecha como Time
   */
  @Override
  public Time getTime() {
    // Obtenemos el Calendar
    Calendar oCal = getCalendar();
    Time oTime = null;

    // Si se pudo hacer
    if (oCal != null) {
      oTime = new Time(oCal.getTime().getTime());
    }
    return oTime;
  }
  
  /* **************************************************************************
   * MÉTODOS PARA FIJAR LA FECHA *
   * ************************************************************************* */
  /**
   * Actualiza la fecha con la del momento actual
   */
  @Override
  public Fecha setAhora() {
    // Returns this so the call can be chained.
    setValue();
    return this;
  }
  
  /**
   * Inicializamos la fecha con getInstance de Calendar
   */
  @Override
  public void setValue() {    
    Calendar oCal = Calendar.getInstance();
    oCal.setLenient(false);
    ponValores(oCal);    
  }
  
  /**
   * Inicializa la fecha con el parametro recibido como una instancia de Calendar
   */
  @Override
  public void setValue(Calendar dCal) {
    // The overridable inicializa runs first, so a null Calendar leaves the subclass's null date.
    inicializa();
    if (dCal != null) {
      ponValores(dCal);
    }
  }

  /**
   * Inicializa la fecha a partir de un long obtenido por getTimeInMillis()
   */
  @Override
  public void setValue(long nMillis) {
    Calendar oCal = Calendar.getInstance();
    oCal.setLenient(false);
    // The milliseconds are read in the default time zone.
    oCal.setTimeInMillis(nMillis);
    ponValores(oCal);
  }

  /**
   * Inicializa la fecha pasando un string. El formato por defecto es el fijado con setFormatoDefecto.
   * Si la fecha trae año de 2 dígitos o también hora se usa el formato que le corresponde
   * @param _fecha La fecha tipo texto 12-10-1492 ó 12-10-92
   */
  public void setValue(String _fecha) {
    String cFecha = Cadenas.sustiTexto(_fecha, "/", "-");
    String cFormato = "";

    // Según la fecha traiga 2 dígitos de año o 4 y traiga o no hora va a ser su patrón
    // [1..2 dígitos]-[1..2 dígitos]-[2 ó 4 dígitos] y opcionalmente [hh:mm:ss]

    // Empezamos por el patrón sin hora de 2 dígitos
    String cPatronDefecto2 = "^(\\d{1,2}-\\d{1,2}-(\\d{2}))+$";
    // All three patterns are anchored, so at most one matches. For example, "12-10-92" selects
    // dd-MM-yy, "12-10-92 08:00:00" selects dd-MM-yy HH:mm:ss, and "12-10-1492 08:00:00" selects
    // dd-MM-yyyy HH:mm:ss.
    boolean lPatronF2 = Cadenas.esFormato(cFecha, cPatronDefecto2);

    // Luego con fecha y hora de 4 dígitos
    String cPatronFH = "^(\\d{1,2}-\\d{1,2}-(\\d{4})\\s\\d{1,2}:\\d{1,2}:\\d{1,2})+$";
    boolean lPatronFH = Cadenas.esFormato(cFecha, cPatronFH);

    // Luego con fecha hora de 2 dígitos
    String cPatronFH2 = "^(\\d{1,2}-\\d{1,2}-(\\d{2})\\s\\d{1,2}:\\d{1,2}:\\d{1,2})+$";
    boolean lPatronFH2 = Cadenas.esFormato(cFecha, cPatronFH2);

    // Elegimos el formato según tenga o no hora; al formato por defecto se le hace el mismo cambio de '/' por '-'
    cFormato = Cadenas.sustiTexto(formatoDefecto, "/", "-");
    if (lPatronF2) {
      // Patrón simple con 2 digitos
      cFormato = formato_FECHA_2;
    }
    else if (lPatronFH2) {
      // Con 2 digitos
      cFormato = formato_FECHA_HORA_2;
    }
    else if (lPatronFH) {
      // Patrón de hora 4 digitos
      cFormato = formato_FECHA_HORA;
    }

    // Llamamos a setValue(String, DateFormat) con el formato apropiado
    SimpleDateFormat sdf = new SimpleDateFormat(cFormato);
    // With leniency off, impossible dates such as "31-02-2020" fail to parse instead of rolling
    // into March.
    sdf.setLenient(false);
    setValue(cFecha, sdf);
  }

  /**
   * Inicializa la fecha pasando el string y su formato. El formato es el de la clase SimpleDateFormat.
   */
  @Override
  public void setValue(String _fecha, String _formato) {
    try {
      // Si el formato es el XMLGC
      if (formato_XMLGC.equals(_formato)) {
        // Lo usamos pasando el texto al constructor de XMLGregorianCalendar
        XMLGregorianCalendar oXMLfecha = DatatypeFactory.newInstance().newXMLGregorianCalendar(_fecha);
        setValue(oXMLfecha);
      }
      // Si no, no
      else {
        SimpleDateFormat nsdf = new SimpleDateFormat(_formato);
        nsdf.setLenient(false);
        setValue(_fecha, nsdf);
      }
    }
    catch (Exception e) {
      // Si la fecha no se pudo normalizar la dejamos nula
      inicializa();
    }
  }

  /**
   * Podemos inicializar la fecha desde un String y la tendremos String estilo corto para el locale fijado
   * 
   * @param cFecha
   * @param oLoc
   */
  @Override
  public void setValue(String cFecha, Locale oLoc) {
    setValue(cFecha, estilo_CORTO, oLoc);
  }

  /**
   * Inicializa la fecha desde un String y la tendremos String estilo fijado con un locale determinado
   * 
   * @param cFecha  String con la fecha y el formato determinado por el locale
   * @param estilo  int con el estilo de la fecha, una de las constantes de Fecha.estilo_…
   * @param oLoc  El locale de la fecha
   */
  @Override
  public void setValue(String cFecha, int estilo,  Locale oLoc) {
    // Only the date style is used, so any time in the text is not read. setLenient is not called
    // on this format.
    DateFormat sdf = DateFormat.getDateInstance(estilo, oLoc);
    setValue(cFecha, sdf);
  }

  /**
   * Inicializa la fecha con los datos del objeto XMLGregorianCalendar
   */
  @Override
  public void setValue(XMLGregorianCalendar _xmlFecha) {
    Calendar oCal = Calendar.getInstance();
    oCal = _xmlFecha.toGregorianCalendar();
    oCal.setLenient(false);
    // The fields are read in the time zone carried by the XML value. For example,
    // "2016-05-28T10:00:00+02:00" stores hour 10 whatever the default zone is.
    ponValores(oCal);
  }
  
  /**
   * Inicializa la fecha con los datos del objeto Calendar
   * 
   * @param dCal El Calendar como un new GregorianCalendar (anyo, mes-1, dia);
   */
  protected void ponValores(Calendar dCal) {
    // Rellenamos los campos de la fecha.
    this.dia = dCal.get(Calendar.DATE);
    // Calendar.MONTH is 0-based, while the stored month is 1-12. For example, 4 becomes 5 (May).
    this.mes = dCal.get(Calendar.MONTH) + 1;
    this.anyo = dCal.get(Calendar.YEAR);

    // Rellenamos los campos de la hora.
    this.hora = dCal.get(Calendar.HOUR_OF_DAY);
    this.minuto = dCal.get(Calendar.MINUTE);
    this.segundo = dCal.get(Calendar.SECOND);
    this.milisegundo = dCal.get(Calendar.MILLISECOND);
    // Ya no podemos asegurar que la fecha inicializada sea el valor original porque no lo tenemos
    valorOriginal = null;
  }

  /**
   * Inicializa la fecha con los datos del objeto Date
   * 
   * @param dFecha El Date que sea
   */
  protected void ponValores(Date dFecha) {
    // Ponemos la fecha con los valores recibidos en la instancia Date como un Calendar
    Calendar oCal = Calendar.getInstance();
    oCal.clear();

    // Sus valores podrían ser cualquiera
    try {
      // A null Date throws here and leaves the null date.
      oCal.setTime(dFecha);
      ponValores(oCal);
    }
    catch (Exception e) {
      inicializa();
    }
  }

  /**
   * Obtener el día del mes
   */
  @Override
  public int getDia() {
    return dia;
  }

  /**
   * Modificar el día del mes
   * 
   * @param nDia
   */
  @Override
  public void setDia(int nDia) {
    dia = nDia;
  }

  /**
   * Obtener el mes
   */
  @Override
  public int getMes() {
    return mes;
  }

  /**
   * Modificar el mes
   * 
   * @param nMes
   */
  @Override
  public void setMes(int nMes) {
    mes = nMes;
  }

  /**
   * Obtener el año
   */
  @Override
  public int getAnyo() {
    return anyo;
  }

  /**
   * Modificar el año
   * 
   * @param nAnyo
   */
  @Override
  public void setAnyo(int nAnyo) {
    anyo = nAnyo;
  }

  /**
   * Obtener la hora
   */
  @Override
  public int getHora() {
    return hora;
  }

  /**
   * Modificar la hora
   * 
   * @param nHora
   */
  @Override
  public void setHora(int nHora) {
    hora = nHora;
  }

  /**
   * Obtener los minutos
   */
  @Override
  public int getMinuto() {
    return minuto;
  }

  /**
   * Modificar los minutos
   * 
   * @param nMinuto The minuto
   */
  @Override
  public void setMinuto(int nMinuto) {
    minuto = nMinuto;
  }

  /**
   * Obtener los segundos
   */
  @Override
  public int getSegundo() {
    return segundo;
  }

  /**
   * Modificar los segundos
   */
  @Override
  public void setSegundo(int nSegundo) {
    segundo = nSegundo;
  }

  /**
   * Obtener los milisegundos
   */
  @Override
  public int getMilisegundo() {
    return milisegundo;
  }

  /**
   * Modificar los milisegundos
   * 
   * @param nMilisegundo The milisegundo
   */
  @Override
  public void setMilisegundo(int nMilisegundo) {
    milisegundo = nMilisegundo;
  }

  /**
   * Día de la semana de la fecha, del 1 a 7, siendo el 7 el domingo y el 1, el lunes
   * @return el nº de día de la semana
   */
  @Override
  public int getDiaSemana() {
    // La fecha como Calendar
    Calendar oCal = getCalendar();

    // La obtenemos si la instancia se pudo hacer
    int nDiaSemana = 0;
    if (oCal != null) {
      // Calendar numbers Sunday 1 through Saturday 7. Subtracting 1 gives Monday 1 and Sunday 0,
      // and Sunday is then mapped to 7.
      nDiaSemana = oCal.get(Calendar.DAY_OF_WEEK);

      // En Calendar los números de la semana son:
      // lunes=2, martes=3, miercoles=4, jueves=5, viernes=6, sabado=7, domingo=1
      // Queremos el lunes como primer día de la semana, como ISO 8601
      // Por lo tanto restamos 1 y si nos queda a 0 es el domingo 7
      nDiaSemana = (--nDiaSemana) == 0 ? 7 : nDiaSemana;
    }
    // An invalid date returns 0, which is outside LUNES..DOMINGO.
    return nDiaSemana;
  }

  /**
   * Para obtener la fecha como Calendar, o null si no es válida
   */
  @Override
  public Calendar getCalendar() {
    // Obtenemos el calendario gregoriano con la fecha actual
    GregorianCalendar oCal = null;

    // Será válida
    if (esValida()) {
      try {
        // Por defecto podría ser un Gregoriano
        oCal = new GregorianCalendar();
        oCal.setLenient(false);

        // Create the Gregorian calendar.
        oCal = new GregorianCalendar(anyo, mes - 1, dia, hora, minuto, segundo);
        // The constructor has no milliseconds parameter, so they are set afterwards.
        oCal.set(GregorianCalendar.MILLISECOND, milisegundo);
      }
      catch (Exception e) {
        // Se devuelve lo que se haya podido crear
      }
    }
    // This is null whenever esValida is false, and every getter built on it inherits that null.
    return oCal;

  }

  /**
   * Inicializa el formato por defecto a usar en las conversiones a texto con toString
   * 
   * @param _formato
   *            Un texto con el formato que se usará posteriormente con las llamadas a toString()
   */
  @Override
  public void setFormatoDefecto(String _formato) {
    // This also changes how setValue(String) parses four-digit dates that have no time.
    formatoDefecto = _formato;
  }

  /* **************************************************************************
   * MÉTODOS DE CONVERSIÓN *
   * ************************************************************************* */

  /**
   * Reimplementamos el método toString con el formato por defecto
   */
  @Override
  public String toString() {
    SimpleDateFormat sdf = new SimpleDateFormat(formatoDefecto);
    return toString(sdf);
  }

  /**
   * Representa la fecha con el formato cFormato que por ejemplo puede ser: ("dd/MM/yyyy") para la fecha 28 de mayo de
   * 2016 --> "28/05/2016"
   * 
   * @param cFormato
   *            Un texto con un formato válido de SimpleDateFormat
   * @return El resultado según el formato del parámetro o el string vacío si el formato no es válido
   */
  @Override
  public String toString(String cFormato) {
    // A null or malformed pattern gives an empty string instead of an exception.
    String cCadena = "";

    try {
      // Creamos el objeto formateador de fecha
      java.text.SimpleDateFormat oFormato = new SimpleDateFormat(cFormato);
      cCadena = toString(oFormato);
    }
    catch (IllegalArgumentException e) {
      // Formato de la fecha mal especificado
      cCadena = "";
    }
    catch (NullPointerException e) {
      // Formato nulo
      cCadena = "";
    }
    return cCadena;
  }

  /**
   * Representa la fecha según el DateFormat recibido
   * 
   * @param oFormato
   * @return El resultado según el formato del parámetro
   */
  @Override
  public String toString(DateFormat oFormato) {
    String cCadena = "";
    try {
      // An invalid date makes getUtilDate return null, and the failure to format it comes back as
      // an empty string.
      cCadena = oFormato.format(getUtilDate());
    }
    catch (Exception e) {
      cCadena = "";
    }

    return cCadena;
  }

  /**
   * Podemos obtener la fecha como un String en el formato corto en el locale especificado
   * @param oLocale
   * @return
   */
  @Override
  public String toString(Locale oLocale) {
    String cCadena = "";
    DateFormat oFormato = DateFormat.getDateInstance(estilo_CORTO, oLocale);
    cCadena = toString(oFormato);
    return cCadena;
  }
  
  /**
   * Podemos obtener la fecha como un String en el estilo especificado en el locale especificado
   * @param estilo
   * @param oLocale
   * @return
   */
  @Override
  public String toString(int estilo,  Locale oLocale) {
    String cCadena = "";
    DateFormat oFormato = DateFormat.getDateInstance(estilo, oLocale);
    if (oFormato != null) {
      cCadena = toString(oFormato);
    }
    return cCadena;
  }
  
  /* **************************************************************************
   * OPERACIONES *
   * ************************************************************************* */

  /**
   * Compara las fechas en formato Timestamp
   * 
   * @param oFecha
   *            La otra fecha con la que compararla
   * @return 0 si son iguales, <0 ó >0 si son distintas según Timestamp.compareTo. Una fecha no
   *         válida (o nula) va antes que cualquier válida y es igual a otra no válida.
   */
  @Override
  public int compareTo(Fecha oFecha) {
    Timestamp dEsta = getTimestamp();
    Timestamp dOtra = oFecha.getTimestamp();
    // Sin timestamp (fecha no válida) no hay nada que comparar
    if (dEsta == null || dOtra == null)
      return (dEsta == null ? 0 : 1) - (dOtra == null ? 0 : 1);
    // Comparamos los valor como timestamps
    return dEsta.compareTo(dOtra);
  }

  /**
   * Suma el campo posible en el formato posible
   * @param campo Los números de formato posible
   * @param cuanto La cantidad a sumar
   */
  public Fecha suma(int campo, int cuanto) {
    // The clone copies only ints and Strings, so the receiver is never changed. Calendar.add
    // clamps the day. For example, suma(MES, 1) on 31-01-2021 gives 28-02-2021.
    Fecha oFecha = null;
    try {
      // Duplicamos
      oFecha = (Fecha) clone();

      // Sumamos si la fecha existe
      Calendar oCal = oFecha.getCalendar();
      // An invalid date returns the unchanged copy.
      if (oCal != null) {
        // Anyadimos el cantidad del campo recibido y guardamos, el campo recibido lo define
        oCal.add(campo, cuanto);
        // setValue(Calendar) clears valorOriginal through ponValores, so the result never keeps
        // the original text.
        oFecha.setValue(oCal);
      }
      return oFecha;
    }
    catch (CloneNotSupportedException e) {
      return oFecha;
    }
  }
  
  /**
   * Resta el campo posible en el formato posible
   * @param campo Los números de formato posible
   * @param cuanto La cantidad a restar
   */
  public Fecha resta(int campo, int cuanto) {
    // The amount is negated. For example, resta(DIA, 3) is suma(DIA, -3). Integer.MIN_VALUE stays
    // negative when multiplied by -1.
    return suma(campo, cuanto * -1);
  }

  /**
   * Suma exactamente N meses a la fecha actual obteniendo una fecha posterior.
   * 
   * Si la fecha está en el último día de su mes, el resultado queda en el último día del mes obtenido
   * 
   * @param _cuanto Los meses a incrementar
   * @return La fecha posterior
   */
  public Fecha sumaMes( int _cuanto ) {
    // Duplicamos
    Fecha oFecha = null;
    try {
      // getDiasMes needs a valid date, so this method does too; an invalid date makes it throw,
      // and the exception is not caught.
      oFecha = (Fecha) clone();
      
      // Para saber qué hacer vemos cual es su último día del mes
      boolean lUltimoDiaMes = getDiasMes() == oFecha.getDia();
      
      // Hacemos la suma sencilla
      oFecha = oFecha.suma( Calendar.MONTH, _cuanto);
      
      // Y si debe estar en el último día del mes
      if ( lUltimoDiaMes ) {
        // Lo ponemos al último día
        oFecha.setDia( oFecha.getDiasMes() );
      }
      // Month-end stays month-end. For example, 30-04-2021 plus 1 month is 30-05-2021 from
      // Calendar.add, then moved to 31-05-2021.
      return oFecha;
    }
    catch (CloneNotSupportedException e) {
      return oFecha;
    }
    
  }
  
  /**
   * Resta exactamente N meses a la fecha actual obteniendo una fecha anterior.
   * 
   * Si la fecha está en el último día de su mes, el resultado queda en el último día del mes obtenido
   * 
   * @param _cuanto Los meses a restar
   * @return La fecha anterior
   */
  public Fecha restaMes( int _cuanto ) {
    // For example, restaMes(1) on 30-04-2021 gives 30-03-2021, then 31-03-2021 because 30 April
    // was the last day of its month.
    return sumaMes( _cuanto * -1 );
  }
  
  /**
   * Nos devuelve la edad completa en años entre 2 fechas
   */
  @Override
  public long edadEnAnyos(Fecha dFechaRef) {
    // Hours are ignored by default, so only calendar days count.
    return edadEnAnyos(dFechaRef, false);
  }

  /**
   * Nos devuelve la edad completa en años entre 2 fechas
   */
  public long edadEnAnyos(Fecha dFechaRef, boolean _incluirHoras) {
    long nEdad = dameDif(Calendar.YEAR, dFechaRef, _incluirHoras);
    return nEdad;
  }

  /**
   * Nos devuelve el nº completo de meses entre 2 fechas
   */
  @Override
  public long edadEnMeses(Fecha dFechaRef) {
    return edadEnMeses(dFechaRef, false);
  }

  /**
   * Nos devuelve el nº completo de meses entre 2 fechas
   */
  public long edadEnMeses(Fecha dFechaRef, boolean _incluirHoras) {
    return dameDif(Calendar.MONTH, dFechaRef, _incluirHoras);
  }

  /**
   * Nos devuelve el nº completo de días entre 2 fechas …aunque hayan meses enteros en medio
   */
  @Override
  public long edadEnDias(Fecha dFechaRef) {
    return edadEnDias(dFechaRef, false);
  }

  /**
   * Nos devuelve el nº completo de días entre 2 fechas
   */
  public long edadEnDias(Fecha dFechaRef, boolean _incluirHoras) {
    // Lo calculamos como fecha posterior menos fecha anterior en milisegundos pasados a días
    return dameDif(Calendar.DAY_OF_MONTH, dFechaRef, _incluirHoras);
  }

  /**
   * Nos devuelve el nº de milisegundos entre 2 fechas
   */
  @Override
  public long edadEnMilis(Fecha dFechaRef) {
    // Fecha posterior menos fecha anterior en milisegundos, incluyendo las horas
    return dameDif(Calendar.MILLISECOND, dFechaRef, true);
  }

  /**
   * Obtiene la diferencia entre esta fecha y la de referencia en la unidad pedida
   * 
   * @param nMedida Los valores que acepta son los de java.util.Calendar. sólo: YEAR MONTH DAY_OF_MONTH MILLISECOND
   * @param dFechaRef
   * @param _incluirHoras Si es false, las horas, minutos y segundos de ambas fechas se ponen a 0 antes de calcular
   * @return La diferencia en un Long, o 0 si no se puede calcular (una de las fechas no es válida)
   */
  private Long dameDif(int nMedida, Fecha dFechaRef, boolean _incluirHoras) {
    // El calendario de la fecha y el de la referencia
    Calendar oFecha, oRef;
    Calendar oPosterior = null;
    Calendar oAnterior = null;
    Long nResul = null;

    // If either date is invalid, getCalendar returns null and the first set call throws. The catch
    // turns that, like any other failure, into a null result, returned as 0.
    try {
      // El Calendar de esta fecha
      oFecha = this.getCalendar();

      // Si no debemos incluir las horas ... pues las borramos
      if (!_incluirHoras) {
        oFecha.set(Calendar.HOUR_OF_DAY, 0);
        oFecha.set(Calendar.MINUTE, 0);
        oFecha.set(Calendar.SECOND, 0);
        oFecha.set(Calendar.MILLISECOND, 0);
      }

      // El Calendar de la referencia
      oRef = dFechaRef.getCalendar();
      oRef.setLenient(false);

      // Lo mismo para ésta
      if (!_incluirHoras) {
        oRef.set(Calendar.HOUR_OF_DAY, 0);
        oRef.set(Calendar.MINUTE, 0);
        oRef.set(Calendar.SECOND, 0);
        oRef.set(Calendar.MILLISECOND, 0);
      }

      // Ordenamos las fechas
      if (oFecha.before(oRef)) {
        oAnterior = oFecha;
        oPosterior = oRef;
      }
      else {
        oAnterior = oRef;
        oPosterior = oFecha;
      }

      // Calculamos una posible cantidad de años
      long nAAant = oAnterior.get(Calendar.YEAR);
      long nAApos = oPosterior.get(Calendar.YEAR);

      long nMMant = oAnterior.get(Calendar.MONTH);
      long nMMpos = oPosterior.get(Calendar.MONTH);

      long nDDant = oAnterior.get(Calendar.DAY_OF_MONTH);
      long nDDpos = oPosterior.get(Calendar.DAY_OF_MONTH);

      // Los meses completos entre ambas fechas y de ellos los años completos
      long nAA = nAApos - nAAant;
      // This counts whole months, and one month is dropped when the later day of month has not
      // reached the earlier one. For example, 15-06-1990 to 14-06-2020 gives 360 - 1 = 359 months,
      // so 29 years.
      long nMM = (nAA * 12) + (nMMpos - nMMant);
      if (nDDpos < nDDant) {
        nMM = nMM - 1;
      }
      // Years come from the adjusted months, not from the raw year difference, so an unfinished
      // last year is not counted.
      nAA = nMM / 12;

      // Los días como fecha posterior menos fecha anterior en milisegundos pasados a días
      long nDD = 0;
      long nMilisAnterior = oAnterior.getTimeInMillis();
      long nMilisPosterior = oPosterior.getTimeInMillis();
      long nMilisDif = nMilisPosterior - nMilisAnterior;
      // 86400000 is 24 * 60 * 60 * 1000, the milliseconds in a day, and integer division
      // truncates. For example, 36 hours gives 1. The milliseconds are taken in local time (zone and
      // daylight-saving offsets added), so a 23-hour day at a daylight-saving change still counts as one.
      long nLocalAnterior = nMilisAnterior + oAnterior.get(Calendar.ZONE_OFFSET) + oAnterior.get(Calendar.DST_OFFSET);
      long nLocalPosterior = nMilisPosterior + oPosterior.get(Calendar.ZONE_OFFSET) + oPosterior.get(Calendar.DST_OFFSET);
      nDD = (nLocalPosterior - nLocalAnterior) / 86400000;

      // Si la diferencia es de menos de 24 horas pero los días son distintos,
      // ponemos los días de diferencia: los cambios de día local entre ambas, también a fin de mes
      if (nDD == 0 && nDDant != nDDpos) {
        nDD = Math.floorDiv(nLocalPosterior, 86400000L) - Math.floorDiv(nLocalAnterior, 86400000L);
      }

      // Devolvemos la unidad pedida
      switch (nMedida) {
        case Calendar.DAY_OF_MONTH:
          nResul = new Long(nDD);
          break;
        case Calendar.MONTH:
          nResul = new Long(nMM);
          break;
        case Calendar.YEAR:
          nResul = new Long(nAA);
          break;
        case Calendar.MILLISECOND:
          nResul = new Long(nMilisDif);
          break;
      }
    }
    catch (Exception e) {
      nResul = null;
    }
    // Los métodos públicos devuelven long: sin diferencia calculable se devuelve 0
    return nResul != null ? nResul : Long.valueOf(0);
  }

  /**
   * Comprueba si la fecha es una fecha lógica del calendario Gregoriano
   * @return El valor true o false
   */
  @Override
  public boolean esValida() {
    // A date that esNula reports as null fails here, except when it is 1-1-1. That exception lets
    // the FechaDB2400 null date 1-1-1 00:00:00 still count as valid and produce a Calendar.
    boolean lValida = false;

    // La fecha no debe ser nula, salvo que sea el día 1-1-1
    // El día del mes debe estar de 1 a 31
    // El mes debe estar 1 y 12
    // El año >= 0
    // La hora, minuto y segundo entre sus valores correspondientes
    if ((!this.esNula() || anyo == 1 && mes == 1 && dia == 1) && dia >= 1 && dia <= 31 && mes >= 1 && mes <= 12 && anyo >= 0 && hora >= 0 && hora <= 23 && minuto >= 0 && minuto <= 59 && segundo >= 0 && segundo <= 59) {
      // Algunos check adicionales como que el 31 de un mes que no lo tenga no es válido, por ejemplo, 31 de febrero
      // Vemos si es bisiesto
      GregorianCalendar oCal = new GregorianCalendar(anyo, mes, dia);
      // The nested checks below reject day 31 in months 2, 4, 6, 9 and 11, day 30 in February, and
      // 29 February outside leap years. For example, 29-02-1900 fails and 29-02-2000 passes.
      boolean esBisiesto = oCal.isLeapYear(anyo);

      // Comprobamos si día y mes es correcto
      if (dia <= 30 || 
          (mes != 2 && mes != 4 && mes != 6 && mes != 9 && mes != 11) ) {
        
        // Reaching this line, day 31 can only be in a 31-day month. This check stops 30 February.
        if (dia <= 29 ||
            (mes != 2)) {
          
          // Day 29 is allowed in February only when the year is a leap year.
          if (dia <= 28 || 
              (mes != 2 || esBisiesto) ) {
            
            lValida = true;
          }
        }
      }
    }
    return lValida;
  }
  
  /**
   * Inicializa la hora, minuto y segundo para la misma fecha a las 00:00:00
   */
  @Override
  public void inicializaHora() {
    // Unlike inicializa, this keeps the date and valorOriginal.
    hora = 0;
    minuto = 0;
    segundo = 0;
    milisegundo = 0;
  }

  /**
   * Obtenemos la clase Fecha de Saicar de esta clase para poder usarla en los servicios web
   * @return La fecha en una clase Fecha de Saicar
   */
  public es.saicar.tipos.Fecha getFechaSaicar() {
    // Only FechaOracle maps to the Oracle type; every other implementation maps to AS/400.
    return FechaFactoria.getFechaSaicar(this);
  }

  /**
   * Obtenemos la clase XMLGregorianCalendar de esta clase para usarla con servicios web
   */
  @Override
  public XMLGregorianCalendar getXMLGregorianCalendar() {
    XMLGregorianCalendar oXMLfecha = null;
    try {
      // An invalid date passes null, and the Throwable catch turns any failure into a null result.
      oXMLfecha = DatatypeFactory.newInstance().newXMLGregorianCalendar((GregorianCalendar) getCalendar());
    }
    catch (Throwable e) {
      // Si no se pudo obtener se devuelve null
    }
    return oXMLfecha;
  }

  /**
   * Obtenemos la fecha como texto en formato XMLFormat
   * @return String con la fecha en formato XML o el string vacío si no es válida
   */
  @Override
  public String toXMLFormat() {
    XMLGregorianCalendar oXMLfecha = null;
    String cFecha = "";

    // Obtenemos ese tipo de fecha
    oXMLfecha = this.getXMLGregorianCalendar();

    // Si se pudo obtener la pasamos a texto
    if (oXMLfecha != null) {
      // This stays the empty string when there is no valid date.
      cFecha = oXMLfecha.toXMLFormat();
    }
    return cFecha;
  }

  /**
   * Los días que tiene el mes de la fecha actual
   * @return El nº de días del mes en formato de nºs enteros
   */
  @Override
  public int getDiasMes() {
    // Usamos el método de la fábrica que es lo mismo pero con los datos de esta instancia
    return FechaFactoria.getDiasMes(this);
  }

  /**
   * Las semanas que tiene el mes de la fecha actual
   * que son las veces que pasamos de una semana numérica a otra
   * @return El nº de semanas en formato de nºs enteros
   */
  @Override
  public int getSemanasMes() {
    // Usamos el método de la fábrica que es lo mismo pero con los datos de esta instancia
    return FechaFactoria.getSemanasMes(this);
  }

}
