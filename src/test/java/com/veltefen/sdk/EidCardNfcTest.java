package com.veltefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.nfc.tech.IsoDep;

import eidcard.EidSmartCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;

/** PIN checks of an eID card over NFC: the card code's APDUs reach the card and its status words come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = EidCardNfcTest.CardOnTag.class)
public class EidCardNfcTest {

    /** The NFC tag hands each command to the card held to the phone. */
    @Implements(IsoDep.class)
    public static class CardOnTag extends ShadowIsoDep {
        static EidSmartCard card;

        @Implementation
        @Override
        protected byte[] transceive(byte[] data) {
            return card.transceive(data);
        }
    }

    @Test
    public void wrongPinsCountDownAndLockTheCard() throws Exception {
        CardOnTag.card = new EidSmartCard("123456", new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        IsoDep tag = ShadowIsoDep.newInstance();
        ((ShadowIsoDep) Shadow.extract(tag)).setMaxTransceiveLength(261);
        EidCard eid = EidCardFactory.getEidCardInstanceForNfc(tag);

        eid.verifyPIN("123456");
        assertEquals(EidSmartCard.MAX_TRIES, CardOnTag.card.getTriesLeft());

        try {
            eid.verifyPIN("654321");
            fail();
        } catch (EidCardException e) {
            assertEquals(400, e.getErrorCode());
            assertEquals("2", eid.getPinNum());
        }
        eid.verifyPIN("123456");
        for (int i = 0; i < EidSmartCard.MAX_TRIES; i++) {
            try {
                eid.verifyPIN("000000");
                fail();
            } catch (EidCardException e) {
                assertEquals(i == EidSmartCard.MAX_TRIES - 1 ? 401 : 400, e.getErrorCode());
            }
        }
    }
}
