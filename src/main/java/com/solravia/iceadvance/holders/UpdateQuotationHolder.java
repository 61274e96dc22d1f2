/*
 * Holds a quantity, two prices, a set of float weights and counts, and the user, scan count, time
 * taken, date and GPS text. All accessors copy a single value in or out with no checks, so nothing
 * here keeps Net_Wt within Gross_Wt or ties Qty to TotalScanned.
 */
package com.solravia.iceadvance.holders;

/**
 * Measures are float, not double, so assigning a double needs an explicit cast and rounds to float
 * precision.
 */
public class UpdateQuotationHolder {
	public int getQty() {
		return this.Qty;
	}

	public void setQty(int qty) {
		this.Qty = qty;
	}

	public float getPrice() {
		return this.Price;
	}

	public void setPrice(float price) {
		this.Price = price;
	}

	public float getGross_Wt() {
		return this.Gross_Wt;
	}

	public void setGross_Wt(float grossWt) {
		this.Gross_Wt = grossWt;
	}

	public float getNet_Wt() {
		return this.Net_Wt;
	}

	public void setNet_Wt(float netWt) {
		this.Net_Wt = netWt;
	}

	public float getDia_Wt() {
		return this.Dia_Wt;
	}

	public void setDia_Wt(float diaWt) {
		this.Dia_Wt = diaWt;
	}

	public float getSt_Wt() {
		return this.St_Wt;
	}

	public void setSt_Wt(float stWt) {
		this.St_Wt = stWt;
	}

	public float getGold_Oth_Wt() {
		return this.Gold_Oth_Wt;
	}

	public void setGold_Oth_Wt(float goldOthWt) {
		this.Gold_Oth_Wt = goldOthWt;
	}

	public float getCarat() {
		return this.Carat;
	}

	public void setCarat(float carat) {
		this.Carat = carat;
	}

	public float getDia_pcs() {
		return this.Dia_pcs;
	}

	public void setDia_pcs(float diaPcs) {
		this.Dia_pcs = diaPcs;
	}

	public float getOt_st_Wt() {
		return this.Ot_st_Wt;
	}

	public void setOt_st_Wt(float otStWt) {
		this.Ot_st_Wt = otStWt;
	}

	public float getPrice_2() {
		return this.Price_2;
	}

	public void setPrice_2(float price2) {
		this.Price_2 = price2;
	}

	public float getSilver_Wt() {
		return this.Silver_Wt;
	}

	public void setSilver_Wt(float silverWt) {
		this.Silver_Wt = silverWt;
	}

	/**
	 * Pearl_wt has no _pcs suffix here, unlike the pearl fields in StockCheckDetails.
	 */
	public float getPearl_wt() {
		return this.Pearl_wt;
	}

	public void setPearl_wt(float pearlWt) {
		this.Pearl_wt = pearlWt;
	}

	public String getUser_Name() {
		return this.User_Name;
	}

	public void setUser_Name(String userName) {
		this.User_Name = userName;
	}

	public int getTotalScanned() {
		return this.TotalScanned;
	}

	public void setTotalScanned(int totalScanned) {
		this.TotalScanned = totalScanned;
	}

	public int getTimeTaken() {
		return this.TimeTaken;
	}

	public void setTimeTaken(int timeTaken) {
		this.TimeTaken = timeTaken;
	}

	/**
	 * getDateTime and setDateTime map to the Quot_Date field, so the accessor name differs from
	 * the field name.
	 */
	public String getDateTime() {
		return this.Quot_Date;
	}

	public void setDateTime(String dateTime) {
		this.Quot_Date = dateTime;
	}

	public String getGPSLocation() {
		return this.GPSLocation;
	}

	public void setGPSLocation(String gPSLocation) {
		this.GPSLocation = gPSLocation;
	}

	/**
	 * All numeric fields start at zero and the Strings at null, since there is no constructor.
	 */
	private int Qty;
	private float Price;
	private float Gross_Wt;
	private float Net_Wt;
	private float Dia_Wt;
	private float St_Wt;
	private float Gold_Oth_Wt;
	private float Carat;
	private float Dia_pcs;
	private float Ot_st_Wt;
	private float Price_2;
	private float Silver_Wt;
	private float Pearl_wt;
	private String User_Name;
	private int TotalScanned;
	private int TimeTaken;
	private String Quot_Date;
	private String GPSLocation;
}
