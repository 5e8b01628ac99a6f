/*
 * Static helpers shared by the web layer: alignment classes and tooltip attributes for generated
 * HTML, the server's base URL from a request, a hex SHA-1 digest, buffering a stream into bytes,
 * repeated line separators and tabs, defaults for empty strings, quiet or logged closing of
 * streams, readers and writers, and the temp directory path. The constants group codes for
 * alignment, sort order, field grouping, configuration keys, select-all markers, export formats
 * and column filters. Every method is static and works only on its arguments, so calls can be made
 * in any order.
 */
package org.sydaza.agencia.infra;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.sydaza.agencia.util.Cadenas;

public class Base implements Serializable {

	private static final long serialVersionUID = 2511027111896017867L;

	// Valores para alineación de datos
	public final static char ALINEA_NADA = '\0';
	public final static char ALINEA_IZQUIERDA = 'I';
	public final static char ALINEA_CENTRO = 'C';
	public final static char ALINEA_DERECHA = 'D';

	public final static String PREFIJO_COLUMNA = "columna";
	public final static String SUBFI_DIRECCION = "_direccion";

	// DIRECCIÓN de ordenación
	public final static char ORDEN_ASCENDENTE = 'A';
	public final static char ORDEN_DESCENDENTE = 'D';
	public final static char ORDEN_SIN_DIRECCION = 'N';
	public final static String ASCENDENTE = "ASC";
	public final static String DESCENDENTE = "DESC";

	// Agrupación de etiquetas y campos input
	public final static String TIPO_GRUPO_FIELDSET = "FIELDSET";
	public final static String TIPO_GRUPO_FICHA = "FICHA";
	public final static String TIPO_ETIQUETA_LABEL = "label";
	public final static String TIPO_ETIQUETA_SPAN = "span";

	// Claves de las propiedades de configuración
	public final static String ATTR_CONFIG = "oPropiedades";
	public final static String PROP_RUTA_ESTATICOS_BASE = "rutaEstaticosBase";
	public final static String PROP_RUTA_ESTATICOS_APLI = "rutaEstaticosApli";

	// Cadenas especiales de los combos marcar todos/ninguno
	public final static String MARCAR_TODOS = "TODOS";
	public final static String MARCAR_NINGUNO = "NINGUNO";
	public final static String MARCAR_VACIO = "";
	public final static String MARCAR_PAR_ACTUALIZAR = "actualizarMarcados";
	public final static String MARCAR_FUNCION_ACTUALIZAR = "actualizar";
	public final static String MARCAR_ID_MARCADOS = "idMarcados";

	// Exportar listados
	public final static String EXPORTAR_PDF = "PDF";
	public final static String EXPORTAR_EXCEL = "EXCEL";
	public final static String EXPORTAR_CSV = "CSV";
	public final static String EXPORTAR_POSICION_LINEA = "LINEA";
	public final static String EXPORTAR_POSICION_LISTA = "LISTA";

	// TIPOS de filtro para las columnas
	public final static String FILTRO_COMIENZA = "comienza";
	public final static String FILTRO_CONTIENE = "contiene";
	public final static String FILTRO_IGUAL = "igual";
	public final static String FILTRO_DISTINTO = "distinto";
	public final static String FILTRO_MAYOR = "mayor";
	public final static String FILTRO_MAYORIGUAL = "mayorigual";
	public final static String FILTRO_MENOR = "MENOR";
	public final static String FILTRO_MENORIGUAL = "menorigual";
	public final static String FILTRO_VACIO = "vacio";
	public final static String FILTRO_NOVACIO = "novacio";

	/**
	 * Maps an alignment code to a CSS class name with a leading space, so it can be appended after
	 * another class: 'D' gives " derecha", and ALINEA_NADA or any unrecognised character gives the
	 * empty string.
	 */
	public static String getAlineacion(final char alinea) {
		String cAlinea = "";

		switch (alinea) {
		case Base.ALINEA_DERECHA:
			cAlinea = " derecha";
			break;
		case Base.ALINEA_CENTRO:
			cAlinea = " centro";
			break;
		case Base.ALINEA_IZQUIERDA:
			cAlinea = " izquierda";
			break;
		case Base.ALINEA_NADA:
			break;
		}
		return cAlinea;
	}

	/**
	 * Double quotes become &quot; because the result sits inside a double-quoted HTML attribute.
	 * Single quotes get a backslash because the text ends up inside a single-quoted JavaScript
	 * string.
	 */
	public static String getTooltip(final String _texto) {
		String cResul = null;

		String cTexto = _texto;

		cTexto = Cadenas.sustiTexto(cTexto, "\"", "&quot;");
		cTexto = Cadenas.sustiTexto(cTexto, "'", "\\'");
		// The result is a pair of event attributes, not a whole tag, calling the page's Tip and
		// UnTip functions.
		cResul = "onmouseover=\"Tip('" + cTexto
				+ "')\" onmouseout=\"UnTip()\"";

		return cResul;
	}

	public static String getUrlServidor(HttpServletRequest _request) {
		String cResul = "";
		String cUri = _request.getRequestURI();
		String cUrl = _request.getRequestURL().toString();
		try {
			// The request URL ends with the request URI, so cutting at the URI's last occurrence
			// leaves only scheme, host and port; if the URI is not found, lastIndexOf gives -1,
			// substring throws, and the empty string is returned.
			cResul = cUrl.substring(0, cUrl.lastIndexOf(cUri));
		} catch (Exception e) {
			// No hacemos nada
		}

		return cResul;
	}

