/*
 * Signs PDF documents with a key from a KeyStoreManager, and builds the settings and CMS
 * attributes used around that signing. firmar counts the existing signatures to name a new field.
 * When the signature is visible, it has annadirMarcaAgua add that field as widgets on one or all
 * pages, re-reads the result and signs it incrementally with iText, drawing text and an image into
 * the field's appearance. sustituirParametros fills placeholders in the visible text from
 * certificate lookups, the signing date and the document. dameConfiguracionPDF builds the settings
 * from numbered applet parameters, and the two static attribute builders produce BouncyCastle
 * attribute tables without touching a PDF.
 */
package org.sydaza.firmapplet.impl;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.CMYKColor;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;

import javax.swing.JApplet;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.sydaza.firmapplet.store.KeyStoreManager;



public class PDFSignatureGeneration extends FirmadorAbstracto{

    /**
     * Points per millimetre (72 / 25.4); the methods below use the same value as the literal
     * 2.834646F.
     */
    private final float MM_TO_POINT = 2.8346457F;
    /**
     * Shift used as the x translation of the rotated layer-2 matrix in firmar.
     */
    private final float DESFASE_X = 10.0F;
    private final float DESFASE_Y = 0.0F;


   public PDFSignatureGeneration() {
	}

	/**
	 * Reuses the key store manager and configuration held by another signer.
	 */
	public PDFSignatureGeneration(FirmadorAbstracto _miFirmador) {
		super.setKeyStoreManager(_miFirmador.getKeyStoreManager());
		super.setSignatureConfiguration(_miFirmador.getSignatureConfiguration());
	}

