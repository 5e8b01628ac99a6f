package org.sydaza.agencia.informes.jreport;

import Saicar.Recursos.Transferencias.TransferenciasFTP;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ExportedFileList;
import jet.server.api.RemoteFileService;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.rmi.RemoteParamInfo;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteRptServer;

import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.infra.Base;

/**
 * @brief Clase para obtener informes de un servidor JReport y poder generar
 * diferentes formatos: RST, HTML, PDF, TXT, XLS, RTF y XML. Por defecto el
 * formato final ser&aacute; el PDF
 */
public class Informe implements Serializable {
  private static final long serialVersionUID = -7902119920884837249L;
  /**
   * @brief Informe generado en formato ReportSet (extensi&oacute;n rst)
   */
  public static final String formato_RST = "jrs.rst";
  /**
   * @brief Informe generado en formato HTML
   */
  public static final String formato_HTML = "jrs.html";
  /**
   * @brief Informe generado en formato PDF
   */
  public static final String formato_PDF = "jrs.pdf";
  /**
   * @brief Informe generado en formato TXT
   */
  public static final String formato_TEXT = "jrs.text";
  /**
   * @brief Informe generado en formato XLS
   */
  public static final String formato_EXCEL = "jrs.excel";
  /**
   * @brief Informe generado en formato PS
   */
  public static final String formato_PS = "jrs.ps";
  /**
   * @brief Informe generado en formato RTF
   */
  public static final String formato_RTF = "jrs.rtf";
  /**
   * @brief Informe generado en formato XML
   */
  public static final String formato_XML = "jrs.xml";
  /**
   * @brief Informe generado en formato DHTML
   */
  public static final String formato_DHTML = "jrs.is_dhtml";
  // Formatos numéricos de salida
  protected static final int fmt_RST = 0;
  /**
   * The numeric codes are also indexes into extFmt (fmt_PDF 2 gives "pdf", fmt_EXCEL 4 gives
   * "xls") and are sent as jrs.result_type, so their order must stay aligned with that array.
   */
  protected static final int fmt_HTML = 1;
  protected static final int fmt_PDF = 2;
  protected static final int fmt_TEXT = 3;
  protected static final int fmt_EXCEL = 4;
  protected static final int fmt_PS = 5;
  protected static final int fmt_RTF = 6;
  protected static final int fmt_XML = 7;
  protected static final int fmt_DHTML = 8;
  // extensiones para los formatos
  private String[] extFmt = { "rst", "html", "pdf", "txt", "xls", "ps", "rtf",
      "xml", "html" };
  /**
   * addParam("x", "1") reaches the server as the property "jrs.param$x" = "1" when
   * incluirParametros runs.
   */
  public static final String prefijo_Parametro = "jrs.param$";
  // SESION REMOTA JREPORT
  private RemoteFileService remoteFileService = null;
  private RemoteRptServer server = null;
  private RemoteResourceManager remoteManager = null;
  // servidor de informes
  protected String servidorJR = null;
  protected String puertoRemotoJR = null;
  protected String ficheroAuth = null;
  protected String cadenaAuth = null;
  /**
   * @brief Ruta en el servidor JReport donde están los informes
   */
  protected String nombreCatalogo = null;
  /**
   * @brief informe JReport
   */
  protected String nombreInforme = null;
  /**
   * @brief usuario conectado al servidor de informes JReport
   */
  protected String usuarioJR = null;
  /**
   * @brief clave del usuario conectado al servidor de informes JReport
   */
  protected String claveJR = null;
  /**
   * props is sent with every runReport and exportResult call. Entries accumulate across calls and
   * are never removed.
   */
  protected Properties props = new Properties();
  protected Properties params = new Properties();
  /**
   * formato and fmt must describe the same format. Change them only through setFormatoFinal; both
   * default to PDF.
   */
  protected String formato = formato_PDF;
  protected int fmt = fmt_PDF;
  protected String nombreDestino = null;
  // ruta temporal remota (en el servidor)
  private String remoteRutaTemp = null;
  /**
   * These hold '\0' until conexionJReport succeeds. Until then dameRutaConbarra leaves the path
   * unconverted.
   */
  private char separadorLocal = '\0';
  private char separadorJReport = '\0';
  // Objeto informe
  private RemoteReportInfo oInforme = null;
  private List<?> oParametrosInforme = null;
  // Lista con nombres de los ficheros
  private List<String> oListaNombresInformeFormato = null;
  private String cTempReport = null;

