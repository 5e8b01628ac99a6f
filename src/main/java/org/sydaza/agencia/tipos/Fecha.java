package org.sydaza.agencia.tipos;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Tipo de dato Fecha que amplia los 4 que actualmente tienen las bbdd con algunas librerías propias. 
 */
public interface Fecha {

  /*
   * Constantes que necesitamos
   */
  public static final String formato_FECHA = "dd-MM-yyyy";
  /**
   * The two-digit year patterns are parsed by SimpleDateFormat into a window from 80 years before
   * to 20 years after the moment the format is created.
   */
  public static final String formato_FECHA_2 = "dd-MM-yy";
  public static final String formato_FECHA_BARRA = "dd/MM/yyyy";
  public static final String formato_FECHA_BARRA_2 = "dd/MM/yy";
  /**
   * The date-and-time patterns are built from the date ones, so the date part stays the same. For
   * example: "12-10-1492 08:05:00".
   */
  public static final String formato_FECHA_HORA = formato_FECHA + " HH:mm:ss";
  public static final String formato_FECHA_HORA_2 = formato_FECHA_2 + " HH:mm:ss";
  public static final String formato_FECHA_HORA_BARRA = formato_FECHA_BARRA + " HH:mm:ss";
  public static final String formato_FECHA_HORA_BARRA_2 = formato_FECHA_BARRA_2 + " HH:mm:ss";
  /**
   * HH is the 24-hour clock, 0-23.
   */
  public static final String formato_HORA = "HH:mm:ss";
  /**
   * This is a marker, not a SimpleDateFormat pattern. setValue(String, String) checks for it and
   * parses the text as an XML Schema date instead.
   */
  public static final String formato_XMLGC = "XMLGC"; 

  /**
   * These are the DateFormat style values, passed directly to DateFormat.getDateInstance, which
   * formats and parses the date only.
   */
  public static final int estilo_CORTO = DateFormat.SHORT;
  public static final int estilo_MEDIO = DateFormat.MEDIUM;
  public static final int estilo_LARGO = DateFormat.LONG;
  public static final int estilo_COMPLETO = DateFormat.FULL;

  // Otras constantes
  public static final int ANYO = Calendar.YEAR;
  /**
   * These are Calendar field ids for suma and resta, not values. MES is Calendar.MONTH, whose
   * value is 0-based, while getMes returns 1-12.
   */
  public static final int MES = Calendar.MONTH;
  /**
   * DATE is the same field as DAY_OF_MONTH.
   */
  public static final int DIA = Calendar.DATE;
  /**
   * HOUR_OF_DAY is the 24-hour field.
   */
  public static final int HORA = Calendar.HOUR_OF_DAY;
  public static final int MINUTO = Calendar.MINUTE;
  public static final int SEGUNDO = Calendar.SECOND;
  public static final int MILISEGUNDO = Calendar.MILLISECOND;

  // Días de la semana como los devuelve getDiaSemana(): 1 lunes ... 7 domingo
  public static final int LUNES = 1;
  /**
   * These differ from Calendar's numbering (Sunday 1 ... Saturday 7), so they must not be compared
   * with Calendar.DAY_OF_WEEK directly.
   */
  public static final int MARTES = 2;
  public static final int MIERCOLES = 3;
  public static final int JUEVES = 4;
  public static final int VIERNES = 5;
  public static final int SABADO = 6;
  public static final int DOMINGO = 7;
  
  /**
   * Devuelve el valor tal como se introdujo para traerlo ahora
   * Puede ser útil en caso de que la fecha fuese incorrecta
   * @return El valor de la fecha tal como llegó para dejarlo inicializado o null si no se puso ninguna fecha
   */
  public String getValorOriginal();

  /* *****************************************************************
   * MÉTODOS PARA FIJAR LA FECHA
   * ****************************************************************/
  
  /**
   * Actualiza la fecha con la del momento actual
   */
  public Fecha setAhora();

  /**
   * Inicializamos la fecha con getInstance de Calendar
   */
  public void setValue();

  /**
   * Inicializa la fecha con el parametro recibido como una instancia de Calendar
   */
  public void setValue(Calendar dCal);

  /**
   * Inicializa la fecha a partir de un long obtenido por getTimeInMillis()
   */
  public void setValue(long nMillis);
  
  /**
   * Inicializa la fecha con el parametro recibido como un Date
   */
  public void setValue(Date dFecha);

  /**
   * Inicializa la fecha con el parametro recibido como un Timestamp
   */
  public void setValue(Timestamp dFecha);

