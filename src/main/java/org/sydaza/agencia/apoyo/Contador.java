/*
 * Holds one serializable int index, zero unless the constructor receives another value, read and
 * replaced through its getter and setter.
 */
package org.sydaza.agencia.apoyo;

import java.io.Serializable;

public class Contador
	implements Serializable
{

	private static final long serialVersionUID = -2656169034631120157L;

	protected int indice = 0;

    public Contador(){
    }

    public Contador(int _indice){
        this();
        setIndice(_indice);
    }

    public int getIndice(){
        return indice;
    }

    public void setIndice(int i){
        this.indice = i;
    }

}
