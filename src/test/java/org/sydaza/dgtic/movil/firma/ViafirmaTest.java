/*
 * Checks that a Viafirma generic user built from a field map survives a round trip through
 * ViafirmaBinder's string form and comes back as DatosUsuario with type, NIF, CIF, entity and name
 * chosen by the legal type. The same map is reused for both cases, so the second one changes only
 * typeLegal and numberUserId.
 */
package org.sydaza.dgtic.movil.firma;

import static org.junit.jupiter.api.Assertions.assertEquals;

import es.saicar.certificados.DatosUsuario;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.sydaza.dgtic.movil.firma.autenticacion.ViafirmaBinder;
import org.viafirma.cliente.vo.UsuarioGenericoViafirma;

/** La identidad móvil de ViafirmaBinder. */
class ViafirmaTest {

	@Test
	void laIdentidadMovilGuardaNifCifYEntidadSegunElTipo() {
		Map<String, String> mDatos = new HashMap<String, String>();
		mDatos.put("typeLegal", "CERTIFICADO_EMPLEADO_PUBLICO");
		mDatos.put("numberUserId", "11111111H");
		mDatos.put("firstName", "ANA");
		mDatos.put("lastName", "RUIZ");
		mDatos.put("apellido2", "SANZ ");
		mDatos.put("caName", "CN=CA de pruebas,O=Organismo Ejemplo,C=ES");
		mDatos.put("organizacion", "ORGANISMO EJEMPLO");
		mDatos.put("2.16.724.1.3.5.3.2.3", "S2600001A");
		mDatos.put("2.16.724.1.3.5.3.2.10", "INFORMATICA");
		mDatos.put("numberIdResponsable", "87654321X");
		// toViaFirmaString writes the user out and fromViaFirmaString reads it back, so both
		// directions must agree on every field asserted below.
		DatosUsuario oEmpleado = ViafirmaBinder.fromViaFirmaString(ViafirmaBinder.toViaFirmaString(new UsuarioGenericoViafirma(mDatos)));
		assertEquals(5, oEmpleado.getTipo());
		assertEquals("11111111H", oEmpleado.getNif());
		assertEquals("S2600001A", oEmpleado.getCif());
		// For the public-employee type the entity joins the organization and the unit value with "
		// - ".
		assertEquals("ORGANISMO EJEMPLO - INFORMATICA", oEmpleado.getEntidad());
		// The trailing space of apellido2 does not reach the joined name.
		assertEquals("ANA RUIZ SANZ", oEmpleado.getNombre());

		// Persona jurídica: el CIF es su identificador y el NIF el del responsable
		mDatos.put("typeLegal", "CERTIFICADO_PERSONA_JURIDICA");
		mDatos.put("numberUserId", "B12345674");
		DatosUsuario oEmpresa = ViafirmaBinder.fromViaFirmaString(ViafirmaBinder.toViaFirmaString(new UsuarioGenericoViafirma(mDatos)));
		assertEquals(1, oEmpresa.getTipo());
		assertEquals("B12345674", oEmpresa.getCif());
		assertEquals("87654321X", oEmpresa.getNif());
		// Here the entity is the organization alone, without the unit value still present in the
		// map.
		assertEquals("ORGANISMO EJEMPLO", oEmpresa.getEntidad());
	}
}