  /**
   * Inicializa la fecha con los parámetros de día, mes, año
   * 
   * @param nAnyo El año representado como 4 dígitos
   * @param nMes El mes representado como 1-12
   * @param nDia El dia del mes
   */
  public void setValue(int nAnyo, int nMes, int nDia);

  /**
   * Inicializa la fecha con los parámetros de día, mes, año, hora, minutos y segundos
   * 
   * @param nAnyo El año representado como 4 dígitos
   * @param nMes El mes representado como 1-12
   * @param nDia El dia del mes
   * @param nHora La hora del día en formato 24h
   * @param nMin Los minutos
   * @param nSeg Los segundos
   */
  public void setValue(int nAnyo, int nMes, int nDia, int nHora, int nMin, int nSeg);

  /**
   * Inicializa la fecha pasando un string. El formato por defecto es dd-MM-yyyy.
   * O bien dd-MM-yyyy HH:mm:ss si hay tambien hora
   * @param cFecha
   */
  public void setValue(String cFecha);

  /**
   * Inicializa la fecha pasando el string y su formato. El formato es el de la clase SimpleDateFormat.
   * @param cFecha La fecha traducida a texto según el formato siguiente
   * @param cFormato  El formato de la fecha en que nos viene, recomendable que sea XMLGC que es el del patrón de fechas de XSD.
   */
  public void setValue(String cFecha, String cFormato);

  /**
   * Inicializa la fecha con los datos del objeto XMLGregorianCalendar
   * @param xmlFecha
   */
  public void setValue(XMLGregorianCalendar xmlFecha);
  
  /**
   * Inicializa la fecha desde un String y un DateFormat
   * 
   * @param cFecha
   *            La fecha escrita en un texto que coincida con da y da/mes/anyo
   * @param oFormato
   *            La instancia del formato que lee la cadena
   */
  public void setValue(String cFecha, DateFormat oFormato);

  /**
   * Podemos inicializar la fecha desde un String y la tendremos en estilo corto
   * para el locale fijado
   * 
   * @param cFecha
   * @param oLoc
   */
  public void setValue(String cFecha, Locale oLoc);

  /**
   * Inicializa la fecha desde un String y la tendremos en el estilo fijado con un locale determinado
   * 
   * @param cFecha  String con la fecha y el formato determinado por el locale
   * @param estilo  int con el estilo de la fecha, una de las constantes de Fecha.estilo_…
   * @param oLoc  El locale de la fecha
   */
  public void setValue(String cFecha, int estilo,  Locale oLoc);

  
  /* *****************************************************************
   * MÉTODOS PARA EXTRAER LA FECHA
   * ****************************************************************/
  
  /**
   * Devolver la fecha como Calendar
   */
  public Calendar getCalendar();

  /**
   * Devolver la fecha como Date
   */
  public Date getUtilDate();

  /**
   * Devolver la fecha como java.sql.Date
   */
  public java.sql.Date getSqlDate();

  /**
   * Devolver la fecha como Timestamp
   */
  public Timestamp getTimestamp();

  /**
   * Devolver la fecha como Time
   */
  public Time getTime();

  /**
   * Obtener el día del mes
   * 
   */
  public int getDia();

  /**
   * Modificar el día del mes
   * 
   */
  public void setDia(int nDia);

  /**
   * Obtener el mes
   */
  public int getMes();

  /**
   * Modificar el mes
   * 
   * @param nMes
   */
  public void setMes(int nMes);

  /**
   * Obtener el año
   */
  public int getAnyo();

  /**
   * Modificar el año
   * 
   * @param nAnyo
   */
  public void setAnyo(int nAnyo);

  /**
   * Obtener la hora
   */
  public int getHora();

  /**
   * Modificar la hora
   * 
   * @param nHora
   */
  public void setHora(int nHora);

  /**
   * Obtener los minutos
   */
  public int getMinuto();

  /**
   * Modificar los minutos
   * 
   * @param nMinuto
   */
  public void setMinuto(int nMinuto);

  /**
   * Obtener los segundos
   */
  public int getSegundo();

  /**
   * Modificar los segundos
   * 
   * @param nSegundo
   */
  public void setSegundo(int nSegundo);

  /**
   * Obtener los milisegundos
   * 
   */
  public int getMilisegundo();

  /**
   * Modificar los milisegundos
   * 
   * @param nMilisegundo
   */
  public void setMilisegundo(int nMilisegundo);

  /**
   * Devuelve el día de la semana de la fecha
   * @return Un entero entre 1 y 7, 7 es domingo como indica ISO_8601
   */
  public int getDiaSemana();

