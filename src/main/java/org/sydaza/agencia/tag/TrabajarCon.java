package org.sydaza.agencia.tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <b>File:</b> src/org/sydaza/agencia/tag/TrabajarCon.java<br>
 * Clase para <b>contener la información necesaria para llenar un enlace para el etiqueta trabajarCon.tag</b><br>
 *
 * @see      java.io.Serializable
 */
public class TrabajarCon implements Serializable {
	
	/**
	 * <b>Identificador de versión de la clase</b><br>
	 */
	private static final long serialVersionUID = 8730211876854104381L;
	
	/**
	 * <b>Contiene la colección de enlaces ({@link TrabajarCon.Enlace})</b><br>
	 */
	private Collection<Enlace> oEnlaces = null;
	
	/** 
	 * Constructor por defecto donde se inicializan las variables
	 * 
	 */
	public TrabajarCon() {
		// The list starts empty, so getEnlaces never returns null for a new instance.
		this.oEnlaces = new ArrayList<Enlace>(0);
	}
	
	/** 
	 * Añade un enlace a la colección
	 * 
	 * @param _id Identificador
	 * @param _texto Texto que verá el usuario
	 * @param _url Url del enlace
	 * 
	 */
	public void addEnlace(String _id, String _texto, String _url) {
		// Links keep insertion order and duplicates are kept. TrabajarConTag writes the menu
		// entries in this order.
		this.oEnlaces.add(new Enlace(_id, _texto, _url));
	}
	
	/** 
	 * Añade un enlace a la colección
	 * 
	 * @param _enlace Enlace a añadir
	 * 
	 */
	public void addEnlace(Enlace _enlace) {
		this.oEnlaces.add(_enlace);
	}
	
	/** 
	 * Devuelve la colección de enlaces disponible
	 * 
	 * @return Colección de enlaces
	 * 
	 */
	public Collection<Enlace> getEnlaces() {
		// This returns the live list, not a copy, so callers that change it change the links.
		return this.oEnlaces;
	}
	
	/**
	 * <b>File:</b> src/org/sydaza/agencia/tag/TrabajarCon.java<br>
	 * Clase para <b>contener la información necesaria para la capa de presentación</b><br>
	 *
	 * @see      java.io.Serializable
	 */
	public class Enlace implements Serializable {
		
		/**
		 * <b>Identificador de versión de la clase</b><br>
		 */
		private static final long serialVersionUID = 3812983343890414266L;
		
		/**
		 * <b>Tipo función</b><br>
		 */
		static final String tipo_FUNCION ="F";
		
		/**
		 * <b>Tipo texto</b><br>
		 */
		static final String tipo_TEXTO ="T";
		
		/**
		 * <b>Tipo separador</b><br>
		 */
		static final String tipo_SEPARADOR ="S";
		
		/**
		 * <b>Identificador del enlace</b><br>
		 */
		protected String id = null;
		
		/**
		 * <b>Texto descriptivo del enlace</b><br>
		 */
		protected String texto = null;
		
		/**
		 * <b>Url del enlace</b><br>
		 */
		protected String url = null;
		
		/**
		 * <b>Tipo de enlace</b><br>
		 */
		protected String tipo = null;
		
		/**
		 * <b>Estilo de la fuente</b><br>
		 */
		protected String estilo = null;
		
		/** Constructor por defecto */
		private Enlace() {
			// Reached only through this() and sets every field to null.
			this.id = null;
			this.texto = null;
			this.url = null;
			this.tipo = null;
			this.estilo = null;
		}
		
		/** Constructor donde se inicializan las variables */
		public Enlace(String _id, String _texto, String _url) {
			// Enlace is an inner class, so each instance holds its enclosing TrabajarCon and is
			// built from one, e.g. oTra.new Enlace(...). Serializing it also serializes that
			// TrabajarCon.
			this();
			setId(_id);
			setTexto(_texto);
			setUrl(_url);
			// The type is always tipo_FUNCION. Other types need setTipo afterwards, and estilo
			// stays null.
			setTipo(tipo_FUNCION);
		}
		
		public void setId(String _id) {this.id = _id;}
		public void setTexto(String _texto) {this.texto = _texto;}
		public void setUrl(String _url) {this.url = _url;}
		public void setEstilo(String _estilo) {this.estilo = _estilo;}
		public void setTipo(String _tipo) {this.tipo = _tipo;}
		
		public String getEstilo() {return this.estilo;}
		public String getId() {return this.id;}
		public String getTexto() {return this.texto;}
		public String getTipo() {return this.tipo;}
		public String getUrl() {return this.url;}
		
	}
	
}
