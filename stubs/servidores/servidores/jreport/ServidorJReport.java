/*
 * Sustituto (stubs/servidores) del servidor de informes JReport, que no se puede obtener: un
 * programa aparte que atiende por RMI, en localhost y el puerto puerto.jreport, las llamadas del API
 * cliente jet.server.api. No es un motor de informes: cada informe es una definición
 * (servidores/jreport/informes/CATALOGO/INFORME.properties, en el classpath) con su título y sus
 * parámetros, y su resultado es un fichero del tipo pedido (RST, HTML, PDF, texto, XLS, PS, RTF o
 * XML) que muestra el informe y los valores de parámetro que recibió. Lo escribe en su carpeta
 * temporal (jreport.temporal) tras jreport.demora milisegundos (1000 por defecto).
 */
package servidores.jreport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import jet.server.api.ExportedFileList;
import jet.server.api.OndemandReportRecord;
import jet.server.api.RemoteFileService;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteOndemandReportManager;
import jet.server.api.rmi.RemoteParamInfo;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteRptServer;

/**
 * Servidor de informes sustituto: ejecución, recursos, informes bajo demanda y ficheros.
 */
public class ServidorJReport extends UnicastRemoteObject
		implements RemoteRptServer, RemoteResourceManager, RemoteOndemandReportManager, RemoteFileService.Remoto {

	/**
	 * Reports here never reach a data source or a layout engine, unlike JReport Server, which runs
	 * each report's queries and design to build its result. lanzar only merges the .defecto values
	 * of the classpath definition with the request's jrs.param$ entries and checks the
	 * .obligatorio ones. After a fixed pause it writes a file that lists the title, report,
	 * catalogue, user and those values. Export reads that file back, and the on-demand calls
	 * answer from the in-memory maps.
	 */
	private static final long serialVersionUID = 1L;

	/** Extensión de cada tipo de resultado (jrs.result_type). */
	private static final String[] EXT = { "rst", "html", "pdf", "txt", "xls", "ps", "rtf", "xml", "html" };
	/** Claves de exportación y su tipo de resultado. */
	private static final Map<String, Integer> EXPORTAR = Map.of("jrs.pdf", 2, "jrs.html", 1, "jrs.text", 3,
			"jrs.excel", 4, "jrs.ps", 5, "jrs.rtf", 6);
	/** Atiende solo en localhost. */
	private static final RMIServerSocketFactory LOCAL = nPuerto -> new ServerSocket(nPuerto, 50,
			InetAddress.getLoopbackAddress());

	private static ServidorJReport oServidor;
	private static Registry oRegistro;

	private final File oTemporal;
	private final long nDemora;
	private final AtomicLong nContador = new AtomicLong(System.currentTimeMillis());
	/** Resultados sin terminar: "" mientras se generan, el error si fallaron. */
	private final Map<String, String> aEnCurso = new ConcurrentHashMap<>();
	/** Informes bajo demanda por id, y el usuario de cada uno. */
	private final Map<String, OndemandReportRecord> aBajoDemanda = new ConcurrentHashMap<>();
	private final Map<String, String> aUsuarios = new ConcurrentHashMap<>();

	private ServidorJReport(File _temporal, long _demora) throws RemoteException {
		super(0, null, LOCAL);
		oTemporal = _temporal;
		nDemora = _demora;
	}

	public static void main(String[] args) throws Exception {
		File oCarpeta = arrancar();
		System.out.println("Servidor de informes en localhost:" + Integer.getInteger("puerto.jreport", 18129)
				+ ", carpeta temporal " + oCarpeta);
		// Atiende hasta que se pare el proceso
		Thread.currentThread().join();
	}

	/**
	 * Arranca el servidor una vez por JVM en el puerto puerto.jreport (18129 por defecto).
	 * @return su carpeta temporal
	 */
	public static synchronized File arrancar() throws Exception {
		if (oServidor == null) {
			int nPuerto = Integer.getInteger("puerto.jreport", 18129);
			if (System.getProperty("java.rmi.server.hostname") == null)
				System.setProperty("java.rmi.server.hostname", "localhost");
			File oCarpeta = new File(System.getProperty("jreport.temporal",
					new File(System.getProperty("java.io.tmpdir"), "jreport-" + nPuerto).getPath())).getAbsoluteFile();
			oCarpeta.mkdirs();
			ServidorJReport oNuevo = new ServidorJReport(oCarpeta, Long.getLong("jreport.demora", 1000));
			oRegistro = LocateRegistry.createRegistry(nPuerto, null, LOCAL);
			oRegistro.rebind(RemoteReportServerToolkit.NOMBRE_RMI, oNuevo);
			oServidor = oNuevo;
		}
		return oServidor.oTemporal;
	}

	/** La definición del informe, o null si no existe. */
	private static Properties leerDefinicion(String _catalogo, String _informe) throws RemoteException {
		String cRecurso = ("informes/" + _catalogo + "/" + _informe).replaceAll("/+", "/") + ".properties";
		try (InputStream is = ServidorJReport.class.getResourceAsStream(cRecurso)) {
			if (is == null)
				return null;
			Properties oDef = new Properties();
			oDef.load(new InputStreamReader(is, StandardCharsets.UTF_8));
			return oDef;
		} catch (IOException e) {
			throw new RemoteException("No se puede leer el informe " + _informe, e);
		}
	}

	private static List<String> lista(String _valores) {
		return (_valores == null || _valores.trim().isEmpty()) ? new ArrayList<>()
				: Arrays.asList(_valores.trim().split("\\s*,\\s*"));
	}

	@Override
	public RemoteResourceManager getResourceManager() {
		return this;
	}

	@Override
	public String getTempDir() {
		return oTemporal.getPath() + File.separator;
	}

	@Override
	public RemoteReportInfo getReportInfo(String _usuario, String _catalogo, String _informe) throws RemoteException {
		Properties oDef = leerDefinicion(_catalogo, _informe);
		return new InfoInforme(oDef == null ? new Properties() : oDef);
	}

	@Override
	public String runReport(String _usuario, String _catalogo, String _informe, Properties _props) throws RptServerException {
		return esperar(lanzar(_usuario, _catalogo, _informe, _props), Long.MAX_VALUE);
	}

	@Override
	public String runReportNotWaitResult(String _usuario, String _catalogo, String _informe, Properties _props)
			throws RptServerException {
		return lanzar(_usuario, _catalogo, _informe, _props);
	}

	@Override
	public String runReportWithTimeouts(String _usuario, String _catalogo, String _informe, Properties _props, long _espera)
			throws RptServerException {
		return esperar(lanzar(_usuario, _catalogo, _informe, _props), _espera);
	}

	/**
	 * Comprueba el informe, su tipo de resultado y sus parámetros obligatorios, y genera el
	 * resultado en segundo plano.
	 * @return la ruta que tendrá el resultado
	 */
	private String lanzar(String _usuario, String _catalogo, String _informe, Properties _props) throws RptServerException {
		Properties oDef;
		try {
			oDef = leerDefinicion(_catalogo, _informe);
		} catch (RemoteException e) {
			throw new RptServerException(e.getMessage());
		}
		if (oDef == null)
			throw new RptServerException("No existe el informe " + _informe + " en el catálogo " + _catalogo);
		String cTipo = _props.getProperty("jrs.result_type", "0");
		int nTipo = cTipo.matches("\\d") ? Integer.parseInt(cTipo) : -1;
		if (nTipo < 0 || nTipo >= EXT.length)
			throw new RptServerException("Tipo de resultado desconocido: " + cTipo);
		Map<String, String> aValores = new TreeMap<>();
		for (String cPar : lista(oDef.getProperty("parametros")))
			if (oDef.getProperty(cPar + ".defecto") != null)
				aValores.put(cPar, oDef.getProperty(cPar + ".defecto"));
		for (String cClave : _props.stringPropertyNames())
			if (cClave.startsWith("jrs.param$"))
				aValores.put(cClave.substring("jrs.param$".length()), _props.getProperty(cClave));
		for (String cPar : lista(oDef.getProperty("parametros")))
			if (Boolean.parseBoolean(oDef.getProperty(cPar + ".obligatorio")) && !aValores.containsKey(cPar))
				throw new RptServerException("Falta el parámetro obligatorio " + cPar + " del informe " + _informe);
		Properties oDatos = new Properties();
		oDatos.setProperty("titulo", oDef.getProperty("titulo", _informe));
		oDatos.setProperty("informe", _informe);
		oDatos.setProperty("catalogo", _catalogo);
		oDatos.setProperty("usuario", String.valueOf(_usuario));
		for (Map.Entry<String, String> oValor : aValores.entrySet())
			oDatos.setProperty("param." + oValor.getKey(), oValor.getValue());
		long nNumero = nContador.incrementAndGet();
		String cNombre = new File(_informe).getName() + "_" + nNumero + "." + EXT[nTipo];
		aEnCurso.put(cNombre, "");
		String cId = String.valueOf(nNumero);
		aBajoDemanda.put(cId, new OndemandReportRecord(cId, cNombre));
		aUsuarios.put(cId, String.valueOf(_usuario));
		Thread oHilo = new Thread(() -> {
			try {
				// The pause is the same jreport.demora milliseconds for every report, whatever its
				// definition, whereas JReport Server takes as long as the report's own work. A
				// runReportWithTimeouts call whose _espera is below this value can therefore end
				// in the timeout error of esperar.
				Thread.sleep(nDemora);
				escribir(nTipo, oDatos, new File(oTemporal, cNombre));
				aEnCurso.remove(cNombre);
			} catch (Exception e) {
				aEnCurso.put(cNombre, e.toString());
			}
		}, "informe " + cNombre);
		oHilo.setDaemon(true);
		oHilo.start();
		return new File(oTemporal, cNombre).getPath();
	}

	/** Espera a que el resultado esté hecho, como mucho _espera milisegundos. */
	private String esperar(String _resultado, long _espera) throws RptServerException {
		long nInicio = System.currentTimeMillis();
		try {
			while (!isTempResultReady(_resultado)) {
				if (System.currentTimeMillis() - nInicio > _espera)
					throw new RptServerException("El informe no ha terminado en " + _espera + " ms: " + _resultado);
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			throw new RptServerException("Espera interrumpida: " + _resultado);
		}
		return _resultado;
	}

	@Override
	public boolean isTempResultReady(String _resultado) throws RptServerException {
		String cNombre = new File(_resultado).getName();
		String cEstado = aEnCurso.get(cNombre);
		if ("".equals(cEstado))
			return false;
		if (cEstado != null)
			throw new RptServerException("No se ha podido generar " + cNombre + ": " + cEstado);
		if (!new File(oTemporal, cNombre).isFile())
			throw new RptServerException("No existe el resultado " + cNombre);
		return true;
	}

	/**
	 * Exporta un resultado RST a cada formato cuya clave (jrs.pdf...) esté en _props, con el nombre
	 * que trae como valor, en la carpeta temporal, cuando el resultado esté hecho.
	 */
	@Override
	public ExportedFileList exportResult(String _usuario, String _rutaRst, Properties _props) throws RptServerException {
		if (!_rutaRst.endsWith(".rst"))
			throw new RptServerException("No es un resultado RST: " + _rutaRst);
		esperar(_rutaRst, Long.MAX_VALUE);
		Properties oDatos = new Properties();
		Properties oFicheros = new Properties();
		try (Reader r = Files.newBufferedReader(new File(oTemporal, new File(_rutaRst).getName()).toPath(),
				StandardCharsets.UTF_8)) {
			oDatos.load(r);
			for (Map.Entry<String, Integer> oFormato : EXPORTAR.entrySet()) {
				String cDestino = _props.getProperty(oFormato.getKey());
				if (cDestino != null) {
					File oFic = new File(oTemporal, cDestino + "." + EXT[oFormato.getValue()]);
					escribir(oFormato.getValue(), oDatos, oFic);
					oFicheros.setProperty(oFormato.getKey(), oFic.getPath());
				}
			}
		} catch (Exception e) {
			throw new RptServerException("No se ha podido exportar " + _rutaRst + ": " + e);
		}
		return new ExportedFileList(oFicheros);
	}

	/** Escribe el resultado del tipo pedido con los datos del informe. */
	private static void escribir(int _tipo, Properties _datos, File _fichero) throws Exception {
		if (_tipo == 0) {
			// The RST result is a Java properties text of the report data, which exportResult
			// loads back to build the other formats. A JReport report-set file does not use this
			// format.
			try (Writer w = Files.newBufferedWriter(_fichero.toPath(), StandardCharsets.UTF_8)) {
				_datos.store(w, "Resultado (ReportSet) del servidor de informes sustituto");
			}
			return;
		}
		List<String> aLineas = new ArrayList<>();
		aLineas.add(_datos.getProperty("titulo"));
		aLineas.add("Informe: " + _datos.getProperty("informe") + " (catálogo " + _datos.getProperty("catalogo") + ")");
		aLineas.add("Usuario: " + _datos.getProperty("usuario"));
		for (String cClave : new TreeSet<>(_datos.stringPropertyNames()))
			if (cClave.startsWith("param."))
				aLineas.add(cClave.substring(6) + " = " + _datos.getProperty(cClave));
		if (_tipo == 2) {
			Document oDoc = new Document();
			try (OutputStream os = new FileOutputStream(_fichero)) {
				PdfWriter.getInstance(oDoc, os);
				oDoc.open();
				for (String cLinea : aLineas)
					oDoc.add(new Paragraph(cLinea));
				oDoc.close();
			}
			return;
		}
		StringBuilder sb = new StringBuilder();
		switch (_tipo) {
		case 1:
		case 8:
			sb.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>").append(xml(aLineas.get(0)))
					.append("</title></head><body>\n<h1>").append(xml(aLineas.get(0))).append("</h1>\n");
			for (String cLinea : aLineas.subList(1, aLineas.size()))
				sb.append("<p>").append(xml(cLinea)).append("</p>\n");
			sb.append("</body></html>\n");
			break;
		case 4:
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n")
					.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"")
					.append(" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n<Worksheet ss:Name=\"Informe\"><Table>\n");
			for (String cLinea : aLineas)
				sb.append("<Row><Cell><Data ss:Type=\"String\">").append(xml(cLinea)).append("</Data></Cell></Row>\n");
			sb.append("</Table></Worksheet></Workbook>\n");
			break;
		case 5:
			sb.append("%!PS-Adobe-3.0\n/Helvetica findfont 12 scalefont setfont\n");
			for (int i = 0; i < aLineas.size(); i++)
				sb.append("72 ").append(760 - 16 * i).append(" moveto (")
						.append(aLineas.get(i).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") show\n");
			sb.append("showpage\n");
			break;
		case 6:
			sb.append("{\\rtf1\\ansi\n");
			for (String cLinea : aLineas) {
				for (char c : cLinea.toCharArray())
					sb.append(c == '\\' || c == '{' || c == '}' ? "\\" + c : c > 127 ? "\\u" + (int) c + "?" : String.valueOf(c));
				sb.append("\\par\n");
			}
			sb.append("}\n");
			break;
		case 7:
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<informe nombre=\"").append(xml(_datos.getProperty("informe")))
					.append("\">\n");
			for (String cLinea : aLineas)
				sb.append("  <linea>").append(xml(cLinea)).append("</linea>\n");
			sb.append("</informe>\n");
			break;
		default:
			sb.append(String.join("\n", aLineas)).append('\n');
		}
		Files.write(_fichero.toPath(), sb.toString().getBytes(_tipo == 5 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
	}

	private static String xml(String _texto) {
		return _texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public RemoteOndemandReportManager getOndemandReportManager() {
		return this;
	}

	@Override
	public Vector<OndemandReportRecord> getOndemandReports(String _usuario) {
		Vector<OndemandReportRecord> aLista = new Vector<>();
		for (OndemandReportRecord oRegistro : new TreeMap<>(aBajoDemanda).values())
			if (String.valueOf(_usuario).equals(aUsuarios.get(oRegistro.getOndemandID())))
				aLista.add(oRegistro);
		return aLista;
	}

	@Override
	public void removeOndemandReport(String _id, boolean _borrar) {
		OndemandReportRecord oRegistro = aBajoDemanda.remove(_id);
		aUsuarios.remove(_id);
		if (oRegistro != null && _borrar)
			new File(oTemporal, oRegistro.getResult()).delete();
	}

	@Override
	public OndemandReportRecord getOndemandReportRecord(String _id) {
		return aBajoDemanda.get(_id);
	}

	@Override
	public String separador() {
		return File.separator;
	}

	@Override
	public boolean existe(String _ruta) {
		return new File(_ruta).exists();
	}

	@Override
	public byte[] leer(String _ruta) throws IOException {
		return Files.readAllBytes(new File(_ruta).toPath());
	}

	/**
	 * Descripción de un informe: sus parámetros según su definición.
	 */
	private static class InfoInforme extends UnicastRemoteObject implements RemoteReportInfo {

		private static final long serialVersionUID = 1L;
		private final Properties oDef;

		InfoInforme(Properties _def) throws RemoteException {
			super(0, null, LOCAL);
			oDef = _def;
		}

		@Override
		public Vector<RemoteParamInfo> getParamInfos() throws RemoteException {
			Vector<RemoteParamInfo> aParams = new Vector<>();
			for (String cPar : lista(oDef.getProperty("parametros")))
				aParams.add(new InfoParametro(cPar, oDef));
			return aParams;
		}
	}

	/**
	 * Parámetro de un informe, leído de las claves NOMBRE.pregunta, .tipo, .defecto, .formato,
	 * .minimo, .maximo, .valores, .textos, .obligatorio, .distinto, .columna, .parametros y .referido
	 * de su definición.
	 */
	private static class InfoParametro extends UnicastRemoteObject implements RemoteParamInfo {

		private static final long serialVersionUID = 1L;
		private final String cNombre;
		private final Properties oDef;
		private String cValor;
		private String cCodificacion;

		InfoParametro(String _nombre, Properties _def) throws RemoteException {
			super(0, null, LOCAL);
			cNombre = _nombre;
			oDef = _def;
		}

		private String dato(String _clave) {
			return oDef.getProperty(cNombre + "." + _clave);
		}

		@Override
		public String getName() {
			return cNombre;
		}

		@Override
		public String getPrompt() {
			return dato("pregunta") == null ? cNombre : dato("pregunta");
		}

		@Override
		public String getDefaultValue() {
			return dato("defecto");
		}

		@Override
		public String getType() {
			return dato("tipo") == null ? "String" : dato("tipo");
		}

		@Override
		public String getUserFormat() {
			return dato("formato");
		}

		@Override
		public String getMinLimit(Locale _locale) {
			return dato("minimo");
		}

		@Override
		public String getMaxLimit(Locale _locale) {
			return dato("maximo");
		}

		@Override
		public Vector<String> getDisplayValues(Locale _locale) {
			return new Vector<>(lista(dato("textos") == null ? dato("valores") : dato("textos")));
		}

		@Override
		public Vector<String> getValueOptions(Locale _locale) {
			return new Vector<>(lista(dato("valores")));
		}

		@Override
		public boolean isRequired() {
			return Boolean.parseBoolean(dato("obligatorio"));
		}

		@Override
		public boolean isDistinct() {
			return Boolean.parseBoolean(dato("distinto"));
		}

		@Override
		public boolean isColumn() {
			return Boolean.parseBoolean(dato("columna"));
		}

		@Override
		public boolean isParameters() {
			return Boolean.parseBoolean(dato("parametros"));
		}

		@Override
		public boolean isReferedBy() {
			return Boolean.parseBoolean(dato("referido"));
		}

		@Override
		public void setEncoding(String _codificacion) {
			cCodificacion = _codificacion;
		}

		@Override
		public void setValue(String _valor) {
			cValor = _valor;
		}
	}
}
