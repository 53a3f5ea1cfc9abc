package com.veltefen.rsa;

import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardException;

import org.json.JSONObject;

/**
 * Opening a brokerage account with an eID card: the account request (key, certificate request,
 * the card's signature) and the signature of the server's answer with the new key.
 */
public interface EIDBrokerageAccount {

    JSONObject eIDBrokerageAccountForHK(EidCard eidlinkcard, String esealPin, String eidPin, String appId, String username, String cardNo)
            throws EidCardException;

    String eIDSignCertificate(String eidJsonData) throws EidCardException;
}
