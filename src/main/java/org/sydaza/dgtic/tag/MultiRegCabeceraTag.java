/*
 * Writes a table header row. At start it finds the enclosing MultiRegGrupoTag, caches the page's
 * DatosSfl, opens `<thead>` when the group has not yet opened it, and opens `<tr>`. At end it
 * writes the trimmed body and `</tr>`. The column counter, the CSS class and the sort image URLs
 * are kept for subclasses that write the header cells.
 */
package org.sydaza.dgtic.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.Pagina;
import org.sydaza.agencia.tag.PaginaTag;

/**
 * MultiRegCabeceraTag
 *   
 */
public class MultiRegCabeceraTag extends BodyTagSupport {

   private static final long serialVersionUID = 3810838816844082381L;

   private String        className    = "tituloColMR"; // Por defecto
   private String        classAdd     = null;
   private String        urlImgOrdenA = null;
   private String        urlImgOrdenD = null;

   /**
    * These fields are set again on every doStartTag, so a reused handler starts with a column
    * count of 0 and fresh references.
    */
   private JspWriter     out          = null;
   private MultiRegGrupoTag oGrupoMR = null;
   private int           nColumna     = 0;
   private DatosSfl      oDatosSfl    = null;
   private String        cId          = null;

   /**
    * Constructor
    */
   public MultiRegCabeceraTag() {
      super();
   }

   public int doStartTag() throws JspException {
      out          = pageContext.getOut();
      // The tag must sit inside a MultiRegGrupoTag, because the group's `<thead>` flag is used
      // just below.
      oGrupoMR     = grupoMR();
      nColumna     = 0;
      oDatosSfl    = null;
      // A null or blank id writes no id attribute on the row.
      cId          = (id == null || id.trim().length() == 0) ? "" : " id='".concat(id).concat("'");
      try {
         Pagina oPagina = PaginaTag.getPagina(pageContext);
         oDatosSfl      = oPagina.getDatosSfl();

         // The flag belongs to the group, so when one group has several header rows, only the
         // first opens `<thead>`.
         if(!oGrupoMR.getCerrarHead()) {
            out.println("<thead>");
            oGrupoMR.setCerrarHead(true);
         }
         out.println("<tr".concat(cId).concat(">"));
      } catch (IOException e) {
         throw new JspException(e);
      }
      return super.doStartTag();
   } // Fin del doStartTag
   
   public int doEndTag() throws JspTagException {
      try {
         if (bodyContent != null) {
            // Trimming removes the whitespace the JSP leaves around the nested cells.
            out.println(bodyContent.getString().trim());
         }
         out.println("</tr>");
         return Tag.EVAL_PAGE;
      } catch (IOException ex) {
         throw new JspTagException(ex);
      }
   } // Fin del doEndTag
   
   private MultiRegGrupoTag grupoMR() {
      MultiRegGrupoTag oGrupoMR = (MultiRegGrupoTag)findAncestorWithClass(this, MultiRegGrupoTag.class);
      if(oGrupoMR == null) {
         oGrupoMR = (MultiRegGrupoTag)getParent();
      } 
      return oGrupoMR;
   } // Fin del grupoMR
   
   /* Métodos para la clase hija */
   protected int getNumeroColumna() {
      // The counter starts at 0 for each row, and subclasses move it forward per column through
      // setNumeroColumna.
      return nColumna;
   }
   protected void setNumeroColumna(int _numCol) {
      nColumna = _numCol;
   }
   protected String getClassName() {
      // classAdd is appended with a space, so "tituloColMR" and "ancho" give "tituloColMR ancho".
      String cClass = className;
      if(classAdd != null) {
         cClass = cClass.concat(" ").concat(classAdd);
      } //if
      return cClass;
   }
   protected DatosSfl getDatosSfl() {
      return oDatosSfl;
   }
   protected String getUrlImgOrdenA() {
      return urlImgOrdenA;
   }
   protected String getUrlImgOrdenD() {
      return urlImgOrdenD;
   }

   /* Atributos del tag */
   public void setClassName(String _className) {
      className = _className;
   } // Fin de setClassName
   public void setClassAdd(String _classAdd) {
      classAdd = _classAdd;
   } // Fin de setClassAdd   
   public void setUrlImgOrdenA(String _urlImgOrdenA) {
      urlImgOrdenA = _urlImgOrdenA;
   } // Fin de setUrlImgOrdenA
   public void setUrlImgOrdenD(String _urlImgOrdenD) {
      urlImgOrdenD = _urlImgOrdenD;
   } // Fin de setUrlImgOrdenD

} // Fin de la clase