	// Resumen SHA1 del mensaje en hexadecimal
	public static String getHash(String mensaje)
			throws NoSuchAlgorithmException {
		String hash = "";
		// Bytes come from the platform default charset, so non-ASCII text is hashed in that
		// encoding.
		byte[] buffer = mensaje.getBytes();
		java.security.MessageDigest md = java.security.MessageDigest
				.getInstance("SHA1");
		md.update(buffer);
		byte[] digest = md.digest();
		for (byte aux : digest) {
			int b = aux & 0xff;
			// toHexString drops leading zeros, so byte 0x0a gives "a" and a 0 is prepended to make
			// "0a"; each byte thus yields two lowercase digits and the 20-byte digest 40
			// characters.
			if (Integer.toHexString(b).length() == 1) {
				hash += "0";
			}
			hash += Integer.toHexString(b);
		}
		return hash;
	}

	public static byte[] streamToByteArray(final InputStream _stream)
			throws IOException {

		// A null stream yields null, not an empty array; the stream is read to its end but not
		// closed, so the caller still owns it.
		if (_stream == null) {
			return null;
		}
		// Se acumula todo el stream en memoria
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int c = 0;
		while ((c = _stream.read(buffer)) > 0) {
			byteArray.write(buffer, 0, c);
		}
		byteArray.flush();
		return byteArray.toByteArray();
	}

	public static String getNL() {
		return getNL(1);
	}

	/**
	 * Counts of zero or below are raised to 1, so getNL(0) returns one separator; when
	 * line.separator is absent the result is a single \r\n whatever the count.
	 */
	public static String getNL(final int _veces) {
		String cNL = System.getProperty("line.separator");
		int nVeces;
		StringBuffer cCadena;

		nVeces = (_veces > 0 ? _veces : 1);
		if (cNL != null) {
			cCadena = new StringBuffer();
			for (int i = 1; i <= nVeces; i++) {
				cCadena.append(cNL);
			}
			cNL = cCadena.toString();
		} else {
			cNL = "\r\n";
		}

		return cNL;
	}

	public static String getTAB() {
		return getTAB(1);
	}

	/**
	 * Same rule as getNL: getTAB(3) gives three tabs, getTAB(0) or a negative count gives one.
	 */
	public static String getTAB(int _veces) {
		String cTAB = "\t";

		int nVeces;
		StringBuffer cCadena;

		nVeces = (_veces > 0 ? _veces : 1);
		cCadena = new StringBuffer();
		for (int i = 1; i <= nVeces; i++) {
			cCadena.append(cTAB);
		}

		return cCadena.toString();
	}

	/**
	 * Only null and the empty string fall back to the default; a string of spaces is returned as
	 * is.
	 */
	public static String getValorDato(final String _dato,
			final String _valorDefecto) {
		String cResul = _valorDefecto;

		if (_dato != null && _dato.length() != 0) {
			cResul = _dato;
		}

		return cResul;
	}

	/**
	 * The SinControlError overloads discard an IOException from close, while the ConControlError
	 * ones log it at error level through the given logger, which is touched only when close fails;
	 * both skip a null argument.
	 */
	public static void cerrarSinControlError(InputStream _is) {
		try {
			if (_is != null) {
				_is.close();
			}
		} catch (IOException ioe) {
			// Nada: no controlamos el error
		}
	}

	public static void cerrarConControlError(InputStream _is, Logger _log) {
		try {
			if (_is != null) {
				_is.close();
			}
		} catch (IOException ioe) {
			_log.error("No se ha podido cerrar el objeto", ioe);
		}
	}

	public static void cerrarSinControlError(OutputStream _os) {
		try {
			if (_os != null) {
				_os.close();
			}
		} catch (IOException ioe) {
			// Nada: no controlamos el error
		}
	}

	public static void cerrarConControlError(OutputStream _os, Logger _log) {
		try {
			if (_os != null) {
				_os.close();
			}
		} catch (IOException ioe) {
			_log.error("No se ha podido cerrar el objeto", ioe);
		}
	}

	public static void cerrarSinControlError(final Reader _reader) {
		try {
			if (_reader != null) {
				_reader.close();
			}
		} catch (IOException ioe) {
			// Nada: no controlamos el error
		}
	}

	public static void cerrarConControlError(final Reader _reader, Logger _log) {
		try {
			if (_reader != null) {
				_reader.close();
			}
		} catch (IOException ioe) {
			_log.error("No se ha podido cerrar el objeto", ioe);
		}
	}

	public static void cerrarSinControlError(final Writer _writer) {
		try {
			if (_writer != null) {
				_writer.close();
			}
		} catch (IOException ioe) {
			// Nada: no controlamos el error
		}
	}

	public static void cerrarConControlError(final Writer _writer, Logger _log) {
		try {
			if (_writer != null) {
				_writer.close();
			}
		} catch (IOException ioe) {
			_log.error("No se ha podido cerrar el objeto", ioe);
		}
	}

	// Ruta del directorio temporal, sin separador final
	public static String getRutaTemp() {
		return Base.getRutaTemp(false);
	}

	/**
	 * With true a missing trailing separator is appended; with false one trailing separator is
	 * removed, so /tmp/ becomes /tmp on a system using /.
	 */
	public static String getRutaTemp(final boolean _terminadoConSepador) {
		String cRutaTemp = null;

		cRutaTemp = System.getProperty("java.io.tmpdir");

		if (_terminadoConSepador) {
			if (!cRutaTemp.endsWith(File.separator)) {
				cRutaTemp = cRutaTemp.concat(File.separator);
			}
		} else {
			if (cRutaTemp.endsWith(File.separator)) {
				cRutaTemp = cRutaTemp.substring(0, cRutaTemp.lastIndexOf(File.separator));
			}
		}
		return cRutaTemp;
	}
}
