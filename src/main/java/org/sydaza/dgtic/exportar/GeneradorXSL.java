package org.sydaza.dgtic.exportar;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;
import org.sydaza.dgtic.entidades.fichaCampo.FichaCampo;

/* **************************************************************************************************************
    Genera el XSL con estructura de informe de tipo LISTA.
*****************************************************************************************************************/
public class GeneradorXSL implements Serializable
{
  /**
   * Fixed version id for Java serialization; every field is a String, so an instance serializes
   * with its current settings.
   */
  private static final long serialVersionUID = -8539079721826049414L;

  /**
   * Default report title, written into the tituloListado div of the header template unless
   * setTitulo replaces it.
   */
  private String titulo          = "Lista de datos";
  /**
   * Extra CSS appended after the built-in rules inside the same style element; empty by default,
   * so nothing is added.
   */
  private String masStyle        = "";
  /**
   * Default logo markup emitted by the anagrama template. It is pasted into the stylesheet as is,
   * so any replacement must be well-formed XML, with img self-closed as here.
   */
  private String imgAnagrama     = "<img alt='puenteweb' src='https://imagenes.example/web/base/img/puente.png' style='width: 24px;' />";
  /**
   * Optional HTML placed at the top of the body; null means no fragment, handled in
   * getTextoHtmlInicial.
   */
  private String textoHtmlInicial;

  /**
   * Read by getXSL at build time, so the title used is the one current when getXSL runs.
   */
  public String getTitulo ()
  {
    return this.titulo;
  }

  /**
   * Returned raw and inserted after the built-in rules in getTexto.
   */
  public String getMasStyle ()
  {
    return this.masStyle;
  }
  
  /**
   * Returned raw and inserted by getTemplateAnagrama after the commented-out sample image.
   */
  public String getImgAnagrama ()
  {
    return this.imgAnagrama;
  }

  /**
   * Null becomes an empty string so that getTexto can always concatenate the result; a non-null
   * value is framed by newlines so it starts and ends on its own line between the header and the
   * table.
   */
  public String getTextoHtmlInicial ()
  {
    // The fragment lands inside the main xsl:template, so it must be well-formed XML or the
    // stylesheet will not parse; an empty string still yields two newlines.
    return this.textoHtmlInicial == null ? "" : Base.getNL ().concat (this.textoHtmlInicial).concat (Base.getNL ());
  }
  
  
  /************************************************************************************************************
    Devuelve un InputStream con el XSL correspondiente a la estructura de informe recibida.
    _campos: Lista de campos a añadir en el informe.
  ************************************************************************************************************/
  public InputStream getXSL (List<FichaCampo> _campos)
  {
    // The title is read here, at build time, and the whole stylesheet text is produced before any
    // encoding happens.
    String         cTexto = this.getTexto (this.getTitulo (), _campos);
    InputStream    oIS;
    
    try
    {
      // The bytes use the same charset the XML declaration and xsl:output announce, so a parser
      // reading the stream decodes it consistently; String.getBytes replaces characters that
      // ISO-8859-15 cannot represent with that charset's replacement byte.
      oIS = new ByteArrayInputStream (cTexto.getBytes ("ISO-8859-15"));
    }
    catch (UnsupportedEncodingException e)
    {
      // On an unsupported charset the method returns null rather than throwing, so callers must
      // check the result before reading from it.
      oIS = null;
    }
    
    return oIS;
  }

  /************************************************************************************************************
    El texto de una plantilla de estructura de informe (hoja XSL).
    _campos: Lista de campos a incluir en la estructura de informe.
  ************************************************************************************************************/
  private String getTexto (String _tituloListado, List<FichaCampo> _campos)
  {
    // Each piece below is a separate array element; Cadenas.concatenar receives them in the order
    // the output needs, and Base.getNL supplies the line breaks.
    String        cNL     = Base.getNL ();
    // Base indentation level; nested elements add to it, so the style block is written at level 4
    // and its rules at levels 5 and 6.
    int           nTab    = 1;
    // Every xsl:call-template name written in the body must match an xsl:template name written
    // further down, for example cabeceraPagina, cabeceraTabla and cuerpoTabla; renaming one side
    // alone makes the transformation fail. Named templates may appear after the main template,
    // because XSLT resolves them by name, not by position.
    String        cTexto  = Cadenas.concatenar (new String []
    { 
        "<?xml version='1.0' encoding='ISO-8859-15'?>",        cNL,
        cNL,
        "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns='http://www.w3.org/1999/xhtml'>", cNL,
        
        Base.getTAB (nTab),   "<xsl:output method='html' encoding='ISO-8859-15' indent='yes' />", cNL,
        Base.getTAB (nTab),   "<xsl:decimal-format name='Spain' decimal-separator=',' grouping-separator='.' infinity='Infinito' />", cNL,
        
        Base.getTAB (nTab),   "<xsl:template match='/Todos'>",              cNL,
        cNL,
        Base.getTAB (nTab+1), "<html>",                                     cNL,
        Base.getTAB (nTab+2), "<head>",                                     cNL,
        Base.getTAB (nTab+3), "<meta http-equiv='Content-Type' content='text/html; charset=ISO-8859-15' />", cNL,
        Base.getTAB (nTab+3), "<style type='text/css'>", this.getStyle (nTab+3), cNL,
        Base.getTAB (nTab+4), this.getMasStyle (), cNL,
        Base.getTAB (nTab+3), "</style>",                                   cNL,
        Base.getTAB (nTab+2), "</head>",                                    cNL,
        cNL,
        Base.getTAB (nTab+2), "<body>",
         
        this.getCabeceraPagina (nTab+3),
        this.getTextoHtmlInicial (),
        this.getTabla          (nTab+3),
        this.getPiePagina      (nTab+3),
        cNL,
        Base.getTAB (nTab+2), "</body>",                                    cNL,
        Base.getTAB (nTab+1), "</html>",                                    cNL,
        Base.getTAB (nTab),   "</xsl:template>",                            cNL,
        cNL,
        this.getTemplateCabeceraPagina (nTab, _tituloListado),              cNL,
        this.getTemplatePiePagina      (nTab),                              cNL,
        this.getTemplateAnagrama       (nTab),                              cNL,
        this.getTemplateFecha          (nTab),                              cNL,
        this.getTemplateNumPagina      (nTab),                              cNL,
        this.getTemplateCabeceraTabla  (nTab, _campos),                     cNL,
        this.getTemplateCuerpoTabla    (nTab, _campos),                     cNL,
        cNL,
        "</xsl:stylesheet>"
    });
      
    // The result is one complete stylesheet text; getXSL encodes it.
    return cTexto;
  }
    
