package com.jalvirex.account.v4.mobile.account.data;

import java.util.List;

/**
 * Answer of the ID-card photo upload ({"error_no","error_info","results":[...]}) and each of its
 * results: where the server keeps the photo (filepath, secret) and, when it read the card, the
 * card's fields.
 */
public class IdentityCard {
    private String error_no;
    private String error_info;
    private List<IdentityCard> results;

    private String filepath;
    private String secret;
    private String idno;
    private String custname;
    private String nativeAdress;
    private String birthday;
    private String ethnicname;
    private String sex;
    private String policeorg;
    private String idbegindate;
    private String idenddate;

    public String getError_no() { return error_no; }
    public String getError_info() { return error_info; }
    public List<IdentityCard> getResults() { return results; }
    public String getFilepath() { return filepath; }
    public String getSecret() { return secret; }
    public String getIdno() { return idno; }
    public String getCustname() { return custname; }
    public String getNativeAdress() { return nativeAdress; }
    public String getBirthday() { return birthday; }
    public String getEthnicname() { return ethnicname; }
    public String getSex() { return sex; }
    public String getPoliceorg() { return policeorg; }
    public String getIdbegindate() { return idbegindate; }
    public String getIdenddate() { return idenddate; }
}
