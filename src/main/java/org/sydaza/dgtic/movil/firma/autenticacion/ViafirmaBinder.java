/*
 * Packs the identity from a certificate login into one tagged string and unpacks it back into a
 * DatosUsuario. toViaFirmaString joins nine pipe-separated fields in a fixed order, runs them
 * through ViafirmaUtil.encriptacion with flag true, and prefixes the movilUsrInf marker and a
 * pipe. fromViaFirmaString checks that marker, strips it, calls encriptacion with flag false and
 * reads the fields back by position. Both methods must keep the same field order: 0 legal type, 1
 * user id, 2 email, 3 first name, 4 last name, 5 second surname, 6 issuer, 7 type-specific id, 8
 * organization.
 */
package org.sydaza.dgtic.movil.firma.autenticacion;

import es.saicar.certificados.DatosUsuario;

import org.sydaza.dgtic.movil.firma.ViafirmaUtil;
import org.viafirma.cliente.vo.UsuarioGenericoViafirma;

/**
 *
 * Generación del identificador basado en autenticación
 * con ViaFirma. Se identifica con el nombre <b>movilUsrInf</b>. 
 *
 */
public class ViafirmaBinder {

	/**
	 * The four legal types decide which values go into fields 7 and 8, and how fromViaFirmaString
	 * maps fields 1 and 7.
	 */
	private static final String tipoLegal_PERSONA_FISICA = "CERTIFICADO_PERSONA_FISICA";
	
	private static final String tipoLegal_PERSONA_JURIDICA = "CERTIFICADO_PERSONA_JURIDICA";
	
	private static final String tipoLegal_PERSONA_REPRESENTANTE = "CERTIFICADO_PERSONA_REPRESENTANTE";
	
	private static final String tipoLegal_EMPLEADO_PUBLICO = "CERTIFICADO_EMPLEADO_PUBLICO";
	
	
	
	private static final String propiedad_apellido2 = "apellido2";
	
	private static final String propiedad_idResponsable = "numberIdResponsable";
	
	private static final String propiedad_idOrganizacion = "numberIdOrganizacion";
	
	private static final String propiedad_organizacion = "organizacion";
	
	private static final String propiedad_nifEntidadSuscriptora = "2.16.724.1.3.5.3.2.3";
	
	private static final String propiedad_departamento  = "2.16.724.1.3.5.3.2.10";

	private static final String FIRMA_MOVIL = "movilUsrInf";

	

	public static boolean isViaFirmaString ( String _firma ) {
		return _firma.startsWith( FIRMA_MOVIL );
	}
	
	
	public static String toViaFirmaString ( UsuarioGenericoViafirma _usuarioViaFirma ) {
		if ( _usuarioViaFirma == null ) {
			return null;
		}
		String oResul = _usuarioViaFirma.getTypeLegal();
		oResul = oResul + "|" + _usuarioViaFirma.getNumberUserId();
		oResul = oResul + "|" + _usuarioViaFirma.getEmail();
		oResul = oResul + "|" + _usuarioViaFirma.getFirstName();
		oResul = oResul + "|" + _usuarioViaFirma.getLastName();
		// A missing second surname becomes an empty field rather than the text null, so field 5 is
		// still present.
		oResul = oResul + "|" + ( _usuarioViaFirma.getProperties().get( propiedad_apellido2 ) == null ? "" : ((String)_usuarioViaFirma.getProperties().get( propiedad_apellido2 )).trim() );  
		String organizacionEmisora = null;
		// The issuer is the value of the first CA-name component that starts with O=, so
		// "CN=Root,O=Example,C=ES" gives "Example"; when there is no such component, the
		// certificate type fills field 6.
		for ( String oToken : ViafirmaUtil.tokenizer( _usuarioViaFirma.getCaName(), ",", false ) ) {
			if ( oToken.startsWith( "O=" ) ) {
				organizacionEmisora = oToken.substring( 2 );
				break;
			}
		}
		oResul = oResul + "|" + ( organizacionEmisora != null ? organizacionEmisora : _usuarioViaFirma.getTypeCertificate() );
		// Dependiendo del certificado, se emite otro de campo
		oResul = oResul + "|";
		if ( _usuarioViaFirma.getTypeLegal().equals( tipoLegal_PERSONA_JURIDICA ) ) {
			oResul = oResul + (String)_usuarioViaFirma.getProperties().get( propiedad_idResponsable );
		} else if ( _usuarioViaFirma.getTypeLegal().equals( tipoLegal_PERSONA_REPRESENTANTE ) ) {
			oResul = oResul + (String)_usuarioViaFirma.getProperties().get( propiedad_idOrganizacion );
		} else if ( _usuarioViaFirma.getTypeLegal().equals( tipoLegal_EMPLEADO_PUBLICO ) ) {
			oResul = oResul + ( _usuarioViaFirma.getProperties().get( propiedad_nifEntidadSuscriptora ) == null ? "" : (String)_usuarioViaFirma.getProperties().get( propiedad_nifEntidadSuscriptora ) );
		}
		oResul = oResul + "|";
		// Field 8 is empty for natural persons; public employees also get their department after "
		// - " when it is present.
		if ( ! _usuarioViaFirma.getTypeLegal().equals( tipoLegal_PERSONA_FISICA ) ) {
			oResul = oResul + (String)_usuarioViaFirma.getProperties().get( propiedad_organizacion );
			if ( _usuarioViaFirma.getTypeLegal().equals( tipoLegal_EMPLEADO_PUBLICO ) ) {
				oResul = oResul + ( _usuarioViaFirma.getProperties().get( propiedad_departamento ) == null ? "" : " - " + (String)_usuarioViaFirma.getProperties().get( propiedad_departamento ) );
			}
		}
		
		return FIRMA_MOVIL + "|" + ViafirmaUtil.encriptacion( oResul, true );
	}
	