	/**
	 * Returns the signed PDF bytes. Any exception inside is printed and rethrown as
	 * PDFSignatureGenerationException with only the original message, so the cause is not chained.
	 */
	public byte[] firmar(String _alias, String _pwd, byte[] docToSign,
			int _modo) throws PDFSignatureGenerationException {

		PdfSignatureAppearance sap = null;
        java.io.ByteArrayOutputStream outt = null;
		char cRevision=0;
        try {
            PDFSignatureConfiguration oConf = null;
            PdfDictionary dic = null;
			if (getSignatureConfiguration() != null) {
        	oConf= (PDFSignatureConfiguration) getSignatureConfiguration();
        	}
			PdfReader reader = null;
			reader = new PdfReader(docToSign);
            AcroFields af = reader.getAcroFields();
            ArrayList names = af.getSignatureNames();
			// The existing signature count decides the new field name: 0 stays 0 (CampoFirma_0),
			// while 2 signatures give 3 (CampoFirma_3).
			int nRevision = names.size();
			

			
			if (nRevision == 0){
				nRevision = 0;
			}else{
				nRevision = nRevision + 1;
			}

			// If no configuration was set, oConf is still null and this line throws. The catch
			// below reports it. A visible signature needs the field, with or without watermark.
			if(oConf.isFirmaVisible()) {
            	docToSign = annadirMarcaAgua(reader,
                					 oConf,
                					 nRevision);

            	// Re-read the stamped bytes so that the stamper below sees the new CampoFirma_
            	// field, which setVisibleSignature looks up by name.
            	reader = new PdfReader(docToSign);
        	}

			// Called before getPrivateKey() is checked below; a null key after this call aborts
			// signing with a KeyStoreException, which the catch turns into the method's own
			// exception.
			inicializarClaves(getKeyStoreManager(),
					_alias,
					_pwd);
			Certificate[] chain =getKeyStoreManager().getCertificateChain(
					_alias);
			outt = new ByteArrayOutputStream();

	        // Append mode writes the signature as an incremental update, leaving earlier bytes and
	        // earlier signatures intact; '\0' keeps the PDF version, and the null temp file keeps
	        // everything in memory.
	        PdfStamper stp = PdfStamper.createSignature(reader, outt, '\0',
					null, true);

			sap = stp.getSignatureAppearance();

			if (getPrivateKey() == null) {
				throw new KeyStoreException("Clave privada para firmar con el alias " +
        					_alias + " es nula!!!");
			}
			// SELF_SIGNED selects iText's self-signed filter; no CRLs are passed.
			sap.setCrypto(getPrivateKey(), chain, null,
					PdfSignatureAppearance.SELF_SIGNED);
			// A non-zero certification level makes this a certifying signature rather than a plain
			// approval one.
			if (oConf.isCertificar()) {
				sap.setCertificationLevel(1);
			}

			dic = new PdfDictionary();
			dic.put(PdfName.TYPE, PdfName.SIG);
			dic.put(PdfName.FILTER, PdfName.ADOBE_PPKMS);
			dic.put(PdfName.SUBFILTER, new PdfName("adbe.pkcs7.detached"));

			// In Acrobat 6 layer mode iText leaves out the extra status layers, so layer 2 carries
			// the visible content.
			sap.setAcro6Layers(true);
			sap.setReason(oConf.getRazon());
			sap.setLocation(oConf.getUbicacion());
			sap.setContact(oConf.getContacto());
			dic.put(PdfName.REASON, new PdfString(oConf.getRazon()));
			dic.put(PdfName.LOCATION, new PdfString(oConf.getUbicacion()));
			dic.put(PdfName.CONTACTINFO, new PdfString(oConf.getContacto()));
		        
            
            if (oConf.isFirmaVisible()) {

                // Placeholders are resolved once, against the sign date the appearance uses. The
                // result replaces the template on the configuration object, so a later call with
                // the same object finds no placeholders left.
                if (oConf.getTextoFirma() != null && !oConf.getTextoFirma().equals("")) {
                	String cNuevoTextoFirma=sustituirParametros(oConf.getTextoFirma(),
                			sap.getSignDate(), getKeyStoreManager(), _alias, reader);
                	oConf.setTextoFirma(cNuevoTextoFirma);
                }
                
                Font k = null;

                // Helvetica in Cp1252, not embedded; style 1 is Font.BOLD. Only the non-rotated
                // path hands this font to the appearance.
                k = new Font(BaseFont.createFont("Helvetica", "Cp1252", false));
                k.setSize(oConf.getTamanoTexto());				
                k.setStyle(1);

                // Rotated layout: width and height are swapped, and the box uses the configured
                // values as given. With x 20, y 30, width 60 and height 20, the box runs from
                // (20,30) to (40,90).
                if (oConf.isRotacion()) {
                	PdfTemplate n2 = sap.getLayer(2);
                	float x1 = oConf.getCoorX();
        			float y1 = oConf.getCoorY();
        			float ancho = oConf.getAnchura();
        			float alto = oConf.getAltura();
        			float x2 = x1 + (alto);
        			float y2 = y1 + (ancho);
        			n2.setBoundingBox(new Rectangle(x1, y1, x2, y2));

                    
        			
        			n2.setLineDash(10);
                    n2.setColorStroke(Color.BLUE);
                    n2.setHeight(x2 + 800);
        			n2.setWidth(y2 + 400);
                    BaseFont bf = BaseFont.createFont("Helvetica", "Cp1252", false);
                    n2.setFontAndSize(bf, oConf.getTamanoTexto());
                    // Matrix (0,1,-1,0) turns drawing 90° counter-clockwise, so a point (x,y)
                    // lands at (10 - y, x + 5), with DESFASE_X as the shift.
                    n2.concatCTM(0, 1, -1, 0, (float)DESFASE_X , (float)5);

                    if (oConf.getImagenFirma() != null) {
                        Image miImagen = Image.getInstance(oConf.getImagenFirma());


                        sap.setAcro6Layers(true);
                        miImagen.setBorder(0);
                        miImagen.setBorderColor(CMYKColor.BLUE);
                        // In the rotated frame the image is moved 5 left and down by its height
                        // less 10, so its top edge ends at y 10, just above the text set at (1,1).
                        miImagen.setAbsolutePosition((float) -5,
                        			-(miImagen.getHeight()-10));
                        n2.addImage(miImagen);

                    }
                    n2.beginText();
                    n2.setTextMatrix(1,1);
                    n2.showText(oConf.getTextoFirma());
                    n2.endText();

                }
                else {
                    
                    // Non-rotated layout with an image: the layer box matches the configured size
                    // converted to points, so 50 × 15 mm gives about 141.7 × 42.5 pt.
                    if (oConf.getImagenFirma()!=null) {
                        
                        

                        // Millimetres to points. The layer is drawn inside the widget's own box,
                        // from 0,0, so the image and the text are placed from there.
                        float ancho = (float) oConf.getAnchura()
                                * 2.834646F;
                        float alto = (float) oConf.getAltura() * 2.834646F;
                        Rectangle oRectangle = new Rectangle(ancho, alto);                    	                        
                        Image miImagen = Image.getInstance(oConf.getImagenFirma());
                        sap.setAcro6Layers(true);
                        miImagen.setBorder(0);
                        miImagen.setBorderColor(CMYKColor.BLUE);
                        miImagen.setAbsolutePosition((float) 0,(float) 0);
                        PdfTemplate n2 = sap.getLayer(2);
                        n2.setBoundingBox(oRectangle);	                        
                        n2.addImage(miImagen);
                        BaseFont bf = BaseFont.createFont("Helvetica", "Cp1252", false);
                        n2.setFontAndSize(bf, oConf.getTamanoTexto());
                        
                        n2.beginText();
                        // Text starts 7 points above the box's bottom edge, over the image drawn
                        // from 0,0.
                        n2.setTextMatrix(0,7);
                        n2.showText(oConf.getTextoFirma());
                        n2.endText();
                    }
                    
                    // Font and text are handed to the appearance whether or not an image was drawn
                    // on layer 2 above.
                    sap.setLayer2Font(k);
                    sap.setLayer2Text(oConf.getTextoFirma());
                    sap.setLayer4Text(oConf.getTextoFirma());
                }


                // Binds the signature to the field that annadirMarcaAgua created under the same
                // name; when the signature is not visible this call is skipped and the signature
                // is invisible.
                sap.setVisibleSignature("CampoFirma_"+nRevision);
            }
            // Closing the stamper computes and embeds the signature; only after this does outt
            // hold the complete signed file.
            stp.close();
            outt.close();	
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new PDFSignatureGenerationException("Error al generar el pdf firmado: " + ex.getMessage());
        }

        return outt.toByteArray();
    }