  // INICIO DE LOGIN
  static {
    // Runs once at class load. jreport_auth.properties is read from this class's package, and
    // auth_file wins over auth_string. A missing resource or a read error leaves both system
    // properties unset, and later values from setPropiedadesServidorJR only apply while they
    // remain unset.
    try {
      Properties oProp = new Properties();
      InputStream isAuth = Informe.class.getResourceAsStream("jreport_auth.properties");
      if (isAuth != null)
        try {
          oProp.load(isAuth);
        } finally {
          isAuth.close();
        }
      String auth_string = oProp.getProperty("auth_string");
      String auth_file = oProp.getProperty("auth_file");
      if (auth_file != null) {
        System.setProperty("jrs.rmi.auth_file", auth_file);
      } else if (auth_string != null) {
        System.setProperty("jrs.rmi.auth_string", auth_string);
      }
    } catch (IOException e) {
    }
  }

  // **FIN DE LOGIN
  // Constructor
  public Informe(String _usuarioJR, String _nombreCatalogo, String _nombreInforme) {
    usuarioJR = _usuarioJR;
    nombreCatalogo = _nombreCatalogo;
    nombreInforme = _nombreInforme;

  }

  /**
   * @throws ErrorException
   * @brief Método para iniciar la sesi&oacute;n con el servidor de informes
   */
  public void conexionJReport() throws ErrorException {
    try {
      // Each property is only set when absent, so values set at class load or by an earlier
      // instance keep priority JVM-wide. Any failure here is ignored and the connection is
      // attempted anyway.
      try {
        // Si la propiedad jrs.rmi.auth_file ya existe, ésta tendrá prioridad
        if ((ficheroAuth != null) && (System.getProperty("jrs.rmi.auth_file") == null))
          System.setProperty("jrs.rmi.auth_file", ficheroAuth);
        if ((cadenaAuth != null) && (System.getProperty("jrs.rmi.auth_string") == null))
          System.setProperty("jrs.rmi.auth_string", cadenaAuth);
      } catch (Exception e) {
        // si salta una excepción se continúa
      }
      server = RemoteReportServerToolkit.getRemoteRptServer(servidorJR, puertoRemotoJR);
      remoteManager = server.getResourceManager();
      // donde se escribe el ReportSet
      remoteRutaTemp = remoteManager.getTempDir();
      // datos del informe
      oInforme = server.getReportInfo(usuarioJR, nombreCatalogo, nombreInforme);
      remoteFileService = RemoteReportServerToolkit.getRemoteFileService(servidorJR, puertoRemotoJR);
      // Both remote objects are required: server runs reports and remoteFileService copies results
      // and gives the separator.
      if ((server != null) && (remoteFileService != null)) {
        separadorLocal = File.separatorChar;
        separadorJReport = remoteFileService.getRemoteFileSeparator().charAt(0);
      } else {
        // Levantar exepción si no ha conectado
        throw (new ErrorException("No se ha podido realizar la conexión con el servidor de informes"));
      }
    } catch (RemoteException oEx) {
      // Levantar exepción si no ha conectado
      throw (new ErrorException("No se ha podido realizar la conexión con el servidor de informes"));
    }
  }

  /**
   * @throws ErrorException
   * @brief Método para generar el informe. Primero, conexión con el servidor de
   *        informes. Segundo, incluir los parámetros. Tercero, generar el informe.
   */
  public void generar() throws ErrorException {
    // Order matters. The connection provides server and oInforme, and parameters must be in props
    // before runReport. Every call reconnects.
    conexionJReport();
    incluirParametros();
    String cInforme = null;
    try {
      // HTML is requested as RST, and incluirEnLista then exports it through generarFormato.
      if (fmt == fmt_HTML)
        // El HTML se genera primero como RST y luego se exporta
        props.put("jrs.result_type", String.valueOf(fmt_RST));
      else
        props.put("jrs.result_type", String.valueOf(fmt));
      cInforme = server.runReport(usuarioJR, nombreCatalogo, nombreInforme, props);
      incluirEnLista(cInforme);
    } catch (RptServerException e) {
      throw (new ErrorException("No se ha podido generar el informe en el servidor JReport" + Base.getNL()
          + e.toString()));
    } catch (TooManyReportsException e) {
      throw (new ErrorException("No se ha podido generar el informe en el servidor JReport" + Base.getNL()
          + e.toString()));
    } catch (RemoteException e) {
      throw (new ErrorException("No se ha podido generar el informe en el servidor JReport" + Base.getNL()
          + e.toString()));
    }
  }

