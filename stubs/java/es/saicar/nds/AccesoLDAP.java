/*
 * Sustituto (stubs/) de es.saicar.nds.AccesoLDAP, el acceso al directorio (LDAP de Novell NDS)
 * del marco anterior que no se puede obtener. Consulta por JNDI el directorio que nombran los
 * ajustes es/saicar/nds/nds.properties (url, base): busca al usuario por uid (o toma su nombre
 * completo, si se da un DN), comprueba la clave con un bind y lee su nombre y su correo.
 */
package es.saicar.nds;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.sydaza.agencia.recursos.configuraciones.Configuracion;

public class AccesoLDAP implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String USER_NOT_FOUND = "USER_NOT_FOUND";
	public static final String PWD_INCORRECTO = "PWD_INCORRECTO";
	public static final String USER_BLOQUEADO = "USER_BLOQUEADO";

	private static final String AJUSTES = "es/saicar/nds/nds.properties";

	private final String url;
	private final String base;
	private String nombreApellidos = "";
	private String correo = "";

	public AccesoLDAP() throws IOException {
		Configuracion oAjustes = new Configuracion(AJUSTES, AccesoLDAP.class.getClassLoader());
		url = oAjustes.getProperty("url");
		base = oAjustes.getProperty("base");
	}

	/**
	 * Comprueba que el usuario existe y no está bloqueado.
	 * @return USER_NOT_FOUND, USER_BLOQUEADO o el nombre completo (DN) del usuario.
	 */
	public String validarUsuario(String _usuario) throws NamingException {
		DirContext oCtx = abrir(null, null);
		try {
			return buscar(oCtx, _usuario);
		} finally {
			oCtx.close();
		}
	}

	/**
	 * Comprueba el usuario y su clave (con un bind con su nombre completo).
	 * @return USER_NOT_FOUND, USER_BLOQUEADO, PWD_INCORRECTO o el nombre completo (DN) del usuario.
	 */
	public String validarPwd(String _usuario, String _pwd) throws NamingException {
		String cResul = validarUsuario(_usuario);
		if (USER_NOT_FOUND.equals(cResul) || USER_BLOQUEADO.equals(cResul))
			return cResul;
		// Una clave vacía sería un bind anónimo, que el directorio acepta.
		if (_pwd == null || "".equals(_pwd))
			return PWD_INCORRECTO;
		try {
			abrir(cResul, _pwd).close();
		} catch (AuthenticationException e) {
			return PWD_INCORRECTO;
		}
		return cResul;
	}

	public String getNombreApellidos() {
		return nombreApellidos;
	}

	public String getCorreo() {
		return correo;
	}

	private DirContext abrir(String _dn, String _pwd) throws NamingException {
		Hashtable<String, String> oEntorno = new Hashtable<String, String>();
		oEntorno.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		oEntorno.put(Context.PROVIDER_URL, url);
		if (_dn != null) {
			oEntorno.put(Context.SECURITY_AUTHENTICATION, "simple");
			oEntorno.put(Context.SECURITY_PRINCIPAL, _dn);
			oEntorno.put(Context.SECURITY_CREDENTIALS, _pwd);
		}
		return new InitialDirContext(oEntorno);
	}

	/** Busca por uid (o por el DN, si lo que se da lo es) y guarda el nombre y el correo. */
	private String buscar(DirContext _ctx, String _usuario) throws NamingException {
		if (_usuario == null || "".equals(_usuario.trim()))
			return USER_NOT_FOUND;
		SearchControls oControles = new SearchControls();
		oControles.setReturningAttributes(new String[] { "cn", "mail", "loginDisabled" });
		NamingEnumeration<SearchResult> aResul;
		if (_usuario.indexOf('=') != -1) {
			oControles.setSearchScope(SearchControls.OBJECT_SCOPE);
			try {
				aResul = _ctx.search(_usuario, "(objectClass=*)", oControles);
			} catch (javax.naming.NameNotFoundException e) {
				return USER_NOT_FOUND;
			} catch (javax.naming.InvalidNameException e) {
				return USER_NOT_FOUND;
			}
		} else {
			oControles.setSearchScope(SearchControls.SUBTREE_SCOPE);
			aResul = _ctx.search(base, "(uid={0})", new Object[] { _usuario }, oControles);
		}
		if (!aResul.hasMore())
			return USER_NOT_FOUND;
		SearchResult oEntrada = aResul.next();
		aResul.close();
		Attributes aAtributos = oEntrada.getAttributes();
		if ("TRUE".equalsIgnoreCase(valor(aAtributos.get("loginDisabled"))))
			return USER_BLOQUEADO;
		nombreApellidos = valor(aAtributos.get("cn"));
		correo = valor(aAtributos.get("mail"));
		return oEntrada.getNameInNamespace();
	}

	private static String valor(Attribute _atributo) throws NamingException {
		return (_atributo == null) ? "" : String.valueOf(_atributo.get());
	}
}
