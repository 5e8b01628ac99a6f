package org.sydaza.ejemplo;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.excepciones.ValorIncorrectoException;
import org.sydaza.agencia.infra.MensajeFormateado;
import org.sydaza.agencia.infra.Pagina;
import org.sydaza.agencia.tipos.Fecha;
import org.sydaza.agencia.tipos.FechaFactoria;
import org.sydaza.dgtic.entidades.fichaCampo.FichaCampo;
import org.sydaza.dgtic.entidades.fichaCampo.FichaFecha;
import org.sydaza.dgtic.entidades.fichaCampo.FichaInt;
import org.sydaza.dgtic.entidades.fichaCampo.FichaLong;
import org.sydaza.dgtic.entidades.fichaCampo.FichaString;

/**
 * Campos del cliente de ejemplo descritos con FichaCampo (dgtic): validan lo tecleado en la ficha
 * de dgtic, dan sus valores iniciales de alta y las columnas de la exportación de la lista.
 */
public class FichasCliente {

	public final FichaInt codigo;
	public final FichaString nombre;
	public final FichaString poblacion;
	public final FichaFecha fechaAlta;
	public final FichaLong recomendado;

	/** Los campos, con sus literales traducidos en la página. */
	public FichasCliente(PageContext _pagina) {
		codigo = new FichaInt("CLIENTE", "codigo", 6, Propiedad.traduce("&EJECAM001", _pagina));
		codigo.setPropiedades(null, null, true, 1, 999999, FichaCampo.ER_NUM_ENTERO);
		nombre = new FichaString("CLIENTE", "nombre", 60, Propiedad.traduce("&EJECAM002", _pagina));
		nombre.setPropiedades(null, null, true, 2, 60, FichaCampo.ER_ALFANUM_EXT, new MensajeFormateado("EJEERR002"));
		poblacion = new FichaString("CLIENTE", "poblacion", 40, Propiedad.traduce("&EJECAM003", _pagina));
		poblacion.setPropiedades(null, "Madrid", false, 0, 40, FichaCampo.ER_ALFANUM_EXT);
		fechaAlta = new FichaFecha("CLIENTE", "fechaAlta", 10, Propiedad.traduce("&EJECAM004", _pagina));
		fechaAlta.setPropiedades(null, FechaFactoria.getInstance().setAhora().toString("dd-MM-yyyy"), false, fecha("01-01-1900"), null, null);
		recomendado = new FichaLong("CLIENTE", "recomendado", 6, Propiedad.traduce("&EJECAM006", _pagina));
		recomendado.setPropiedades(null, null, false, 1L, 999999L, FichaCampo.ER_NUM_ENTERO);
	}

	/** Columnas de la lista exportada. */
	public List<FichaCampo> getColumnas() {
		return Arrays.<FichaCampo>asList(codigo, nombre, poblacion, fechaAlta);
	}

	/**
	 * Valida los campos del formulario de la ficha; lanza los errores juntos. Un número que no lo
	 * es no llega a su FichaCampo: es un valor incorrecto.
	 */
	public void validar(HttpServletRequest _request) throws ResultadoException {
		ResultadoException oEx = new ResultadoException();
		String cCodigo = Pagina.getValor(_request, "codigo", "").trim();
		String cRecomendado = Pagina.getValor(_request, "recomendado", "").trim();
		if (!cCodigo.isEmpty() && ClientePK.aEntero(cCodigo) == null)
			oEx.addExcepcion(new ValorIncorrectoException(codigo.getLiteral(), cCodigo));
		else
			codigo.validar(oEx, ClientePK.aEntero(cCodigo));
		nombre.validar(oEx, texto(_request, "nombre"));
		poblacion.validar(oEx, texto(_request, "poblacion"));
		String cFecha = Pagina.getValor(_request, "fechaAlta", "").trim();
		fechaAlta.validar(oEx, cFecha.isEmpty() ? null : fecha(cFecha));
		if (!cRecomendado.isEmpty() && ClientePK.aEntero(cRecomendado) == null)
			oEx.addExcepcion(new ValorIncorrectoException(recomendado.getLiteral(), cRecomendado));
		else if (!cRecomendado.isEmpty())
			recomendado.validar(oEx, Long.valueOf(cRecomendado));
		if (oEx.debeArrojarse())
			throw oEx;
	}

	/** Texto tecleado en un campo, o null si está en blanco. */
	private static String texto(HttpServletRequest _request, String _campo) {
		String cTexto = Pagina.getValor(_request, _campo, "").trim();
		return cTexto.isEmpty() ? null : cTexto;
	}

	private static Fecha fecha(String _texto) {
		Fecha oFecha = FechaFactoria.getInstance();
		oFecha.setValue(_texto);
		return oFecha;
	}
}