  /**
   * @throws ErrorException
   * @brief Método para lanzar el informe. Primero, conexión con el servidor de
   *        informes. Segundo, incluir los parámetros. Tercero, lanzar el informe.
   */
  public void lanzaInforme() throws ErrorException {
    conexionJReport();
    incluirParametros();
    try {
      if (fmt == fmt_HTML)
        // El HTML se genera primero como RST y luego se exporta
        props.put("jrs.result_type", String.valueOf(fmt_RST));
      else
        props.put("jrs.result_type", String.valueOf(fmt));
      // This returns without waiting, except for HTML: incluirEnLista exports its RST, which must
      // be finished first. Poll with haTerminado, which uses cTempReport as updated by incluirEnLista.
      cTempReport = (fmt == fmt_HTML) ? server.runReport(usuarioJR, nombreCatalogo, nombreInforme, props)
          : server.runReportNotWaitResult(usuarioJR, nombreCatalogo, nombreInforme, props);
      incluirEnLista(cTempReport);
    } catch (RptServerException e) {
      throw (new ErrorException("No se ha podido generar el informe en el servidor JReport" + Base.getNL()
          + e.toString()));
    } catch (TooManyReportsException e) {
      throw (new ErrorException("No se ha podido generar el informe en el servidor JReport" + Base.getNL()
          + e.toString()));
    } catch (RemoteException e) {
      throw (new ErrorException("No se ha podido generar el informe en el servidor JReport" + Base.getNL()
          + e.toString()));
    }
  }

  /**
   * @return True si ha terminado.
   * @throws RemoteException
   * @throws RptServerException
   * @brief Método para consultar si ha terminado el informe.
   */
  public boolean haTerminado() throws RemoteException, RptServerException {
    // Only valid after lanzaInforme. Before any connection, server is null.
    return server.isTempResultReady(cTempReport);
  }

  /**
   * Copies every addParam entry into props with the jrs.param$ prefix. Repeated names overwrite
   * earlier values.
   */
  protected void incluirParametros() {
    Enumeration<Object> oEnum = params.keys();
    String param = null;
    String valor = null;
    while (oEnum.hasMoreElements()) {
      param = oEnum.nextElement().toString();
      valor = params.get(param).toString();
      props.put(prefijo_Parametro + param, valor);
    }
  }

  /**
   * @param cInforme
   * @throws RptServerException
   * @throws RemoteException
   * @brief Método para incluirlo en la lista de ficheros de resultado
   */
  private void incluirEnLista(String cInforme) throws RptServerException, RemoteException {
    // A bare file name is resolved against the server temp dir by plain concatenation, e.g. temp
    // "/tmp/" and "r1.rst" give "/tmp/r1.rst". This relies on getTempDir ending in a separator.
    File oFic = new File(cInforme);
    String cRuta = oFic.getParent();
    String cNombre = oFic.getName();
    String cResul = cRuta == null ? remoteRutaTemp + cNombre : cInforme;
    // cTempReport keeps only the file name part of the result.
    this.cTempReport = cNombre;
    if (fmt == fmt_HTML)
      // html, lo ha generado como RST y hay que exportarlo
      generarFormato(cResul);
    else {
      // es directo
      oListaNombresInformeFormato = new Vector<String>(0);
      oListaNombresInformeFormato.add(cResul);
    }
  }

  /**
   * @throws Exception
   * @brief Método para lanzar el informe en formato RST
   */
  public String generarRST() throws Exception {
    String resul = null;
    try {
      // This overwrites jrs.result_type left by an earlier run. It neither connects nor adds
      // parameters, so conexionJReport and incluirParametros must come first. Any failure loses
      // its cause.
      props.put("jrs.result_type", String.valueOf(fmt_RST));
      resul = server.runReport(usuarioJR, nombreCatalogo, nombreInforme, props);
      return resul;
    } catch (Throwable t) {
      throw new Exception("No se ha podido generar el archivo RST");
    }
  }

