/*
 * Static entry points for three kinds of access: a BLE manager built from an Android Context, an
 * EidCard over a Bluetooth reader wrapped as DcReader and then CardSigner, and an EidCard over an
 * NFC IsoDep link.
 */
package com.veltefen.sdk;

import android.content.Context;
import android.nfc.tech.IsoDep;

import com.veltefen.sdk.impl.EidCardImplForBle;
import com.veltefen.sdk.impl.EidCardImplForBlue;
import com.veltefen.sdk.impl.EidCardImplForNfc;

import ble.helper.ApduCardReader;

import signing.CardSigner;

public class EidCardFactory {

	public static EidCardBlueTooth getEidCardImplForBle(Context context)
			throws EidCardException {
		return EidCardImplForBle.newInstance(context);
	}

	public static EidCard getEidCardInstanceForBluetooth(ApduCardReader device)
			throws EidCardException {
		return EidCardImplForBlue.newInstance(new CardSigner(new DcReader(
				device)));
	}

	public static EidCard getEidCardInstanceForNfc(IsoDep device)
			throws EidCardException {
		return EidCardImplForNfc.newInstance(device);
	}
}
