/*
 * Builds the pop-up calendar returned to the browser as a small XML document: getResul reads the
 * request parameters, settles on a valid date, and either renders calendar HTML or formats the
 * date as text. getHTML assembles three parts built from that same date: month and year selectors,
 * a Monday-first grid of day cells, and an hour, minute and second footer. The markup carries ids,
 * classes and handlers such as calenCambiaFecha, calenDiaPulsado and calenCambiarHora that page
 * script must supply. Nothing is kept between calls except the shared line separator.
 */
package org.sydaza.agencia.infra;

import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.sydaza.agencia.tipos.Fecha;
import org.sydaza.agencia.tipos.FechaFactoria;

public class CalendarioHTML {
    /* ------------------------------------------------------------------- */
    /* ---------------------- DECLARACIÓN DE ATRIBUTOS ------------------- */
    /* ------------------------------------------------------------------- */

    // Para controlar los saltos de línea
    private static final String FINLINEA = Base.getNL();

    /* ------------------------------------------------------------------- */
    /* ----------------------- DECLARACIÓN DE MÉTODOS --------------------- */
    /* ------------------------------------------------------------------- */

    public static String getResul(HttpServletRequest request) {
        StringBuffer cResul = new StringBuffer(16);
        Fecha oFecha = FechaFactoria.getInstance();
        Fecha oAhora = FechaFactoria.getInstance();
        // mm and aa go through parseInt, so a non-numeric value throws NumberFormatException; a
        // value of 0 leaves month or year unchanged below.
        String cFecha = Pagina.getValor(request, "fecha", null);
        int nMM = Integer.parseInt(Pagina.getValor(request, "mm", "0"));
        int nAA = Integer.parseInt(Pagina.getValor(request, "aa", "0"));
        String cFormato = Pagina.getValor(request, "formato", null);
        boolean lMostrarHora = "true".equals(Pagina.getValor(request, "mostrarHora", ""));
        String cTexto = null;

        // Both start at the current moment; oFecha is then overwritten step by step from the
        // parameters.
        oFecha.setValue();
        oAhora.setValue();

        if (cFecha != null) {
            oFecha.setValue(cFecha);
            // A parsed time of 00:00:00 is read as a date without time and takes the current hour,
            // minute and second, so the footer shows the present time.
            if (oFecha.getHora() == 0 && oFecha.getMinuto() == 0 && oFecha.getSegundo() == 0) {
                oFecha.setHora(oAhora.getHora());
                oFecha.setMinuto(oAhora.getMinuto());
                oFecha.setSegundo(oAhora.getSegundo());
            }
        }
        // Only months 1 to 12 and positive years are applied; other values keep what fecha or the
        // current date gave.
        if (nMM > 0 && nMM < 13) {
            oFecha.setMes(nMM);
        }
        if (nAA > 0) {
            oFecha.setAnyo(nAA);
        }
        // A day of 0 is replaced by today's day of the month.
        if (oFecha.getDia() == 0) {
            oFecha.setDia(oAhora.getDia());
        }
        // Si la fecha no es correcta, probamos con el primer día del mes
        if (!oFecha.esValida()) {
            // For example day 31 combined with mm=2 fails esValida, so the day becomes 1 of that
            // month.
            oFecha.setDia(1);
            // Si tampoco es válida, ponemos hoy
            if (!oFecha.esValida()) {
                oFecha.setValue();
            }
        }

        if (cFormato == null) {
            cTexto = getHTML(oFecha, lMostrarHora);
        } else {
            // When formato is given, the raw fecha parameter is parsed again with a fixed
            // day-first pattern, replacing the value built above, and the reply is either that
            // date in the requested format or the text Fecha incorrecta.
            oFecha.setValue(cFecha, "dd-MM-yyy HH:mm:ss");
            cTexto = (oFecha.esValida() ? oFecha.toString(cFormato) : "Fecha incorrecta");
        }

        // The reply is one XML document declared as ISO-8859-1 whose root ContenidoHTML holds a
        // single Contenido element.
        cResul.append("<?xml version='1.0' encoding='ISO-8859-1' ?>");
        cResul.append("<ContenidoHTML>");
        // CDATA keeps the generated HTML markup from being parsed as XML elements; a "]]>" in the
        // text is split across two sections so that it cannot close the first one.
        cResul.append("<Contenido><![CDATA[".concat(cTexto.replace("]]>", "]]]]><![CDATA[>")).concat("]]></Contenido>"));
        cResul.append("</ContenidoHTML>");

        return cResul.toString();
    }