  /**
   * Inicializa el formato por defecto a usar en las conversiones a texto con toString
   * 
   * @param cFormato
   *            Un texto con el formato que se usará posteriormente con las llamadas a toString()
   */
  public void setFormatoDefecto(String cFormato);

  /**
   * Representa la fecha con el formato por defecto, inicialmente dd-MM-yyyy
   * 
   * @return La fecha representada como texto en el formato por defecto.
   */
  public String toString();

  /**
   * Representa la fecha con el formato cFormato que por ejemplo puede ser:
   * ("dd/MM/yyyy") para la fecha 28 de mayo de 2016 --> "28/05/2016"
   * 
   * @param cFormato
   *            Un texto con el formato del resultado 28/05/2016 (dd/MM/yyyy) ó lunes, día 28 de mayo de 2016 (EEEE, 'día' dd 'de' MMMM 'de' yyyy)
   * @return El resultado de la fecha según el formato parametrizado
   */
  public String toString(String cFormato);

  /**
   * Representa la fecha según el DateFormat oFormato
   * 
   * @param oFormato
   * @return El resultado de la fecha según el formato pasado como instancia de DateFormat
   */
  public String toString(DateFormat oFormato);

  /**
   * Devolvemos la fecha como un String en el formato corto
   * para el locale fijado
   * @param loc
   * @return El resultado según el locale en el formato corto
   */
  public String toString(Locale loc);

  /**
   * Devolvemos la fecha como String en el estilo fijado con un locale determinado
   * 
   * @param estilo  int con el estilo de la fecha, una de las constantes de Fecha.estilo_
   * @param oLoc  El locale de la fecha
   * @return String con la fecha y el formato determinado por el locale
   */
  public String toString(int estilo,  Locale oLoc);

  /**
   * Compara las fechas en formato Timestamp
   */
  public int compareTo(Fecha oFecha);

  /**
   * Suma una fecha aplicando la constante de los posibles como getMes() y el cuanto indicado
   * @param campo Los del listado de Calendar como los de esta clase
   * @param cuanto El valor a sumar
   */
  public Fecha suma(int campo, int cuanto);

  /**
   * Resta una fecha aplicando la constante de los posibles como getMes() y el cuanto indicado
   * @param campo Los del listado de Calendar como los de esta clase
   * @param cuanto El valor a restar
   */
  public Fecha resta(int campo, int cuanto);

  /**
   * Suma N meses a la fecha actual obteniendo una fecha posterior
   * @param cuantos
   * @return La fecha posterior
   */
  public Fecha sumaMes(int cuantos);

  /**
   * Resta N meses a la fecha actual obteniendo una fecha anterior
   * @param cuantos
   * @return La fecha anterior
   */
  public Fecha restaMes(int cuantos);

  /**
   * Nos devuelve el nº completo de años entre 2 fechas
   * @param dFechaRef
   * @return
   */
  public long edadEnAnyos(Fecha dFechaRef);

  /**
   * Nos devuelve el nº completo de meses entre 2 fechas
   * @param dFechaRef
   * @return
   */
  public long edadEnMeses(Fecha dFechaRef);

  /**
   * Nos devuelve el nº completo de días entre 2 fechas
   * @param dFechaRef
   * @return
   */
  public long edadEnDias(Fecha dFechaRef);

  /**
   * Nos devuelve el nº de milisegundos entre 2 fechas
   * @param dFechaRef
   * @return El nº de milisegundos obtenidos
   */
  public long edadEnMilis(Fecha dFechaRef);
  
  /**
   * Comprueba si la instancia contiene una fecha nula
   * 
   */
  public boolean esNula();

  /**
   * Comprueba si la fecha es una fecha válida en el calendario gregoriano
   */
  public boolean esValida();

  /**
   * Inicializa la hora, minuto y segundo para la misma fecha a las 00:00:00
   * 
   */
  public void inicializaHora();

  /**
   * Convierte la fecha actual en un objeto de tipo es.saicar.tipos.Fecha
   */
  public es.saicar.tipos.Fecha getFechaSaicar();

  /**
   * Devolver la fecha como XMLGregorianCalendar
   */
  public XMLGregorianCalendar getXMLGregorianCalendar();

  /**
   * Devuelve la fecha en formato XMLFormat
   * @return String con la fecha en formato XML o el string vacío si no es válida
   */
  public String toXMLFormat();

  /**
   * Los días que tiene el mes de la fecha actual
   * @return El nº de días en formato de nºs enteros
   */
  public int getDiasMes();

  /**
   * Las semanas que tiene el mes de la fecha actual
   * que son las veces que pasamos de una semana numérica a otra
   * @return El nº de semanas en formato de nºs enteros
   */
  public int getSemanasMes();
}
