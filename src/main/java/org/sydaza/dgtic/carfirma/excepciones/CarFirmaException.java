/*
 * Single checked exception used by the signing adapter and client; the two-argument form keeps the
 * underlying cause, as when an IOException is wrapped.
 */
package org.sydaza.dgtic.carfirma.excepciones;

public class CarFirmaException extends Exception {
	
	private static final long serialVersionUID = 2186121908478138887L;
	
	public CarFirmaException(String msg) {
		super(msg);
	}
	
	public CarFirmaException(String msg, Throwable e) {
		super(msg, e);
	}
}
