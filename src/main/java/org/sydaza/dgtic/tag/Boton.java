/*
 * Holds the settings of one button: its id, type, inner text and value, extra CSS class,
 * properties and events, plus visible, disabled and state flags. BotonEditarTag gets instances
 * from a Botones container and changes them only through these setters.
 */
package org.sydaza.dgtic.tag;

/**
 * <p>Propiedades de un botón de 'Botones'</p><p> </p>
 * @see BotonesTag
 */
public class Boton {

	private String id="";
	// CAMPOS básicos
	private int type=0;
	private String texto="";// innerHTML
	private String value="";
	/**
	 * clase, masProp and eventos start as null, unlike texto and title, which start as "".
	 */
	private String clase=null;
	// PERSONALIZA
	private String masProp=null;
	private String eventos=null;
	private String title="";

	// AUXILIAR interno
	private boolean visible=false; // no se ve
	private boolean disabled=false;
	private int estado=1;

	
	// CONSTRUCTORES
	protected Boton(String _id) {
		this.id = _id;
	}

	
	// GETTER
	public String getId(){ return id; }
	public String getTitle(){ return title;	}
	public String getClase(){ return clase;	}
	public String getMasProp(){ return masProp;	}	
	public String getEventos(){ return eventos;	}
	public String getTexto(){ return texto;	}
	/**
	 * value starts as "", so the id is used only after setValue(null). For example, setValue(null)
	 * then getValue() returns the id and keeps it in value.
	 */
	public String getValue() {
		if (value == null) value = id;
		return value;
	}
	public int getType() { return type;	}
	public boolean isVisible(){ return visible;	}
	public boolean isDisabled(){ return disabled; }
	public int getEstado(){ return estado;}
	
	
	
	
	// SETTER
	public void setTitle(String _title){ this.title = _title; }
	public void setClase(String _clase){ this.clase = _clase; }
	public void setMasProp(String _masProp){ this.masProp = _masProp; }
	public void setEventos(String _eventos){ this.eventos = _eventos; }
	/**
	 * estado starts at 1.
	 */
	public void setEstado(int _estado){ this.estado = _estado; }
	public void setTexto(String _texto){
		this.texto=_texto;
	}
	public void setType(int _type){ this.type = _type; }
	public void setValue(String _value){ this.value = _value; }
	public void setVisible(boolean _visible){ this.visible = _visible; }
	public void setDisabled(boolean _disabled){ this.disabled = _disabled; }
}
