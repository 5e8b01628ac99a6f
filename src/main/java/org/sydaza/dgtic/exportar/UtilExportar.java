/*
 * Static helpers for exports. They send bytes as a servlet attachment: generic, PDF, Excel and
 * CSV, where the last two only fix the MIME type. They also serialise a DOM tree to text, copy a
 * stream into a file, and build one quoted delimited row. descargarPDF renders the HTML into an
 * in-memory PDF and then reuses descargarArchivo to send it.
 */
package org.sydaza.dgtic.exportar;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.conocimientoytecnologia.docutils.application.exception.DocUtilsException;
import org.conocimientoytecnologia.docutils.application.util.CommonUtils;
import org.conocimientoytecnologia.docutils.application.util.DocumentUtilsImpl;
import org.conocimientoytecnologia.docutils.application.util.print.PrintSettings;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.Base;
import org.w3c.dom.Document;

public class UtilExportar {

	/**
	 * Envia los bytes como fichero adjunto en la respuesta
	 * @param _bytes
	 * @param _nombreFichero
	 * @param _mimeType
	 * @param _response
	 * @throws ResultadoException
	 */
	public static void descargarArchivo(byte[] _bytes, String _nombreFichero, String _mimeType, HttpServletResponse _response) throws ResultadoException {
		
		// The name goes between double quotes exactly as passed.
		String cFic = "attachment; filename=\""
					  .concat(_nombreFichero)
					  .concat("\"");
			
		// The headers have to be set before the body is written, because once output is committed
		// they can no longer change.
		_response.setContentType(_mimeType);
		_response.setHeader("Content-disposition", cFic);
		
		OutputStream oSalida = null;
		try {
			oSalida = _response.getOutputStream();
			// The whole array goes in one write; a null array fails here with
			// NullPointerException.
			oSalida.write(_bytes, 0, _bytes.length);
			oSalida.flush();
		} catch (IOException e) {
			// The output stream is still closed in finally, and any error while closing is
			// ignored.
			throw new ResultadoException(e);
		}
		finally {
			Base.cerrarSinControlError(oSalida);
		}
		
	}
	
	/**
	 * Convierte el HTML a PDF y lo descarga
	 * @param _os
	 * @param _printSettings
	 * @param _nombreFichero
	 * @param _response
	 * @throws ResultadoException 
	 */
	public static void descargarPDF(OutputStream _os, PrintSettings _printSettings, String _nombreFichero, HttpServletResponse _response) throws ResultadoException {
		
		ByteArrayOutputStream oPDF = new ByteArrayOutputStream();
		InputStream inputHtml = null;
		
		try {
			inputHtml = CommonUtils.convertOutputStreamToInputStream(_os);
			
			// The full PDF is produced before anything is sent, so a conversion failure throws
			// before any response header is set.
			DocumentUtilsImpl.htmlToPdfTransform(inputHtml, oPDF, _printSettings);
			
			descargarArchivo(oPDF.toByteArray(), _nombreFichero, "application/pdf", _response);
		} 
		catch (IOException e) {	
			throw new ResultadoException(e);
		} 
		catch (DocUtilsException e) {
			throw new ResultadoException(e);
		}
		finally {
			Base.cerrarSinControlError(inputHtml);
			// Closing a ByteArrayOutputStream has no effect; the bytes were already copied by
			// toByteArray.
			Base.cerrarSinControlError(oPDF);
		}
		
	}	
	
	public static void descargarEXCEL(byte[] _bytes, String _nombreFichero, HttpServletResponse _response) throws ResultadoException {
		descargarArchivo(_bytes, _nombreFichero, "application/excel", _response);
	}	
	
	public static void descargarCSV(byte[] _bytes, String _nombreFichero, HttpServletResponse _response) throws ResultadoException {
		descargarArchivo(_bytes, _nombreFichero, "text/csv", _response);
	}
	
	public static String xml2string(Document _doc) throws TransformerException {
		
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// A transformer with no stylesheet copies the tree unchanged, so the result is the
		// document serialised as XML text.
		Transformer transformer = tFactory.newTransformer();

		DOMSource source = new DOMSource(_doc);
		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult(sw);

		transformer.transform(source, result);
 
		String xmlString = sw.toString();
		
		return xmlString;
	}
	
	// Copia el flujo al fichero indicado
	public static void grabarSalida(String _fichero, InputStream _is) {

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		
		try {
			
			// Copies one byte at a time through the buffer. Errors are thrown as unchecked
			// exceptions, so the caller knows when the file was not written. _is stays open.
			int c = 0;
			
			// Creates the file or truncates an existing one.
			fos = new FileOutputStream(_fichero);
			bos = new BufferedOutputStream(fos);

			// read returns -1 at end of stream, which ends the loop.
			while ((c = _is.read()) != -1) 
				bos.write(c);
			bos.flush();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		finally {
			// Closing the buffer also closes fos; the second close is a harmless repeat.
			Base.cerrarSinControlError(bos);
			Base.cerrarSinControlError(fos);
		}

	}
	
	public static String getDatosFila(List<String> _datos, String _separadorColumnas) {
		
		// 15 is only the starting capacity; the builder grows as needed.
		StringBuilder oFila = new StringBuilder(15);
		String cSeparador = "";
		
		// Construir la fila
		if (_datos.size() > 0) {
			for (String cDato : _datos) {
				// Each value is wrapped in double quotes with inner quotes doubled, and the
				// separator goes before every value but the first; e.g. [a, b"c] with ";" gives
				// "a";"b""c". A null element throws NullPointerException.
				oFila.append( cSeparador.concat("\"").concat(cDato.replace("\"", "\"\"")).concat("\""));
	    		cSeparador = _separadorColumnas;
	    	}
			// Añadir el final de linea
			oFila.append(Base.getNL());
		}

		// An empty list gives an empty string with no line ending.
		return oFila.toString();
	}
	
}
