package org.sydaza.agencia.excepciones;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Excepción formada por múltiples excepciones, separadas en errores y avisos.
 *
 */
public class ResultadoException  extends InternacionalizadaException {
  /** Identificador para serialización de la clase. */
  private static final long serialVersionUID = -2925230313493276317L;

  //-----------------------------------------------------------------------------------------------
  //-- ATRIBUTOS
  //---------------------------------------------------------------------------------------------
  /** Lista de errores del resultado. */
  protected List<Throwable> errores = new ArrayList<Throwable>(0);
  /** Lista de avisos del resultado. */
  protected List<Throwable> avisos  = new ArrayList<Throwable>(0);

  //-----------------------------------------------------------------------------------------------
  //-- CONSTRUCTORES
  //---------------------------------------------------------------------------------------------
  /**
   * Construye un <code>ResultadoException</code> sin excepciones por defecto.
   */
  public ResultadoException() {
      // Both lists start empty, so debeArrojarse() returns false and every message getter returns
      // null until something is added.
      super();
  }

  /**
   * Construye un <code>ResultadoException</code> con una
   * <code>ErrorException</code> por defecto.
   *
   * @param oEx
   *        <code>ErrorException</code> a añadir en el resultado de la excepción.
   */
  public ResultadoException(ErrorException oEx) {
      // This goes straight into the list without the duplicate check of addExcepcion. The list is
      // still empty here, so no duplicate can exist.
      errores.add(oEx);
  }

  /**
   * Construye un <code>ResultadoException</code> con una
   * <code>AvisoException</code> por defecto.
   *
   * @param oEx
   *        <code>AvisoException</code> a añadir en el resultado de la excepción.
   */
  public ResultadoException(AvisoException oEx) {
      avisos.add(oEx);
  }

  /**
   * Construye un <code>ResultadoException</code> a partir de una excepción
   * genérica (<code>java.lang.Throwable</code>), que convertirá en
   * <code>ErrorException</code>.
   *
   * @param oEx
   *        Excepción genérica que será encapsulada como <code>ErrorException</code>
   *        por defecto.
   */
  public ResultadoException(Throwable oEx) {
      // Overloads are picked by static type. An ErrorException or AvisoException held in a
      // Throwable variable lands here and is wrapped in another ErrorException, so a warning
      // passed this way becomes an error.
      this(new ErrorException(oEx));
  }


  //-----------------------------------------------------------------------------------------------
  //-- METODOS DE ASIGNACION
  //---------------------------------------------------------------------------------------------
  /**
   * Añade un <code>ErrorException</code> al mensaje de la excepción.
   *
   * @param oEx
   *        Excepción a añadir.
   */
  public void addExcepcion(ErrorException oEx) {
  	// Duplicates are found with equals, so an equal entry is never stored twice and insertion
  	// order is kept.
  	if (!errores.contains(oEx))
  		errores.add(oEx);
  }

  /**
   * Añade un <code>AvisoException</code> al mensaje de la excepción.
   *
   * @param oEx
   *        Excepción a añadir.
   */
  public void addExcepcion(AvisoException oEx) {
		// Same equals-based duplicate check as for errors.
		if (!avisos.contains(oEx))
			avisos.add(oEx);
  }

  /**
   * Añade una excepción genérica al mensaje de la excepción, que será
   * considerada como un error. Si es un <code>ResultadoException</code>
   * se añaden sus errores y avisos.
   *
   * @param oEx
   *        Excepción a añadir.
   */
  public void addExcepcion(Throwable oEx) {
      // ResultadoException is itself an InternacionalizadaException, so this test must come first.
      // Otherwise a whole result would be stored as one error instead of being merged.
      if (oEx instanceof ResultadoException ) {
          addExcepcion((ResultadoException) oEx);
      } else if (oEx instanceof ErrorException ) {
      	// Errors are stored as they are, with the duplicate check, and not rewrapped.
      	if (!errores.contains(oEx))
      		errores.add(oEx);
      } else if (oEx instanceof InternacionalizadaException ) {
      	// Other internationalized exceptions are wrapped as an ErrorException, which takes its
      	// text from them, because every entry of errores is read back as an ErrorException.
      	errores.add(new ErrorException(oEx));
      } else {
          // Any other throwable is wrapped with no duplicate check, so adding the same one twice
          // gives two entries.
          errores.add(new ErrorException(oEx));
      }
  }

