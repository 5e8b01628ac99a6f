package org.sydaza.dgtic.itinerancia;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Fábrica de instancias del componente cliente del servicio de firma con
 * itinerancia. Se genera una instancia del componente cliente para remitir
 * las solicitudes de firma a un servicio de firma.
 * 
 */
public class ItineranciaClienteFactory {

	/** Archivo de configuración de la ubicación del servicio. */
	private static final String ARCHIVO_CONFIGURACION = "org/sydaza/dgtic/itinerancia/itinerancia.properties";

	/** Propiedad URL con el nombre del parámetro de la ruta base del servicio. */
	private static final String PROP_URL_BASE = "urlBase";

	/** Ruta base del servicio centralizado de firma. */
	private static String urlBase = null;

	/** Cargar la ruta base desde el archivo de configuración. */
	static {

		// Runs once when the class loads. A missing resource or a read error leaves urlBase null,
		// and nothing is reported.
		InputStream is = null;
		try {
			is = ItineranciaClienteFactory.class.getClassLoader().getResourceAsStream(
					ARCHIVO_CONFIGURACION );
			if (is != null) {
				final Properties oConf = new Properties();
				oConf.load(is);
				urlBase = oConf.getProperty( PROP_URL_BASE );
			}

		} catch (IOException e) {
			// Sin conexión a configuración.
		} finally {
			// Closed in finally so the stream is released even when load fails.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// Sin conexión a configuración.
				}
			}
		}
	}

	/**
	 * Obtener el componente cliente con la ruta base de conexión.
	 * 
	 * @return Componente del cliente del servicio de Carfirma.
	 */
	public static synchronized ItineranciaCliente getInstance() {
		// Uses the urlBase read at class load, which may be null.
		return getInstance(urlBase);
	}

	/**
	 * Obtener el componente cliente con la ruta base indicada.
	 * 
	 * @return Componente del cliente del servicio de Carfirma.
	 */
	public static synchronized ItineranciaCliente getInstance(final String urlBase) {
		// Each call returns a new client. Nothing is cached, so synchronized only serialises
		// construction.
		final ItineranciaCliente oCliente = new ItineranciaCliente();
		oCliente.setUrlBase( urlBase );
		return oCliente;
	}
}
