/*
 * Manages PKCS#12 certificates through one CryptoEngine held by the single static instance:
 * importing a pfx, signing with it, generating a key pair to sign text, and reading a stored
 * certificate back into a CertificateInfo. Because every caller shares that engine, each signing
 * method calls engine.reset() first and then loads key material before signing. loadCertificate
 * works apart from the engine and reads the keystore file directly.
 */
package app.cert;

import android.content.Context;
import android.os.Build;

import com.jalvirex.account.v4.mobile.account.certificate.exception.CertificateNullException;
import com.jalvirex.account.v4.mobile.account.certificate.exception.ParseCertificateException;

import app.encode.Base64Encoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * 该类提供证书管理：导入pfx证书、pfx签名、读取证书信息
 *
 */
public class CertificateSigner {

    /**
     * getInstance returns this object, so all callers share one engine and its state.
     */
    public static final CertificateSigner instance = new CertificateSigner();
    public boolean initialized = false;
    public CryptoEngine engine = CryptoEngine.getInstance();

    /**
     * @param context
     */
    public static CertificateSigner getInstance(Context context, String algorithm) {
        // Both arguments are ignored.
        return instance;
    }

    /**
     * 附加签名（attachedSign）
     *
     * @param context
     * @param originalText 签名原文
     */
    public String signAttached(Context context, String pfxName,byte[] originalText, String pinCode) throws Exception {
        String resultValue;

        // Any failure in reset, load or sign is rethrown as a plain Exception whose message
        // carries the original message.
        try {
            engine.reset();
            engine.loadPfx(context, pfxName, pinCode);
            resultValue = engine.attachedSign(originalText, true);
        } catch (Exception e) {
            throw new Exception("attachedSign签名失败，出错信息：" + e.getMessage());
        }

        return resultValue;
    }

    public String signData(Context context, String rpfxName, String inStr, int bits) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {

        // Order matters: reset, then initKey for the alias, then key generation, prepareSign and
        // signText all act on the same engine.
        engine.reset();
        initKey(context, rpfxName);
        // 调用生成密钥对函数
        try{
        // On Android 9 or later, for apps that also target Android 9 or later, the provider is
        // passed as null so the platform default is used; otherwise the "BC" provider is named.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
            engine.generateKeyPair(null, "RSA", bits);
        }
        else
        {
            engine.generateKeyPair("BC", "RSA", bits);
        }
    }catch (NoSuchProviderException e) {

        e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {

        e.printStackTrace();
    }

        try {
            engine.prepareSign();
        } catch (Exception e) {
            e.printStackTrace();
            // A prepareSign failure yields an empty string instead of an exception.
            return "";
        }

        // The provider choice repeats the key-generation test, so signing uses the same provider
        // as the key pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
            return engine.signText(inStr, null);
        }

        return engine.signText(inStr, "BC");
    }

    /**
     * 初始化key
     *
     */
    public void initKey(Context context,String alias) {
        engine.initKey(context,alias);
    }

    /**
     * 加载证书，未找到证书时返回 null
     *
     * @param context
     */
    public CertificateInfo loadCertificate(Context context,String pfxName,String pinCode) {
        // Returns null whenever no certificate is found, including a missing file or a wrong PIN,
        // because those exceptions are caught and leave certificate null.
        X509Certificate certificate = null;
        CertificateInfo info=new CertificateInfo();
        //根据pfxName、pinCode从keystore里获取证书
        try {
            KeyStore ks = KeyStore.getInstance("pkcs12");
            // Reads the app-private file named pfxName plus ".pfx", for example "user1" opens
            // "user1.pfx".
            try (FileInputStream fis = context.openFileInput(pfxName + ".pfx")) {
                /* 导入证书*/
                ks.load(fis, pinCode.toCharArray());
            }
            Enumeration<String> enumas = ks.aliases();
            String keyAlias;

            // Takes the first alias that is a key entry and skips aliases without a private key.
            while (enumas.hasMoreElements())// we are reading just one certificate.
            {

                keyAlias = enumas.nextElement();
                if (ks.isKeyEntry(keyAlias)) {
                    certificate = (X509Certificate) ks.getCertificate(keyAlias);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 判断证书是否导入，如果没导入是没有公钥证书的
        if (certificate == null) {
            return null;
        }else {
            try {
                // Newlines are removed so the Base64 text stays on one line.
                info.setCertBase64(Base64Encoder.encode(certificate.getEncoded()).replace("\n", ""));
            } catch (Exception e) {
                e.printStackTrace();
                info.setCertBase64("");
            }
            info.setSubjectDn(certificate.getSubjectDN().getName());
            info.setIssuerDn(certificate.getIssuerDN().getName());
            info.setNotAfter(certificate.getNotAfter());
            info.setNotBefore(certificate.getNotBefore());
            info.setSerialNumber(certificate.getSerialNumber().toString());
            info.setSignAlgName(certificate.getSigAlgName());
            info.setVersion(String.valueOf(certificate.getVersion()));
            return info;
        }
    }

    /**
     * The content is parsed before importPfx stores it under pfxName with pinCode; loadCertificate
     * and signAttached take the same name and PIN later.
     */
    public void importCertificate(Context context, String pfxName, String certContent, String pinCode) throws ParseCertificateException, CertificateNullException, KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        engine.parseCertificate(certContent);
        engine.importPfx(context,pfxName, pinCode);
    }
}