  /**
   * Añade los errores y los avisos de otro <code>ResultadoException</code>
   * al mensaje de la excepción. Los errores se añaden como nuevas
   * <code>ErrorException</code>.
   *
   * @param oEx
   *        Excepción a añadir.
   */
  public void addExcepcion(ResultadoException oEx) {
      // Errors are rebuilt as new ErrorException objects and are not shared with oEx. Warnings
      // keep their original instances. oEx itself is only read.
      Iterator<Throwable> iter = oEx.errores.iterator();
      while (iter.hasNext()) {
          // Each stored error must be an Exception for this cast to succeed.
          Exception oExIter = (Exception) iter.next();
          if (oExIter instanceof InternacionalizadaException) {
              MensajeFormateado cMen = ((InternacionalizadaException) oExIter).mensa;
              // If there is no formatted message, the copy takes the text getLocalizedMessage()
              // returns at merge time.
              if (cMen == null) {
                  addExcepcion(new ErrorException(oExIter.getLocalizedMessage()));
              } else {
                  addExcepcion(new ErrorException(cMen));
              }
          } else {
              addExcepcion(new ErrorException(oExIter));
          }
      }

      // Warnings go through addExcepcion(AvisoException), so ones already present are skipped.
      // Every entry must be an AvisoException.
      iter = oEx.avisos.iterator();
      while (iter.hasNext()) {
          addExcepcion((AvisoException) iter.next());
      }
  }

  /**
   * Elimina una <code>AvisoException</code> a la excepción.
   *
   * @param oEx
   *        Excepción a eliminar.
   */
  public void removeExcepcion(AvisoException oEx) {
  	// Removes the first entry equal to oEx. If there is none, nothing happens.
  	avisos.remove(oEx);
  }

  /**
   * Elimina un <code>ErrorException</code> a la excepción.
   *
   * @param oEx
   *        Excepción a eliminar.
   */
  public void removeExcepcion(ErrorException oEx) {
  	// Removes the first equal entry. An absent one is ignored.
  	errores.remove(oEx);
  }



  //-----------------------------------------------------------------------------------------------
  //-- METODOS DE RECUPERACION
  //---------------------------------------------------------------------------------------------
  /**
   * Devuelve la colección de excepciones.
   *
   * @return Colección con todas las excepciones.
   */
  public Collection<Throwable> getExcepciones() {
  	// This builds a new list sized for both: errors first, then warnings. Changing the returned
  	// list does not touch this exception.
  	Collection<Throwable> excepciones = new ArrayList<Throwable>(errores.size()+avisos.size());
  	excepciones.addAll(errores);
  	excepciones.addAll(avisos);
      return excepciones;
  }

  /**
   * Devuelve la colección de excepciones de avisos.
   *
   * @return Colección con las excepciones de aviso.
   */
  public Collection<Throwable> getAvisos() {
      // Returns the live list. Changes made by the caller alter this exception and bypass the
      // duplicate check.
      return avisos;
  }

  /**
   * Devuelve la colección de excepciones de errores.
   *
   * @return Colección con las excepciones de error.
   */
  public Collection<Throwable> getErrores() {
  	// Returns the live list, with the same effect as getAvisos.
  	return errores;
  }

  /**
   * Devuelve <code>true</code> si es necesario arrojar esta
   * excepción, <code>false</code> en caso contrario.
   *
   * @param ignoraAvisos
   *        <code>true</code> si los avisos debe ser ignorados,
   *        <code>false</code> en caso contrario.
   *
   * @return <code>true</code> si es necesario arrojar esta
   *         excepción, <code>false</code> en caso contrario.
   */
  public boolean debeArrojarse(boolean ignoraAvisos) {
  	// Example: with no errors and two warnings, this returns false when ignoraAvisos is true and
  	// true when it is false.
  	boolean lArrojar = false;
  	
  	if (ignoraAvisos) {
  		lArrojar = errores.size() > 0;
  	} else {
  		lArrojar = errores.size()+avisos.size() > 0;
  	}
  	
      return lArrojar;
  }