  /**
   * Writes the CSS rules placed inside the style element. The output starts with a newline so the
   * first selector does not share a line with the opening style tag. Selectors are indented one
   * level past nTab and properties two, so the call with nTab 4 gives levels 5 and 6. Because
   * masStyle is written after these rules, a rule there with the same selector and specificity
   * overrides the matching one here, for example a .tabla rule that changes the font size.
   */
  private String getStyle (int nTab)
  {
    String        cNL     = Base.getNL ();
    // Class names here are the ones used by the generated markup: tabla on the table, filaCab and
    // tituloCol on the header row and cells, filaDato and dato on the data rows and cells, and
    // cabeceraPagina, tituloListado, anagrama, piePagina, fechaListado and paginaListado on the
    // header and footer blocks.
    String        cTexto  = Cadenas.concatenar (new String []
    {                     cNL,
        Base.getTAB (nTab+1), ".tabla",         " {",                          cNL,
        Base.getTAB (nTab+2), "font-family: Tahoma;",                          cNL,
        Base.getTAB (nTab+2), "font-size: 8pt;",                               cNL,
        Base.getTAB (nTab+2), "vertical-align: middle;",                       cNL,
        Base.getTAB (nTab+2), "margin: 0 auto;",                               cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        Base.getTAB (nTab+1), "td, th",         " {",                          cNL,
        Base.getTAB (nTab+2), "text-align: left;",                             cNL,
        Base.getTAB (nTab+2), "width: 30mm;",                                  cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,

        Base.getTAB (nTab+1), ".cabeceraPagina", " {",                         cNL,
        Base.getTAB (nTab+2), "width: 100%; top: 10mm;",                       cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        
        Base.getTAB (nTab+1), ".tituloListado", " {",                          cNL,
        Base.getTAB (nTab+2), "font-family: Tahoma;",                          cNL,
        Base.getTAB (nTab+2), "font-size: 12pt;",                              cNL,
        Base.getTAB (nTab+2), "font-weight: bold;",                            cNL,
        Base.getTAB (nTab+2), "width: 100%;",                                  cNL,
        Base.getTAB (nTab+2), "text-align: center;",                           cNL,
        Base.getTAB (nTab+2), "border-bottom: 1px solid #000; ",               cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        Base.getTAB (nTab+1), ".anagrama",      " {",                          cNL,
        Base.getTAB (nTab+2), "width: 100%; top: -4mm; text-align: right;",    cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        
        Base.getTAB (nTab+1), ".piePagina",     " {",                          cNL,
        Base.getTAB (nTab+2), "border-top: 1px solid #000; margin-top: 2mm; padding-top: 1mm;", cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        
        Base.getTAB (nTab+1), ".fechaListado",  " {",                          cNL,
        Base.getTAB (nTab+2), "text-align: left;",                             cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        
        Base.getTAB (nTab+1), ".paginaListado", " {",                          cNL,
        Base.getTAB (nTab+2), "text-align: right;",                            cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        
        Base.getTAB (nTab+1), ".filaVacia",     " {",                          cNL,
        Base.getTAB (nTab+2), "border-left: none;",                            cNL,
        Base.getTAB (nTab+2), "border-right: none;",                           cNL,
        Base.getTAB (nTab+2), "height: 5mm;",                                  cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,

        Base.getTAB (nTab+1), ".filaCab",       " {",                          cNL,
        Base.getTAB (nTab+2), "font-family: Tahoma;",                          cNL,
        Base.getTAB (nTab+2), "font-weight: bold;",                            cNL,
        Base.getTAB (nTab+2), "margin: 1mm;",                                  cNL,
        Base.getTAB (nTab+2), "vertical-align: middle;",                       cNL,
        Base.getTAB (nTab+2), "height: 8mm;",                                  cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        Base.getTAB (nTab+1), ".filaDato",      " {",                          cNL,
        Base.getTAB (nTab+2), "font-family: Tahoma;",                          cNL,
        Base.getTAB (nTab+2), "vertical-align: middle;",                       cNL,
        Base.getTAB (nTab+2), "border-bottom: 1px solid #ccc;",                cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        
        Base.getTAB (nTab+1), ".codigo",        " {",                          cNL,
        Base.getTAB (nTab+2), "font-family: Tahoma;",                          cNL,
        Base.getTAB (nTab+2), "font-size: 6pt;",                               cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,

        Base.getTAB (nTab+1), ".tituloCol",     " {",                          cNL,
        Base.getTAB (nTab+2), "font-weight: bold;",                            cNL,
        Base.getTAB (nTab+2), "border-bottom: 1px solid #000;",                cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,

        Base.getTAB (nTab+1), ".dato",          " {",                          cNL,
        Base.getTAB (nTab+2), "padding: 1mm;",                                 cNL,
        Base.getTAB (nTab+2), "border-bottom: 1px dotted #ccc;",               cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,

        Base.getTAB (nTab+1), ".izquierda",     " {",                          cNL,
        Base.getTAB (nTab+2), "text-align: left;",                             cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        Base.getTAB (nTab+1), ".centro",        " {",                          cNL,
        Base.getTAB (nTab+1), "text-align: center;",                           cNL,
        Base.getTAB (nTab+1), "}",                                             cNL,
        Base.getTAB (nTab+1), ".derecha",       " {",                          cNL,
        Base.getTAB (nTab+1), "text-align: right;",                            cNL,
        Base.getTAB (nTab+1), "}",
    });
      
    // No trailing newline; getTexto adds one after this text.
    return cTexto;
  }
    
  
  /**
   * Writes the header element for the body of the main template; its content comes from the named
   * template cabeceraPagina, which getTemplateCabeceraPagina writes.
   */
  private String getCabeceraPagina (int nTab)
  {
    String        cNL     = Base.getNL ();
    // Starts with a newline because getTexto writes the opening body tag without one, so the
    // header begins on its own line.
    String        cTexto  = Cadenas.concatenar (new String []
    { 
        cNL,
        Base.getTAB (nTab+0), "<!-- Cabecera de página -->", cNL,
        Base.getTAB (nTab+0), "<header>",
        
        cNL,
        Base.getTAB (nTab+1), "<xsl:call-template name='cabeceraPagina'/>",
        
        cNL,
        Base.getTAB (nTab+0), "</header>",
    });
      
    return cTexto;
  }
    
  
  /**
   * Writes the footer element for the body; the named template piePagina supplies its content and
   * the piePagina class gives the top border and spacing.
   */
  private String getPiePagina (int nTab)
  {
    String        cNL     = Base.getNL ();
    // As in the header, the leading newline separates this block from the table that precedes it
    // in getTexto.
    String        cTexto  = Cadenas.concatenar (new String []
    { 
        cNL,
        Base.getTAB (nTab+0), "<!-- Pie de página -->", cNL,
        Base.getTAB (nTab+0), "<footer class='piePagina'>",
        
        cNL,
        Base.getTAB (nTab+1), "<xsl:call-template name='piePagina'/>",
        
        cNL,
        Base.getTAB (nTab+0), "</footer>",
    });
      
    return cTexto;
  }
    
  
  /**
   * Writes the report table, whose head and body rows come from the named templates cabeceraTabla
   * and cuerpoTabla. The tfoot is emitted with nothing inside it. After the table come a div with
   * id last_page and a page-counter-reference element; these are literal result elements in the
   * XHTML default namespace declared on the stylesheet, so they pass into the HTML output for
   * whatever renders it to interpret.
   */
  private String getTabla (int nTab)
  {
    String        cNL     = Base.getNL ();
    // The table head and body are separate call-templates so that the column list fixed in
    // getTemplateCabeceraTabla and getTemplateCuerpoTabla is written once per template, not once
    // per row.
    String        cTexto  = Cadenas.concatenar (new String []
    { 
        cNL,
        Base.getTAB (nTab+0), "<table class='tabla' cellspacing='5' cellpadding='0'>", 
        cNL,
        Base.getTAB (nTab+1),   "<thead>",        
        cNL,
        Base.getTAB (nTab+2),     "<xsl:call-template name='cabeceraTabla'/>", 
        cNL,
        Base.getTAB (nTab+1),   "</thead>", 
        
        cNL,
        cNL,
        Base.getTAB (nTab+1),   "<tbody valign='top'>", 
        cNL,
        Base.getTAB (nTab+2),     "<xsl:call-template name='cuerpoTabla'/>",  
        cNL,
        Base.getTAB (nTab+1),   "</tbody>", 

        
        cNL,
        cNL,
        Base.getTAB (nTab+1),   "<tfoot>", 
        cNL,
        Base.getTAB (nTab+1),   "</tfoot>", 
        
        cNL,
        Base.getTAB (nTab+0), "</table>", 
        
        // El id 1234 enlaza con el page-counter de la plantilla numPagina.
        cNL,
        cNL,
        Base.getTAB (nTab+0), "<div id='last_page'>", 
        cNL,
        Base.getTAB (nTab+0), "</div>", 
        cNL,
        Base.getTAB (nTab+0), "<page-counter-reference id='1234' />"
    });
      
    // The text has no trailing newline; getTexto writes the footer right after it.
    return cTexto;
  }
    
  
  /**
   * _tituloListado is inserted unescaped into the tituloListado div, so it must be well-formed XML
   * text: an '&' must be written as &amp; or parsing fails. The anagrama div is nested in the same
   * header block and filled by the anagrama template.
   */
  private String getTemplateCabeceraPagina (int nTab, String _tituloListado)
  {
    // Indentation here starts at nTab and not nTab+3, because named templates sit at the top level
    // of the stylesheet beside the main template.
    String        cNL     = Base.getNL ();
    // The absolute positioning on the outer and inner divs works with the top offsets in the CSS:
    // cabeceraPagina at 10mm and anagrama at -4mm, so the logo sits on the title line, aligned to
    // the right.
    String        cTexto  = Cadenas.concatenar (new String []
    {
        cNL, 
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<!--    template:           cabeceraPagina                             -->", 
        cNL,
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<xsl:template name='cabeceraPagina'>",
        
        cNL,
        Base.getTAB (nTab+1), "<div class='cabeceraPagina' style='position: absolute;'>",
        cNL,
        Base.getTAB (nTab+1), "<!-- Título -->",
        
        cNL,
        Base.getTAB (nTab+1), "<div class='tituloListado' style='position: absolute;'>", _tituloListado, "</div>",
        cNL,
        Base.getTAB (nTab+1), "<div class='anagrama' style='position: absolute;'>",
        cNL,
        Base.getTAB (nTab+2),   "<xsl:call-template name='anagrama'/>",
        cNL,
        Base.getTAB (nTab+1), "</div>",
        cNL,
        Base.getTAB (nTab+1), "</div>",
        cNL,
        Base.getTAB (nTab+0), "</xsl:template>"        
    });
      
    // The title text is the only piece of this template that varies between calls.
    return cTexto;
  }
    
  
  private String getTemplatePiePagina (int nTab)
  {
    String        cNL     = Base.getNL ();
    // A table and not two floating divs keeps the date on the left and the page count on the right
    // of the same line, through the fechaListado and paginaListado alignments.
    String        cTexto  = Cadenas.concatenar (new String []
    {
        cNL, 
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<!--    template:           piePagina                                  -->", 
        cNL,
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<xsl:template name='piePagina'>",
        
        cNL,
        Base.getTAB (nTab+1), "<table border='0' cellpadding='0' cellspacing='0'>",
        cNL,
        Base.getTAB (nTab+2), "<tbody>",
        cNL,
        Base.getTAB (nTab+3), "<tr>",
        cNL,
        Base.getTAB (nTab+4),   "<td>",
        cNL,
        Base.getTAB (nTab+5),     "<div class='fechaListado'>",
        cNL,
        Base.getTAB (nTab+6),       "<xsl:call-template name='fecha'/>",
        cNL,
        Base.getTAB (nTab+5),     "</div>",
        cNL,
        Base.getTAB (nTab+4),   "</td>",
        cNL,

        Base.getTAB (nTab+4),   "<td>",
        cNL,
        Base.getTAB (nTab+5),     "<div class='paginaListado'>",
        cNL,
        Base.getTAB (nTab+6),       "<xsl:call-template name='numPagina'/>",
        cNL,
        Base.getTAB (nTab+5),     "</div>",
        cNL,
        Base.getTAB (nTab+4),   "</td>",
        cNL,

        Base.getTAB (nTab+3), "</tr>",
        cNL,
        Base.getTAB (nTab+2), "</tbody>",
        cNL,
        Base.getTAB (nTab+1), "</table>",
        
        cNL,
        Base.getTAB (nTab+0), "</xsl:template>"        
    });
      
    // Like the other named templates, the text ends at the closing tag; getTexto adds the line
    // break.
    return cTexto;
  }
    
  
  /**
   * Writes the named template anagrama. The base64 image sample is wrapped in an XML comment, so
   * the XSLT processor discards it and only the markup from getImgAnagrama reaches the output.
   */
  private String getTemplateAnagrama (int nTab)
  {
    String        cNL     = Base.getNL ();
    // The comment opener and closer are separate array elements around the sample image; removing
    // either one would leave the other unmatched and make the stylesheet fail to parse.
    String        cTexto  = Cadenas.concatenar (new String []
    {
        cNL, 
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<!--    template:           anagrama                                   -->",
        cNL,
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<xsl:template name='anagrama'>",
        
        cNL,
        Base.getTAB (nTab+1), "<!-- Ejemplo de imagen en base 64",
        
        cNL,
        Base.getTAB (nTab+1), 
        "<img alt='' src='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACoAAAAqCAYAAADFw8lbAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyRpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoTWFjaW50b3NoKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDpGRkUxMTI3OTYyRDYxMUUyQTM0MUNCNDg0NDcxMDA4QiIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDpGRkUxMTI3QTYyRDYxMUUyQTM0MUNCNDg0NDcxMDA4QiI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOkZGRTExMjc3NjJENjExRTJBMzQxQ0I0ODQ0NzEwMDhCIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOkZGRTExMjc4NjJENjExRTJBMzQxQ0I0ODQ0NzEwMDhCIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+XJLhvwAABQNJREFUeNrUWXtMVmUcPofSEhWJhBTwgq2hTNMkxctxQywzNOxE2IaX2WBz6az+aTo3523rsvUXKk6NNDPLwk5r6ZxTW+s0l27IQKh5mctEIS+gDlBE8fm93/Ipx6BBWzApcBrrOZiZlrh11qj0TcuqsnDoaM4vPhQjkCn6z3vRlBOYGl2pLn4uVcnBcfV0BI1OGLnm8Wlx1EPxelQNG8YnzXT9W2GGL3Gch3+0PyTwFJEdXgoIAJyh1/GI2fP7T7nVvw+GbXd+xpRvwZGG/oFsgYo3xJ3NNvsxrWFcw2/JD8LOCO1cXdSd7d0BOCJrbwMG4+UMvvwO4UJ2p90ET7gdM6ftyZSVRdsStxYhsW1jBPLe0hFmsHGf15kU6sMCBkc7XUEZP8PcD8pEw4DcWuaXmsnMx+f5dRdb0k7JrmRJYVhOVJ6bAQpx0Kt9+3S7BWFQ6DOJxGq53Fy03Q+l9Cr2GGtQqaGi9Lr62QW3p18a51VKd3vPTPnMhXnKoYy6Ev1dmU2+ylqX0c+lt3FuHfzHlHoUOJCN0SmpjuGJV0x7JzPvxPmS+LDQiHV4wO2c6mJJFBfEoQRxmJuEZWgfK5VjLpm9Hu2Ep8++1Y0r7FoRbh9mzgkBhexKUpDtYKUr3ci5v0fpQVUtyXr7bMBoQDnuWSQR8PIhPFNqU6yzbsJ4zoVuOCZ+4vnMWb7O9AnZQX7oiEMxrXibAPtAg54sPWZn12dbEoJwa3l+sGHzLF9WXoXKLOzdbF9oVVcdmJGpAVHC+ZvQ3gbhEgr2/8L6mzwzH8VNGXGOjoKWKNE0KwPDtAwq9BKqFCYkO1hzPZz6BzlqJ7Yn7JK2bKXc0qLPqIZqFjRdmoucDmLkivSOp8FNyG+sQHv0TEe8xExRTsRjEqZ8h1HgWxiyPQS5pF/kUMPkiZhHTuMA+LmxbeHEUSjw30dbNQJSMXL3HPhVtm9nJsnHqjE/s3FT0kONq0eEYTNr8mTyQrhHb/3EFZDpYWJBgwBiYAKoRGhS6B43HRpdDdELgEOj35NGvapIl5UMrnNQ6FFXhd0fKv0oQA/9t5zyyzWOkZ5GRq1h73oR1EmC/cYmI3Rq2WkYfVYHj/ENXbWfeJ6sIIPa+QVM5BkE5Qa4R8NX0pb+VTPj5cskqY9AV+ZbXEmRU3pWeONVL/L+5pUt+s3/b+t5HD1G3EfoeL7ff7K6PD/+qY7EJT8g3wNR9pkzHN1h9kDohkXzO+5n0aNkjDBR9VgkL9XgndK3Pur0yGaA3v+dumPYR4zSb9bnJkx1ZnORCGmJh5TuOhqfg/Rmd0HuSi31/fdP0sZaOJ7r0vqeE6PGlwdV/bkMKYQaabGrDhM91yLhEPZ/zaE5P9IWWGFjuqEv5AgWWY3Na0GPeVyJ59dd2Zh+V22IvxUfxdRY9aLo3+ea8VMDipBlEa4jbcwRPR1ngDgCnULoD9qqeX0IqRP1mSCbfEJoYBAkZCm5Uq51vxtp+gS3/ZGKDoSLz/NmVDzGZPp81Yw7tCvlGtm6v9vBx5LeJZTNhRVMLkyyeNgJhZ0uqDqSuNWnuL1Bga3NAtpmL0Rm42Pt5x/+ghsMb7xQtZpUAnwZr3bV3vMSQ1Hc+9dsTs93mxmDPPnxSRD6mUOpgq1DLZMH5TkGMdwNcR3iKpm+PJ6UUJ3PVMeVhcBt/2Q7iRLtXcUrWHu+dQ6/yZ9ylR4WsxXqYrbY5aChv/kW7mVG5zl/gj7dsUuDZm/EqAJlsbtZNV1JHeY+7yqi9K8uJt1z5Ze8bzD0lyuvpqWEyY6nw1zC7C5oj9zKeqEgudhPu4z/ImNp1rhzSY93v1wMOQq2wlHx+m28UjexBxmDRBdqrpOdJQOgs5CVcw3ZXUCCzUwelrl/8/d+JIpxLpR4H0N4P+gd2uEZ9n+TLsZMZeKWZ8Mi7XSwU2rbBxjJYRGeAF+0r+OlyrQLXCDTVyv5ZRtu+cQ1wR4Lp/kjFkm3R85HDsTGNGNtKlyb6WO2q1DzuXMPC5YVqSEbA0YSGYoYNjZP9Zwix2YtgaFpVM/rk3DVtsYfNWv2MM1tqaqj+Lw4FKY8PeOCcuFWLsi0quNHwT3yMhdSNDlkmWGgVXNcadUIOvWuE0wP+SIdKA02Cm+/c5n0lq6ja2WcDWLw0uHx7xfxT8NuvfhwzWQzIpyYMkc3LZ8jWmqgJdM4+jwXuUXQ+ZcrZW5ZA7Jbj8h+71f9qRJBx7Jqw+Rk2ZJh0V4gFqxNR8Gnp+F9qq5wFV16ar4eB1h0UFFEcqw+iVXpzDG0qFObEavXcMcqpEoPQvVZMyCeXHn9wrYHU4v0jxVH5SjcZMZZsSd5x2qH/vQqXTBQNKugtxW5Bv3eb8GulURBXmMHIyxBb1OLqDkcZjmfnJR/58d6+RS7xhbP1NMAwxj+ZpT0/TEtHmqmfa3Le6uKb2dy+5lNzhBwAvOZQu/e55aH3qWU/T+m0NKFWoq8RCKhZe7NZhW+VHapbQOs+xLHZpxVkAUE0yG/gvhKxPgyWTsaeLhLVn+I2/yRB97SKSsHflTNsfkS3f67hxcP3dHpo2vYUfaSW6RY6Kpda70gNpMWfEYXMKajFBNKSyVsc6XKvCAO7vxfkE8Ad8r/U7JL6Tu7Nhqw/gfaQsHkWBa9hyF7V/eGc7Gg7b+fNvpTXBn/kP1aeTa/qcfPZ2d6o3Ohz1mNIJXM5jWyuJCA3yh/w0QdhhvbqFk2CNYqSgMcM5pHl/KPDyR2L/Hr4n28Oc6yNc+92gU8nrJcGjbVfxmlRfTvYRhwtrQeZ2u33lnyV7+8ViVHPZ2bfXS5h9Pedz6vNVe9I7AgdjLNr1Da9PZcsS3J1zkBlfX4Iv/d8Jas3x2y1v7C2KpR0ycbrTaS+jRbp+OUS5PlE3Sz4JhvtdI8/ksv90zHq65tEe4i0FPV+XYOkV81rzvNnNhf/xPWGN3OtXN6rjfuEgEwW5+VgAVTs4Yf5GAtbwVy6wg4rkMgzWsb5tvs5Afi35ZE4mZl4Pv1w0Wv0lsjVBvLRxq8nbf9dXXiAmFHKqWaYYSB+/ZOyTrbyhJyfpYaCNZpWIBSwU2sP0D/qvfnn3qw8v+d0vYfrgtp6sqfTL0JaIFJoVrQ7zbWZtZ5tOqu+XfJIG82FVOmpB2x7FF3Dez1s4FmPnxuIwxK9hrB1SbJzd5vFo3bp3c/AuAO/vE7LqdZc/35PgEfDY/4eXq0c8O0ZhTmT+ipXyYeo6qFRlj0fvFJ0lW4jhBy9B2vuuG+jBdbeJ/lZcgONoTO3l1UXCS3Dj2A2sHlsKlCwuHI1ewoJcVSs8H6LgsZ6Q8W7tj13tRUGnnQ4Ed9pFA/0E3h2u39o9Vc6Y2+QWcOqJ1HXzQvrYtW1ceRrA1Pn5JlXO8+hJ+0mMGJtgkOyMzjljFEtdEa7Zh79nyNfxhb0KmRNm3dt5U6UK3wYUvY4uD3OO8dxnlOnKjNZTWnm7N5vjYT6i0XVLRqrCbKcRpWYqZZXl7IbRsNHWfeSEsK4H6pzg2/Z+eU3iHXKmFUIbKBoO5V+/iSfuTVw9fJNpa/L6qnnRg61n4DRsZuK8mmSxf46NqdMqhUYHUIAp0Kqb0tRoRstMj7qjqHf2JtKE8OoWvx9TLHxbVXdRLqw+yVqpNflDxyOcS5Jd+P9wWiBhpyUdpg3bF0V5NwhhBY8EKkpjNA3q6HW9wGTvsB9d8P6zoyQXHY6KqxvFeqYbYj3Fss3+w3ENf7+8H4e8+oyBXPp3nUkLs2U95kH3kvuQWe4WwO2vIw6HZM75KbH5e6+pu/Oet3ku7gWZTz+dqyP70wzKeZjyYtnE0QEpbDxrT8lXhYPzjQtgB3J3k1MAjR8nYn1CGwj4lJ2y0MO1lGVx4PkX2AQbYr/ZLlvvUcfq4xT3J6kaNePWQfXqmRJGL0K3+0Kw8kkq6pkvF0V7vnd7gaXjUo+2zQzBSWdSXNRQRj7x7bL6bPhUPYfX8nycwWDjtjUvrXdQz/z+/T3i8MiK2yo9K/9NyN38R4w3rlH+/Lh7vz8LY+o08Mf2VJvfzbzc9ALmM5shyNTv8Qz0QhBkH+dpVvKCf1zTVSxHhOm/1Z7PRivFl/6Iac3JZJrpn6O+eVq1rkBfVxRdoRpvhoSpp9H79aDX8L07hPpLAUJbyJkJcdPq6KHuoQkcG3KfOo/4vhPpTTSqY+NdU9UZRAyWsvrfHvy3+v7xmW5Oc4i+RFI/Ooffk6gXqLbPfz9w9jDDxeukjv2S4F70hVRnFlp7efpuYHh/dIZAxX/uesu6bx3/uqsl+jRR8ySX7xqUSz4eMGknmzyw2f/XjX3ZMHhmdGqHc9zhXVW+O+2xa89Hbg3j7xk36GOmkn+2Eht7+y8A7hrjGnv/OBtBsNL/gsbtNZvHsWGldK+pbrwgf6f/bd2uXYiFyg3w/pqnDXf/pwezxqqb/ySp+4OjVAUh/hHHQHjHNkWRWL/sMFQR+KmTeb5QTbtYVSCdjH5mdJ4qq95sQhwztwBzqy/wg8FzIzPz9zNXgqc9XSaVbxE5G0MIwmdk8Hq92b6UtBSWbm0hm3dC/xZB8f3MB0QPj7+R9jEJQP0JNM2CCSnrUwxnzgzH7XSz8LtC4/3f/2b/QBaVWYjUUJpj/9e3Ef3o1iI2OCR+DAkY6pAQYZGzEkbvoRjcP93rZa0eb6Yaj+HQtD63OpN2T4uk8nbc9tWhNf/vefcnfW5hzU5PQx9QH2mhJwELPBZPYSRwkeqfx8yPwv1MHfdIinQKHfM2vbHGhoYCK3Jm6pYYqY0mzOG/xV0IEuk/aJxZZHB8jWsyp5a0Nx0wj9kFQkRXEr5nYnNPfDfp6fWzS3CWKD9mTeCu5Mfpr6XDsZ/Uy1Ctb0TEfMNT84b/KR4w24HZMZ9bI1/RpkL/+zEGd00Gn6Ihk/w7rj3zkX/5hP4lP0uvOr5IxL1d9/tpXvO9d/78f7PzW3wtS9kufRqvNn3zkP7GRmyYO/oDz2/cRnxpRZFWJo0vkazBQZEGDN9ZzgFfEzzpuOZ7lVNcnxF//gufqI2sbFuZKx3m6eTw/8oEzp6m/hdX7pG8gg5OxXfvEmvBzLfJaz83DyLa1Kx9c+hd3+gEJ7WN2tYZJyY3m9QqQr+LzD7a6fZr6uYMVHcA6DmpPwofcf/2W6JfaUfBgUjLzYJsYqxafs/dZl43Vm+h3QWltt0NtnXs2+/OtTG2vD8LqPkx8+ZjSEZY2QFG13f9x5/y2GfpG5K2lJm6d6qEUkaAGgHQZcJE9dGIiiJCtGxpXVzGbW1A23y/GRJ9KL4l3xKdS1n5mqd9/gPWvPkdOQfzx89LS83mBHMm1tMCJlGvq1LL58K5Bo2tEwpY/K0w1ys1eHM0NQIqL2VW5wv7Ve3upFHDQ0wPJMbL4qMhM8hRKyv79EtKs8GzZivzK3WJgTkkmfMk4lw0i6tu9bHFCjUpQj+P8sp3O2fPq5Rbd1YWXkt76fq61vVF+4d1OFbb7mZ5vpKMwllk3Cjld7ajFtcBQjwWuahBwZ4RFGzZO9FBNmkIVtsBbNq0Kae9u9wUJ7yZ3pXq1DbsTjr0lbVQfZgXgu/fY+A8N8+XSQAGp6Lsg9Zv5p2K5ZVfJMSQe8BiG8qtkVqvw0zSbfZvy7GxIuLQn6pPh8Hr1BTMQZ6e3bH4u2c4VwmtQl+mQOXh4/aG2kdKT5M6oP5y/XHQw7yxCUA3mfF2vT0BW9q/M2Q9qWjHR3Sz1HQQfThN5Xt9N7jqD4xaNQKxcpB3hrgmGnVcHTi2wIPnv8Vd3eg4FjGD09nD2hVk8pUHgsR1qcAcXjR3+wvC/AoI6ZxfzaHF3zH9z/zFNyD/jkxnFQ1fE2T6C9CqOOBZqvMZqG7RZ2IFZ9S2f6k9Xo5PTjNh0fm1VQ8/O8o3qPbKnnPhOWx/Lm7WkoIiF8E2fXONEzGYQKhMCDpxdO7v6M4cB9rQAU7JqY0TJvU6tCbdlyLx4KxWX6EtU9t4O5xK/R69EExO2F0c5kc5f3l1hEGBhFzLj4m6mFZWkRklWQSsWeJRwbfWJS+YXp8x0/5Rx2F3e4UzYB5uwMrEvl9a6jFhcJBs7Phud1VDwvAw0kNj/0oD9+bA9dqpFZ5QJ4/6QW3txD5Z93dXrGcfTeMjyvoT5FZNT8HCU9PGbuLQ/N6dNUY+lWzWjo2N7m3G1KsHCWdGq8pz7ybnTpwA1w9FxVqcf74Qu2e1w5e6XRkKkSYlr/4VZ+JTa+1Fn7qCbZ+r85OFNJeP4bA/S3O5/vSPKnsn0eTYQCqoJ9o6Y17gqf5mp4RsFeQJEYMcRvfiYY7O9yXvdu3EDiGnN0kyKtxJl0fXrcaesfHcTOiU1yfD3JdS3YfiEkWsLMNsXf0Vb3vBzq7R3ujz4zN8rQPPtFFYUEJGzV+Y7v0k/Lkpv9xvBCaG+1r3S3rJlVTubxrR9VMsxC9T0tNqldT5pX4wnBzKV+rY+j9XT7rRN0/YuEwDhfAfDqjfyO8lC6D+eFpBgrC6nS7J9Yy1rVyFnO2vQB1C5dQSyoxhbN53U/l+yVXuuhPJuObSTF/1wOEB0OOzGn0lsJXzTI53R/iVvo4kTtVpBjpm0p0L+AbsNwWAqb2tSObuF0vOLf2oc0Lb3Jl2NU8JmtvnFtE4WYzEnEKtbc3fuf+WfPSkylHuJrVcl0AI3sxnvWvKBe8xRK1Y3RKKbQ7q5kt6eE0uHwGlWlKj5V2eU2Nc7z3qN+ZiF3yO6wdtTN8iF6yPK0xJ7g8f2Kj4Xx5+k9+1MklgS6c0DtrXvk1jwYnIN8p1Tsv7SqLaOD1+H2y+IoM1pCu9RfTslbl6P3ZPz3+S5rEOTOlPD+eSg9xmM3YmHmtfrqGPxxHXbbxGzRP2yyuUsTXgG3RLn3PX9vN6p0+q7F2mKmBjvOOWxL5uXx/Pv3nJb9V1uGHzx5cHvnc4tPwc9c4eGZ8mO1i/1PpnlN9g0OuV7uUYM2T52AeJN4j5XcnPs+uUb7K5jN4wAMC9BQoWRdHQ7PZl9JyLVtKzXCQ7FJoFqOAJkJ6qZyJjMnIz+2Ye2G+4jO4NT7uVyWfx9UDdvsp9a6OGrpwWTnE4qk6hEpBpPAhxX9jMlgpUj8wJf8c6VJb7tG9u6q0vlRaOf/hsTnvT9dk6v5xM6MnpRHFSjhXa4Jh5gF8p3u4bv7fvg3QPvb4vvL/2NhS3rlCeV4bTZ2VPXF6IsbpdnKjR/W7PSPVV9OLsZ1vwxXWQz2fCMhbD2BvKYc8zeAeYjFxpUkAAAAASUVORK5CYII=' />",
        cNL,
        Base.getTAB (nTab+1), "-->",
        
        cNL,
        Base.getTAB (nTab+1), this.getImgAnagrama (),
        
        cNL,
        Base.getTAB (nTab+0), "</xsl:template>"        
    });
      
    // If imgAnagrama is set to an empty string the template still exists and simply outputs
    // nothing, so the anagrama div stays empty.
    return cTexto;
  }
    