  /**
   * @brief Método para generar el informe en el formato final
   */
  public void generarFormato(String nombreRST) throws RptServerException, RemoteException {
    // The format key carries the destination name, e.g. "jrs.pdf" -> nombreDestino. Properties
    // rejects a null value, so setNombreDestino must be called before exporting.
    props.put(formato, nombreDestino);
    oListaNombresInformeFormato = new Vector<String>(0);
    if (formato_RST.equals(formato))
      oListaNombresInformeFormato.add(nombreRST);
    else {
      // XML and DHTML match no branch below and leave the list empty. PDF, HTML and RTF replace it
      // with the list returned by the server.
      ExportedFileList fileList = server.exportResult(usuarioJR, nombreRST, props);
      if (formato_PDF.equals(formato))
        oListaNombresInformeFormato = fileList.getPDFFilename();
      else if (formato_EXCEL.equals(formato))
        oListaNombresInformeFormato.add(fileList.getExcelFilename());
      else if (formato_HTML.equals(formato))
        oListaNombresInformeFormato = fileList.getHTMLFilenameList();
      else if (formato_TEXT.equals(formato))
        oListaNombresInformeFormato.add(fileList.getTEXTFilename());
      else if (formato_PS.equals(formato))
        oListaNombresInformeFormato.add(fileList.getPSFilename());
      else if (formato_RTF.equals(formato))
        oListaNombresInformeFormato = fileList.getRTFFilenameList();
    }
  }

  /**
   * @param rutaDestino
   *          Carpeta de destino en local el informe
   * @throws ErrorException
   * @throws IOException
   * @brief Método para copiar el informe desde el servidor a una ruta local
   */
  public void copiarEnLocal(String rutaDestino) throws ErrorException, IOException {
    String informeEnJReport = null;
    String nombreResultado = null;
    String extInforme = null;
    String informeDestino = null;
    // Needs a prior generar or lanzaInforme, since the list starts null. Copying stops at the
    // first null entry.
    for (int i = 0; i < oListaNombresInformeFormato.size(); i++) {
      informeEnJReport = oListaNombresInformeFormato.get(i);
      if (informeEnJReport == null)
        break;
      // Everything after the last dot. A name without a dot yields the whole name.
      extInforme = informeEnJReport.substring(informeEnJReport.lastIndexOf('.') + 1);
      // HTML results keep each remote file name. Every other format is renamed to nombreDestino
      // plus the original extension.
      if (fmt == fmt_HTML)
        nombreResultado = getNombreResultado(i);
      else
        nombreResultado = nombreDestino + '.' + extInforme;
      informeDestino = dameRutaConbarra(rutaDestino, separadorLocal) + nombreResultado;
      remoteFileService.copyFromRemote(informeEnJReport, informeDestino);
    }
  }

  /**
   * @param host
   * @param puerto
   * @param usuario
   * @param pwd
   * @param rutaFTP
   * @throws Exception
   * @brief Método para copiar el informe desde el servidor donde estén los
   *        informes a otro servidor FTP
   */
  public void copiarEnOtroServidor(String host, int puerto, String usuario, String pwd, String rutaFTP)
      throws Exception {
    // Each non-null result is read from the report server and uploaded, and the FTP path is
    // checked before every upload.
    TransferenciasFTP oFTP = new TransferenciasFTP(host, puerto, usuario, pwd);
    InputStream is = null;
    String informeEnJReport = null;
    String extInforme = null;
    for (int i = 0; i < oListaNombresInformeFormato.size(); i++) {
      informeEnJReport = oListaNombresInformeFormato.get(i);
      if (informeEnJReport == null)
        break;
      is = remoteFileService.readFile(informeEnJReport);
      extInforme = informeEnJReport.substring(informeEnJReport.lastIndexOf('.') + 1);
      oFTP.comprobarPathFtp(rutaFTP, true);
      oFTP.subirFtp(is, extInforme, rutaFTP, nombreDestino + '.' + extInforme);
    }
  }

  /**
   * @param host
   * @param usuario
   * @param pwd
   * @param rutaFTP
   * @throws Exception
   * @brief Método para copiar el informe desde el servidor donde estén los
   *        informes a otro servidor FTP. Conexión FTP por el puerto 21
   */
  public void copiarEnOtroServidor(String host, String usuario, String pwd, String rutaFTP) throws Exception {
    // Uses the standard FTP control port.
    copiarEnOtroServidor(host, 21, usuario, pwd, rutaFTP);
  }

  /**
   * @param nElemento
   * @return InputStream
   * @throws IOException
   * @brief Método para obtener el stream con el informe accesible. En caso de que
   *        sea un HTML puede componerse de varios elementos
   */
  public InputStream getStream(int nElemento) throws IOException {
    InputStream is = null;
    String informeEnJReport = null;
    // Largo de la lista mayor que el puntero del elemento
    if (nElemento < oListaNombresInformeFormato.size())
      informeEnJReport = oListaNombresInformeFormato.get(nElemento);
    // An index at or past the list size gives a null stream. A negative index throws from
    // List.get.
    if (informeEnJReport != null)
      is = remoteFileService.readFile(informeEnJReport);
    return is;
  }