    /**
     * Adds an unsigned signature field named CampoFirma_ plus nRevision and returns the new PDF
     * bytes. The field is placed from millimetre settings converted to points and gets a widget on
     * page 1 only or, with marcaAgua set, on every page.
     */
    public static byte[] annadirMarcaAgua(PdfReader reader, 
    									  PDFSignatureConfiguration _oConf,
    									  int nRevision) throws DocumentException, IOException {
        int nPages = reader.getNumberOfPages();
        java.io.ByteArrayOutputStream fout = new java.io.ByteArrayOutputStream();
        PdfStamper stp1 = new PdfStamper(reader, fout, '\0',true);
        PdfFormField sig = PdfFormField.createSignature(stp1.getWriter());
        
        // Settings are in millimetres: x is moved 10 mm right, then both are scaled to points, so
        // x 20 and y 30 both become about 85.04 pt.
        float x1 = (float) (_oConf.getCoorX() + 10.0F) * 2.834646F;
        float y1 = (float) (_oConf.getCoorY() + 0.0F) * 2.834646F;
        float ancho = (float) _oConf.getAnchura() * 2.834646F;
        float alto = (float) _oConf.getAltura() * 2.834646F;
        float x2 = 0;
        float y2 = 0;
        Rectangle rotated = null;

        // With neither flag set, only page 1 is visited; with only primera_pagina set, the loop
        // breaks after page 1 instead.
        if (!(_oConf.isMarcaAgua() || _oConf.isMarcaPrimeraPagina())) {
            nPages = 1;
        }

       
        
        for (int i = 1; i <= nPages; i++) {
        	
        	Rectangle miSize = reader.getPageSizeWithRotation(i);
        		
        	if (_oConf.isRotacion()) {
	
				x2 = x1 + (alto);
				y2 = y1 + (ancho);

				// A rotated box that starts left of the page or passes its right edge is pinned to
				// the right edge: on a 595 pt wide page with height 42.52 pt it spans 552.48 to
				// 595. The changed x1 stays for later pages.
				if ((_oConf.getCoorX() < 0) || (x2 > miSize.getWidth())) {
					x1 = miSize.getWidth() - alto;
					x2 = miSize.getWidth();
					System.out.println(x1);
					System.out.println(x2);
				}

				rotated = new Rectangle(x1, y1, x2, y2);

                }
                else{	
                    x2 = x1 + (ancho);
                    y2 = y1 + (alto);

                    rotated = new Rectangle(x1, y1, x2, y2);
                }
                	

                // The one field object gets a new widget rectangle and is added on each visited
                // page; the print flag makes the widget print.
                sig.setWidget(rotated, null);
                sig.setFlags(PdfAnnotation.FLAGS_PRINT);
                // Default appearance string: Helvetica at automatic size (0), in black.
                sig.put(PdfName.DA, new PdfString("/Helv 0 Tf 0 g"));
                sig.setFieldName("CampoFirma_"+nRevision);
                stp1.addAnnotation(sig, i);

            if (!_oConf.isMarcaAgua() && _oConf.isMarcaPrimeraPagina()) {
                break;
            }
        }
        
        stp1.close();
        fout.close();

        return fout.toByteArray();
    }

    
    
