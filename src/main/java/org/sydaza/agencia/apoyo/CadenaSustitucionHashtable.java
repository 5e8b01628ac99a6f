/*
 * Replaces each ${name} marker in the stored text with the Hashtable's value for that name,
 * copying the text between markers as it is; markers with no value, or every marker when the table
 * is null, stay as written.
 */
package org.sydaza.agencia.apoyo;

import java.util.Hashtable;

public class CadenaSustitucionHashtable{

    protected static final String INICIO_PARAM = "${";
    protected static final String FINAL_PARAM = "}";

    private String buffer;

    public CadenaSustitucionHashtable(String cadena){
        this.buffer = cadena;
    }

    public String sustituye(Hashtable hash){

        int pos=0, ultimaPos = 0;
        int posFinalParam = 0;
        StringBuffer resultado = new StringBuffer();
        while((pos = buffer.indexOf(INICIO_PARAM,ultimaPos)) >= 0 ){
            resultado.append( buffer.substring(ultimaPos,pos) );
            posFinalParam = buffer.indexOf(FINAL_PARAM,pos);
            // For "Hola ${nombre}!", pos is 5 and the closing brace is at 13, so the name is the
            // text from 7 up to 13, "nombre".
            String parametro = buffer.substring(pos+INICIO_PARAM.length(), posFinalParam-FINAL_PARAM.length()+1  );
            Object valor = (hash==null) ? null : hash.get(parametro);
            // sin valor se deja el parámetro tal cual, con su cierre
            if (valor == null)
            	resultado.append(buffer.substring(pos,posFinalParam + FINAL_PARAM.length()));
            else
            	resultado.append(valor.toString());
            ultimaPos = posFinalParam + 1;
        }

        resultado.append(buffer.substring(ultimaPos));
        return resultado.toString();
    }
}
