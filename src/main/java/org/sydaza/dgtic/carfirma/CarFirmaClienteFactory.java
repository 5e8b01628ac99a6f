/*
 * Builds CarFirmaCliente instances from shared static settings: a static initializer loads the
 * base URL, TSA and OCSP values from a classpath properties file, init replaces all of them, and
 * getInstance copies them into each new client. Each client takes its own copy when created, so a
 * later init call changes only clients created after it. The no-argument getInstance uses the
 * stored base URL, while the one-argument form overrides only the URL.
 */
package org.sydaza.dgtic.carfirma;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CarFirmaClienteFactory {

    private static final String ARCHIVO_CONFIGURACION = "org/sydaza/dgtic/carfirma/CarFirma.properties";
    private static final String PROP_URL_BASE = "urlBase";
    private static final String PROP_TSA_URL = "tsa.url";
    private static final String PROP_TSA_USR = "tsa.usr";
    private static final String PROP_TSA_PWD = "tsa.pwd";
    private static final String PROP_OCSP = "ocsp";
    private static final String PROP_OCSP_URL = "ocsp.url";

    private static String urlBase = null;
    private static String tsaUrl = null;
    private static String tsaUsr = null;
    private static String tsaPwd = null;
    private static boolean ocsp = false;
    private static String ocspUrl = null;
    /**
     * Only init sets this flag, so isInit stays false even when the properties file supplied the
     * values.
     */
    private static boolean init = false;


    static {
        InputStream is = null;
        try {
            is = CarFirmaClienteFactory.class.getClassLoader()
                    .getResourceAsStream(ARCHIVO_CONFIGURACION);
            // If the resource is absent, every field keeps its default (null strings, ocsp false)
            // and no error is raised.
            if (is != null) {
                final Properties oConf = new Properties();
                oConf.load(is);
                CarFirmaClienteFactory.urlBase = oConf
                        .getProperty(CarFirmaClienteFactory.PROP_URL_BASE);
                CarFirmaClienteFactory.tsaUrl = oConf
                        .getProperty(CarFirmaClienteFactory.PROP_TSA_URL);
                CarFirmaClienteFactory.tsaUsr = oConf
                        .getProperty(CarFirmaClienteFactory.PROP_TSA_USR);
                CarFirmaClienteFactory.tsaPwd = oConf
                        .getProperty(CarFirmaClienteFactory.PROP_TSA_PWD);
                // parseBoolean gives false for a missing property or any value other than "true"
                // in any case, so OCSP stays off unless set explicitly.
                CarFirmaClienteFactory.ocsp = Boolean
                        .parseBoolean(oConf.getProperty(CarFirmaClienteFactory.PROP_OCSP));
                CarFirmaClienteFactory.ocspUrl = oConf
                        .getProperty(CarFirmaClienteFactory.PROP_OCSP_URL);
            }
        } catch (final IOException e) {
            // sin configuracion se mantienen los valores por defecto
        } finally {
            // The stream is closed in finally whether loading succeeded or threw; a failure while
            // closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                }
            }
        }
    }


    /**
     * Inicia la configuración del cliente
     *
     * @param urlBase
     * @param tsaUrl
     * @param tsaUsr
     * @param tsaPwd
     * @param ocsp
     * @param ocspUrl
     */
    public static synchronized void init(final String urlBase, final String tsaUrl,
            final String tsaUsr, final String tsaPwd, final boolean ocsp,
            final String ocspUrl) {
        CarFirmaClienteFactory.urlBase = urlBase;
        CarFirmaClienteFactory.tsaUrl = tsaUrl;
        CarFirmaClienteFactory.tsaUsr = tsaUsr;
        CarFirmaClienteFactory.tsaPwd = tsaPwd;
        CarFirmaClienteFactory.ocsp = ocsp;
        CarFirmaClienteFactory.ocspUrl = ocspUrl;
        CarFirmaClienteFactory.init = true;
    }


    /**
     * @return si la configuracion se ha fijado mediante init
     */
    public static boolean isInit() {
        return CarFirmaClienteFactory.init;
    }


    /**
     * Obtiene una instancia del cliente
     *
     * @return instancia del cliente
     */
    public static synchronized CarFirmaCliente getInstance() {
        return CarFirmaClienteFactory.getInstance(CarFirmaClienteFactory.urlBase);
    }


    /**
     * Obtiene una instancia del cliente
     *
     * @param urlBase del servicio
     * @return instancia del cliente
     */
    public static synchronized CarFirmaCliente getInstance(final String urlBase) {
        final CarFirmaCliente oCliente = new CarFirmaCliente();
        // setUrlBase creates the web resource with the servicioFirma/servicio2Pasos root appended,
        // which every request method of the client builds on.
        oCliente.setUrlBase(urlBase);
        oCliente.setTsaUrl(CarFirmaClienteFactory.tsaUrl);
        oCliente.setTsaUsr(CarFirmaClienteFactory.tsaUsr);
        oCliente.setTsaPwd(CarFirmaClienteFactory.tsaPwd);
        oCliente.setOcsp(CarFirmaClienteFactory.ocsp);
        oCliente.setOcspUrl(CarFirmaClienteFactory.ocspUrl);
        return oCliente;
    }


}