    /**
     * Replaces each placeholder found in the text. ${nombre}, ${ou} and ${o} take Utils lookups
     * for the alias, ${date} takes the sign date as dd-MM-yyyy HH:mm:ss, and ${pages} and
     * ${n_signer} take counts from the reader. Keystore lookups happen only for the placeholders
     * that are present.
     */
    private String sustituirParametros(String _texto,Calendar fechaFirma, 
    											KeyStoreManager oStore, String _alias,
    											PdfReader oReader) throws KeyStoreException {
    	String cResul=_texto;
    	
    	if (cResul.indexOf("${nombre}")!=-1) {
    		cResul=Utils.sustiTexto(cResul,"${nombre}",Utils.getCN(oStore,_alias));
    	}
    	if (cResul.indexOf("${ou}")!=-1) {
    		cResul=Utils.sustiTexto(cResul,"${ou}",Utils.getOU(oStore,_alias));
    	}
    	if (cResul.indexOf("${o}")!=-1) {
    		cResul=Utils.sustiTexto(cResul,"${o}",Utils.getO(oStore,_alias));
    	}
    	if (cResul.indexOf("${date}")!=-1) {
    		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    		cResul=Utils.sustiTexto(cResul,"${date}",sdf.format(fechaFirma.getTime()));
    	}
    	if (cResul.indexOf("${pages}")!=-1) {
    		cResul=Utils.sustiTexto(cResul,"${pages}",""+getNumPaginas(oReader));
    	}
    	if (cResul.indexOf("${n_signer}")!=-1) {
    		// Only fields that already carry a signature are counted, so the first signer sees 0
    		// even though the new empty field exists.
    		cResul=Utils.sustiTexto(cResul,"${n_signer}",""+getNumFirmates(oReader));
    	}
    	return cResul;
    }
    
