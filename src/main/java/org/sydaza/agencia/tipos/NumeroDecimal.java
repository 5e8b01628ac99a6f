/*
 * Extends Numero without adding state or methods. Each constructor passes its arguments unchanged
 * to the matching Numero constructor, so all behaviour comes from Numero and only the type
 * differs.
 */
package org.sydaza.agencia.tipos;

public class NumeroDecimal extends Numero
{
    private static final long serialVersionUID = 1311538338406165181L;

    public NumeroDecimal()
    {
    }

    public NumeroDecimal(long _num)
    {
        super(_num);
    }

    public NumeroDecimal(int _num)
    {
        super(_num);
    }

    public NumeroDecimal(short _num)
    {
        super(_num);
    }

    public NumeroDecimal(byte _num)
    {
        super(_num);
    }

    public NumeroDecimal(double _num)
    {
        super(_num);
    }

    public NumeroDecimal(float _num)
    {
        super(_num);
    }

    public NumeroDecimal(Number _num)
    {
        super(_num);
    }

    public NumeroDecimal(String _num) throws NumberFormatException
    {
        super(_num);
    }

    public NumeroDecimal(String _num, String _erFormato) throws NumberFormatException
    {
        // Passing true makes this form equal to the three-argument constructor with
        // _generarException set to true.
        super(_num, _erFormato, true);
    }

    public NumeroDecimal(String _num, boolean _generarException) throws NumberFormatException
    {
        super(_num, _generarException);
    }

    public NumeroDecimal(String _num, String _erFormato, boolean _generarException) throws NumberFormatException
    {
        super(_num, _erFormato, _generarException);
    }
}
