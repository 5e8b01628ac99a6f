/*
 * Holds an alias, cn, serial and validity range as plain mutable fields; each starts null, and the
 * setters store values without any checks.
 */
package org.sydaza.firmapplet.gui;

import java.util.Date;

public class CertAlias {
	
	String alias = null;
	String cn = null;
	String serial = null;
	/**
	 * Both Date fields keep the reference passed to their setter, so later changes to that Date
	 * object show up here as well.
	 */
	Date validoDesde= null;
	Date validoHasta = null;
	
	public String getSerial() {
		return serial;
	}
	public void setSerial(String _serial) {
		this.serial = _serial;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String _alias) {
		this.alias = _alias;
	}
	public String getCn() {
		return cn;
	}
	public void setCn(String _cn) {
		this.cn = _cn;
	}
	public Date getValidoDesde() {
		return validoDesde;
	}
	public void setValidoDesde(Date _validoDesde) {
		this.validoDesde = _validoDesde;
	}
	public Date getValidoHasta() {
		return validoHasta;
	}
	public void setValidoHasta(Date _validoHasta) {
		this.validoHasta = _validoHasta;
	}

}