  /**
   * Devuelve <code>true</code> si es necesario arrojar esta
   * excepción (considerando a los avisos), <code>false</code> en caso contrario.
   *
   * @return <code>true</code> si es necesario arrojar esta
   * excepción, <code>false</code> en caso contrario.
   */
  public boolean debeArrojarse() {
  	// Warnings count here, so a result holding only warnings must still be thrown.
  	return debeArrojarse(false);
  }

  /**
   * Obtiene el mensaje de las excepciones, primero se situan los
   * errores y luego los avisos, todas separadas por un salto de línea.
   *
   * @return Mensaje de error.
   */
  @Override
  public String getMessage() {
      // The empty initial value is always overwritten. With no errors and no warnings the result
      // is null, not an empty string.
      String cResul = "";
      String cErrores = getMessageErrores();
      String cAvisos  = getMessageAvisos();

      // Each part already ends in Base.getNL(), so plain concatenation separates them. Example:
      // errors A and B plus warning C give A NL B NL C NL.
      if (cErrores==null)
      	cResul = cAvisos;
      else if (cAvisos==null)
      		cResul = cErrores;
      		else
      			cResul = cErrores.concat(cAvisos);

      return cResul;
  }

  /**
   * Obtiene el mensaje de las excepciones de <u>Aviso</u>.
   *
   * @return Mensaje de aviso.
   */
  public String getMessageAvisos() {
      String cResul = null;

      // An empty list yields null, not an empty string. getMessage relies on that to return the
      // other part alone.
      if (avisos.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=avisos.iterator(); iter.hasNext(); ) {
              // Every entry is cast to AvisoException. A null message is written as the text null
              // by String.valueOf.
              cMsg.append(new StringBuilder(String.valueOf(((AvisoException) iter.next()).getMessage())).append(Base.getNL()).toString());
          }
          
          cResul = cMsg.toString();
      }

