/*
 * Sustituto (stubs/) de org.viafirma.cliente.ViafirmaClient, el cliente de la plataforma
 * Viafirma, que no se puede obtener. Solo los miembros a los que llega ViafirmaUtil, para que la
 * ruta móvil del login compile; las llamadas a la plataforma (autenticación y firma móviles)
 * aún no tienen plataforma que las atienda y fallan con una excepción, que ViafirmaUtil recoge.
 */
package org.viafirma.cliente;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.viafirma.cliente.firma.Policy;
import org.viafirma.cliente.firma.TypeFile;
import org.viafirma.cliente.firma.TypeFormatSign;
import org.viafirma.cliente.vo.Documento;

public class ViafirmaClient {

	private final String urlPublica;
	private final String urlServicios;

	ViafirmaClient(String _urlPublica, String _urlServicios, String _apiKey, String _apiPass) {
		this.urlPublica = _urlPublica;
		this.urlServicios = _urlServicios;
	}

	public void solicitarAutenticacion(HttpServletRequest _request, HttpServletResponse _response, String _uriRetorno) throws Exception {
		throw sinPlataforma(urlPublica);
	}

	public void solicitarFirma(String _id, HttpServletRequest _request, HttpServletResponse _response, String _uriRetorno) throws Exception {
		throw sinPlataforma(urlPublica);
	}

	public void solicitarFirmasIndependientes(List<String> _ids, HttpServletRequest _request, HttpServletResponse _response, String _uriRetorno) throws Exception {
		throw sinPlataforma(urlPublica);
	}

	public String prepareFirmaWithTypeFileAndFormatSign(String _nombre, TypeFile _tipo, TypeFormatSign _formato, byte[] _datos) throws Exception {
		throw sinPlataforma(urlServicios);
	}

	public String prepareSignWithPolicy(Policy _politica, Documento _documento) throws Exception {
		throw sinPlataforma(urlServicios);
	}

	private static Exception sinPlataforma(String _url) {
		return new UnsupportedOperationException("Sin plataforma Viafirma que atienda en " + _url);
	}
}
