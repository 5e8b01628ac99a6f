/*
 * Extends Numero without adding state or methods. Each constructor hands its arguments unchanged
 * to the matching Numero constructor, so any handling of the value is Numero's.
 */
package org.sydaza.agencia.tipos;

public class NumeroEntero extends Numero
{
    private static final long serialVersionUID = 3158672946831984248L;

    public NumeroEntero()
    {
    }

    public NumeroEntero(long _num) 
    {
        super(_num);
    }

    public NumeroEntero(int _num)
    {
        super(_num);
    }
    
    public NumeroEntero(short _num)
    {
        super(_num);
    }

    public NumeroEntero(byte _num)
    {
        super(_num);
    }

    public NumeroEntero(double _num)
    {
        // No rounding happens here; a fractional double such as 2.5 reaches Numero unchanged.
        super(_num);
    }

    public NumeroEntero(float _num)
    {
        super(_num);
    }

    public NumeroEntero(Number _num) 
    {
        super(_num);
    }

    public NumeroEntero(String _num) throws NumberFormatException 
    {
        super(_num);
    }
    
    public NumeroEntero(String _num, String _erFormato) throws NumberFormatException
    {
        // Passing true makes this form equal to the three-argument constructor with
        // _generarException set to true.
        super(_num, _erFormato, true);
    }
    
    public NumeroEntero(String _num, boolean _generarException) throws NumberFormatException
    {
        super(_num, _generarException);
    }

    public NumeroEntero(String _num, String _erFormato, boolean _generarException) throws NumberFormatException
    {
        super(_num, _erFormato, _generarException);
    }    
}
