/*
 * Holds a date and time as separate year, month, day, hour, minute and second fields. The fields
 * can be filled from a Date, a Timestamp, integers or text parsed with a DateFormat. Every setter
 * calls inicializa first and then assigns the fields, and esNula treats all six fields at zero as
 * an empty date.
 */
package org.sydaza.agencia.tipos;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class FechaOracle extends FechaAbstracta
{
    private static final long serialVersionUID = -1012355535054445258L;

    protected FechaOracle()
    {

    }

    @Override
    protected void inicializa()
    {
        super.inicializa();
        // Runs after the parent reset, so the date part is zero whatever the parent leaves there.
        dia = anyo = mes = 0;
    }

    @Override
    public boolean esNula()
    {
        // Only the all-zero combination is empty; a real date at 00:00:00 still has a non-zero
        // year, month or day.
        if (anyo == 0 && mes == 0 && dia == 0 && hora == 0 && minuto == 0 && segundo == 0)
            return true;
        return false;
    }

    @Override
    public void setValue(Date dDate)
    {
        inicializa();
        ponValores(dDate);
    }

    @Override
    public void setValue(Timestamp dFecha)
    {
        // The cast sends the Timestamp to the Date overload, which does the reset and the field
        // filling.
        setValue((Date) dFecha);
    }

    @Override
    public void setValue(int nAnyo, int nMes, int nDia)
    {
        inicializa();
        // The values are stored without a range check; for example, month 13 stays 13.
        anyo = nAnyo;
        mes = nMes;
        dia = nDia;
    }

    @Override
    public void setValue(int nAnyo, int nMes, int nDia, int nHora, int nMin, int nSeg)
    {
        inicializa();
        anyo = nAnyo;
        mes = nMes;
        dia = nDia;
        hora = nHora;
        minuto = nMin;
        segundo = nSeg;
    }

    @Override
    public void setValue(String cFecha, DateFormat oFormato)
    {
        /*
         * Convertir de cadena de caracteres a fecha.
         */
        inicializa();
        try
        {
            Calendar oCal = Calendar.getInstance();
            oCal.clear();
            oCal.setTime(oFormato.parse(cFecha));
            ponValores(oCal);
        }
        catch (Exception e)
        {
            // Any failure in parsing or in filling the fields resets again, so no half-filled date
            // remains.
            inicializa();
        }
        // The text is kept even when parsing failed.
        valorOriginal = cFecha;
    }
}