    private static String getHTML(final Fecha _fecha, boolean _mostrarHora) {
        StringBuffer cHTML = new StringBuffer(16);
        String cCabecera = getHTMLcabecera(_fecha);
        String cCuerpo = getHTMLdias(_fecha);
        String cPie = getHTMLpie(_fecha);

        // Sections are emitted as header, weekday row, day grid, footer; the footer is always
        // generated and only its class, visible or oculto, depends on mostrarHora.
        cHTML.append(FINLINEA);

        // Cabecera
        cHTML.append("<div id='calenCabecera'>".concat(FINLINEA));
        cHTML.append(cCabecera);
        cHTML.append("</div>".concat(FINLINEA));

        cHTML.append(FINLINEA);

        // Nombre de los días de la semana
        cHTML.append("<div class='calenSemana'>".concat(FINLINEA));
        // Weekday initials start on Monday, matching the grid, which treats weekday 1 as Monday
        // and 7 as Sunday.
        for (int i = 0; i < 7; i++) {
            cHTML.append("  <span class='calenDiaSem'>".concat(
                    "LMXJVSD".substring(i, i + 1)).concat("</span>").concat(FINLINEA));
        }
        cHTML.append("</div>".concat(FINLINEA));

        cHTML.append(FINLINEA);

        // Cuerpo
        cHTML.append("<div id='calenDias'>".concat(FINLINEA));
        cHTML.append(cCuerpo);
        cHTML.append("</div>".concat(FINLINEA));

        // Pie
        String cClass = _mostrarHora ? "visible" : "oculto";
        cHTML.append("<div id='calenPie' class='".concat(cClass).concat("'>").concat(FINLINEA));
        cHTML.append(cPie);
        cHTML.append("</div>".concat(FINLINEA));

        return cHTML.toString();
    }

    private static String getHTMLcabecera(final Fecha _fecha) {
        StringBuffer cHTML = new StringBuffer(16);
        final String[] aMes = { "enero", "febrero", "marzo", "abril", "mayo",
                "junio", "julio", "agosto", "septiembre", "octubre",
                "noviembre", "diciembre" };
        int nMM = _fecha.getMes();
        int nAA = _fecha.getAnyo();

        // MES
        cHTML.append("  <select id='calenMes' onchange='calenCambiaFecha()'>".concat(FINLINEA));

        // Option values are month numbers 1 to 12, and the one equal to the date's month is
        // preselected.
        for (int i = 0; i < 12; i++) {
            cHTML.append("    <option value='".concat(String.valueOf(i + 1)).concat("'"));
            cHTML.append((i + 1 == nMM ? " selected='selected'" : ""));
            cHTML.append(">".concat(aMes[i]).concat("</option>").concat(FINLINEA));
        }
        cHTML.append("</select>".concat(FINLINEA));

        cHTML.append(FINLINEA);

        // Enlace a HOY
        cHTML.append("<div class='botonBOTON botonHoy' title='Ir a HOY' onclick='calenHoy();'>hoy</div>");
        cHTML.append("<div class='botonBOTON' title='Cerrar el calendario' style='float: right; width: 1em; height: auto; margin: 0;' onclick='calenVer(false);'>x</div>");

        // AÑO
        cHTML.append("  <select id='calenAnyo' onchange='calenCambiaFecha()'>".concat(FINLINEA));
        cHTML.append("    <option value='-'>-</option>".concat(FINLINEA));
        // Year N lists N-8 through N+8, 17 options with N preselected, framed by - and + entries
        // whose values are not years.
        for (int i = -8; i <= 8; i++) {
            cHTML.append("    <option value='".concat(String.valueOf(nAA + i)).concat("'"));
            cHTML.append((i == 0 ? " selected='selected'" : ""));
            cHTML.append(">".concat(String.valueOf(nAA + i)).concat("</option>").concat(FINLINEA));
        }
        cHTML.append("    <option value='+'>+</option>".concat(FINLINEA));
        cHTML.append("  </select>".concat(FINLINEA));

        return cHTML.toString();
    }

    private static String getHTMLdias(final Fecha _fecha) {
        StringBuffer cHTML = new StringBuffer(16);
        Fecha oDia = FechaFactoria.getInstance();
        Fecha oHoy = FechaFactoria.getInstance();
        int nDiaSem = 0;
        int nDiasMes = 0;
        String cFecha = null;
        String cClass = null;

        oHoy.setValue();
        // oDia takes the chosen date's calendar and is moved to day 1; oHoy holds now, used only
        // to mark today.
        oDia.setValue(_fecha.getCalendar());
        oDia.setDia(1);

        // Obtenemos los días que corresponden al mes.
        // Nos adelantamos al mes siguiente y restamos un día
        oDia = oDia.suma(Calendar.MONTH, 1);
        oDia = oDia.resta(Calendar.DATE, 1);
        nDiasMes = oDia.getDia();
        // Dejamos el día en 1
        oDia.setDia(1);
        nDiaSem = oDia.getDiaSemana();

        // Si no coincide, completamos la primera fila con celdas vacías
        if (nDiaSem > 1) {
            cHTML.append("  <div class='calenSemana'>".concat(FINLINEA));
            for (int i = 1; i < nDiaSem; i++) {
                cHTML.append("    <span class='calenDia calenVacio'> </span>".concat(FINLINEA));
            }

        }

        // Escribimos el calendario
        for (int i = 1; i <= nDiasMes; i++) {
            oDia.setDia(i);
            nDiaSem = oDia.getDiaSemana();
            cFecha = oDia.toString("dd-MM-yyyy");
            // El 1 (lunes) abre una nueva fila
            if (nDiaSem == 1) {
                cHTML.append("  <div class='calenSemana'>".concat(FINLINEA));
            }

            // Cada día lleva su fecha en formato dd-MM-yyyy
            cClass = "calenDia".concat(oDia.toString().equals(oHoy.toString()) ? " calenHoy"
                    : "");
            cHTML.append("    <span class='".concat(cClass).concat("'").concat(
                    " onclick='calenDiaPulsado(\"").concat(cFecha).concat("\")'>").concat(
                    String.valueOf(i)).concat("</span>").concat(FINLINEA));
            // El 7, que sería domingo, termina la fila
            if (nDiaSem == 7) {
                cHTML.append("  </div>".concat(FINLINEA));
            }
        }

        // Si el mes no termina en domingo, la última fila queda abierta
        if (nDiaSem < 7) {
            // Completamos la última fila con celdas vacías
            for (int i = nDiaSem; i < 7; i++) {
                cHTML.append("    <span class='calenDia calenVacio'> </span>".concat(FINLINEA));
            }
            cHTML.append("  </div>".concat(FINLINEA));
        }

        return cHTML.toString();
    }

