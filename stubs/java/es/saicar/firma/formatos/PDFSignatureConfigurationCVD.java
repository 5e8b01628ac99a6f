/*
 * Sustituto (stubs/) de es.saicar.firma.formatos.PDFSignatureConfigurationCVD, del componente de
 * firma del marco anterior que no se puede obtener: una firma PDF que lleva el código de
 * verificación (CVD) en cada página.
 */
package es.saicar.firma.formatos;

public class PDFSignatureConfigurationCVD extends PDFSignatureConfiguration {

}
