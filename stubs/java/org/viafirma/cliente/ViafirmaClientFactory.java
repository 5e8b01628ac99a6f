/*
 * Sustituto (stubs/) de org.viafirma.cliente.ViafirmaClientFactory, del cliente de la plataforma
 * Viafirma, que no se puede obtener: guarda las direcciones y credenciales con que se inicia y da
 * el cliente. Solo los miembros a los que llega ViafirmaUtil.
 */
package org.viafirma.cliente;

public class ViafirmaClientFactory {

	private static ViafirmaClient cliente = null;

	public static synchronized boolean isInit() {
		return cliente != null;
	}

	public static synchronized void init(String _urlPublica, String _urlServicios, String _apiKey, String _apiPass) {
		cliente = new ViafirmaClient(_urlPublica, _urlServicios, _apiKey, _apiPass);
	}

	public static synchronized ViafirmaClient getInstance() {
		if (cliente == null)
			throw new IllegalStateException("ViafirmaClientFactory sin iniciar");
		return cliente;
	}
}