    private static String getHTMLpie(final Fecha _fecha) {
        StringBuffer cHTML = new StringBuffer(16);
        // Values are not zero-padded, so five minutes shows as 5.
        String cHora = String.valueOf(_fecha.getHora());
        String cMinuto = String.valueOf(_fecha.getMinuto());
        String cSegundo = String.valueOf(_fecha.getSegundo());
        String cImgSubir = "https://estaticos.example/web/base/img/subir.gif";

        String cImgBajar = "https://estaticos.example/web/base/img/bajar.gif";

        cHTML.append("  <span id='calenTextoHora'>Hora</span>".concat(FINLINEA));
        // Each input checks its range in the browser, 0 to 23 for the hour and 0 to 59 for minutes
        // and seconds, and on a bad value alerts and resets the field to 0; the + and - images
        // call calenCambiarHora with the id of the field they change.
        cHTML.append("  <input type='text' class='calenHMS' id='calenHora' value='".concat(cHora).concat(
                "' onchange='if (isNaN(this.value) || this.value < 0 || this.value > 23) "
                        + "{alert(\"Hora incorrecta: \" + this.value); this.value = 0;};'/>").concat(
                FINLINEA));
        cHTML.append("  <div class='calenCambiaHora'>".concat(FINLINEA));
        cHTML.append("    <img class='calenMas' alt='+' src='".concat(cImgSubir).concat(
                "' onclick='calenCambiarHora(\"calenHora\", \"+\")'></img>").concat(FINLINEA));
        cHTML.append("    <img class='calenMenos' alt='-' src='".concat(cImgBajar).concat(
                "' onclick='calenCambiarHora(\"calenHora\", \"-\")'></img>").concat(FINLINEA));
        cHTML.append("  </div>".concat(FINLINEA));

        cHTML.append("  <input type='text' class='calenHMS' id='calenMinuto' value='".concat(cMinuto).concat(
                "' onchange='if (isNaN(this.value) || this.value < 0 || this.value > 59) "
                        + "{alert(\"Minuto incorrecto: \" + this.value); this.value = 0;};'/>").concat(
                FINLINEA));
        cHTML.append("  <div class='calenCambiaHora'>".concat(FINLINEA));
        cHTML.append("    <img class='calenMas' alt='+' src='".concat(cImgSubir).concat(
                "' onclick='calenCambiarHora(\"calenMinuto\", \"+\")'></img>").concat(FINLINEA));
        cHTML.append("    <img class='calenMenos' alt='-' src='".concat(cImgBajar).concat(
                "' onclick='calenCambiarHora(\"calenMinuto\", \"-\")'></img>").concat(FINLINEA));
        cHTML.append("  </div>".concat(FINLINEA));

        cHTML.append("  <input type='text' class='calenHMS' id='calenSegundo' value='".concat(cSegundo).concat(
                "' onchange='if (isNaN(this.value) || this.value < 0 || this.value > 59) "
                        + "{alert(\"Segundo incorrecto: \" + this.value); this.value = 0;};'/>").concat(
                FINLINEA));
        cHTML.append("  <div class='calenCambiaHora'>".concat(FINLINEA));
        cHTML.append("    <img class='calenMas' alt='+' src='".concat(cImgSubir).concat(
                "' onclick='calenCambiarHora(\"calenSegundo\", \"+\")'></img>").concat(FINLINEA));
        cHTML.append("    <img class='calenMenos' alt='-' src='".concat(cImgBajar).concat(
                "' onclick='calenCambiarHora(\"calenSegundo\", \"-\")'></img>").concat(FINLINEA));
        cHTML.append("  </div>".concat(FINLINEA));

        return cHTML.toString();
    }
}
