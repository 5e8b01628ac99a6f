/*
 * Converts documents between formats through an OpenOffice process reached on a local port via
 * JODConverter. The stream overloads copy the input into a temporary file, create an empty
 * temporary output file, convert file to file, copy the result into the caller's stream and then
 * delete both temporary files. Each file conversion starts its own OfficeManager and stops it when
 * done. The host arguments are accepted but never used.
 */
package org.sydaza.agencia.util.documentos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;

import org.apache.commons.io.IOUtils;
import org.artofsolving.jodconverter.OfficeDocumentConverter;
import org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.ExternalOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.OfficeException;
import org.artofsolving.jodconverter.office.OfficeManager;

/**
 * Esta clase convierte documentos entre formatos mediante OpenOffice.
 *
 */
public class ConversorFormatos {

	/**
	 * Public and not final, so any code can change it; the overloads without a port read it at
	 * call time.
	 */
	public static int OPENOFFICE_default_port = 8100;

	// Métodos estáticos que ignoran el host en el que se ejecuta OpenOffice.
	public static void convertir(File origen, File destino, String host, int puerto) throws ConnectException {
		// The host is dropped here, so only the port decides which office instance is used.
		convertir(origen, destino, puerto);
	}

	public static void convertir(InputStream origenStream, String origenExtension, OutputStream destinoStream, String destinoExtension,
			String host, int puerto) throws ConnectException {
		convertir(origenStream, origenExtension, destinoStream, destinoExtension, puerto);
	}

	public static void convertir(File origen, File destino) throws ConnectException {
		convertir(origen, destino, OPENOFFICE_default_port);
	}

	public static void convertir(File origen, File destino, int puerto) throws ConnectException {
		// If no manager can be started, this throws before the try, so there is nothing to stop.
		OfficeManager officeManager = startManager(puerto);
		try {
			OfficeDocumentConverter officeDocumentConverter = new OfficeDocumentConverter(officeManager);

			// JODConverter picks the source and target formats from the file extensions, which is
			// why the temporary files carry the caller's extensions.
			officeDocumentConverter.convert(origen, destino);
		} finally {
			// Runs even when the conversion fails, so the office connection or process is always
			// released.
			officeManager.stop();
		}
	}

	public static void convertir(InputStream origenStream, String origenExtension, OutputStream destinoStream, String destinoExtension)
			throws ConnectException {
		convertir(origenStream, origenExtension, destinoStream, destinoExtension, OPENOFFICE_default_port);
	}

	public static void convertir(InputStream origenStream, String origenExtension, OutputStream destinoStream, String destinoExtension,
			int puerto) throws ConnectException {

		File inputFile = null;
		File outputFile = null;
		try {
			// copia el stream en un fichero.
			inputFile = input2File(origenStream, origenExtension);
			// Crea un fichero de salida.
			outputFile = output2File(destinoStream, destinoExtension);

			// Convierte.
			convertir(inputFile, outputFile, puerto);

			// copia el fichero de salida al stream
			file2Output(outputFile, destinoStream);

		} catch (IOException e) {
			// Temporary-file and copy errors reach callers as the same ConnectException type, with
			// only the message kept.
			throw new ConnectException(e.getMessage());
		} finally {
			// The null checks cover a failure before a file was created; otherwise both files are
			// deleted on success and on failure.
			if (inputFile != null) {
				inputFile.delete();
			}
			if (outputFile != null) {
				outputFile.delete();
			}
		}

	}

	private static OfficeManager startManager(int _puerto) throws ConnectException {

		OfficeManager officeManager = null;

		// First tries to connect to an office process that is already listening on the port.
		ExternalOfficeManagerConfiguration externalOfficeManagerConfig = new ExternalOfficeManagerConfiguration().setPortNumber(_puerto);
		officeManager = externalOfficeManagerConfig.buildOfficeManager();
		try {
			officeManager.start();
		} catch (OfficeException e) {

			// If connecting fails, it builds a manager that launches its own office process on the
			// same port.
			DefaultOfficeManagerConfiguration dftOfficeManagerConfig = new DefaultOfficeManagerConfiguration().setPortNumber(_puerto);
			officeManager = dftOfficeManagerConfig.buildOfficeManager();
			try {
				officeManager.start();
			} catch (OfficeException e2) {
				throw new ConnectException(e2.getMessage());
			}
		}

		return officeManager;
	}

	/**
	 * Copia un stream en un fichero.
	 * 
	 * @param inputStream
	 *            un stream de datos.
	 * @param inputExt
	 *            extensión.
	 * @return un fichero con los datos copiados.
	 * @throws IOException
	 */
	private static File input2File(InputStream inputStream, String inputExt) throws IOException {
		File inputFile = null;
		OutputStream inputFileStream = null;

		try {
			// The suffix is a dot plus the extension, so "odt" gives a name like
			// documento<random>.odt.
			inputFile = File.createTempFile("documento", ".".concat(inputExt));

			// Copia el stream en un fichero.
			inputFileStream = new FileOutputStream(inputFile);
			// Reads the caller's stream to its end without closing it.
			IOUtils.copy(inputStream, inputFileStream);

		} finally {

			// Cierra los streams.
			IOUtils.closeQuietly(inputFileStream);

		}
		return inputFile;
	}

	/**
	 * The stream argument is not used; only an empty file with the target extension is created.
	 */
	private static File output2File(OutputStream outputStream, String outputExt) throws IOException {

		File outputFile = File.createTempFile("documento", new StringBuilder(".").append(outputExt).toString());
		return outputFile;
	}

	private static void file2Output(File outputFile, OutputStream outputStream) throws IOException {
		InputStream outputFileStream = null;

		try {

			// Copia el fichero en el stream
			outputFileStream = new FileInputStream(outputFile);
			// Only the file stream is closed here; the caller's output stream stays open.
			IOUtils.copy(outputFileStream, outputStream);

		} finally {
			// Cierra el stream.
			IOUtils.closeQuietly(outputFileStream);
		}
	}
}