  /**
   * @param nElemento
   * @throws IOException
   * @return String Nombre resultado
   * @brief Método para obtener el nombre del resultado, en caso de que sea un HTML
   *        puede componerse de varios elementos
   */
  public String getNombreResultado(int nElemento) throws IOException {
    String informeEnJReport = null;
    // largo de la lista mayor que el puntero del elemento
    if (nElemento < oListaNombresInformeFormato.size())
      informeEnJReport = oListaNombresInformeFormato.get(nElemento);
    // Strips the remote directory using the server's separator, which conexionJReport sets.
    if (informeEnJReport != null)
      informeEnJReport = informeEnJReport.substring(informeEnJReport.lastIndexOf(separadorJReport) + 1);
    return informeEnJReport;
  }

  public String getRemoteRutaTemp() {
    return remoteRutaTemp;
  }

  /**
   * Converts the other separator style, drops trailing separators and appends exactly one, e.g.
   * "C:/tmp//" with '\\' gives "C:\tmp\". An empty path, or one made only of separators, throws
   * StringIndexOutOfBoundsException.
   */
  private String dameRutaConbarra(String ruta, char separador) {
    String nombre = ruta;
    if (separador == '\\')
      nombre = sustiTexto(nombre, "/", "\\");
    if (separador == '/')
      nombre = sustiTexto(nombre, "\\", "/");
    StringBuffer cAux = new StringBuffer(nombre);
    for (; cAux.charAt(cAux.length() - 1) == (separador); cAux = cAux.deleteCharAt(cAux.length() - 1))
      ;
    cAux.append(separador);
    return cAux.toString();
  }

  public void setPropiedadesServidorJR(String _servidorJR, int _puertoRemotoJR, String _cadenaAuth) {
    setPropiedadesServidorJR(_servidorJR, _puertoRemotoJR, null, _cadenaAuth);
  }

  public void setPropiedadesServidorJR(String _servidorJR, int _puertoRemotoJR, String _ficheroAuth, String _cadenaAuth) {
    servidorJR = _servidorJR;
    // The port is stored as text because the RemoteReportServerToolkit calls take it as a String.
    puertoRemotoJR = Integer.toString(_puertoRemotoJR);
    ficheroAuth = _ficheroAuth;
    cadenaAuth = _cadenaAuth;
  }

  public void setPropiedadesServidorJR(String _servidorJR, String _puertoRemotoJR, String _cadenaAuth) {
    setPropiedadesServidorJR(_servidorJR, _puertoRemotoJR, null, _cadenaAuth);
  }

  public void setPropiedadesServidorJR(String _servidorJR, String _puertoRemotoJR, String _ficheroAuth, String _cadenaAuth) {
    servidorJR = _servidorJR;
    puertoRemotoJR = _puertoRemotoJR;
    ficheroAuth = _ficheroAuth;
    cadenaAuth = _cadenaAuth;
  }

  public void setNombreDestino(String _nombreDestino) {
    this.nombreDestino = _nombreDestino;
  }

  /**
   * An unrecognised string still replaces formato but leaves fmt at its previous value.
   */
  public void setFormatoFinal(String _formato) {
    this.formato = _formato;
    if (formato_RST.equals(formato))
      fmt = fmt_RST;
    else if (formato_HTML.equals(formato))
      fmt = fmt_HTML;
    else if (formato_PDF.equals(formato))
      fmt = fmt_PDF;
    else if (formato_TEXT.equals(formato))
      fmt = fmt_TEXT;
    else if (formato_EXCEL.equals(formato))
      fmt = fmt_EXCEL;
    else if (formato_PS.equals(formato))
      fmt = fmt_PS;
    else if (formato_RTF.equals(formato))
      fmt = fmt_RTF;
    else if (formato_XML.equals(formato))
      fmt = fmt_XML;
    else if (formato_DHTML.equals(formato))
      fmt = fmt_DHTML;
  }

  public void addParam(String nombreParametro, String valorParametro) {
    params.put(nombreParametro, valorParametro);
  }

  /**
   * @brief Método utilizable para incluir propiedades:
   *        addPropiedadJR(Informe.formato_RST, "")
   */
  public void addPropiedadJR(String _propiedad, String _valor) {
    // Properties rejects null keys and values. Use "" as in the example above.
    props.put(_propiedad, _valor);
  }

