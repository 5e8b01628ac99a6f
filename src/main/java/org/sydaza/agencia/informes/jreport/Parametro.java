/*
 * Wraps one report parameter description (a RemoteParamInfo) and forwards each call to it, so
 * every getter and setter may throw RemoteException from that object. Informe's
 * getParametroInforme builds these from the report's cached parameter list. The display values,
 * limits and value options are asked for in the locale held here, which can be set directly or
 * taken from a Contexto or SesionVirtual.
 */
package org.sydaza.agencia.informes.jreport;

import Saicar.Infra.Contexto;
import Saicar.Infra.SesionVirtual;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.rmi.RemoteParamInfo;

/**
 * Clase para pasar parametros.
 */
public class Parametro implements Serializable {
  private static final long serialVersionUID = 565461067913998042L;
  private RemoteParamInfo parInfo;
  /**
   * Starts as the JVM default locale at creation. It is used only by getDisplayValues,
   * getMinLimit, getMaxLimit and getValueOptions.
   */
  private Locale oLocale = Locale.getDefault();

  /**
   * Protected, so outside code cannot build one around an arbitrary RemoteParamInfo. It gets
   * instances through Informe instead.
   */
  protected Parametro(RemoteParamInfo _parInfo) {
    this.parInfo = _parInfo;
  }

  public void setLocale(Locale _locale) {
    oLocale = _locale;
  }

  public void setLocale(Contexto _contexto) {
    setLocale(_contexto.getLocale());
  }

  /**
   * Goes from the session to its Contexto and then to that context's Locale. The session therefore
   * decides the formatting only through its context.
   */
  public void setLocale(SesionVirtual _sesion) {
    setLocale(_sesion.getContexto());
  }

  public String getName() throws RemoteException {
    return parInfo.getName();
  }

  public Vector getDisplayValues() throws RemoteException {
    return parInfo.getDisplayValues(oLocale);
  }

  @Override
  public boolean equals(Object obj) {
    // Delegates to parInfo, unwrapping obj when it is a Parametro. hashCode is delegated too, so
    // both follow parInfo.
    if (obj instanceof Parametro) {
      return parInfo.equals(((Parametro) obj).parInfo);
    }
    return parInfo.equals(obj);
  }

  public boolean isRequired() throws RemoteException {
    return parInfo.isRequired();
  }

  public String getMinLimit() throws RemoteException {
    return parInfo.getMinLimit(oLocale);
  }

  public String getMaxLimit() throws RemoteException {
    return parInfo.getMaxLimit(oLocale);
  }

  public boolean isDistinct() throws RemoteException {
    return parInfo.isDistinct();
  }

  public void setEncoding(String _encoding) throws RemoteException {
    parInfo.setEncoding(_encoding);
  }

  public String getPrompt() throws RemoteException {
    return parInfo.getPrompt();
  }

  public boolean isColumn() throws RemoteException {
    return parInfo.isColumn();
  }

  public Vector getValueOptions() throws RemoteException {
    return parInfo.getValueOptions(oLocale);
  }

  public String getDefaultValue() throws RemoteException {
    return parInfo.getDefaultValue();
  }

  @Override
  public String toString() {
    return parInfo.toString();
  }

  @Override
  public int hashCode() {
    return parInfo.hashCode();
  }

  public String getType() throws RemoteException {
    return parInfo.getType();
  }

  public String getUserFormat() throws RemoteException {
    return parInfo.getUserFormat();
  }

  /**
   * The value is handed to parInfo as a String. Its parsing follows whatever getType and
   * getUserFormat report.
   */
  public void setValue(String _value) throws RemoteException {
    parInfo.setValue(_value);
  }

  public boolean isParameters() throws RemoteException {
    return parInfo.isParameters();
  }

  public boolean isReferedBy() throws RemoteException {
    return parInfo.isReferedBy();
  }
}