  /************************************************************************************************************
    Genera la plantilla que muestra el atributo FechaListado tal como viene en el XML.
  ************************************************************************************************************/
  private String getTemplateFecha (int nTab)
  {
    String        cNL     = Base.getNL ();
    // A missing FechaListado attribute gives an empty value, so only the label is shown.
    String        cTexto  = Cadenas.concatenar (new String []
    {
        cNL, 
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<!--    template:           fecha                                      -->", 
        cNL,
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<xsl:template name='fecha'>",
        
        cNL,
        Base.getTAB (nTab+1), "Fecha: <xsl:value-of select='@FechaListado' />",
        
        cNL,
        Base.getTAB (nTab+0), "</xsl:template>"        
    });
      
    // Returns the template text; getTexto places it after the anagrama template.
    return cTexto;
  }
    
  
  /**
   * Writes the named template numPagina: a page label, a page-number element, the word de, and a
   * page-counter whose ref-id matches the id on the page-counter-reference written after the table
   * by getTabla, so both values must be changed together.
   */
  private String getTemplateNumPagina (int nTab)
  {
    String        cNL     = Base.getNL ();
    // The accented letter is written as the character reference &#225; so the text is the same
    // whatever byte encoding the Java source or the output uses.
    String        cTexto  = Cadenas.concatenar (new String []
    {
        cNL, 
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<!--    template:           numPagina                                  -->", 
        cNL,
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<xsl:template name='numPagina'>",
        
        cNL,
        Base.getTAB (nTab+1), 
        "P&#225;gina",
        "<page-number />",
        
        cNL,
        Base.getTAB (nTab+1), "<span> de </span>",
        cNL,
        Base.getTAB (nTab+1), "<page-counter ref-id='1234'/>",
        
        cNL,
        Base.getTAB (nTab+0), "</xsl:template>"        
    });
      
    // page-number and page-counter are literal result elements in the XHTML namespace, copied into
    // the HTML untouched by the XSLT processor.
    return cTexto;
  }
    
  
  /**
   * Writes the named template cabeceraTabla: one header row with a th per field, in list order,
   * labelled with the field's literal. Each th gets a numbered class starting at 1, matching the
   * numbering in getTemplateCuerpoTabla, so a rule in masStyle such as .columna2 styles the header
   * cell and every data cell of the second column together. An empty list gives a header row with
   * no cells; a null list throws NullPointerException at the loop.
   */
  private String getTemplateCabeceraTabla (int nTab, List<FichaCampo> _campos)
  {
    String        cNL      = Base.getNL ();
    // cCampos accumulates the cells, each preceded by a newline, so it can be dropped straight
    // into the row below.
    String        cCampos  = "",
                  cNumCampo;
    // Starts at 1 so the first column's class is columna1.
    int           nCampo   = 1;
    
    for (FichaCampo oCampo : _campos)
    {
      // Post-increment: the current number is used and the counter advances, so three fields give
      // columna1, columna2 and columna3.
      cNumCampo = String.valueOf (nCampo++);
      // The literal is inserted unescaped between the th tags, so it must be well-formed XML text:
      // an ampersand or a less-than sign must already be escaped.
      cCampos   = Cadenas.concatenar (new String []
      {
          cCampos,
          cNL,
          Base.getTAB (nTab+2), "<th class='tituloCol columna", cNumCampo, "'>", oCampo.getLiteral (), "</th>",
      });
    }
    
    // The row of cells is built before this wrapper, since the row has to be complete when it is
    // placed between the tr tags.
    String        cTexto   = Cadenas.concatenar (new String []
    { 
        cNL,
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<!--    template:           cabeceraTabla                              -->", 
        cNL,
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 

        cNL,
        Base.getTAB (nTab+0), "<xsl:template name='cabeceraTabla'>",
        
        cNL,
        Base.getTAB (nTab+1), "<tr class='filaCab'>",
        
        cCampos,
        
        cNL,
        Base.getTAB (nTab+1), "</tr>",
        
        cNL,
        Base.getTAB (nTab+0), "</xsl:template>"        
    });
    
    // The returned text has no trailing newline; getTexto appends one.
    return cTexto;
  }
  
    
  private String getTemplateCuerpoTabla (int nTab, List<FichaCampo> _campos)
  {
    String        cNL      = Base.getNL ();
    // As in the header, each cell is appended with its own newline so the assembled cells fit
    // directly into the row.
    String        cCampos  = "",
                  cNumCampo;
    // Same starting number as the header loop, so the th and td of each column share a class.
    int           nCampo   = 1;
    
    for (FichaCampo oCampo : _campos)
    {
      // The counter advances once per field, so the column classes stay aligned with the header as
      // long as both loops see the same list in the same order.
      cNumCampo = String.valueOf (nCampo++);
      // getNombre is inserted inside single quotes in the select attribute, so it must be a valid
      // XPath expression that contains no single quote; otherwise the stylesheet fails to parse or
      // compile.
      cCampos   = Cadenas.concatenar (new String []
      {
          cCampos,
          cNL,
          Base.getTAB (nTab+3), "<td class='dato columna", cNumCampo, "'>",
              
          cNL,
          Base.getTAB (nTab+4),   "<xsl:value-of select='", oCampo.getNombre (), "' />",
          
          cNL,
          Base.getTAB (nTab+3), "</td>",
      });
    }
        
    String        cTexto   = Cadenas.concatenar (new String []
    { 
        cNL,
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        cNL,
        Base.getTAB (nTab+0), "<!--    template:           cuerpoTabla                                -->", 
        cNL,
        Base.getTAB (nTab+0), "<!-- ================================================================= -->", 
        
        cNL,
        Base.getTAB (nTab+0), "<xsl:template name='cuerpoTabla'>",
        
        cNL,
        Base.getTAB (nTab+1),   "<xsl:for-each select='/Todos/Entidad'>",
              
        cNL,
        Base.getTAB (nTab+2),     "<tr class='filaDato'>",
              
        cCampos,
       
        cNL,
        Base.getTAB (nTab+2),     "</tr>",
        
        cNL,
        Base.getTAB (nTab+1),   "</xsl:for-each>",
        
        cNL,
        Base.getTAB (nTab+0), "</xsl:template>"        
    });
    
    // Returns the template text; getTexto places it last, before the closing stylesheet tag.
    return cTexto;
  }
  
  
  /**
   * The title is read only when getXSL runs, so setting it afterwards affects only later streams.
   */
  public void setTitulo (String _titulo)
  {
    this.titulo = _titulo;
  }
  
  /**
   * Stores the given CSS in place of any earlier value, not in addition to it; to combine several
   * rules, pass them all in one string.
   */
  public void addStyle (String _masStyle)
  {
    this.masStyle = _masStyle;
  }
  
  /**
   * The markup replaces the default logo entirely and, like the default, must be well-formed XML.
   */
  public void setImgAnagrama (String _imgAnagrama)
  {
    this.imgAnagrama  = _imgAnagrama;
  }
  
  /**
   * Passing null removes the opening fragment; any other value, even an empty string, is written
   * framed by newlines.
   */
  public void setTextoHtmlInicial (String _textoHtmlInicial)
  {
    this.textoHtmlInicial  = _textoHtmlInicial;
  }
}
