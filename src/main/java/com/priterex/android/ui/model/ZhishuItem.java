/*
 * Plain mutable holder of five String fields, each with a getter and a setter that do no checks,
 * so any field stays null until it is set.
 */
package com.priterex.android.ui.model;


public class ZhishuItem {
	private String mc;
	private String fx;
	private String jtzs;
	private String yddj;
	private String pjcs;

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getFx() {
		return fx;
	}

	public void setFx(String fx) {
		this.fx = fx;
	}

	public String getJtzs() {
		return jtzs;
	}

	public void setJtzs(String jtzs) {
		this.jtzs = jtzs;
	}

	public String getYddj() {
		return yddj;
	}

	public void setYddj(String yddj) {
		this.yddj = yddj;
	}

	public String getPjcs() {
		return pjcs;
	}

	public void setPjcs(String pjcs) {
		this.pjcs = pjcs;
	}

}
