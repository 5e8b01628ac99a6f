/*
 * Sustituto (stubs/) de es.saicar.firma.formatos.PDFSignatureConfiguration, del componente de
 * firma del marco anterior que no se puede obtener: el diseño de la firma PDF, que es el mismo
 * que el del applet de firma.
 */
package es.saicar.firma.formatos;

public class PDFSignatureConfiguration extends org.sydaza.firmapplet.impl.PDFSignatureConfiguration implements SignatureConfiguration {

}
