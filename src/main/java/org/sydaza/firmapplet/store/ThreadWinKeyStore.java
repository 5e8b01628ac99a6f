package org.sydaza.firmapplet.store;

import java.security.KeyStore;
import java.security.Provider;

import org.sydaza.firmapplet.AppletFirma;

/**
 * Carga en segundo plano el almacén de certificados de Windows (Windows-MY, del proveedor
 * SunMSCAPI) mientras el applet arranca. Marca el almacén como cargado aunque falle, para que la
 * firma no espere a que termine.
 */
public class ThreadWinKeyStore extends Thread {

	public ThreadWinKeyStore() {
		super("ThreadWinKeyStore");
	}

	@Override
	public void run() {
		long nInicio = System.currentTimeMillis();
		try {
			Provider oProveedor = new InsertarProveedor().insertarWindowsProvider();
			KeyStore oStore = KeyStore.getInstance("Windows-MY", oProveedor);
			oStore.load(null, null);
			AppletFirma.WINDOWS_KEYSTORE = oStore;
		} catch (Exception e) {
			System.err.println("No se ha podido cargar el almacén de certificados: " + e.getMessage());
			e.printStackTrace();
		} finally {
			AppletFirma.tiempo = System.currentTimeMillis() - nInicio;
			AppletFirma.WIN_KEYSTORE_LOADED = true;
			System.out.println("Almacén de certificados cargado en " + AppletFirma.tiempo + " milisegundos.");
		}
	}
}
