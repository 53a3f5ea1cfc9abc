// Stand-in for the eID card SDK's card interface (vendor SDK, no registry serves it; its NFC and Bluetooth
// implementations are in the tree): what a card answers.
package com.veltefen.sdk;

import com.veltefen.sdk.entity.VelteFenSignAlg;

import java.util.List;

public interface EidCard {
    boolean isEidCard() throws EidCardException;

    boolean isActivated() throws EidCardException;

    boolean isFinancialICCard() throws EidCardException;

    void verifyPIN(String pin) throws EidCardException;

    String getPinNum();

    byte[] sign(String pin, byte[] hash, int signAlg) throws EidCardException;

    byte[] mac(byte[] hash, int signAlg) throws EidCardException;

    List<VelteFenSignAlg> getSignList() throws EidCardException;

    String getIssuerOrg() throws EidCardException;

    String getCarrierId() throws EidCardException;

    String getCarrierIdTen() throws EidCardException;

    String getCarrierNumber() throws EidCardException;

    String getEidCertId() throws EidCardException;
}
