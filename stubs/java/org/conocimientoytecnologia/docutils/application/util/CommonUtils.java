/*
 * Sustituto (stubs/) de org.conocimientoytecnologia.docutils, biblioteca de documentos que no se
 * puede obtener: paso de un flujo de salida ya escrito a uno de entrada.
 */
package org.conocimientoytecnologia.docutils.application.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {

	/**
	 * Flujo de entrada con lo escrito en el de salida, que ha de ser un ByteArrayOutputStream (el
	 * único cuyo contenido puede volver a leerse).
	 */
	public static InputStream convertOutputStreamToInputStream(OutputStream _salida) throws IOException {
		if (!(_salida instanceof ByteArrayOutputStream))
			throw new IOException("No se puede leer lo escrito en " + _salida);
		return new ByteArrayInputStream(((ByteArrayOutputStream) _salida).toByteArray());
	}
}
