package app.cert;

import android.content.Context;
import android.util.Base64;

import com.jalvirex.account.v4.mobile.account.certificate.exception.CertificateNullException;
import com.jalvirex.account.v4.mobile.account.certificate.exception.ParseCertificateException;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Key pairs, certificate requests (PKCS#10), certificates kept in PKCS#12 files of the app's
 * private storage ("<name>.pfx") and PKCS#7 signatures with them. One engine holds the state of
 * one operation: the key alias, the key pair made for a request, and the certificate issued for
 * it or loaded from a file.
 */
public class CryptoEngine {

    private static final CryptoEngine instance = new CryptoEngine();

    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private String alias;
    private KeyPair keyPair;
    private PrivateKey privateKey;
    private X509Certificate certificate;

    public static CryptoEngine getInstance() {
        return instance;
    }

    public synchronized void reset() {
        alias = null;
        keyPair = null;
        privateKey = null;
        certificate = null;
    }

    /** The alias names the key: it is the subject (CN) of the request and the entry of the file. */
    public synchronized void initKey(Context context, String alias) {
        this.alias = alias;
    }

    /** A null provider takes the platform's default one. */
    public synchronized void generateKeyPair(String provider, String algorithm, int bits)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyPairGenerator generator = provider == null ? KeyPairGenerator.getInstance(algorithm)
                : KeyPairGenerator.getInstance(algorithm, provider);
        generator.initialize(bits);
        keyPair = generator.generateKeyPair();
        privateKey = keyPair.getPrivate();
    }

    public synchronized void prepareSign() {
        if (keyPair == null) {
            throw new IllegalStateException("no key pair to sign with");
        }
        if (alias == null || alias.isEmpty()) {
            throw new IllegalStateException("no key alias");
        }
    }

    /**
     * The certificate request of the key pair, signed with signatureAlgorithm (e.g. "SHA1WithRSA"),
     * subject CN=alias, as Base64 DER on one line.
     */
    public synchronized String signText(String signatureAlgorithm, String provider) throws SignatureException {
        try {
            JcaContentSignerBuilder signerBuilder = new JcaContentSignerBuilder(signatureAlgorithm);
            if (provider != null) {
                signerBuilder.setProvider(provider);
            }
            ContentSigner signer = signerBuilder.build(keyPair.getPrivate());
            byte[] request = new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=" + alias), keyPair.getPublic())
                    .build(signer).getEncoded();
            return Base64.encodeToString(request, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SignatureException("certificate request: " + e.getMessage(), e);
        }
    }

    /** Reads the key and certificate of the first key entry of "<pfxName>.pfx". */
    public synchronized void loadPfx(Context context, String pfxName, String pinCode) throws Exception {
        KeyStore ks = KeyStore.getInstance("pkcs12");
        try (FileInputStream in = context.openFileInput(pfxName + ".pfx")) {
            ks.load(in, pinCode.toCharArray());
        }
        for (Enumeration<String> aliases = ks.aliases(); aliases.hasMoreElements(); ) {
            String name = aliases.nextElement();
            if (ks.isKeyEntry(name)) {
                alias = name;
                privateKey = (PrivateKey) ks.getKey(name, pinCode.toCharArray());
                certificate = (X509Certificate) ks.getCertificate(name);
                return;
            }
        }
        throw new CertificateNullException("no key entry in " + pfxName + ".pfx");
    }

    /** PKCS#7 signed data of the text with the loaded key and certificate, Base64 on one line. */
    public synchronized String attachedSign(byte[] originalText, boolean attached) throws Exception {
        if (privateKey == null || certificate == null) {
            throw new CertificateNullException("no certificate loaded");
        }
        ContentSigner signer = new JcaContentSignerBuilder(certificate.getSigAlgName()).build(privateKey);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().build()).build(signer, certificate));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
        byte[] signed = generator.generate(new CMSProcessableByteArray(originalText), attached).getEncoded();
        return Base64.encodeToString(signed, Base64.NO_WRAP);
    }

    /** Takes an X.509 certificate as Base64 DER, with or without PEM armour. */
    public synchronized void parseCertificate(String certContent) throws ParseCertificateException {
        if (certContent == null) {
            throw new ParseCertificateException("no certificate");
        }
        String body = certContent.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            byte[] der = Base64.decode(body, Base64.DEFAULT);
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new ParseCertificateException("cannot read the certificate", e);
        }
    }

    /** Stores the key of the request with its issued certificate as "<pfxName>.pfx". */
    public synchronized void importPfx(Context context, String pfxName, String pinCode) throws CertificateNullException,
            KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        if (certificate == null || privateKey == null) {
            throw new CertificateNullException("no certificate or key pair to import");
        }
        if (!certificate.getPublicKey().equals(keyPair == null ? null : keyPair.getPublic())) {
            throw new CertificateNullException("the certificate is not issued for this key pair");
        }
        KeyStore ks = KeyStore.getInstance("pkcs12");
        ks.load(null, null);
        ks.setKeyEntry(alias == null ? pfxName : alias, privateKey, pinCode.toCharArray(), new Certificate[]{certificate});
        try (FileOutputStream out = context.openFileOutput(pfxName + ".pfx", Context.MODE_PRIVATE)) {
            ks.store(out, pinCode.toCharArray());
        }
    }
}
