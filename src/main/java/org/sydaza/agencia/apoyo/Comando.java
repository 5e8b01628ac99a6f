package org.sydaza.agencia.apoyo;

import java.io.Serializable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.sydaza.agencia.excepciones.AnidadaException;

public class Comando implements Serializable {

	private static final long serialVersionUID = -6770415301606103161L;
	public static final char ALTA = 'A';
	public static final char BAJA = 'B';
	public static final char MODIFICA = 'M';
	public static final char RECUPERA = 'R';
	public static final char CERRAR = 'X';
	// en 'accion' se pone la acción deseada, que puede
	//  ser 'A'=alta, 'B'=baja, 'M'=modifica. 'R'=recupera, 'X'=cerrar
	protected char accion = '\u0000';
	protected boolean ignoraAvisos = false;

    public Comando(){
        // constructor por defecto
    }

	/**
	 * Constructor a partir de la petición; lee el parámetro "ignoraAvisos"
	 */
    public Comando(ServletRequest _request) 
    	throws AnidadaException {
    	this();

    	HttpServletRequest request =
    		(HttpServletRequest)_request;

    	try {
    		String cPar = request.getParameter("ignoraAvisos");
    		if (cPar != null)
    			this.ignoraAvisos = "true".equals(cPar);
    
    	} catch(Exception e) {
    		throw new AnidadaException(e);
    	}
    }

	public void setAccion(char comando){
		this.accion = comando;
	}

	public char getAccion(){
		return accion;
	}

	public void setIgnoraAvisos(boolean ignoraAvisos) {
		this.ignoraAvisos = ignoraAvisos;
	}

	public boolean isIgnoraAvisos() {
		return this.ignoraAvisos;
	}
	
}
