/*
 * Holds three strings for one list row: an item name, a description and an amount. They are set
 * through the constructor or the setters with no checks, so any of them may be null.
 */
package com.zensatec.flix.Helper;

public class DataProvider {
    private String itemname;
    private String itemdes;
    private String amt;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    /**
     * Arguments are given in the order name, description, amount, and each one goes through its
     * setter.
     */
    public DataProvider(String itemname, String itemdes,String amt){
        this.setItemdes(itemdes);
        this.setItemname(itemname);
        this.setAmt(amt);
    }
     public String getItemdes() {
        return itemdes;
    }

    public void setItemdes(String itemdes) {
        this.itemdes = itemdes;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }
}
