/*
 * Drives a card through an EidSession: open builds the session from an ApduConfig, and most
 * operations first run checkConnected, often followed by prepareSession through checkReady. Each
 * returns 0 on success or a nonzero long code, and hands results back through mutable holders such
 * as TextHolder, ByteBlock, Flag and CertInfo. Certificate bytes are cached in a static list
 * shared by all instances; readCertificate fills it and reset empties it. readPan and readCardInfo
 * send raw select and read-record APDUs and parse the replies as hex strings, while loadCertInfo
 * turns the cached certificate into CertInfo fields by way of a JSON string.
 */
package app.card;

import cn.telvotec.internal.types.KeyUsage;
import cn.telvotec.internal.types.Role;
import cn.telvotec.defines.FinancialCardInfo;
import cn.telvotec.defines.HashAlg;
import app.idcard.data.ByteBlock;
import app.idcard.data.CardInfo2;
import app.idcard.data.CertInfo;
import app.idcard.data.Flag;
import app.idcard.data.SwitchState;
import app.idcard.data.TextHolder;
import config.ApduConfig;
import util.ByteUtils;
import util.DebugLog;
import app.util2.ScratchBuffers;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class CardReader {

	public EidSession api = null;
	/**
	 * Static, so every CardReader shares one cached certificate; once filled, readCertificate
	 * returns it without asking the card again until reset clears it.
	 */
	public static ArrayList<Byte> buffer = new ArrayList<Byte>();
	
	public CardConnector connector = null;
	
	/**
	 * Parses the bytes with the BC provider, re-wraps them as a javax.security.cert certificate,
	 * and returns its fields as a JSON string; any failure, including a missing BC provider,
	 * yields an empty string instead of an exception.
	 */
	public static String parseCertificate(byte[] baCert)
	{
		String jsonCertInfo = null;
		try {
			ByteArrayInputStream inCert = new ByteArrayInputStream(baCert);
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
			X509Certificate cert = X509Certificate.getInstance(cf.generateCertificate(inCert).getEncoded());
			// 证书版本
			String version = null;
			// getVersion is zero-based here, so 2 maps to v3; any other value falls through to its
			// plain number below.
			switch (cert.getVersion()) {
			case 0:
				version = "v1";
				break;
			case 1:
				version = "v2";
				break;

			case 2:
				version = "v3";
				break;
			}
			if (version == null) {
				version =  String.valueOf(cert.getVersion());
			}
			// The Chinese locale makes the trailing day-of-week pattern E print a Chinese day
			// name.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss E", Locale.CHINA);
			String notbefore = format
					.format(cert.getNotBefore());
			String notafter = format.format(cert.getNotAfter());
			// Lower-case hex with no leading zeros, e.g. serial 255 becomes "ff".
			String sn = cert.getSerialNumber().toString(16);
			String
			sigAlgName			= cert.getSigAlgName();
			String sigAlgOID = cert.getSigAlgOID();
			byte[] sigAlgParam = cert.getSigAlgParams();
			
			String subjectDN = cert.getSubjectDN().toString();
			
			String
			issuerDN			= cert.getIssuerDN().toString();

			
			JSONObject jo = new JSONObject();
			jo.put("VERSION", version);
			jo.put("SERIAL_NUMBER", sn);
			jo.put("NOT_BEFORE", notbefore);
			jo.put("NOT_AFTER", notafter);
			jo.put("SIGALGOID", sigAlgOID);
			jo.put("SIGALGNAME", sigAlgName == null ? "" : sigAlgName);
			// Absent values become empty strings so every key exists for the getString calls in
			// loadCertInfo.
			jo.put("SIGALGPARAMS", sigAlgParam == null ? "" : ByteUtils.toHexString(sigAlgParam));
			jo.put("SUBJECT_DN", subjectDN);
			jo.put("ISSUER_DN", issuerDN);
			jsonCertInfo = jo.toString();
			
			DebugLog.log("cert info in JSON string: \""+jsonCertInfo+"\"");
			return jsonCertInfo;
		} catch (Exception e) {
			DebugLog.log(e.toString());
			return "";
		}
	}
	
	/**
	 * Requires a connected session, then asks prepareSession; a call that succeeds but leaves the
	 * flag false still fails with its own code, so 0 means the card reported itself prepared.
	 */
	public final long checkReady()
	{
		long err = checkSession();
		if (err != 0L) {
			return err;
		}
		
		Flag isPrepared = new Flag();
		err = api.prepareSession(isPrepared);
		if (err != 0L) {
			return err;
		}
		else if (!isPrepared.flag)
		{
			return 3759276096L;
		}
		return 0L;
	}
	
	// Open the session
	
	public final long open(ApduConfig reader)
	{
		// A null reader returns before the fields are touched, so an earlier session stays in
		// place; a non-null one replaces connector and api without resetting the old session.
		if (reader == null) {
			return 3759276037L;
		}
		
		connector = new CardConnector(reader);
		api = connector.createSession();
		if (api == null) {
			return 3759276035L;
		}
	    return 0L;
	}
	
	// Close the session
	
	public final long close(int fid)
	{
		// Only a connected session is needed; reset's result is ignored and the fields are cleared
		// afterwards, so later calls fail checkConnected until open runs again. The static
		// certificate cache is not cleared here.
		long err = checkConnected();
		if (err != 0L) {
			return err;
		}
		api.reset();
		
		api = null;
		connector = null;
		
		return 0L;
	}
	
	// Confirm a PIN
	public final long authenticate(Role which, String pin, SwitchState result, int fid)
	{
		// The pin and result holder go to verifyPin as given, after the readiness check.
		long err = checkReady();
		if (err != 0L) {
			return err;
		}
		return api.verifyPin(which, pin, result);
	}
	
	// Compute hash value
	public final long generateKey(HashAlg alg, int fid)
	{
		long err = checkReady();
		if (err != 0L) {
			return err;
		}

		// The algorithm is checked after readiness, so an unprepared session reports its own error
		// even when alg is null.
		if (alg == null) {
			return 3759276037L;
		}
		return api.computeHash(alg, 12288);
	}
	
	
	/**
	 * Same as checkConnected; operations that must work before prepareSession use this instead of
	 * checkReady.
	 */
	public final long checkSession()
	{
		long  err = checkConnected();
		if (err != 0L) {
			return err;
		}
		return 0L;
	}
	
	// Read certificate
	
	public final long readCertificate(byte[] prefix, KeyUsage object, ByteBlock blob, int fid)
	{
		long err = checkReady();
		if (err != 0L) {
			return err;
		}
		if ((prefix == null) || (prefix.length == 0) ||
			(object == null) || (blob == null)) {
			return 3759276037L;
		}
		// check whether cache is empty
		if (buffer.size() == 0) {
			err = api.recoverSignature(prefix, object, buffer);
			if (err != 0L) {
				return err;
			}
		}
		// Unboxes into a fresh array, so blob.data does not share storage with the static list.
		blob.data = new byte[buffer.size()];
		for (int i=0; i<buffer.size(); i++) {
			blob.data[i] = buffer.get(i);
		}
		return 0L;
	}
	
	
	
	
	
	public final long checkConnected()
	{
		// Fails when open never succeeded, after close, or when the session has no device.
		if ((connector == null) ||
		    (api == null) ||
		    (api.device == null)) {
			return 3759276053L;
		}
		return 0L;
	}
	
	/**
	 * Accepts only even offsets in the hex string so a match lies on a byte boundary: in "A57F57"
	 * the hit at 1 straddles A5 and 7F and is skipped, giving 4; returns -1 when none is found.
	 */
	private static int indexOfTag(String s, String tag) {
		int idx = s.indexOf(tag);
		while (idx != -1 && idx % 2 != 0) {
			idx = s.indexOf(tag, idx + 1);
		}
		return idx;
	}
	
	// Read PAN from card
	
	public final long readPan(TextHolder pan, int fid)
	{
		// Needs only a connected session; for each of three application selects it reads record 1
		// of SFI 1 for tag 57 and, failing that, record 1 of SFI 3 for tag 5A.
		long err = checkSession();
		if (err != 0L) {
			return err;
		}
		if (pan == null) {
			return 3759276037L;
		}
		// Cleared first so a failed search leaves an empty text rather than an earlier value.
		pan.text = "";

		ByteBlock blobRcv = new ByteBlock();
		ByteBlock blobOut = new ByteBlock();
		byte []  os      = ByteUtils.hexToBytes("00A4040008A000000333010101");
		byte[] indexes = new byte[]{0x01, 0x02, 0x06};
		for (int i=0; i<indexes.length; i++) {
			// Step 1
			os[os.length-1] = indexes[i];
			err = api.transmitApdu(os, blobRcv, blobOut);
			if (err != 0L) {
				continue;
			}
			// Step 2
			byte[] readCmd = ByteUtils.hexToBytes("00B2010C00");
			err = api.transmitApdu(readCmd, blobRcv, blobOut);
			if (err != 0L) {
				continue;
			}
			// Step 2.1
			String rcvStr = ByteUtils.toHexString(blobRcv.data);
			// One length byte follows the tag: "5713..." gives 0x13 = 19 bytes, so the value spans
			// the next 38 hex characters.
			int offset57 = indexOfTag(rcvStr, "57");
			String entity = "";
			if (-1 != offset57 && offset57+4 <= rcvStr.length()) {
				int lenStart = offset57+2;
				int lenEnd = offset57+4;
				int lenOfEntity = Integer.valueOf(rcvStr.substring(lenStart, lenEnd), 16);
				// A length over 20 bytes or one running past the reply abandons this index,
				// skipping the tag 5A read as well.
				if (lenOfEntity > 20 || offset57+4+lenOfEntity*2 > rcvStr.length()) {
					// fail; try next index
					continue;
				}
				int entityStart = offset57+4;
				int entityEnd = offset57+4+lenOfEntity*2;
				entity = rcvStr.substring(entityStart, entityEnd);
				// The PAN ends at the D separator; with no separator, or nothing before it, entity
				// stays empty and the tag 5A read follows.
				int offsetD = entity.indexOf("D");
				if (-1 != offsetD) {
					entity = entity.substring(0, offsetD);
					if (!entity.equals("")) {
						pan.text = entity;
						return 0L;
					}
				} else {
					// not found 
					entity = "";
				}
			}
			// Step 2.2
			if (entity.equals("")) {
				readCmd = ByteUtils.hexToBytes("00b2011c00");
				err = api.transmitApdu(readCmd, blobRcv, blobOut);
				if (err != 0L) {
					continue;
				}
				String str = ByteUtils.toHexString(blobRcv.data);
				int offset5A = indexOfTag(str, "5A");
				if (-1 != offset5A && offset5A+4 <= str.length()) {
					int lenStart = offset5A+2;
					int lenEnd = offset5A+4;
					int lenOfEntity = Integer.valueOf(str.substring(lenStart, lenEnd), 16);
					if (lenOfEntity > 20 || offset5A+4+lenOfEntity*2 > str.length()) {
						// fail; try next index
						continue;
					}
					int entityStart = offset5A+4;
					int entityEnd = offset5A+4+lenOfEntity*2;
					entity = str.substring(entityStart, entityEnd);
					// strip the F padding, if any
					int offsetF = entity.indexOf("F");
					if (-1 != offsetF) {
						entity = entity.substring(0, offsetF);
					}
					if (!entity.equals("")) {
						pan.text = entity;
						return 0L;
					}
				}
			}
		}
		
		// err comes from the last command of the last index; if those commands succeeded without
		// yielding a PAN it is 0 while pan.text stays empty, so callers must also check the text.
		return err;
	}
	
	public final long queryInfo(int fid)
	{
		long err = checkReady();
		if (err != 0L) {
			return err;
		}

		return api.releaseSession();
	}
	
	public final long hashData(HashAlg type, byte[] src)
	{
		long err = checkReady();
		if (err != 0L) {
			return err;
		}
		
		if ((type == null) ||(src == null)) {
			return 3759276037L;
		}
		// Forwards to the session's signData once ready; src length is not checked here.
		return api.signData(type, src);
	}
	
	public final long signData(HashAlg type, byte[] prefix, ByteBlock blob)
	{
		long err = checkReady();
		if (err != 0L) {
			return err;
		}
		
		// blob must hold at least one byte, but prefix may be empty, unlike in readCertificate.
		if ((type == null) ||(prefix == null) || (blob == null) ||
			(blob.data == null) || (blob.data.length <= 0)) {
			return 3759276037L;
		}
		
		return api.verifyData(type, prefix, blob);
	}
	
	// Disconnect
	public final long disconnect(int fid)
	{
		long err = checkSession();
		if (err != 0L) {
			return err;
		}
		// Resets the session but keeps connector and api, unlike close, so the reader stays usable
		// without calling open again.
		return api.reset();
	}
	
	// Retrieve the cached information
	public final long readKeyBlob(CardInfo2 cardInfo)
	{
		long err = checkReady();
		if (err != 0L) {
			return err;
		}
		if (cardInfo == null) {
			return 3759276037L;
		}
		return api.copyCachedInfo(cardInfo);
	}
	
	public final long getDeviceInfo(Flag isSigned)
	{
		// Uses checkSession, not checkReady, so it works before the card is prepared and reports
		// the preparation flag through isSigned instead of failing when it is false.
		long err = checkSession();
		if (err != 0L) {
			return err;
		}
		if (isSigned == null) {
			return 3759276037L;
		}

		return api.prepareSession(isSigned);
	}
	
	public final long encrypt(byte[] src, KeyUsage type, ScratchBuffers fp, int fid)
	{
		long err = checkReady();
		if (err != 0L) {
			return err;
		}
		// Only fp is checked; src and type reach signWithCard as given.
		if ((fp == null)) {
			return 3759276037L;
		}
		return api.signWithCard(src, type, fp);
	}
	
	/**
	 * Converts param to a byte list, runs the session's encrypt, then copies the result into the
	 * front of asp; bytes past the result are left as they were, and the written length is not
	 * returned.
	 */
	public final long decrypt(byte[] src, boolean keyID, KeyUsage type, byte[] param, byte[] asp, int size)
	{
		long err = checkReady();
		if(err != 0L) {
			return err;
		}
		if (src == null) {
			return 3759276037L;
		}
		
		ArrayList<Byte> paramArray = ByteUtils.toByteList(param);
		
		ArrayList<Byte> result = new ArrayList<Byte>();
		err = api.encrypt(src, keyID, type, paramArray, result);
		if (err != 0L) {
			return err;
		}
		// asp is checked only after the card operation, so an undersized buffer still costs the
		// card call.
		if ((asp == null) || (asp.length < result.size())) {
			return 3759276037L;
		}	
		for (int i=0; i<result.size(); i++) {
			asp[i] = result.get(i);
		}
		
		return 0L;
	}
	
	public final long reset()
	{
		long err = checkSession();
		if (err != 0L) {
			return err;
		}
		// Reconnects first; a failed connect returns before the static certificate cache is
		// emptied, so the next readCertificate after a success queries the card.
		err = api.connect();
		if (err != 0L) {
			return err;
		}
		if (buffer != null && buffer.size() > 0) {
			buffer.clear();
		}
		return 0L;
	}
	
	/**
	 * Selects 1PAY.SYS.DDF01 then 2PAY.SYS.DDF01 until one answers, then tries the four AIDs in
	 * order; the first AID that selects marks info authenticated and sets the card type from its
	 * position.
	 */
	public final long readCardInfo(FinancialCardInfo info)
	{
		long err = checkSession();
		if (err != 0L) {
			return err;
		}
		if (info == null) {
			return 3759276037L;
		}
		
		final String[] pse = new String [] {
			"00A404000E315041592E5359532E4444463031",  ///< "1PAY.SYS.DDF01" in hexadecimal string
			"00A404000E325041592E5359532E4444463031"  ///< "2PAY.SYS.DDF01" in hexadecimal string
		};
		
		final String[] aids = new String[] {
			"00A4040008A000000333010101",
			"00A4040008A000000333010102",
			"00A4040008A000000333010103",
			"00A4040008A000000333010106"
		};
		
		ByteBlock blobRcv = new ByteBlock();
		ByteBlock blobOut = new ByteBlock();
		
		// Cleared before any command, so a failure leaves info in its reset state.
		info.reset();
		boolean done = false;
		for (int a=0, b=pse.length; (a<b)&&(!done); ++a) {
			byte[] os = ByteUtils.hexToBytes(pse[a]);
			err   = api.transmitApdu(os, blobRcv, blobOut);
			if (err != 0L)	{   // check PSE
				// The status word sits in the low 16 bits of err; 0x6700, wrong length, triggers
				// one retry with an Le byte 00 appended.
				if ((err & 0x0ffff) == 0x6700)	{    // wrong length: retry with Le
					os = ByteUtils.hexToBytes(pse[a] + "00");
					err   = api.transmitApdu(os, blobRcv, blobOut);
				}
				if (err != 0L)	{
					// Only a failure of the last PSE is returned; an earlier one moves on to the
					// next.
					if (a==b-1) {
						return err;
					} else {
						continue;
					}
				}
			}
			for (int i=0, j=aids.length; i<j; ++i) {
				os    = ByteUtils.hexToBytes(aids[i]);
				err   = api.transmitApdu(os, blobRcv, blobOut);
				if (err != 0L)	{
					if ((err & 0x0ffff) == 0x6700)	{    // wrong length: retry with Le
						os = ByteUtils.hexToBytes(aids[i] + "00");
						err   = api.transmitApdu(os, blobRcv, blobOut);
					}
					if (err != 0L) {
						// When every AID fails under a selected PSE, the last AID's error returns
						// at once without trying the remaining PSE.
						if (i==j-1) {
							return err;
						} else {
							continue;
						}
					}
				}
				/* Is ready */
				info.setAuthenticated(true);
				// Index follows the aids order: ending 01 debit, 02 credit, 03 semi-credit, 06
				// cash.
				if (i == 0) {
					info.setCardType(FinancialCardInfo.CardType.TYPE_DEBIT_CARD);
				} else if (i == 1) {
					info.setCardType(FinancialCardInfo.CardType.TYPE_CREDIT_CARD);
				} else if (i == 2) {
					info.setCardType(FinancialCardInfo.CardType.TYPE_SEMI_CREDIT_CARD);
				} else if (i == 3) {
					info.setCardType(FinancialCardInfo.CardType.TYPE_CASH_CARD);
				}
				done = true;
				break;
			}
		}
		// err is 0 here, since every failing path above returns earlier.
		return err;
	}

	/**
	 * Gets the bytes through readCertificate, so the static cache may supply them, formats them
	 * with parseCertificate, and reads the JSON back; an empty JSON string, a missing key and a
	 * short issuer DN each return a distinct code.
	 */
	public final long loadCertInfo(byte[] prefix, KeyUsage path, CertInfo cert)
	{
		long err = checkReady();
		if (err != 0L) {
			return err;
		}
		if ((prefix == null) || (prefix.length == 0) ||
		    (cert == null)) {
			return 3759276037L;
		}
		
		ByteBlock blob = new ByteBlock();
		err = readCertificate(prefix, path, blob, 0);
		if (err != 0L) {
			return err;
		}
		
		String certInfo = parseCertificate(blob.data);
		if ((certInfo == null) || (certInfo.length() <= 0)) {
			return 3759276115L;
		}
		
		String certVer = "";
		String certSerialNum = "";
		String certNotBefore = "";
		String certNotAfter = "";
		String subject_DN = "";
		String subject_CN = "";
		String issuerName = "";
		String serialNumber = "";
		String SIGALGOID = "";
		String SIGALGNAME = "";
		String SIGALGPARAMS = "";
		
		try {
			JSONObject certObj;
			certObj = new JSONObject(certInfo);
			certVer = certObj.getString("VERSION");
			certSerialNum = certObj.getString("SERIAL_NUMBER");
			certNotBefore = certObj.getString("NOT_BEFORE");
			certNotAfter  = certObj.getString("NOT_AFTER");
			SIGALGOID     = certObj.getString("SIGALGOID");
			SIGALGNAME    = certObj.getString("SIGALGNAME");
			SIGALGPARAMS  = certObj.getString("SIGALGPARAMS");
			
			// subject_DN receives the issuer DN and subject_CN the subject DN, and the code below
			// uses them in that sense.
			subject_DN = certObj.getString("ISSUER_DN");
			subject_CN = certObj.getString("SUBJECT_DN");
		} catch (JSONException e1) {
			DebugLog.log(e1.toString());
			return 3759276116L;
		}
		
		// The issuer DN needs at least two comma-separated parts; the last part holding CN= wins,
		// so "CN=Root CA, O=Org" gives "Root CA", and with none the whole DN is used.
		String[] item_DN = subject_DN.split(",");
		if(item_DN.length<2) {
			return 3759276117L;
		}
		for(int i=0; i<item_DN.length; i++) {
			int cnIndex = item_DN[i].indexOf("CN=");
			if(-1!=cnIndex) {
				issuerName = item_DN[i].substring(cnIndex+3);
			}
		}
		if(issuerName.length()<=0) {
			issuerName = subject_DN;
		}
		
		// Takes the serial attribute written either as OID.2.5.4.5= or SERIALNUMBER=, the later
		// part winning, and falls back to the whole issuer DN.
		for(int i=0; i<item_DN.length; i++) {
			int oidIndex = item_DN[i].indexOf("OID.2.5.4.5=");
			if(-1!=oidIndex) {
				serialNumber = item_DN[i].substring(oidIndex+12);
			}
			int serialIndex = item_DN[i].indexOf("SERIALNUMBER=");
			if(-1!=serialIndex) {
				serialNumber = item_DN[i].substring(serialIndex+13);
			}
		}
		if(serialNumber.length()<=0) {
			serialNumber = subject_DN;
		}

		item_DN = subject_CN.split(",");
		if(item_DN.length<=0) {
			return 3759276118L;
		}
		String commonName = "";
		for(int i=0; i<item_DN.length; i++) {
			// A quoted CN loses both quotes by also cutting the final character, so CN="Alice"
			// yields Alice; an unquoted value runs to the end of its part.
			int cnIndex = item_DN[i].indexOf("CN=\"");
			if(-1!=cnIndex) {
				commonName = item_DN[i].substring(cnIndex+4, item_DN[i].length()-1);
				continue;
			}
			cnIndex = item_DN[i].indexOf("CN=");
			if(-1!=cnIndex) {
				commonName = item_DN[i].substring(cnIndex+3);
			}
		}
		if(commonName.length()<=0) {
			commonName = subject_CN;
		}
		
		// cert is written only after every parse step succeeded, so an error return leaves it
		// unchanged.
		cert.setIssuerCommonName(issuerName);
		cert.setIssuerSerial(serialNumber);
		cert.setSubjectName(commonName);
		cert.setSerialNumber(certSerialNum);
		cert.setVersion(certVer);
		cert.setNotBefore(certNotBefore);
		cert.setNotAfter(certNotAfter);
		cert.setSigAlgName(SIGALGNAME);
		cert.setSigAlgOid(SIGALGOID);
		cert.setSigAlgParams(SIGALGPARAMS);
		return 0L;
	}
}