  public void setPuertoRemotoJR(String _puertoRemotoJR) {
    this.puertoRemotoJR = _puertoRemotoJR;
  }

  public void setServidorJR(String _servidorJR) {
    this.servidorJR = _servidorJR;
  }

  /**
   * @brief Método para añadir password a la conexión a la base de datos
   */
  public void setClaveBD(String _claveBD) {
    // Stored in props and sent with each report request.
    props.put("jrs.db_pswd", _claveBD);
  }

  /**
   * @brief Método para añadir el usuario para la conexión a la base de datos
   */
  public void setUsuarioBD(String _usuarioBD) {
    props.put("jrs.db_user", _usuarioBD);
  }

  /**
   * @brief Método para añadir la clase del driver de conexión a la base de datos
   */
  public void setJdbcDriver(String _jdbcDriver) {
    props.put("jrs.jdbc_driver", _jdbcDriver);
  }

  public void setJdbcUrl(String _jdbcUrl) {
    props.put("jrs.jdbc_url", _jdbcUrl);
  }

  public void setCadenaAuth(String _cadenaAuth) {
    this.cadenaAuth = _cadenaAuth;
  }

  /**
   * Needs oInforme, so conexionJReport must have run. The result is cached for later lookups.
   */
  private void hazListaPar() throws RemoteException {
    oParametrosInforme = oInforme.getParamInfos();
  }

  /**
   * Replaces every occurrence left to right and resumes after the inserted text, so a replacement
   * containing cSusti cannot loop. For example sustiTexto("a/b/c", "/", "\\") gives "a\b\c". An
   * empty cSusti returns an unchanged copy.
   */
  public static String sustiTexto(String cCadena, String cSusti, String cPor) {
    int nLonSusti, nLonPor, nPos;
    nLonSusti = cSusti.length();
    nLonPor = cPor.length();
    StringBuffer cResul = new StringBuffer(cCadena);
    nPos = 0;
    while (cSusti.length() != 0) {
      nPos = cResul.toString().indexOf(cSusti, nPos);
      if (nPos > -1) {
        cResul.replace(nPos, nPos + nLonSusti, cPor);
        nPos = nPos + nLonPor;
      }
      if (nPos <= -1)
        break;
    }
    return cResul.toString();
  }

  /**
   * @return List con los parámetros del informe
   * @throws Exception
   * @brief Método que devuelve la lista de parámetros que tiene el informe
   */
  public List<?> getParametrosInforme() throws Exception {
    if (oParametrosInforme == null)
      hazListaPar();
    return oParametrosInforme;
  }

  /**
   * @param nPar
   *          entero con el número del parámetro buscado
   * @return Parametro objeto con el Parametro que tenga el número pasado como
   *         argumento
   * @throws Exception
   * @see getParametrosInforme()
   */
  public Parametro getParametroInforme(int nPar) throws Exception {
    if (oParametrosInforme == null)
      hazListaPar();
    // An index outside the list throws from List.get.
    RemoteParamInfo oRemotePar = (RemoteParamInfo) oParametrosInforme.get(nPar);
    // Convertir
    Parametro oPar = new Parametro(oRemotePar);
    return oPar;
  }

  /**
   * @param cPar
   *          String con el nombre del parámetro buscado
   * @return Parametro objeto con el Parametro que tenga el nombre pasado como
   *         argumento, null si no encuentra nada.
   * @see getParametrosInforme()
   */
  public Parametro getParametroInforme(String cPar) throws Exception {
    if (oParametrosInforme == null)
      hazListaPar();
    RemoteParamInfo oRemotePar = null;
    Parametro oPar = null;
    String cRemotePar = null;
    for (int i = 0; i < oParametrosInforme.size(); i++) {
      oRemotePar = (RemoteParamInfo) oParametrosInforme.get(i);
      cRemotePar = oRemotePar.getName();
      // Names compare case-insensitively and the first match wins. No match, or a null cPar,
      // returns null.
      if (cRemotePar.equalsIgnoreCase(cPar)) {
        oPar = new Parametro(oRemotePar);
        break;
      }
    }
    return oPar;
  }

  public RemoteReportInfo getReport() {
    return oInforme;
  }

  public String getExtensionFormato() {
    // For example fmt_EXCEL gives "xls", and DHTML shares "html" with HTML.
    return extFmt[fmt];
  }
}