	public static DatosUsuario fromViaFirmaString ( String _firma ) {
		if ( ! isViaFirmaString( _firma ) ) {
			return null;
		}
		// Drops the marker and its separator, so "movilUsrInf|X" leaves "X" for decoding.
		_firma = _firma.substring( ( FIRMA_MOVIL ).length() + ( "|" ).length() ); 
		DatosUsuario oDatosUsuario = new DatosUsuario();
		
		String[] oToken = ViafirmaUtil.tokenizer( ViafirmaUtil.encriptacion( _firma, false ), "|", false );
		oDatosUsuario.setEmail( oToken[2] );
		oDatosUsuario.setNombreSolo( oToken[3] );
		oDatosUsuario.setApellido1( oToken[4] );
		oDatosUsuario.setApellido2( oToken[5] );
		
		oDatosUsuario.setNombre( oToken[3] + " " + oToken[4] + " " + oToken[5] );
		oDatosUsuario.setOrganizacionEmisora( oToken[6] );
		// Type codes are 0 for a natural person, 1 for a legal entity or representative, and 5 for
		// a public employee; an unknown legal type leaves type, NIF and CIF unset.
		if ( oToken[0].equals( tipoLegal_PERSONA_FISICA ) ) {
			oDatosUsuario.setTipo( 0 );
			oDatosUsuario.setNif( oToken[1] );
		} else if ( oToken[0].equals( tipoLegal_PERSONA_JURIDICA ) ) { 
			oDatosUsuario.setTipo( 1 );
			oDatosUsuario.setCif( oToken[1] );   // Idenficador de la entida
			oDatosUsuario.setNif( oToken[7] );   // Identificador del responsable
			oDatosUsuario.setEntidad( oToken[8] );
		} else if ( oToken[0].equals( tipoLegal_PERSONA_REPRESENTANTE ) ) {
			// Representatives swap the roles of fields 1 and 7 compared with legal entities: the
			// person's id is in field 1 and the organization's in field 7.
			oDatosUsuario.setTipo( 1 );
			oDatosUsuario.setNif( oToken[1] );  // Identificador del representante
			oDatosUsuario.setCif( oToken[7] );   // Identificador de la organización
			oDatosUsuario.setEntidad( oToken[8] );
		} else if ( oToken[0].equals( tipoLegal_EMPLEADO_PUBLICO ) ) {
			oDatosUsuario.setTipo( 5 );
			oDatosUsuario.setNif( oToken[1] );  // Identificador del empleado
			oDatosUsuario.setCif( oToken[7] );   // NIF de la entidad suscriptora
			oDatosUsuario.setEntidad( oToken[8] );
		}
		
		return oDatosUsuario;
	}

}