      return cResul;
  }

  /**
   * Obtiene el mensaje de las excepciones de <u>Error</u>.
   *
   * @return Mensaje de error.
   */
  public String getMessageErrores() {
      String cResul = null;

      if (errores.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=errores.iterator(); iter.hasNext(); ) {
              // Every entry is cast to ErrorException, so any other type in errores throws
              // ClassCastException here.
              cMsg.append(new StringBuilder(String.valueOf(((ErrorException) iter.next()).getMessage())).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }


  /**
   * Obtiene el mensaje de las excepciones, primero se situan los
   * errores y luego los avisos, todas separadas por un salto de línea.
   *
   * @param cargador
   *        Cargador de recursos para la internacionalización.
   *
   * @return Mensaje de error.
   */
  @Override
  public String getMessage(ClassLoader cargador) {
      // Same null and ordering rules as getMessage(). Each entry supplies its text through
      // getMessage(ClassLoader).
      String cResul = "";
      String cErrores = getMessageErrores(cargador);
      String cAvisos  = getMessageAvisos(cargador);

      if (cErrores==null)
      	cResul = cAvisos;
      else if (cAvisos==null)
      		cResul = cErrores;
      		else
      			cResul = cErrores.concat(cAvisos);

      return cResul;
  }

  /**
   * Obtiene el mensaje de las excepciones de <u>Aviso</u>.
   *
   * @param cargador
   *        Cargador de recursos para la internacionalización.
   *
   * @return Mensaje de aviso.
   */
  public String getMessageAvisos(ClassLoader cargador) {
      String cResul = null;

      // Returns null when there are no warnings.
      if (avisos.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=avisos.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((AvisoException) iter.next()).getMessage(cargador))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }

  /**
   * Obtiene el mensaje de las excepciones de <u>Error</u>.
   *
   * @param cargador
   *        Cargador de recursos para la internacionalización.
   *
   * @return Mensaje de error.
   */
  public String getMessageErrores(ClassLoader cargador) {
      String cResul = null;

      // Returns null when there are no errors. Entries must be ErrorException.
      if (errores.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=errores.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((ErrorException) iter.next()).getMessage(cargador))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }





  /**
   * Obtiene el mensaje de las excepciones, primero se situan los
   * errores y luego los avisos, todas separadas por un salto de línea.
   *
   * @param ficheroRecursos
   *        Fichero de propiedades que se usará como fuente de los mensajes.
   *
   * @return Mensaje de error.
   */
  @Override
  public String getMessage(ResourceBundle ficheroRecursos) {
      // Same rules as getMessage(), with each entry reading its text from the given bundle.
      String cResul = "";
      String cErrores = getMessageErrores(ficheroRecursos);
      String cAvisos  = getMessageAvisos(ficheroRecursos);

      if (cErrores==null)
      	cResul = cAvisos;
      else if (cAvisos==null)
      		cResul = cErrores;
      		else
      			cResul = cErrores.concat(cAvisos);

      return cResul;
  }

  /**
   * Obtiene el mensaje de las excepciones de <u>Aviso</u>.
   *
   * @param ficheroRecursos
   *        Fichero de propiedades que se usará como fuente de los mensajes.
   *
   * @return Mensaje de aviso.
   */
  public String getMessageAvisos(ResourceBundle ficheroRecursos) {
      String cResul = null;

      // Returns null when there are no warnings.
      if (avisos.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=avisos.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((AvisoException) iter.next()).getMessage(ficheroRecursos))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }

  /**
   * Obtiene el mensaje de las excepciones de <u>Error</u>.
   *
   * @param ficheroRecursos
   *        Fichero de propiedades que se usará como fuente de los mensajes.
   *
   * @return Mensaje de error.
   */
  public String getMessageErrores(ResourceBundle ficheroRecursos) {
      String cResul = null;

      // Returns null when there are no errors. Entries must be ErrorException.
      if (errores.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=errores.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((ErrorException) iter.next()).getMessage(ficheroRecursos))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }


  /**
   * Obtiene el mensaje localizado de las excepciones, primero se situan los
   * errores y luego los avisos, todas separadas por un salto de línea.
   *
   * @return Mensaje de error.
   *
   * @see #getLocalizedMessage(java.util.Locale)
   */
  @Override
  public String getLocalizedMessage() {
      // Errors come first, then warnings. The result is null when both lists are empty.
      String cResul = "";
      String cErrores = getLocalizedMessageErrores();
      String cAvisos  = getLocalizedMessageAvisos();

      if (cErrores==null)
      	cResul = cAvisos;
      else if (cAvisos==null)
      		cResul = cErrores;
      		else
      			cResul = cErrores.concat(cAvisos);

      return cResul;
  }

  /**
   * Obtiene el mensaje localizado de las excepciones de <u>Aviso</u>.
   *
   * @return Mensaje de aviso.
   *
   * @see #getLocalizedMessage(java.util.Locale)
   */
  public String getLocalizedMessageAvisos() {
      String cResul = null;

      // Each entry uses its own getLocalizedMessage(). The result is null when empty.
      if (avisos.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=avisos.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((AvisoException) iter.next()).getLocalizedMessage())).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }

  /**
   * Obtiene el mensaje localizado de las excepciones de <u>Error</u>.
   *
   * @return Mensaje de error.
   *
   * @see #getLocalizedMessage(java.util.Locale)
   */
  public String getLocalizedMessageErrores() {
      String cResul = null;

      // Each entry uses its own getLocalizedMessage(). The result is null when empty.
      if (errores.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=errores.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((ErrorException) iter.next()).getLocalizedMessage())).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }


  /**
   * Obtiene el mensaje localizado de las excepciones, primero se situan los
   * errores y luego los avisos, todas separadas por un salto de línea.
   *
   * @param cargador
   *        Cargador de recursos para la internacionalización.
   *
   * @return Mensaje de error.
   *
   * @see #getLocalizedMessage(java.util.Locale, ClassLoader)
   */
  @Override
  public String getLocalizedMessage(ClassLoader cargador) {
      // Same null and ordering rules, using the ClassLoader overloads of each entry.
      String cResul = "";
      String cErrores = getLocalizedMessageErrores(cargador);
      String cAvisos  = getLocalizedMessageAvisos(cargador);

      if (cErrores==null)
      	cResul = cAvisos;
      else if (cAvisos==null)
      		cResul = cErrores;
      		else
      			cResul = cErrores.concat(cAvisos);

      return cResul;
  }

  /**
   * Obtiene el mensaje localizado de las excepciones de <u>Aviso</u>.
   *
   * @param cargador
   *        Cargador de recursos para la internacionalización.
   *
   * @return Mensaje de aviso.
   *
   * @see #getLocalizedMessage(java.util.Locale, ClassLoader)
   */
  public String getLocalizedMessageAvisos(ClassLoader cargador) {
      String cResul = null;

      // Returns null when there are no warnings.
      if (avisos.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=avisos.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((AvisoException) iter.next()).getLocalizedMessage(cargador))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }

  /**
   * Obtiene el mensaje localizado de las excepciones de <u>Error</u>.
   *
   * @param cargador
   *        Cargador de recursos para la internacionalización.
   *
   * @return Mensaje de error.
   *
   * @see #getLocalizedMessage(java.util.Locale, ClassLoader)
   */
  public String getLocalizedMessageErrores(ClassLoader cargador) {
      String cResul = null;

      // Returns null when there are no errors.
      if (errores.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=errores.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((ErrorException) iter.next()).getLocalizedMessage(cargador))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }


  /**
   * Obtiene el mensaje localizado de las excepciones, primero se situan los
   * errores y luego los avisos, todas separadas por un salto de línea.
   *
   * @param loc
   *        <code>Locale</code> con respecto al cual se construirá el mensaje.
   *
   * @return Mensaje de error.
   *
   * @see #getLocalizedMessage()
   */
  @Override
  public String getLocalizedMessage(Locale loc) {
      // Same null and ordering rules. Every entry is rendered for the same Locale.
      String cResul = "";
      String cErrores = getLocalizedMessageErrores(loc);
      String cAvisos  = getLocalizedMessageAvisos(loc);

      if (cErrores==null)
      	cResul = cAvisos;
      else if (cAvisos==null)
      		cResul = cErrores;
      		else
      			cResul = cErrores.concat(cAvisos);

      return cResul;
  }

  /**
   * Obtiene el mensaje localizado de las excepciones de <u>Aviso</u>.
   *
   * @param loc
   *        <code>Locale</code> con respecto al cual se construirá el mensaje.
   *
   * @return Mensaje de aviso.
   *
   * @see #getLocalizedMessage()
   */
  public String getLocalizedMessageAvisos(Locale loc) {
      String cResul = null;

      // Returns null when there are no warnings.
      if (avisos.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=avisos.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((AvisoException) iter.next()).getLocalizedMessage(loc))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }

  /**
   * Obtiene el mensaje localizado de las excepciones de <u>Error</u>.
   *
   * @param loc
   *        <code>Locale</code> con respecto al cual se construirá el mensaje.
   *
   * @return Mensaje de error.
   *
   * @see #getLocalizedMessage()
   */
  public String getLocalizedMessageErrores(Locale loc) {
      String cResul = null;

      // Returns null when there are no errors.
      if (errores.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=errores.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((ErrorException) iter.next()).getLocalizedMessage(loc))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }


  /**
   * Obtiene el mensaje localizado de las excepciones, primero se situan los
   * errores y luego los avisos, todas separadas por un salto de línea.
   *
   * @param loc
   *        <code>Locale</code> con respecto al cual se construirá el mensaje.
   *
   * @param cargador
   *        Cargador de recursos para la internacionalización.
   *
   * @return Mensaje de error.
   *
   * @see #getLocalizedMessage(java.util.Locale)
   */
  @Override
  public String getLocalizedMessage(Locale loc, ClassLoader cargador) {
      // Same null and ordering rules. Both loc and cargador are passed unchanged to every entry.
      String cResul = "";
      String cErrores = getLocalizedMessageErrores(loc, cargador);
      String cAvisos  = getLocalizedMessageAvisos(loc, cargador);

      if (cErrores==null)
      	cResul = cAvisos;
      else if (cAvisos==null)
      		cResul = cErrores;
      		else
      			cResul = cErrores.concat(cAvisos);

      return cResul;
  }

  /**
   * Obtiene el mensaje localizado de las excepciones de <u>Aviso</u>.
   *
   * @param loc
   *        <code>Locale</code> con respecto al cual se construirá el mensaje.
   *
   * @param cargador
   *        Cargador de recursos para la internacionalización.
   *
   * @return Mensaje de aviso.
   *
   * @see #getLocalizedMessage(java.util.Locale)
   */
  public String getLocalizedMessageAvisos(Locale loc, ClassLoader cargador) {
      String cResul = null;

      // Returns null when there are no warnings.
      if (avisos.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=avisos.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((AvisoException) iter.next()).getLocalizedMessage(loc, cargador))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }

  /**
   * Obtiene el mensaje localizado de las excepciones de <u>Error</u>.
   *
   * @param loc
   *        <code>Locale</code> con respecto al cual se construirá el mensaje.
   *
   * @param cargador
   *        Cargador de recursos para la internacionalización.
   *
   * @return Mensaje de error.
   *
   * @see #getLocalizedMessage(java.util.Locale)
   */
  public String getLocalizedMessageErrores(Locale loc, ClassLoader cargador) {
      String cResul = null;

      // Returns null when there are no errors.
      if (errores.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=errores.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((ErrorException) iter.next()).getLocalizedMessage(loc, cargador))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }


  /**
   * Obtiene el mensaje localizado de las excepciones, primero se situan los
   * errores y luego los avisos, todas separadas por un salto de línea.
   *
   * @param ficheroRecursos
   *        Fichero de propiedades que se usará como fuente de los mensajes.
   *
   * @return Mensaje de error.
   *
   * @see #getLocalizedMessage()
   */
  @Override
  public String getLocalizedMessage(ResourceBundle ficheroRecursos) {
      // Same null and ordering rules, using the bundle overloads of each entry.
      String cResul = "";
      String cErrores = getLocalizedMessageErrores(ficheroRecursos);
      String cAvisos  = getLocalizedMessageAvisos(ficheroRecursos);

      if (cErrores==null)
      	cResul = cAvisos;
      else if (cAvisos==null)
      		cResul = cErrores;
      		else
      			cResul = cErrores.concat(cAvisos);

      return cResul;
  }

  /**
   * Obtiene el mensaje localizado de las excepciones de <u>Aviso</u>.
   *
   * @param ficheroRecursos
   *        Fichero de propiedades que se usará como fuente de los mensajes.
   *
   * @return Mensaje de aviso.
   *
   * @see #getLocalizedMessage()
   */
  public String getLocalizedMessageAvisos(ResourceBundle ficheroRecursos) {
      String cResul = null;

      // Returns null when there are no warnings.
      if (avisos.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=avisos.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((AvisoException) iter.next()).getLocalizedMessage(ficheroRecursos))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }

  /**
   * Obtiene el mensaje localizado de las excepciones de <u>Error</u>.
   *
   * @param ficheroRecursos
   *        Fichero de propiedades que se usará como fuente de los mensajes.
   *
   * @return Mensaje de error.
   *
   * @see #getLocalizedMessage()
   */
  public String getLocalizedMessageErrores(ResourceBundle ficheroRecursos) {
      String cResul = null;

      // Returns null when there are no errors.
      if (errores.size()!=0) {
          StringBuffer cMsg = new StringBuffer(16);

          for (Iterator<Throwable> iter=errores.iterator(); iter.hasNext(); ) {
              cMsg.append(new StringBuilder(String.valueOf(((ErrorException) iter.next()).getLocalizedMessage(ficheroRecursos))).append(Base.getNL()).toString());
          }

          cResul = cMsg.toString();
      }

      return cResul;
  }
}
