package org.sydaza.firmapplet.store;

import java.security.Provider;
import java.security.Security;

public class InsertarProveedor {

	/**
	 * Moves the registered SunMSCAPI provider to position 1, the highest preference, so later
	 * lookups by algorithm try it first. Returns null where there is none (outside Windows).
	 */
	public Provider insertarWindowsProvider() {

		long s = System.currentTimeMillis();

		Provider oP = Security.getProvider("SunMSCAPI");
		if (oP == null)
			return null;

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
