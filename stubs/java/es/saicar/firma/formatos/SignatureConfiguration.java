/*
 * Sustituto (stubs/) de es.saicar.firma.formatos.SignatureConfiguration, del componente de firma
 * del marco anterior que no se puede obtener: el tipo de toda configuración de firma. Es el mismo
 * tipo que el del applet de firma.
 */
package es.saicar.firma.formatos;

public interface SignatureConfiguration extends org.sydaza.firmapplet.impl.SignatureConfiguration {

}
