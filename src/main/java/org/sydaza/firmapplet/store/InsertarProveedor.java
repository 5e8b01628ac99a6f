package org.sydaza.firmapplet.store;

import java.security.Provider;
import java.security.Security;

import sun.security.mscapi.SunMSCAPI;

public class InsertarProveedor {

	/**
	 * Registers a new SunMSCAPI instance at position 1, the highest preference, so later lookups
	 * by algorithm try it first.
	 */
	public Provider insertarWindowsProvider() {

		long s = System.currentTimeMillis();

		Provider oP = new SunMSCAPI();

		// Borramos posibles proveedores ya existentes
		Security.removeProvider("SunMSCAPI");

		// Añadimos el proveedor
		Security.insertProviderAt(oP, 1);

		System.out.println(new StringBuilder("Proveedor cargado en ").append(
				(System.currentTimeMillis() - s)).append(" milisegundos.")
				.toString());

		return oP;

	}
}