	/**
	 * Counts the signature fields that iText's getSignatureNames reports as signed.
	 */
	public static int getNumFirmates(PdfReader _reader){
		AcroFields af = _reader.getAcroFields();
		ArrayList names = af.getSignatureNames();
		return names.size();
	}
	
	/**
	 * Page count; it is also logged to standard output.
	 */
	public static int getNumPaginas(PdfReader _reader){
		System.out.println("Entro en paginas" + _reader.getNumberOfPages());
		return _reader.getNumberOfPages();
	}


	/**
	 * Builds a three-entry attribute table around a digest supplied by the caller: one attribute
	 * whose value is an empty SEQUENCE, one holding the PKCS data type identifier, and one
	 * wrapping the hash bytes as an OCTET STRING.
	 */
	public static AttributeTable buildAuthenticatedAttributes(byte[] hash){

		DERSet ds = new DERSet(new DERSequence());
		Attribute pdf_revocation_info = new Attribute(new DERObjectIdentifier("1.2.840.113583.1.1.8"), ds);
		ds =new DERSet(new DERObjectIdentifier(PKCSObjectIdentifiers.data.getId()));
		Attribute content_type = new Attribute(new DERObjectIdentifier("1.2.840.113549.1.9.3"), ds);
		ds =new DERSet(new DEROctetString(hash));
		Attribute message_digest = new Attribute(new DERObjectIdentifier("1.2.840.113549.1.9.4"), ds);
		ASN1EncodableVector dv = new ASN1EncodableVector();        
		dv.add(pdf_revocation_info);
		dv.add(content_type);
		dv.add(message_digest);
		return new AttributeTable(dv);
    }
     
