/*
 * Sustituto (stubs/) de es.saicar.certificados.DatosUsuario, del componente de certificados del
 * marco anterior que no se puede obtener: los datos del titular de un certificado (los rellena
 * el Firmador con el sujeto del certificado, o ViafirmaBinder).
 */
package es.saicar.certificados;

import java.io.Serializable;

public class DatosUsuario implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 0 persona física, 1 persona jurídica o representante, 5 empleado público. */
	private int tipo = 0;
	private String nif = "";
	private String cif = "";
	private String entidad = "";
	private String nombre = "";
	private String email = "";
	private String nombreSolo = "";
	private String apellido1 = "";
	private String apellido2 = "";
	private String organizacionEmisora = "";

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int _tipo) {
		tipo = _tipo;
	}

	public String getNif() {
		return nif;
	}

	public void setNif(String _nif) {
		nif = _nif;
	}

	public String getCif() {
		return cif;
	}

	public void setCif(String _cif) {
		cif = _cif;
	}

	public String getEntidad() {
		return entidad;
	}

	public void setEntidad(String _entidad) {
		entidad = _entidad;
	}

	/** Nombre completo del titular. */
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String _nombre) {
		nombre = _nombre;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String _email) {
		email = _email;
	}

	public void setNombreSolo(String _nombreSolo) {
		nombreSolo = _nombreSolo;
	}

	public void setApellido1(String _apellido1) {
		apellido1 = _apellido1;
	}

	public void setApellido2(String _apellido2) {
		apellido2 = _apellido2;
	}

	public void setOrganizacionEmisora(String _organizacionEmisora) {
		organizacionEmisora = _organizacionEmisora;
	}
}
