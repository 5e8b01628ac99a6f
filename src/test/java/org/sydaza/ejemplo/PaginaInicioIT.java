/*
 * Requests the root of the container at the url.web system property and checks the HTML that the
 * agency tags produce: a fieldset, the "Usuario" text and an Aceptar button.
 */
package org.sydaza.ejemplo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * La página de inicio del ejemplo, servida por el contenedor, pinta las etiquetas de agencia
 * con sus textos.
 */
class PaginaInicioIT {

	@Test
	void pintaLasEtiquetasDeLaPaginaDeInicio() throws Exception {
		// The default client follows no redirects, so a root that redirected would fail the 200
		// check below.
		HttpResponse<String> oRespuesta = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create(System.getProperty("url.web") + "/")).build(),
				HttpResponse.BodyHandlers.ofString());

		assertEquals(200, oRespuesta.statusCode());
		String cPagina = oRespuesta.body();
		assertTrue(cPagina.contains("<fieldset"), cPagina);
		assertTrue(cPagina.contains("Usuario"), cPagina);
		assertTrue(cPagina.contains(">Aceptar</button>"), cPagina);
		// Any "ag:" left in the body would be a tag written out as is instead of rendered.
		assertFalse(cPagina.contains("ag:"), cPagina);
	}
}