	/**
	 * Appends a signing-certificate attribute, built from a digest of the certificate's DER
	 * encoding, to the given table, or to a new one when that table is null. Any failure, such as
	 * a missing digest algorithm, is printed and null is returned, so callers must check the
	 * result.
	 */
	public static AttributeTable addCAdESAttributes(AttributeTable signedAttributes,
											X509Certificate cert){
		try {
            

            // The digest algorithm is looked up by its OID string, so an installed provider must
            // register that alias.
            ESSCertID essCertid = new ESSCertID(MessageDigest.getInstance("1.3.14.3.2.26").digest( cert.getEncoded()));
            DERSet ds= new DERSet(new SigningCertificate(essCertid));
            Attribute signingCert = new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificate, ds);


			ASN1EncodableVector v;
            if(signedAttributes == null){
                v = new ASN1EncodableVector();
            }else{
                v = signedAttributes.toASN1EncodableVector();
            }

            v.add(signingCert);
			return new AttributeTable(v);
		} catch (Exception e){

			e.printStackTrace();
			return null;
		}
	}


    /**
     * Builds the settings for object nObjeto from applet parameters ending in that number; nObjeto
     * 2 reads visible_2 and coor_x_2. A null or empty parameter leaves the configuration's
     * default. Booleans are true only for "true" in any case, and a non-numeric size or coordinate
     * throws NumberFormatException.
     */
    public static PDFSignatureConfiguration dameConfiguracionPDF(JApplet miApplet, int nObjeto) throws IOException {
        // MIME decoding skips line breaks inside the Base64 parameters for the images and the
        // signature text.
        Base64.Decoder oDec = Base64.getMimeDecoder();
        PDFSignatureConfiguration oPS = new PDFSignatureConfiguration();
        boolean hayConfiguracion = false;

        if (miApplet.getParameter("visible_" + nObjeto) != null && !miApplet.getParameter("visible_" + nObjeto).equals("")) {
            oPS.setFirmaVisible(Boolean.parseBoolean(miApplet.getParameter("visible_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("marca_" + nObjeto) != null && !miApplet.getParameter("marca_" + nObjeto).equals("")) {
            oPS.setMarcaAgua(Boolean.parseBoolean(miApplet.getParameter("marca_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("primera_pagina_" + nObjeto) != null && !miApplet.getParameter("primera_pagina_" + nObjeto).equals("")) {
            oPS.setMarcaPrimeraPagina(Boolean.parseBoolean(miApplet.getParameter("primera_pagina_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("altura_" + nObjeto) != null && !miApplet.getParameter("altura_" + nObjeto).equals("")) {
            oPS.setAltura(Integer.parseInt(miApplet.getParameter("altura_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("anchura_" + nObjeto) != null && !miApplet.getParameter("anchura_" + nObjeto).equals("")) {
            oPS.setAnchura(Integer.parseInt(miApplet.getParameter("anchura_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("coor_x_" + nObjeto) != null && !miApplet.getParameter("coor_x_" + nObjeto).equals("")) {
            oPS.setCoorX(Integer.parseInt(miApplet.getParameter("coor_x_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("coor_y_" + nObjeto) != null && !miApplet.getParameter("coor_y_" + nObjeto).equals("")) {
            oPS.setCoorY(Integer.parseInt(miApplet.getParameter("coor_y_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("id_campo_firma_" + nObjeto) != null && !miApplet.getParameter("id_campo_firma_" + nObjeto).equals("")) {
            oPS.setIdCampoFirma(miApplet.getParameter("id_campo_firma_" + nObjeto));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("imagen_firma_" + nObjeto) != null && !miApplet.getParameter("imagen_firma_" + nObjeto).equals("")) {
            oPS.setImagenFirma(oDec.decode(miApplet.getParameter("imagen_firma_" + nObjeto)));
            hayConfiguracion = true;
        }
         if (miApplet.getParameter("imagen_marca_" + nObjeto) != null && !miApplet.getParameter("imagen_marca_" + nObjeto).equals("")) {
            oPS.setImagenMarca(oDec.decode(miApplet.getParameter("imagen_marca_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("razon_" + nObjeto) != null && !miApplet.getParameter("razon_" + nObjeto).equals("")) {
            oPS.setRazon(miApplet.getParameter("razon_" + nObjeto));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("tamano_texto_" + nObjeto) != null && !miApplet.getParameter("tamano_texto_" + nObjeto).equals("")) {
            oPS.setTamanoTexto(Integer.parseInt(miApplet.getParameter("tamano_texto_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("texto_firma_" + nObjeto) != null && !miApplet.getParameter("texto_firma_" + nObjeto).equals("")) {
            // The decoded text bytes become a String in the platform's default charset.
            oPS.setTextoFirma(new String(oDec.decode(miApplet.getParameter("texto_firma_" + nObjeto))));
            hayConfiguracion = true;
        }
        // This sets the same field as id_campo_firma_; when both are given, this later one wins.
        if (miApplet.getParameter("idCampoFirma_" + nObjeto) != null && !miApplet.getParameter("idCampoFirma_" + nObjeto).equals("")) {
            oPS.setIdCampoFirma(miApplet.getParameter("idCampoFirma_" + nObjeto));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("ubicacion_" + nObjeto) != null && !miApplet.getParameter("ubicacion_" + nObjeto).equals("")) {
            oPS.setUbicacion(miApplet.getParameter("ubicacion_" + nObjeto));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("certificar_" + nObjeto) != null && !miApplet.getParameter("certificar_" + nObjeto).equals("")) {
            oPS.setCertificar(Boolean.parseBoolean(miApplet.getParameter("certificar_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("rotacion_" + nObjeto) != null && !miApplet.getParameter("rotacion_" + nObjeto).equals("")) {
            oPS.setRotacion(Boolean.parseBoolean(miApplet.getParameter("rotacion_" + nObjeto)));
            hayConfiguracion = true;
        }
        if (miApplet.getParameter("contacto_" + nObjeto) != null && !miApplet.getParameter("contacto_" + nObjeto).equals("")) {
            oPS.setContacto(miApplet.getParameter("contacto_" + nObjeto));
            hayConfiguracion = true;
        }
        return (oPS);
    }
}
